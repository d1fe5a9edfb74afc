/*
 * Shows a category tab strip above a pager of product list pages, with sort controls, a search
 * button, pull-to-refresh and a scroll-to-top button. `init` finds the views and wires their
 * listeners, then starts `Request`, which fetches the category list on a background thread and
 * builds the pager from it on the UI thread. Sorting, searching, refreshing and loading more all
 * reuse one Intent with the action "刷新" and broadcast it with TYPE, ORDER and crux extras. The
 * fields `order` and `crux` are shared state that each later broadcast repeats.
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

public class SuperReturnFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {



    /**
     * Sent as the "type" request parameter and passed on to every list page the adapter builds.
     */
    private String form = "3";
    private Context mContext;
    /**
     * 切换分对象宝
     */
    private CategoryTabStrip tabs;
    /**
     * 页面滑动切换对象
     */
    private CustomViewpager pager;
    private MyPagerAdapter adapter;
    /**
     * Response from `Request`: null until the request succeeds, and stays null if it fails. The
     * adapter and the category dialog both read `data.nav` from it.
     */
    private CommodityInfo commodity_Bean_;


    /**
     * A single Intent reused for every broadcast; each send overwrites its extras, so receivers
     * always get the latest TYPE, ORDER and crux.
     */
    private Intent mIntent;
    //获取Scrollview子空间
    private View contentView;
    private PalpableScrollView mScrollView;
    private ImageView mTopBtn;
    private TextView tolerant, new_product;
    private CheckBox sales_volume, rebate, favorable;

    /**
     * Scroll offset recorded at the previous detected scroll stop; `handleStop` compares the new
     * stop position against it.
     */
    private int scrollY = 0;  //标记上一次滑动位置


    /**
     * Current sort rule, set by `launchRule` and repeated on every refresh and load-more
     * broadcast.
     */
    private String order = "default";//排列规则

    /**
     * Search keyword; stays empty until the search activity returns with result code 100.
     */
    private String crux = ""; //搜索的关键字
    /**
     * Progress dialog shown while `Request` runs and dismissed when it ends.
     */
    private KProgressHUD hud;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment, container, false);
        init(view);
        return view;
    }

    /**
     * 初始化控件
     */
    private void init(View view) {
        mContext = getContext();
        hud = MainApplication.dialog(mContext);
        // TYPE 2 is sent for pull-to-refresh, sort changes and searches; TYPE 1 is sent only for
        // load-more.
        mIntent = new Intent("刷新");

        view.findViewById(R.id.switch_classification_layout).setOnClickListener(this);
        //初始化ScrollView监听滚动到顶部

        mScrollView = (PalpableScrollView) view.findViewById(R.id.scrollView);

        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        // 页面切换
        tabs = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        //搜索
        view.findViewById(R.id.seek_img).setOnClickListener(this);
        //热门分类
        pager = (CustomViewpager) view.findViewById(R.id.page_vp);

        //滚动到顶部
        mTopBtn = (ImageView) view.findViewById(R.id.top_btn);


        //综合
        tolerant = (TextView) view.findViewById(R.id.tolerant);
        //销量
        sales_volume = (CheckBox) view.findViewById(R.id.sales_volume);
        //新品
        new_product = (TextView) view.findViewById(R.id.new_product);
        //返利
        rebate = (CheckBox) view.findViewById(R.id.rebate);
        //优惠券
        favorable = (CheckBox) view.findViewById(R.id.favorable);


        tolerant.setOnClickListener(this);
        new_product.setOnClickListener(this);

        favorable.setOnCheckedChangeListener(this);
        sales_volume.setOnCheckedChangeListener(this);
        rebate.setOnCheckedChangeListener(this);


        title_text.setText(R.string.special);
        // Must run after `mScrollView` and `mTopBtn` are found, since it attaches listeners to
        // both.
        monitorScrollView();
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(70f);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);

        // Neither callback waits for the list pages to respond; they only broadcast the current
        // order and keyword.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                getActivity().sendBroadcast(mIntent);
                // The refresh indicator is closed after a fixed 2000 ms, whether or not the lists
                // have reloaded by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The load-more indicator is closed at once, before the TYPE 1 broadcast is sent.
                refreshLayout.finishLoadmore();
                //加载更多数据
                mIntent.putExtra("TYPE", 1);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", crux);
                getActivity().sendBroadcast(mIntent);
            }
        });
        // Runs last because its UI callback uses `pager` and `tabs`, which must already be found.
        Request();
    }


    /**
     * 监听滑动，控制置顶按钮的显示
     */
    public void monitorScrollView() {
        //滚动置顶
        mTopBtn.setOnClickListener((View.OnClickListener) mContext);
        // This second call replaces the listener set on the line before, so top button clicks
        // reach this fragment's `onClick`.
        mTopBtn.setOnClickListener(this);
        if (contentView == null) {
            // Captured only once: the first child of the scroll view.
            contentView = (View) mScrollView.getChildAt(0);
        }


        // Detects when a fling ends: after ACTION_UP it polls the scroll offset every 5 ms until
        // two checks match, then calls `handleStop`.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Only used as the message `what`, so the handler acts on its own polling messages
            // only.
            private int touchEventId = -9983761;

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Example: the first check reads 420 against a `lastY` of 400, so it
                        // re-posts and records 420; the next check still reads 420, so the scroll
                        // has stopped.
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
                // Returning false leaves the touch to the ScrollView, so normal scrolling is
                // unaffected.
                return false;
            }

            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                // Example: with `scrollY` at 0, stopping at 600 shows the button; scrolling back
                // up and stopping at 200 hides it. Either way, the new stop position becomes the
                // next reference.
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
            case R.id.seek_img:///搜索内容
                Intent intent = new Intent(mContext, ThisLocalitySeekActivity.class);
                intent.putExtra("TAG", 100);
                // Opens the search screen; its keyword comes back through `onActivityResult` with
                // result code 100.
                this.startActivityForResult(intent, 100);
                break;
            case R.id.top_btn://滚动到顶部
                // The scroll is queued on the view with `post`, while the button is hidden
                // immediately.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                mTopBtn.setVisibility(View.GONE);
                break;
            case R.id.switch_classification_layout: //转换左边标题分类
                // 分类数据尚未加载
                if (commodity_Bean_ == null) {
                    break;
                }

                // The dialog gets the same titles, in the same nav order, as the adapter's pages,
                // together with `tabs` and `pager`.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < commodity_Bean_.data.nav.size(); i++) {
                    list.add(commodity_Bean_.data.nav.get(i).title);
                }

                SwitchClassificationDialog dialog = new SwitchClassificationDialog(getContext(), list, tabs, pager);
                dialog.show();
                break;
            case R.id.tolerant:

                // `restore` greys out all five sort controls, so only the one tapped ends up
                // highlighted.
                restore();
                tolerant.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
                launchRule("default");
                break;
            case R.id.new_product:
                restore();
                new_product.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
                launchRule("addtime_desc");
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle first greys out all five controls and then highlights this one. Example:
        // the first tap on `sales_volume` checks it and sends "sell_asc"; the next tap unchecks it
        // and sends "sell_desc". Each checkbox keeps its own checked state, even while another
        // control is highlighted.
        restore();
        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
        switch (buttonView.getId()) {
            case R.id.sales_volume: //销量
                if (isChecked) {
                    launchRule("sell_asc");
                } else {
                    launchRule("sell_desc");
                }
                break;
            case R.id.rebate:  //返利
                if (isChecked) {
                    launchRule("fanli_asc");
                } else {
                    launchRule("fanli_desc");
                }
                break;
            case R.id.favorable: //优惠券
                if (isChecked) {
                    launchRule("coupon_asc");
                } else {
                    launchRule("coupon_desc");
                }
                break;
        }
    }


    /**
     * 发送信号到列表
     */
    private void launchRule(String rule) {
        // Stored in `order` so that later refresh and load-more broadcasts keep this sort.
        order = rule;
        // Sets the same action that was given at construction.
        mIntent.setAction("刷新");
        mIntent.putExtra("TYPE", 2);
        mIntent.putExtra("ORDER", order);
        mIntent.putExtra("crux", crux);
        getActivity().sendBroadcast(mIntent);

    }

    /**
     * 重置状态
     */
    private void restore() {
        // Callers highlight one control right after this reset.
        tolerant.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        sales_volume.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        new_product.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        rebate.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        favorable.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 is acted on; any other result leaves `crux` and the lists
        // unchanged.
        switch (resultCode) {

            case 100:///搜索内容
                crux = data.getStringExtra("crux");
                //发送信号到监听设备
                mIntent.putExtra("TYPE", 2);
                // Sends "default" but leaves the `order` field unchanged, so a later refresh pairs
                // the new keyword with the previous sort rule.
                mIntent.putExtra("ORDER", "default");
                mIntent.putExtra("crux", crux);
                mContext.sendBroadcast(mIntent);
                break;
        }
    }

    /**
     * On a background thread, requests page "0" with page size "1" of type `form`, sorted
     * "sell_asc". Only the response's nav list is used here, to build the tabs.
     */
    private void Request() {
        hud.show();

        Thread requestThre = new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("page", "0");
                map.put("pageSize", "1");

                map.put("type", form);
                map.put("order", "sell_asc");
                commodity_Bean_ = OkHttp.homePage(map);
                // `getActivity` returns null if the fragment was detached while the request ran;
                // in that case only the progress dialog is closed.
                final Activity activity = getActivity();
                if (activity == null) {
                    hud.dismiss();
                    return;
                }
                if (commodity_Bean_ != null) {
                    // The adapter, pager and tab strip are set up on the UI thread, in this order,
                    // so the strip binds to a pager that already has its adapter.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new MyPagerAdapter(getChildFragmentManager());
                            pager.setAdapter(adapter);
                            tabs.setViewPager(pager);
                        }
                    });
                } else {
                    // The failure is reported through `handler` with arg1 0, which shows a message
                    // and closes the dialog.
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                // Reached after both the success and failure branches.
                hud.dismiss();
            }
        };
        requestThre.start();
    }

    /**
     * Created as a field initializer with the fragment. It only acts on messages whose arg1 is 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            if (code == 0) {
                Util.show("请求超时");
                hud.dismiss();
            }
        }
    };


    /**
     * One page per entry in `commodity_Bean_.data.nav`, with the entry's title as the tab label.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor; later changes to `commodity_Bean_` do not change the tab
         * titles.
         */
        private final List<String> catalogs = new ArrayList<>();

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // Needs `commodity_Bean_` to be non-null, which `Request` checks before it builds the
            // adapter.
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
            // `FragmentPagerAdapter` calls this only when it has no fragment for the position.
            // Each page gets its position, the whole response, `form` and the shared pager.
            return newListViewFragment.newListViewFragmentInstance(position, commodity_Bean_, form, pager);
        }
    }
}
