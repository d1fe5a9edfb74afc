/*
 * Shows a tabbed product list whose tabs come from a single network fetch, and steers the listing
 * by sending broadcasts with action "刷新" that carry a load type, a sort order and a search
 * keyword. init finds the views, sets up the scroll watcher and the pull-to-refresh layout, then
 * calls Request. Request fetches on a background thread and, on success, builds MyPagerAdapter on
 * the UI thread from the returned nav entries. Sort buttons, sort check boxes, refresh, load-more
 * and search results all reuse one intent and the stored order and crux. A back-to-top button
 * appears when a scroll comes to rest lower than the previous resting point.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.dialog.SwitchClassificationDialog;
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

public class SuperReturnActivity extends FragmentActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private TextView tolerant,new_product;
    private PalpableScrollView mScrollView;
    private CheckBox rebate,favorable, sales_volume;
    /**
     * Sent as the "type" request parameter in Request and passed to every page fragment.
     */
    private String form = "3";
    private ImageView mTopBtn;
    /**
     * Scroll position where the last scroll came to rest; handleStop compares against it, and the
     * top button resets it to 0.
     */
    private int scrollY = 0;
    private View contentView;
    private MyPagerAdapter adapter;
    /**
     * One intent reused for every broadcast; each send rewrites TYPE, ORDER and crux first, so no
     * stale extra from an earlier send goes out.
     */
    private Intent mIntent;
    /**
     * Current sort key, starting as "default"; launchRule replaces it, and every later broadcast
     * sends it again.
     */
    private String order="default";
    /**
     * Search keyword from the search screen; empty until a search result arrives, then sent with
     * every broadcast.
     */
    private String crux="";
    private CustomViewpager pager;
    private CategoryTabStrip tabs;
    private KProgressHUD hud;
    private CommodityInfo commodity_Bean_; //发送请求返回的数据
    /**
     * Built on the main thread, so handleMessage runs there; Request sends arg1 0 from its worker
     * thread when the fetch returned null, which shows the timeout toast and dismisses the
     * progress dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int code = msg.arg1;
            if (code == 0) {
                Util.show("请求超时");
                hud.dismiss();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fragment);
        init();
    }
    /**
     * Views must be found before monitorScrollView reads mScrollView and mTopBtn, and Request runs
     * last, once pager and tabs are set.
     */
    private  void init() {
        hud = MainApplication.dialog(this);
        mIntent = new Intent("刷新");
        findViewById(R.id.switch_classification_layout).setOnClickListener(this);
        mScrollView = (PalpableScrollView) findViewById(R.id.scrollView);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        findViewById(R.id.seek_img).setOnClickListener(this);
        pager = (CustomViewpager) findViewById(R.id.page_vp);
        mTopBtn = (ImageView) findViewById(R.id.top_btn);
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
        title_text.setText(R.string.special);
        monitorScrollView();
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(70);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);
        // onRefresh sends TYPE 2 and closes the header after a fixed 2000 ms, whatever the result;
        // onLoadMore closes at once and sends TYPE 1.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mIntent.putExtra("TYPE",2);
                mIntent.putExtra("ORDER",order);
                mIntent.putExtra("crux",crux);
                sendBroadcast(mIntent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore();
                    mIntent.putExtra("TYPE",1);
                    mIntent.putExtra("ORDER",order);
                    mIntent.putExtra("crux",crux);
                    sendBroadcast(mIntent);
            }
        });
        Request();
    }

    public void monitorScrollView() {
        mTopBtn.setOnClickListener(this);
        mTopBtn.setOnClickListener(this);
        if (contentView == null) {
            contentView = mScrollView.getChildAt(0);
        }
        // 手指抬起后轮询滚动位置，直到滚动停止
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Tags the polling messages so handleMessage reacts only to them.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    // Samples the scroll position every 5 ms until two samples match; for example
                    // lastY 0 and position 300 schedules another check and stores 300, and a next
                    // sample of 300 calls handleStop. A lift with no movement at position 0 stops
                    // on the first sample.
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
                // Returning false leaves the touch to the scroll view, so scrolling still works
                // while polling starts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }
            // Shows the button only after a downward move; with scrollY 200, resting at 500 shows
            // it and stores 500, then resting at 350 hides it and stores 350.
            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                if (  mScrollView.getScrollY() > scrollY){
                    mTopBtn.setVisibility(View.VISIBLE);
                }else {
                    mTopBtn.setVisibility(View.GONE);
                }
                  scrollY = scroller.getScrollY();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seek_img://搜索
                Intent intents = new Intent(this,NativeSeekActivity.class);
                intents.putExtra("TAG",100);
                startActivityForResult(intents,100);
                break;
            case R.id.top_btn:
                // Posting runs the scroll after the current click is handled, on the UI thread.
                mScrollView.post(new Runnable() {
                    public void run() {
                        // 改变滚动条的位置
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                mTopBtn.setVisibility(View.GONE);
                // Reset so the next downward scroll is measured from the top.
                scrollY = 0;
                break;
            case R.id.switch_classification_layout:
                // Until Request succeeds there are no nav entries, so the dialog is not shown.
                if (commodity_Bean_ == null) {
                    break;
                }
                List<String >list = new ArrayList<>();
                // Titles are taken in the same order as the pager's pages.
                for (int i=0;i<commodity_Bean_.data.nav.size();i++){
                     list.add(commodity_Bean_.data.nav.get(i).title);
                }
                SwitchClassificationDialog dialog = new SwitchClassificationDialog(this,list,tabs,pager);
                dialog.show();
                break;
            case R.id.tolerant:
                // restore clears every sort control's highlight, so only the tapped one ends up
                // pink.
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
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        restore();
        buttonView.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
        switch (buttonView.getId()) {
            case R.id.sales_volume:
                if (b) {
                    launchRule("sell_asc");
                } else {
                    launchRule("sell_desc");
                }
                break;
            case R.id.rebate:
                if (b) {
                    launchRule("fanli_asc");
                } else {
                    launchRule("fanli_desc");
                }
                break;
            case R.id.favorable:
                if (b) {
                    launchRule("coupon_asc");
                } else {
                    launchRule("coupon_desc");
                }
                break;
        }

    }
    /**
     * Storing the rule keeps it for later refresh, load-more and search broadcasts; TYPE 2 is
     * sent, while load-more sends TYPE 1.
     */
    private void launchRule(String rule) {
        order = rule;
        mIntent.setAction("刷新");
        mIntent.putExtra("TYPE", 2);
        mIntent.putExtra("ORDER", order);
        mIntent.putExtra("crux",crux);
        sendBroadcast(mIntent);
    }
    /**
     * Puts all five sort controls back to the minor text colour.
     */
    private void restore() {
        tolerant.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        sales_volume.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        new_product.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        rebate.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        favorable.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code; only 100 is handled, and it saves the returned keyword in
        // crux so later refreshes and sorts keep it.
        switch (resultCode) {
            case 100:
                crux = data.getStringExtra("userSeek");
                mIntent.putExtra("TYPE", 2);
                // The search is sent with the stored order, the sort the screen shows.
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                sendBroadcast(mIntent);
                break;
        }
    }

    private  void Request(){
        // Shown here on the UI thread and dismissed by the worker once the fetch ends.
        hud.show();
        //    开启线程
        new Thread() {
            @Override
            public void run() {
                // A TreeMap keeps the parameters ordered by key.
                Map<String, String> map = new TreeMap<String, String>(); //参数的
                map.put("page","0");
                map.put("pageSize","1");
                map.put("type", form); //搜索类型
                map.put("order","sell_asc");
                // Assigned on the worker thread and read later on the UI thread by the adapter,
                // the dialog and the fragments.
                commodity_Bean_  = OkHttp.homePage(map);
                if (commodity_Bean_!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter and tab strip are set up on the UI thread, since they
                            // use the fragment manager and views.
                            adapter = new MyPagerAdapter(getSupportFragmentManager());
                            pager.setAdapter(adapter);
                            tabs.setViewPager(pager);
                        }
                    });
                }else {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }.start();
    }
    /**
     * Takes a copy of the nav titles when built, so page count and titles match the nav entries at
     * that moment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
private final List<String> catalogs = new ArrayList<>();
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i=0;i<commodity_Bean_.data.nav.size();i++){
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
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for a position it has no fragment for; each
            // page gets its position, the fetched data, form and the pager.
            NewListViewFragment newListViewFragment = new NewListViewFragment();
            return newListViewFragment.newListViewFragmentInstance(position,commodity_Bean_,form,pager);
        }
    }
}
