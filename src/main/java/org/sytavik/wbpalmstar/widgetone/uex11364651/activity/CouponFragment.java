/*
 * Fetches the category navigation from DataManager and, once it arrives, builds a
 * FragmentStatePagerAdapter with one NewFragment per nav entry, then links it to the pager and tab
 * strip. Each sort control turns itself pink, stores an order string in the order field and pushes
 * it to the page on show. Pull-to-refresh repeats that order, and load-more asks the page for its
 * next batch. Every page call goes through adapter.instantiateItem, so each call site waits for
 * the adapter set in Request's success callback. A touch listener polls the scroll view after
 * release to show or hide a back-to-top button.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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

import retrofit2.Call;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.dialog.SwitchClassificationDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.NewFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.CustomViewpager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.CategoryTabStrip;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.ProgressLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.scrollView.PalpableScrollView;

/**
 * Coupon tab. It loads the category list once and shows one NewFragment page per category.
 * Refresh, load-more, sort and search changes go to the page on show.
 */
public class CouponFragment extends Fragment implements View.OnClickListener, CheckBox.OnCheckedChangeListener {
    private Context mContext;
    /**
     * Sent as "type" in the category request and handed to every page.
     */
    private String form = "1";
    /**
     * Holds the scroll view's first child; onCreateView declares a local of the same name, so this
     * field stays null until monitorScrollView fills it.
     */
    private View contentView;
    /**
     * Scroll position recorded at the last stop; the next stop is compared to it to decide whether
     * the top button shows.
     */
    private int scrollY = 0;

    private PalpableScrollView mScrollView;
    private ImageView mTopBtn;
    private CategoryTabStrip tabs;
    private CustomViewpager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.new_fragment, container, false);
        init(contentView);
        return contentView;
    }

    private void init(View view) {
        mContext = getContext();
        hud = MainApplication.dialog(mContext);
        tabs = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        pager = (CustomViewpager) view.findViewById(R.id.page_vp);
        mScrollView = (PalpableScrollView) view.findViewById(R.id.scrollView);
        mTopBtn = (ImageView) view.findViewById(R.id.top_btn);
        tolerant = (TextView) view.findViewById(R.id.tolerant);
        sales_volume = (CheckBox) view.findViewById(R.id.sales_volume);
        new_product = (TextView) view.findViewById(R.id.new_product);
        rebate = (CheckBox) view.findViewById(R.id.rebate);
        favorable = (CheckBox) view.findViewById(R.id.favorable);

        view.findViewById(R.id.seek_img).setOnClickListener(this);
        view.findViewById(R.id.switch_classification_layout).setOnClickListener(this);
        TextView mTitle_text = ((TextView) view.findViewById(R.id.title_text));
        mTitle_text.setText(R.string.discount_coupon);

        tolerant.setOnClickListener(this);
        new_product.setOnClickListener(this);

        favorable.setOnCheckedChangeListener(this);
        sales_volume.setOnCheckedChangeListener(this);
        rebate.setOnCheckedChangeListener(this);

        monitorScrollView();
        // A view keeps only the listener set last, so the next line makes this fragment the top
        // button's handler.
        mTopBtn.setOnClickListener((View.OnClickListener) mContext);

        mTopBtn.setOnClickListener(this);

        final TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(70);
        refreshLayout.setOverScrollBottomShow(true);
        // With auto load-more on, onLoadMore below can fire without an overscroll gesture.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                if (adapter != null) {
                    // Refresh re-sends the stored order with a null second argument, so the page
                    // reloads with the current sort.
                    page().setRule(order, null);
                }
                // The refresh spinner stops after a fixed 2000 ms, whether or not the page
                // has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The load-more indicator closes at once, before the page loads.
                refreshLayout.finishLoadmore();
                if (adapter != null) {
                    page().upload();
                }
            }
        });
        // Called last, so every view and listener exists before the success callback touches the
        // pager and tabs.
        Request();
    }

    /**
     * 监听ScrollView的滑动
     */
    public void monitorScrollView() {
        //获取内容视图
        if (contentView == null) {
            contentView = mScrollView.getChildAt(0);
        }

        // The listener returns false, so the scroll view still receives and handles every touch
        // itself.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;
            // Only messages carrying this what value are handled; it tells this listener's poll
            // messages apart.
            private int touchEventId = -9983761;

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Polling loop: every 5 ms the current scroll is compared with the
                        // previous sample, and the scroll counts as stopped once two samples
                        // match, e.g. samples 120, 180, 180 stop at 180.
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
                    // Only finger release starts polling, so a fling that keeps moving is followed
                    // until it comes to rest.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }

            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                // Shows the button when the view stopped lower than at the previous stop and hides
                // it otherwise, e.g. a stop at 300 after 100 shows it, and a later stop at 250
                // hides it.
                if (mScrollView.getScrollY() > scrollY) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.GONE);
                }
                //记录停止时的滚动位置
                scrollY = scroller.getScrollY();
            }

        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        List<String> mList;
        SwitchClassificationDialog dialog;
        switch (v.getId()) {
            case R.id.seek_img:
                intent = new Intent(mContext, NativeSeekActivity.class);
                // Request code 200; onActivityResult looks at the result code instead, which the
                // search screen also sets to 200.
                intent.putExtra("TAG", 200);
                startActivityForResult(intent, 200);
                break;
            case R.id.top_btn:
                // Posted so the scroll runs after any pending layout pass; scrollY is reset to 0
                // so the next downward stop shows the button again.
                mScrollView.post(new Runnable() {
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                mTopBtn.setVisibility(View.GONE);
                scrollY = 0;
                break;

            case R.id.switch_classification_layout:
                // Nothing opens before the category request has succeeded.
                if (commodity_Bean_ == null) {
                    break;
                }
                mList = new ArrayList<>();
                for (int i = 0; i < commodity_Bean_.data.nav.size(); i++) {
                    mList.add(commodity_Bean_.data.nav.get(i).title);
                }
                // The dialog gets the same titles as the tabs, along with the tab strip and pager
                // it switches between.
                dialog = new SwitchClassificationDialog(getContext(), mList, tabs, pager);
                // Dim amount 0 keeps the screen behind the dialog from darkening.
                dialog.getWindow().setDimAmount(0f);
                dialog.show();
                break;
            case R.id.tolerant:
                // Every sort control is reset to the minor colour first, so only the tapped one
                // ends up pink.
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
        // Each toggle flips the sort direction: checked sorts ascending, unchecked descending,
        // e.g. the first tap on the sales box sends "sell_asc" and the second "sell_desc".
        restore();
        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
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
     * Stores the rule so that later refreshes repeat it, and reloads the page on show.
     */
    private void launchRule(String rule) {
        order = rule;
        if (adapter != null) {
            page().setRule(order, null);
        }
    }

    /**
     * instantiateItem returns the fragment already created for the current position or makes one
     * through getItem; the cast holds because getItem only creates NewFragment.
     */
    private NewFragment page() {
        return (NewFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
    }


    /**
     * Resets all five sort controls to the minor text colour.
     */
    private void restore() {
        tolerant.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        sales_volume.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        new_product.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        rebate.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        favorable.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
    }

    private void Request() {
        hud.show();
        final Map<String, String> map = new TreeMap<>();
        // Fetches page 0 with pageSize 1 sorted by "sell_asc". Only data.nav is read here,
        // for the tab titles and each page's category id.
        map.put("page", "0");
        map.put("pageSize", "1");
        map.put("type", form);
        map.put("order", "sell_asc");
        DataManager.getInstance().getCommodityList(map, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                // Stored before the isAdded check, so the category data is kept even when no
                // adapter is built.
                commodity_Bean_ = commodityInfo;
                hud.dismiss();
                // the tab's screen closed before the reply came
                if (!isAdded()) {
                    return;
                }
                // The child fragment manager keeps the pages nested under this fragment's
                // lifecycle.
                adapter = new MyPagerAdapter(getChildFragmentManager());
                pager.setAdapter(adapter);
                // The tab strip is linked only after the pager has its adapter, since it reads
                // titles and the count from it.
                tabs.setViewPager(pager);
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // Every failure shows the same timeout message, whatever the Throwable is.
                Util.show("请求超时");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. A result of 200 from the search screen carries
        // the keyword in "userSeek".
        switch (resultCode) {
            case 200:
                crux = data.getStringExtra("userSeek");
                if (adapter != null) {
                    // The keyword goes only to the page on show; other pages never receive it.
                    page().setAntistop(crux);
                }
                // Cleared right after the search; a pull-to-refresh of the page drops the keyword.
                crux = "";
                break;
        }
    }

    /**
     * Null until the category request succeeds; every page() call is guarded on it.
     */
    private MyPagerAdapter adapter;
    private CommodityInfo commodity_Bean_;
    private CheckBox rebate;
    private CheckBox favorable;
    private CheckBox sales_volume;
    private TextView new_product;
    private TextView tolerant;
    /**
     * Starts as "default", the same rule the tolerant control sends.
     */
    private String order = "default";
    private KProgressHUD hud;
    private String crux = "";

    /**
     * Titles are copied once in the constructor, so getCount stays fixed for the adapter's life,
     * while getItem reads the category id from commodity_Bean_ at the moment a page is created.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        /**
         * Requires commodity_Bean_ and its data.nav to be set, which Request's success callback
         * guarantees before building the adapter.
         */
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
            // Each page receives its index, its category id and form.
            return NewFragment.newInstance(position, commodity_Bean_.data.nav.get(position).catid, form);
        }
    }
}
