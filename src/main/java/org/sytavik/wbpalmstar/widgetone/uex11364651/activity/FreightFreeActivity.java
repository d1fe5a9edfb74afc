/*
 * Shows a category-tabbed product list with sort filters, search, pull-to-refresh, load-more and a
 * back-to-top button. On creation it fetches the data once through OkHttp.homePage, then builds a
 * ViewPager with one NewListViewFragment per navigation title and binds the tab strip to it.
 * Filters, search results, refresh and load-more do not call the server here. Instead they
 * broadcast one reused Intent carrying TYPE (2 to reload, 1 to load more), ORDER and crux. The
 * current sort and keyword are kept in fields so every later broadcast repeats them.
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

public class FreightFreeActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CategoryTabStrip tabs;
    private ImageView mTopBtn;
    private PalpableScrollView mScrollView;
    private KProgressHUD hud;
    /**
     * Written by the worker thread in Request(). It stays null until a request succeeds, and the
     * pager adapter and the classification dialog both read its nav list.
     */
    private CommodityInfo commodity_Bean_;
    private MyPagerAdapter adapter;
    private CustomViewpager pager;
    /**
     * A single Intent is reused for every broadcast. Each send overwrites the TYPE, ORDER and crux
     * extras, so the newest values always win.
     */
    private Intent mIntent;
    /**
     * Sent as the request's "type" and handed to every page fragment.
     */
    private String form = "2";
    private TextView tolerant, new_product;
    private CheckBox sales_volume, rebate, favorable;
    /**
     * Current sort key, "default" until a filter is chosen. Stored here so refresh, load-more and
     * search broadcasts reuse it.
     */
    private String order = "default";
    /**
     * Search keyword, empty until a search returns a value through onActivityResult.
     */
    private String crux = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fragment);
        init();
    }

    private void init() {
        hud = MainApplication.dialog(this);
        findViewById(R.id.switch_classification_layout).setOnClickListener(this);
        mScrollView = (PalpableScrollView) findViewById(R.id.scrollView);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        findViewById(R.id.seek_img).setOnClickListener(this);
        pager = (CustomViewpager) findViewById(R.id.page_vp);
        mTopBtn = (ImageView) findViewById(R.id.top_btn);
        title_text.setText(R.string.shopping_mall_return);
        mIntent = new Intent("刷新");
        tolerant = (TextView) findViewById(R.id.tolerant);//综合默认
        sales_volume = (CheckBox) findViewById(R.id.sales_volume);//销量
        new_product = (TextView) findViewById(R.id.new_product);//新品
        rebate = (CheckBox) findViewById(R.id.rebate);//返利
        favorable = (CheckBox) findViewById(R.id.favorable);//优惠
        tolerant.setOnClickListener(this);
        new_product.setOnClickListener(this);
        favorable.setOnCheckedChangeListener(this);
        sales_volume.setOnCheckedChangeListener(this);
        rebate.setOnCheckedChangeListener(this);
        monitorScrollView();
        final TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(70f);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down sends a reload (TYPE 2) with the current sort and keyword. The
                // spinner is closed after a fixed 2000 ms because no reply comes back to this
                // activity.
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                sendBroadcast(mIntent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more closes its indicator at once, then broadcasts TYPE 1 with the same
                // sort and keyword.
                refreshLayout.finishLoadmore();
                mIntent.putExtra("TYPE", 1);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                sendBroadcast(mIntent);
            }
        });
        // Called last, after pager and tabs are assigned, because the runnable it posts uses both.
        Request();
    }


    private View contentView;// 子View   scrollView的
    /**
     * Scroll offset at the last detected stop. Each new stop is compared with it to decide whether
     * the top button shows.
     */
    private int scrollY = 0;// 标记上次滑动位置

    public void monitorScrollView() {
        mTopBtn.setOnClickListener(this);
        mTopBtn.setOnClickListener(this);
        if (contentView == null) {
            contentView = mScrollView.getChildAt(0);
        }
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // This value only tags this listener's own messages so that handleMessage can
            // recognise them.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Detects when a fling ends by polling every 5 ms after the finger lifts.
                        // For example, reads of 400, 420 and 420 mean the view stopped at 420 and
                        // handleStop runs.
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
                // Returns false so the scroll view still handles the touch itself.
                return false;
            }

            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;

                // The button shows when this stop is further down than the previous one and hides
                // otherwise. For example, going from 300 to 800 shows it, then stopping at 500
                // hides it.
                if (mScrollView.getScrollY() > scrollY) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.GONE);
                }
                scrollY = scroller.getScrollY();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seek_img:
                Intent intent = new Intent(this, NativeSeekActivity.class);
                intent.putExtra("TAG", 300);
                // The search screen is started with request code 300, but onActivityResult below
                // switches on resultCode 300.
                startActivityForResult(intent, 300);
                break;
            case R.id.top_btn:
                // Posting defers the scroll until pending layout has run. scrollY is reset to 0 so
                // the next downward stop shows the button again.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                mTopBtn.setVisibility(android.view.View.GONE);
                scrollY = 0;
                break;
            case R.id.switch_classification_layout:
                List<String> list = new ArrayList<>();
                // Before the first load succeeds, or after it fails, this tap does nothing.
                if (commodity_Bean_ == null) {
                    break;
                }
                for (int i = 0; i < commodity_Bean_.data.nav.size(); i++) {
                    list.add(commodity_Bean_.data.nav.get(i).title);
                }
                // The dialog receives the category titles along with the tab strip and pager it
                // will act on.
                SwitchClassificationDialog dialog = new SwitchClassificationDialog(this, list, tabs, pager);
                // A dim amount of 0 keeps the screen behind the dialog from darkening.
                dialog.getWindow().setDimAmount(0);
                dialog.show();
                break;
            case R.id.tolerant:
                restore();
                tolerant.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                launchRule("default");
                break;
            case R.id.new_product:
                restore();
                new_product.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                launchRule("addtime_desc");
                break;
            default:
                break;
        }
    }

    /**
     * 单选按钮选择状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every filter is reset to the minor colour and then only the changed box is highlighted.
        // The checked state picks the direction, so taps alternate: a first tap on sales volume
        // checks it and sends "sell_asc", and a second sends "sell_desc".
        restore();
        buttonView.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
        switch (buttonView.getId()) {
            case R.id.sales_volume://销量
                if (isChecked) {
                    launchRule("sell_asc");
                } else {
                    launchRule("sell_desc");
                }
                break;
            case R.id.rebate://返利
                if (isChecked) {
                    launchRule("fanli_asc");
                } else {
                    launchRule("fanli_desc");
                }
                break;
            case R.id.favorable://优惠
                if (isChecked) {
                    launchRule("coupon_asc");
                } else {
                    launchRule("coupon_desc");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按排序条件广播刷新列表
     */
    private void launchRule(String order) {
        this.order = order;
        // Sets the same action string again that init() already gave the Intent.
        mIntent.setAction("刷新");
        mIntent.putExtra("TYPE", 2);
        mIntent.putExtra("ORDER", this.order);
        mIntent.putExtra("crux", crux);
        sendBroadcast(mIntent);
    }

    /**
     * 恢复筛选按钮默认颜色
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
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                // Fixed paging and sort values. In this class the response supplies the nav titles
                // for the tabs, and the whole object is passed on to each fragment.
                map.put("page", "0");
                map.put("pageSize", "1");
                map.put("type", form);
                map.put("order", "sell_asc");
                commodity_Bean_ = OkHttp.homePage(map);
                if (commodity_Bean_ != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new MyPagerAdapter(getSupportFragmentManager());
                            pager.setAdapter(adapter);
                            tabs.setViewPager(pager);
                        }
                    });
                } else {
                    // On failure, a message with arg1 set to 0 goes to the main-thread handler,
                    // which shows a timeout notice.
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }.start();

    }

    /**
     * Created as a field on the main thread, so its messages are handled on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            int result = msg.arg1;
            if (result == 0) {
                Util.show("请求超时");
                hud.dismiss();
            }

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects data to carry a "userSeek" string. The keyword is stored in crux, then a reload
        // with the current sort is broadcast.
        switch (resultCode) {
            case 300:
                crux = data.getStringExtra("userSeek");
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                sendBroadcast(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Titles are copied once in the constructor, so the page count stays fixed for this adapter.
     * It must only be built after commodity_Bean_ is non-null, as Request() ensures.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        MyPagerAdapter(FragmentManager fm) {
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

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment configured with its position, the loaded data, the
            // form value and the pager.
            NewListViewFragment newListViewFragment = new NewListViewFragment();
            return newListViewFragment.newListViewFragmentInstance(position, commodity_Bean_, form, pager);
        }
    }

}
