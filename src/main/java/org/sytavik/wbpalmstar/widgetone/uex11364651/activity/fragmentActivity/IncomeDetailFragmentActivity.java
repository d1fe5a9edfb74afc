/*
 * Shows an income total passed in by the caller above four tabbed NewIncomeDetail pages and opens
 * the requested tab. mFragments holds one fragment per tab, index 0 to 3. instantiateItem keeps it
 * in step with the instances the pager actually shows. This lets the month picker hand the chosen
 * year and month to the page currently in view. Pages on other tabs keep their own month.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.NewIncomeDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.date.DatePicker;

/**
 * The income details: the total, and one tab each for all, Taobao, mall and PDD income; a month
 * can be picked for the tab shown.
 */
public class IncomeDetailFragmentActivity extends BaseActivity {
    private static final String EXTRA_ALL_MONEY = "allMoney";
    private static final String EXTRA_TAB = "tab";
    /**
     * The order fixes each tab's index, which is also the index passed to
     * NewIncomeDetail.newInstance.
     */
    private static final int[] TITLES = {R.string.category_all_short, R.string.tb, R.string.store, R.string.ping_tuan};

    private final NewIncomeDetail[] mFragments = new NewIncomeDetail[TITLES.length];
    private ViewPager mViewPager;

    /**
     * tab is a 0-based index into TITLES. allMoney is shown exactly as given.
     */
    public static void startAction(Context context, String allMoney, int tab) {
        Intent intent = new Intent(context, IncomeDetailFragmentActivity.class);
        intent.putExtra(EXTRA_ALL_MONEY, allMoney);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_detail_fragment_activity);
        initParameter(true, getString(R.string.income_detail), false, false);
        ((TextView) findViewById(R.id.tv_all_money)).setText(getIntent().getStringExtra(EXTRA_ALL_MONEY));
        for (int i = 0; i < TITLES.length; i++) {
            mFragments[i] = NewIncomeDetail.newInstance(i);
        }
        mViewPager = findViewById(R.id.viewPager);
        // A limit equal to the page count keeps every page alive, so each fragment keeps its view
        // and chosen month while another tab shows.
        mViewPager.setOffscreenPageLimit(TITLES.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the pager reuses the fragment the manager restored instead of
                // calling getItem. The array is updated to that instance, or setDate would reach a
                // fragment that is never shown.
                NewIncomeDetail fragment = (NewIncomeDetail) super.instantiateItem(container, position);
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
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(mViewPager);
        // Without a tab extra, the first tab opens.
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
        findViewById(R.id.tv_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMonth();
            }
        });
    }

    private void pickMonth() {
        Calendar now = Calendar.getInstance();
        DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        // The pickable range runs from this fixed start to the current month. Calendar months are
        // 0-based, so 1 is added; for example, MONTH 0 becomes 1.
        picker.setRangeStart(2016, 1, 1);
        picker.setRangeEnd(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        picker.setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The year and month strings are joined with no separator. Only the tab in view
                // gets the new month.
                mFragments[mViewPager.getCurrentItem()].setDate(year + month);
            }
        });
        picker.show();
    }
}
