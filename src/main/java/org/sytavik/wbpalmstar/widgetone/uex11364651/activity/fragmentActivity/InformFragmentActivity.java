/*
 * Hosts three NewInformFragment pages in tabs, with an edit bar that acts on the page in view.
 * setEditing first resets the checks and selection state on every page that has a view, then turns
 * edit mode on only for the current page. Switching tabs always leaves edit mode. The delete
 * button removes the checked rows, or the whole tab when the check-all box is ticked, and then
 * ends edit mode. finish always sets result 1002.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.NewInformFragment;

/**
 * The messages, one tab per kind. In edit mode rows can be checked and deleted; with "all"
 * checked the whole tab is deleted. Closing answers 1002 so the home tab refreshes its badge.
 */
public class InformFragmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab order fixes each page's index, which is passed to NewInformFragment.newInstance.
     */
    private static final int[] TITLES = {R.string.inform_income, R.string.inform_notice, R.string.inform_system};

    /**
     * Edit mode is on for the current tab.
     */
    public boolean isDeleteNowTab;
    /**
     * Kept in step with the instances the pager shows (see instantiateItem), since every button
     * acts on the entry at the current index.
     */
    private final NewInformFragment[] mFragments = new NewInformFragment[TITLES.length];
    private ViewPager mViewPager;
    private TextView mCompile;
    private CheckBox mCheckAll;
    private View mDeleteBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inform_fragment_activity);
        initParameter(true, getString(R.string.inform), false, false);
        mCompile = findViewById(R.id.compile);
        mCheckAll = findViewById(R.id.check_all_cb);
        mDeleteBar = findViewById(R.id.ll_delete);
        mViewPager = findViewById(R.id.viewPager);
        for (int i = 0; i < TITLES.length; i++) {
            mFragments[i] = NewInformFragment.newInstance(i);
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the pager reuses restored fragments without calling getItem.
                // Storing them here keeps the buttons acting on the pages actually visible.
                NewInformFragment fragment = (NewInformFragment) super.instantiateItem(container, position);
                mFragments[position] = fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving a tab ends edit mode, so checks never carry over to another page.
                setEditing(false);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(mViewPager);
        mCompile.setOnClickListener(this);
        mCheckAll.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NewInformFragment fragment = mFragments[mViewPager.getCurrentItem()];
        if (v == mCompile) {
            setEditing(!isDeleteNowTab);
        } else if (v == mCheckAll) {
            // Checks or clears every row of the current page to match the box, then redraws it.
            fragment.initCheck(mCheckAll.isChecked());
            fragment.notifyDataSetChanged();
        } else {
            // The check-all box decides the call: when ticked the whole tab is removed, otherwise
            // only the rows checked one by one.
            if (mCheckAll.isChecked()) {
                fragment.removeTabData();
            } else {
                fragment.removeData();
            }
            // Edit mode ends after either kind of delete.
            setEditing(false);
        }
    }

    private void setEditing(boolean editing) {
        for (NewInformFragment fragment : mFragments) {
            // Only pages that are attached and have a view are reset.
            if (fragment.isAdded() && fragment.getView() != null) {
                fragment.initCheck(false);
                fragment.setState(false);
                fragment.showDeleteSelect(false);
            }
        }
        // Set after the reset, so only the current page is left in edit mode.
        isDeleteNowTab = editing;
        NewInformFragment fragment = mFragments[mViewPager.getCurrentItem()];
        if (editing) {
            fragment.setState(true);
            fragment.showDeleteSelect(true);
        }
        // Cleared on every change, so a later delete never removes a whole tab because of an old
        // tick.
        mCheckAll.setChecked(false);
        mCompile.setText(editing ? R.string.finish : R.string.compile);
        mDeleteBar.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        // Set on every call to finish, whatever closes the screen, so the caller always receives
        // 1002.
        setResult(1002);
        super.finish();
    }
}
