/*
 * Shows a tabbed pager of commodity list fragments whose categories come from one background
 * request, and passes sorting, search and refresh choices to those fragments as broadcasts.
 * Request fetches a CommodityInfo on a worker thread and, on success, builds MyPagerAdapter on the
 * UI thread. The adapter and the category dialog both read the shared commodity_Bean_ field, so
 * neither can work until that field is set. Every sort control, pull-to-refresh, load-more and
 * search result reuses the single mIntent, and the order and crux fields carry the latest choices
 * into later broadcasts.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.dialog.SwitchClassificationDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.home.seek.ThisLocalitySeek;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.newFragment.NewListViewFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.CustomViewpager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.CategoryTabStrip;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.ProgressLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.scrollView.PalpableScrollView;

public class SuperReturn extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SwitchClassificationDialog dialog;
    private CategoryTabStrip tabs;
    private CustomViewpager pager;
    /**
     * Written by the worker thread in Request and read by the adapter and the category dialog; it
     * stays null until a request returns a result.
     */
    private CommodityInfo commodity_Bean_;
    /**
     * Sent as the "type" request parameter and passed to every list fragment the adapter creates.
     */
    private String form = "4";
    private MyPagerAdapter adapter;
    private KProgressHUD hud;
    private PalpableScrollView mScrollView;
    private ImageView mTopBtn;
    private View contentView;
    /**
     * Scroll offset recorded at the last detected scroll stop; the next stop is compared against
     * it to show or hide the top button, and tapping that button resets it to 0.
     */
    private int scrollY = 0;
    private TwinklingRefreshLayout refreshLayout;
    private boolean flag = false;
    /**
     * One Intent reused for every broadcast; each putExtra overwrites the earlier value under the
     * same key, so each send carries the current TYPE, ORDER and crux.
     */
    private Intent mIntent;
    private TextView tolerant, new_product;
    private CheckBox sales_volume, rebate, favorable;
    /**
     * order is the current sort key and stays "default" until a sort control is used; crux is the
     * search keyword and stays empty until a search result comes back.
     */
    private String order = "default", crux = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fragment);
        init();
    }

    /**
     * Views and listeners are wired before Request runs, because Request's UI-thread callback uses
     * pager and tabs.
     */
    private void init() {
        hud = App.dialog(this);
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (CustomViewpager) findViewById(R.id.page_vp);
        findViewById(R.id.switch_classification_layout).setOnClickListener(this);
        mScrollView = (PalpableScrollView) findViewById(R.id.scrollView);
        mTopBtn = (ImageView) findViewById(R.id.top_btn);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.jd_super_return);
        ImageButton seek_img = (ImageButton) findViewById(R.id.seek_img);
        seek_img.setOnClickListener(this);
        mIntent = new Intent("刷新");
        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        mBack_btn.setVisibility(View.VISIBLE);
        mBack_btn.setOnClickListener(this);
        tolerant = (TextView) findViewById(R.id.tolerant);
        sales_volume = (CheckBox) findViewById(R.id.sales_volume);
        new_product = (TextView) findViewById(R.id.new_product);
        rebate = (CheckBox) findViewById(R.id.rebate);
        favorable = (CheckBox) findViewById(R.id.favorable);
        tolerant.setOnClickListener(this);
        new_product.setOnClickListener(this);
        favorable.setOnCheckedChangeListener(this);
        sales_volume.setOnCheckedChangeListener(this);
        rebate.setOnCheckedChangeListener(this);
        monitorScrollView();
        //刷新
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(70);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);
        // Refresh and load-more both broadcast the stored order and crux, so a refresh keeps the
        // current sort and search keyword.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                sendBroadcast(mIntent);
                //结束下拉刷新...
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000L);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The load-more footer is closed at once, before the broadcast is sent; TYPE 1 is
                // used only here, while refresh, sorting and search send TYPE 2.
                refreshLayout.finishLoadmore();
                mIntent.putExtra("TYPE", 1);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                sendBroadcast(mIntent);
            }
        });
        Request();
    }

    public void monitorScrollView() {
        mTopBtn.setOnClickListener(this);
        mTopBtn.setOnClickListener(this);
        // The first child of the scroll view is looked up only once and kept.
        if (contentView == null) {
            contentView = mScrollView.getChildAt(0);
        }
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int touchEventId = -9983761;
            // Polls the scroll position every 5 ms after a finger lift until two readings match.
            // For example, a fling from 0 reads 120, 300, 800, then 800 again, and the matching
            // reading calls handleStop. lastY persists between gestures, so a lift without
            // scrolling stops on the first check.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    // touchEventId only tags these messages; any other message is ignored.
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                // Returning false leaves the touch to the ScrollView, so normal scrolling still
                // works.
                return false;
            }

            // Shows the top button when scrolling stops further down than the previous stop and
            // hides it otherwise. Example: previous stop 400, new stop 900 shows it; a later stop
            // at 300 hides it. The new position is then stored for the next comparison.
            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                int scrollY = mScrollView.getScrollY();
                if (scrollY > SuperReturn.this.scrollY) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.GONE);
                }
                SuperReturn.this.scrollY = scroller.getScrollY();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.seek_img:
                Intent intent = new Intent(SuperReturn.this, ThisLocalitySeek.class);
                intent.putExtra("TAG", 300);
                // The search screen is started with request code 300 and TAG 300; its result is
                // handled in onActivityResult.
                startActivityForResult(intent, 300);
                break;
            case R.id.top_btn:
                // The scroll is posted so it runs after pending layout work; the button is hidden
                // and scrollY reset so the next stop is compared from the top.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                mTopBtn.setVisibility(View.GONE);
                scrollY = 0;
                break;
            case R.id.switch_classification_layout:
                // categories are not loaded yet
                if (commodity_Bean_ == null) {
                    break;
                }
                // Category titles are collected in nav order, the same order as the pager pages,
                // and the dialog gets tabs and pager to switch pages itself.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < commodity_Bean_.data.nav.size(); i++) {
                    list.add(commodity_Bean_.data.nav.get(i).title);
                }
                dialog = new SwitchClassificationDialog(this, list, tabs, pager);
                // A dim amount of 0 leaves the screen behind the dialog undimmed.
                dialog.getWindow().setDimAmount(0f);
                dialog.show();
                break;
            case R.id.tolerant:
                // All controls are reset to the minor colour first so that only the tapped one is
                // highlighted.
                restore();
                tolerant.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                launchRule("default");
                break;
            case R.id.new_product:
                restore();
                new_product.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                launchRule("addtime_desc");
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox toggles between ascending (checked) and descending (unchecked). Example: a
        // first tap on sales_volume checks it and sends "sell_asc"; a second tap unchecks it and
        // sends "sell_desc".
        restore();
        buttonView.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
        switch (buttonView.getId()) {
            case R.id.sales_volume:
                if (isChecked) {
                    launchRule("sell_asc");
                } else {
                    launchRule("sell_desc");
                }
                break;
            case R.id.rebate:
                if (isChecked) {
                    launchRule("fanli_asc");
                } else {
                    launchRule("fanli_desc");
                }
                break;
            case R.id.favorable:
                if (isChecked) {
                    launchRule("coupon_asc");
                } else {
                    launchRule("coupon_desc");
                }
                break;
        }
    }


    /**
     * The rule is stored in order so later refresh and load-more broadcasts reuse it; the
     * broadcast always uses TYPE 2 with the current crux.
     */
    private void launchRule(String Rule) {
        order = Rule;
        mIntent.setAction("刷新");
        mIntent.putExtra("TYPE", 2);
        mIntent.putExtra("ORDER", order);
        mIntent.putExtra("crux", crux);
        sendBroadcast(mIntent);
    }

    /**
     * Only text colours are reset; checked states are left as they are, so each checkbox keeps its
     * ascending or descending toggle.
     */
    private void restore() {
        tolerant.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        sales_volume.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        new_product.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        rebate.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        favorable.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
    }

    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // A TreeMap keeps the request parameters sorted by key.
                Map<String, String> map = new TreeMap<>();
                map.put("page", "0");
                map.put("pageSize", "1");
                map.put("type", form);
                map.put("order", "sell_asc");
                // Blocking network call on the worker thread; the field is assigned before the UI
                // runnable that reads it is posted.
                commodity_Bean_ = OkHttp.homePage(map);
                if (commodity_Bean_ != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Adapter and tabs are set on the UI thread, and tabs are bound only
                            // after the pager has its adapter.
                            adapter = new MyPagerAdapter(getSupportFragmentManager());
                            pager.setAdapter(adapter);
                            tabs.setViewPager(pager);
                        }
                    });
                } else {
                    // On failure a message with arg1 0 goes to the handler below, which runs on
                    // the thread that created the activity.
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }.start();
    }

    /**
     * Created during construction without an explicit looper, so it handles messages on the
     * activity's main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.arg1;
            if (what == 0) {
                Util.show("请求超时");
                hud.dismiss();
            }
        }
    };

    /**
     * Titles are copied from commodity_Bean_ when the adapter is built, so the page count and
     * titles stay fixed; building it needs a non-null commodity_Bean_.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < commodity_Bean_.data.nav.size(); i++) {
                catalogs.add(commodity_Bean_.data.nav.get(i).title);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        /**
         * Each page gets its position, the whole commodity info, form and the pager.
         * FragmentPagerAdapter calls this only when the fragment manager does not already hold a
         * fragment for that position.
         */
        @Override
        public Fragment getItem(int position) {
            NewListViewFragment newListViewFragment = new NewListViewFragment();
            return newListViewFragment.newListViewFragmentInstance(position, commodity_Bean_, form, pager);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by result code 300, not by request code. The keyword is stored in
        // crux so later sorts and refreshes keep it, and ORDER "default" is sent without changing
        // the order field, so a later refresh still uses the earlier sort.
        switch (resultCode) {
            case 300:
                crux = data.getStringExtra("crux");
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("ORDER", "default");
                mIntent.putExtra("crux", crux);
                sendBroadcast(mIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog in case it is still showing when the activity is
        // destroyed.
        hud.dismiss();
    }
}
