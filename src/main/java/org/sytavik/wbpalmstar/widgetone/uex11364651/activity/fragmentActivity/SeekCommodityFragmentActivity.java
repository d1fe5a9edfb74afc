/*
 * Search entry screen that shows two pages, SeekTBFragment and SeekJDFragment, in a ViewPager
 * above a row of keyword tags loaded once from OkHttp.search(). The type field follows the
 * selected page, 1 for page 0 and 2 for page 1, and decides where a tapped tag leads: to
 * SeekListActivity, or to X5WebViewActivity with a shopping page address. onCreate() calls
 * findById() before Gain() because Gain() shows the progress dialog created there. Gain() sends
 * the request on a worker thread and hands the result to the UI thread. Title taps, swipes and the
 * scroll callback keep the title colors and the underline position in step with currentIndex.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekListActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment.SeekJDFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment.SeekTBFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekRealInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.OnTagClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.TagAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

public class SeekCommodityFragmentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Private inner adapter declared at the end of this class; it serves the two pages in
     * mFragmentList order.
     */
    FragmentAdapter mFragmentAdapter;
    private ImageButton mBack_btn;
    private TextView mTB_text;
    private TextView mJD_text;
    private ImageView mTabLineIv;// viewpager上标题
    List<Fragment> mFragmentList = new ArrayList<>();
    private ViewPager mPageVp;
    private int screenWidth;
    private int currentIndex;
    private FlowTagLayout mFlowLableLayout;

    private TagAdapter labelAdapter;
    /**
     * Keywords from the server, in response order. The list is only appended to, and Gain() fills
     * it once per onCreate().
     */
    private List<String> mLabelList;
    private KProgressHUD hud;
    /**
     * 1 for page 0 and 2 for page 1 after a page is selected; it starts from the Intent's "type"
     * extra.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_fragment_activity);
        findById();
        init();
        Gain();
        initTabLineWidth();
    }

    private void findById() {
        mFlowLableLayout = (FlowTagLayout) findViewById(R.id.flowLableLayout);
        // viewpager
        mPageVp = (ViewPager) findViewById(R.id.viewPage);
        // 标题下的移动条
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mTB_text = (TextView) findViewById(R.id.TB_text);
        mJD_text = (TextView) findViewById(R.id.JD_text);
        mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        mBack_btn.setOnClickListener(this);
        mTB_text.setOnClickListener(this);
        mJD_text.setOnClickListener(this);

        // The dialog is created here so that Gain() can show it right after init().
        hud = MainApplication.dialog(this);
    }

    private void init() {
        labelAdapter = new TagAdapter(this);
        mLabelList = new ArrayList<>();

        mFlowLableLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                View itemView = parent.getAdapter().getView(position, null, null);
                String text = (String) itemView.getTag();
                // The keyword is read back from the tag of a freshly built item view, where the
                // adapter stores it.
                startSeekList(text);
            }
        });
        SeekTBFragment mSeek_TBFragment = new SeekTBFragment();
        SeekJDFragment mSeek_JDFragment = new SeekJDFragment();
        mFragmentList.add(mSeek_TBFragment);
        mFragmentList.add(mSeek_JDFragment);

        // 定义适配器 并实例化
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);

        // 设置view改变事件
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 位置滑动的中间
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                // Logs the offset at error level on every scroll callback.
                Log.e("offset:", "" + positionOffset);
                if (currentIndex == 0 && position == 0)// 0->1滑动刚开始
                {
                    // E.g. screenWidth 1080, back button 100, TB_text 120, offset 0.5: 270 + 0 +
                    // 100 + 30 + 5 = 405 px. The page-1 formula adds the back button width too.
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2) + mBack_btn.getWidth() + mTB_text.getWidth() / 4 + 5);

                } else if (currentIndex == 1 && position == 1)// 1->0滑动刚开始
                {
                    // Both branches use the same formula. Resting on page 1 at offset 0 with
                    // screenWidth 1080, back button 100 and TB_text 120 gives 0 + 540 + 100 + 30 +
                    // 5 = 675 px.
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2) + mBack_btn.getWidth() + mTB_text.getWidth() / 4 + 5);
                }
                mTabLineIv.setLayoutParams(lp);// 不断改变横线的位置
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                resetTextView();
                switch (position) {
                    case 0:
                        mTB_text.setTextColor(ContextCompat.getColor(SeekCommodityFragmentActivity.this, R.color.mSignificant_pink));
                        // type changes with the page, so a tag tapped later follows the page now
                        // shown.
                        type = 1;
                        break;
                    case 1:
                        mJD_text.setTextColor(ContextCompat.getColor(SeekCommodityFragmentActivity.this, R.color.mSignificant_pink));
                        type = 2;
                        break;
                }
                currentIndex = position;// 底下滑动的横线要停留的位置
            }
        });

        // setCurrentItem(1) fires onPageSelected(), which colors the title and sets type to 2. The
        // pager already stands at page 0, so setCurrentItem(0) reports no page change. No title is
        // highlighted yet, type keeps the extra's value, and any value other than 1 then makes tag
        // taps open the web page.
        type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            mPageVp.setCurrentItem(1);
        } else {
            mPageVp.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        resetTextView();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.TB_text:
                mPageVp.setCurrentItem(0);
                mTB_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                break;
            case R.id.JD_text:
                mPageVp.setCurrentItem(1);
                mJD_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                break;
        }
    }

    /**
     * 初始化头标，底部线的宽度
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Width and weight take the WRAP_CONTENT constant on the existing params, which keep their
        // current left margin.
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.weight = LinearLayout.LayoutParams.WRAP_CONTENT;
        mTabLineIv.setLayoutParams(lp);
    }

    private void resetTextView() {
        // Unselected titles are black here, while the selected one uses mSignificant_pink.
        mTB_text.setTextColor(Color.BLACK);
        mJD_text.setTextColor(Color.BLACK);
    }

    /**
     * 点击tag后调转列表 页面
     */
    private void startSeekList(String crux) {
        // type 1 opens SeekListActivity with the tag as "crux". Any other type appends the
        // URL-encoded tag text as the pid parameter of the shopping page.
        if (type == 1) {
            Intent intent = new Intent();
            intent.setClass(this, SeekListActivity.class);
            intent.putExtra("crux", crux);
            startActivity(intent);
        } else {
            // Uri.encode percent-encodes, so "red shoe" becomes "red%20shoe"; crux is then
            // replaced by the full address passed as "URL".
            crux = "http://www.shop.example/goShoping.php?id=5&unid=" + Util.decodeUid(this) + "&pid=" + Uri.encode(crux);
            Intent intent = new Intent(this, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("URL", crux);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void Gain() {
        // Shown on the UI thread before the worker starts; every branch of the callback dismisses
        // it.
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // The request is sent with an empty parameter map.
                Map<String, String> map = new TreeMap<>();
                final SeekRealInfo seekRealInfo = OkHttp.search(map);

                // Views may only be changed on the UI thread, so the result is applied through
                // runOnUiThread().
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (seekRealInfo != null) {
                            // code is compared as the string "200". Any other code shows the
                            // server's msg, and a null result shows network_error.
                            if (seekRealInfo.code.equals("200")) {
                                for (int i = 0; i < seekRealInfo.data.query.size(); i++) {
                                    mLabelList.add(seekRealInfo.data.query.get(i).keyword);
                                }
                                // The adapter is attached only after a successful response, so the
                                // tag row stays empty on failure.
                                mFlowLableLayout.setAdapter(labelAdapter);
                                labelAdapter.onlyAddAll(mLabelList);
                            } else {
                                Util.show(seekRealInfo.msg);
                            }
                        } else {
                            Util.show(getString(R.string.network_error));
                        }
                    }
                });
            }
        }.start();
    }

    private class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<>();

        /**
         * Keeps the caller's list itself, so the pages are the instances created in init().
         */
        FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns those prebuilt fragments rather than creating new ones; getCount() is the
            // list size, 2 here.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
