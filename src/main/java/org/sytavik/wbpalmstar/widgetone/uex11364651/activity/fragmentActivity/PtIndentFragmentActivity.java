/*
 * Shows order lists in pager tabs under a sliding tab strip, with a back button and a search icon
 * in the title bar. onCreate inflates the layout, routes both buttons to onClick and gives the
 * pager an adapter that builds one NewPTIndentFragment per tab index. The strip then takes its
 * tabs from that adapter. Each fragment receives only its tab index, so the order of the titles
 * array decides which list each tab shows.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FindIndentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.NewPTIndentFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.PagerSlidingTabStrip;

/**
 * The PDD group-buy orders in the four status tabs of the other order screens; the search icon
 * finds an order by its number.
 */
public class PtIndentFragmentActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indent_fragment_activity);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.pt_indent);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.seek_img).setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.page_vp);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.category_strip);
        // The strip is bound after the pager has its adapter, because the strip takes its tab
        // count and titles from getCount and getPageTitle.
        tabs.setViewPager(pager);
        tabs.setTabPaddingLeftRight(25);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.seek_img:
                startActivity(new Intent(this, FindIndentActivity.class));
                break;
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        // in the order of IndentUtil.PDDIndentUtil.compareIndent: all, paid, settled, invalid
        private final int[] titles = {R.string.category_all, R.string.await_money, R.string.already_money, R.string.lose_efficacy};

        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Up to three %s placeholders in a title resource are filled with empty strings, so
            // the tab shows only the fixed text.
            return String.format(getString(titles[position]), "", "", "");
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager has no fragment for
            // this position yet, so a new instance is not made on every page change.
            return NewPTIndentFragment.newInstance(position);
        }
    }
}
