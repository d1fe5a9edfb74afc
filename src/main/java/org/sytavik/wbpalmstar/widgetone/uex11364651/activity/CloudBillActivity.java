/*
 * Shows a screen with two swipeable pages held in a ViewPager, topped by a tab strip whose two
 * titles come from TITLES in the same order as the fragment list. onCreate binds the views,
 * creates both fragments and the pager adapter, then initTab builds the tab strip and ties it to
 * the pager. When the apply screen started with REQUEST_APPLY returns, RESULT_OK switches to the
 * second page and any other result refreshes the first fragment. showError swaps the content view
 * for the error view.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.ApplyRobotFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.RobotHandleRecordFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;

public class CloudBillActivity extends BaseActivity{
    @BindView(R.id.ll_error)
    View mLlError;
    @BindView(R.id.cl)
    View      mCl;
    @BindView(R.id.magicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * The order must match the fragment list in onCreate, because tab index i selects pager page
     * i.
     */
    private static final String[] TITLES = {"申请机器人", "处理记录"};

    /**
     * Held in a field so onActivityResult can ask this page to refresh.
     */
    private ApplyRobotFragment mApplyRobotFragment;
    public static final int REQUEST_APPLY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_bill);
        ButterKnife.bind(this);
        initParameter(true, getString(R.string.cloud_bill), false, false);
        // List order sets the page indices: 0 is the apply fragment and 1 the records fragment,
        // which onActivityResult relies on.
        List<Fragment> mFragmentList = new ArrayList<>();
        mApplyRobotFragment=new ApplyRobotFragment();
        mFragmentList.add(mApplyRobotFragment);
        mFragmentList.add(new RobotHandleRecordFragment());
        // The pager must have its adapter before initTab binds the indicator to it.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList));
        initTab();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_APPLY){
            if (resultCode==RESULT_OK){
                // Page 1 is the second fragment added in onCreate.
                mViewPager.setCurrentItem(1);
            }else {
                // Reached for any result other than RESULT_OK, including a cancelled or
                // back-pressed return.
                mApplyRobotFragment.refresh();
            }
        }
    }

    private void initTab() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Always 2 here, because TITLES is a non-null constant.
                return TITLES == null ? 0 : TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyPagerTitleView titleView = new MyPagerTitleView(context);
                // index runs from 0 to getCount() - 1, so it always falls inside TITLES.
                titleView.setText(TITLES[index]);
                titleView.setTextSize(15);
                // Normal and selected colours are the same, so a selected tab is shown only by the
                // size and typeface changes in MyPagerTitleView.
                titleView.setNormalColor(getResources().getColor(R.color.mSignificant_text));
                titleView.setSelectedColor(getResources().getColor(R.color.mSignificant_text));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the click listener can capture it; a tap moves the
                        // pager to the matching page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // With MODE_EXACTLY, the line takes the fixed width set below (64dp) instead of
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.black));
                indicator.setLineWidth(ScreenUtils.dip2px(MainApplication.sInstance,64));
                indicator.setLineHeight(ScreenUtils.dip2px(MainApplication.sInstance,2));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Links the two widgets, so swiping the pager moves the indicator and updates which title
        // is selected.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Tab title with 15dp horizontal padding that grows to 17sp bold when selected and returns to
     * 15sp regular when deselected.
     */
    public class MyPagerTitleView extends SimplePagerTitleView {

        public MyPagerTitleView(Context context) {
            super(context);
            int padding = ScreenUtils.dip2px(MainApplication.sInstance,15);
            setPadding(padding, 0, padding, 0);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setTextSize(17);
            setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            setTextSize(15);
            setTypeface(Typeface.DEFAULT);
        }
    }

    public void showError() {
        mLlError.setVisibility(View.VISIBLE);
        mCl.setVisibility(View.GONE);
    }

    /**
     * Serves pages straight from the given list, so the page count and order are the list's size
     * and order.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> mFragmentList) {
            super(fm);
            this.mFragmentList=mFragmentList;
        }

        @Override
        public Fragment getItem(int position) {

            // position is always below getCount(), so get() stays in range.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

}
