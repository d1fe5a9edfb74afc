/*
 * Shows a product list split into category tabs. One background request fetches the commodity
 * data, and its nav entries become the tabs: the CategoryTabStrip labels them and the
 * CustomViewpager shows them, each backed by a NewListViewFragment. Sort controls, the search
 * result, pull-to-refresh and load-more never reload anything here. Each one rewrites the extras
 * of one shared Intent (TYPE, ORDER, crux) and broadcasts it. The fields order and crux carry the
 * current sort key and search keyword between these paths, and a scroll watcher shows a
 * back-to-top button after a downward scroll.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.SwitchClassificationDialog;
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

public class FreightFreeFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * handleStop compares each new resting offset with this value, then stores the new one, so it
     * always holds the offset where scrolling last stopped.
     */
    private int scrollY = 0;// 标记上一次滑动位置


    private PalpableScrollView mScrollView;

    private View contentView;
    /**
     * Sent as the "type" parameter of the category request and handed to every tab's list
     * fragment.
     */
    private String form = "2";
    private Context mContext;
    /**
     * Search keyword returned by the search screen; empty until a result arrives, then sent as the
     * "crux" extra in every later broadcast.
     */
    private String crux = "";
    private ImageView mTopBtn;

    /**
     * One Intent reused for all broadcasts; each putExtra overwrites the same keys, so every send
     * carries the latest TYPE, ORDER and crux.
     */
    private Intent mIntent;
    private TextView tolerant;
    /**
     * Current sort key. Only launchRule changes it, and refresh and load-more resend whatever it
     * holds.
     */
    private String order = "default";
    private TextView new_product;
    /**
     * Response of the single category request; null until that request succeeds, and
     * MyPagerAdapter reads its nav list.
     */
    private CommodityInfo commodity_Bean_;
    private CategoryTabStrip tabs;
    private MyPagerAdapter adapter;
    private CheckBox favorable;
    private CheckBox rebate;
    private CheckBox sales_volume;
    private CustomViewpager pager;
    private KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.new_fragment, container, false);
        init(view);
        return view;
    }

    /**
     * Views and listeners are wired first and the request is started last, because the request's
     * UI-thread callback uses pager and tabs.
     */
    private void init(View view) {
        mContext = getContext();
        hud = MainApplication.dialog(mContext);
        view.findViewById(R.id.switch_classification_layout).setOnClickListener(this);
        mScrollView = (PalpableScrollView) view.findViewById(R.id.scrollView);
        TextView mTitle_text = (TextView) view.findViewById(R.id.title_text);
        tabs = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        view.findViewById(R.id.seek_img).setOnClickListener(this);

        pager = (CustomViewpager) view.findViewById(R.id.page_vp);
        mTopBtn = (ImageView) view.findViewById(R.id.top_btn);


        mTitle_text.setText(R.string.shopping_mall_return);
        mIntent = new Intent("刷新");
        tolerant = (TextView) view.findViewById(R.id.tolerant);
        sales_volume = (CheckBox) view.findViewById(R.id.sales_volume);
        new_product = (TextView) view.findViewById(R.id.new_product);
        rebate = (CheckBox) view.findViewById(R.id.rebate);
        favorable = (CheckBox) view.findViewById(R.id.favorable);

        tolerant.setOnClickListener(this);
        new_product.setOnClickListener(this);
        favorable.setOnCheckedChangeListener(this);
        sales_volume.setOnCheckedChangeListener(this);
        rebate.setOnCheckedChangeListener(this);

        // Needs mTopBtn and mScrollView, which are assigned above.
        monitorScrollView();

        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(70);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);
        // Pull-down sends TYPE 2 and load-more sends TYPE 1, both with the current order and crux.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                getActivity().sendBroadcast(mIntent);
                // The refresh header is closed by a fixed 2000 ms timer, not by any reply to the
                // broadcast.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The load-more indicator is closed at once, before the broadcast goes out.
                refreshLayout.finishLoadmore();
                mIntent.putExtra("TYPE", 1);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                getActivity().sendBroadcast(mIntent);
            }
        });

        Request();
    }

    /**
     * Detects when a scroll or fling comes to rest by polling. On finger lift a message is posted
     * for 5 ms later, and each message compares getScrollY with lastY: a change reposts another 5
     * ms check and records the offset, and a repeat calls handleStop. Example: lift at 300, then
     * the fling reads 300, 350, 420, 420, so the stop fires on the second 420.
     */
    public void monitorScrollView() {
        mTopBtn.setOnClickListener((View.OnClickListener) mContext);
        // This second call replaces the first listener, so top_btn clicks reach this fragment's
        // onClick.
        mTopBtn.setOnClickListener(this);
        if (contentView == null)
            contentView = mScrollView.getChildAt(0);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Only tags these polling messages so handleMessage can tell them apart.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            this.sendMessageDelayed(this.obtainMessage(
                                    touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(
                            handler.obtainMessage(touchEventId, v), 5);
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // happens.
                return false;
            }

            // 停止
            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                 /*滑动位置大于上一次位置时显示置顶按钮*/
                if (mScrollView.getScrollY() > scrollY) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else
                    mTopBtn.setVisibility(View.GONE);

                scrollY = scroller.getScrollY();

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.seek_img:
                intent = new Intent(mContext, ThisLocalitySeekActivity.class);
                intent.putExtra("TAG", 300);
                // The search screen is opened for a result; its reply is handled in
                // onActivityResult.
                startActivityForResult(intent, 300);
                break;
            case R.id.top_btn:
                // The scroll is posted so it runs on the view's message queue, while the button is
                // hidden immediately.
                mScrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }

                });
                mTopBtn.setVisibility(View.GONE); //隐藏置顶按钮
                break;
            case R.id.switch_classification_layout:
                // Category titles exist only after the request has succeeded; before that the
                // click does nothing.
                if (commodity_Bean_ == null) {
                    break;
                }
                List<String> list = new ArrayList<>();
                for (int i = 0; i < commodity_Bean_.data.nav.size(); i++) {
                    list.add(commodity_Bean_.data.nav.get(i).title);
                }
                // The dialog gets the titles plus the same tab strip and pager used by the page.
                SwitchClassificationDialog dialog = new SwitchClassificationDialog(getContext(), list, tabs, pager);
                // A dim amount of 0 leaves the screen behind the dialog undimmed.
                dialog.getWindow().setDimAmount(0);
                dialog.show();
                break;
            case R.id.tolerant://综合排序
                // restore greys all five sort controls before the chosen one turns pink, so
                // exactly one stays highlighted.
                restore();
                tolerant.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
                launchRule("default");
                break;
            case R.id.new_product://新品排序
                restore();
                new_product.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
                launchRule("addtime_desc");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        /*还原*/
        restore();
        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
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
            case R.id.favorable://抵额
                if (isChecked) {
                    launchRule("coupon_asc");
                } else {
                    launchRule("coupon_desc");
                }
                break;
        }
    }

    /*启动规则*/
    private void launchRule(String rule) {
        // Storing the rule first means later pull-to-refresh and load-more reuse this sort key;
        // TYPE 2 matches the pull-refresh case.
        order = rule;
        mIntent.setAction("刷新");
        mIntent.putExtra("TYPE", 2);
        mIntent.putExtra("ORDER", order);
        mIntent.putExtra("crux", crux);
        mContext.sendBroadcast(mIntent);
    }

    /*状态还原*/
    private void restore() {
        tolerant.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        sales_volume.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        new_product.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        rebate.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        favorable.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
    }

    /**
     * Fetches page "0" with pageSize "1" and a fixed "sell_asc" order, only to obtain the nav
     * categories. The network call runs on a new thread, and the adapter is built on the UI
     * thread. A null result posts arg1 0 to handler instead.
     */
    private void Request() {
        hud.show();

        new Thread() {
            public void run() {

                Map<String, String> map = new TreeMap<>();
                map.put("page", "0");
                map.put("pageSize", "1");
                map.put("type", form);
                map.put("order", "sell_asc");
                commodity_Bean_ = OkHttp.homePage(map);
                final Activity activity = getActivity();
                // The fragment may have been detached while the request ran; then no UI work is
                // attempted.
                if (activity == null) {
                    hud.dismiss();
                    return;
                }

                if (commodity_Bean_ != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter must be built after commodity_Bean_ is set, because its
                            // constructor reads the nav list. The child fragment manager hosts the
                            // nested list fragments.
                            adapter = new MyPagerAdapter(getChildFragmentManager());
                            pager.setAdapter(adapter);
                            // The tab strip is bound after the pager has its adapter, so page
                            // titles are available to it.
                            tabs.setViewPager(pager);
                        }
                    });
                } else {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }.start();
    }

    /**
     * Created as a field, so it uses the looper of the thread that builds the fragment. It lets
     * the worker thread's failure message be handled there; only arg1 0 triggers the timeout
     * message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            if (code == 0) {
                Util.show("请求超时");
                hud.dismiss();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 300. It stores the returned keyword and broadcasts with ORDER
        // "default" without changing the order field, so a later refresh sends the earlier sort
        // key again.
        switch (resultCode) {
            case 300:
                crux = data.getStringExtra("crux");
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("ORDER", "default");
                mIntent.putExtra("crux", crux);
                mContext.sendBroadcast(mIntent);
                break;
        }
    }

    /**
     * Exposes one page per nav entry. Titles are copied once in the constructor, so the page count
     * is fixed for this adapter. getItem creates a NewListViewFragment for a position, passing the
     * whole response, form and the pager.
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
            NewListViewFragment newListViewFragment = new NewListViewFragment();
            return newListViewFragment.newListViewFragmentInstance(position, commodity_Bean_, form, pager);
        }
    }
}
