/*
 * Runs the shopping home screen: a slide banner, a category pager whose pages are list fragments,
 * sort controls, a sticky header and a back-to-top button, all inside one scroll view with
 * pull-to-refresh. onCreateView builds the views, then starts background threads for categories
 * and slides, for a version notice and for a red-packet switch. Each thread posts its result back
 * with runOnUiThread, but only while the fragment is still attached. Sorting and refreshing happen
 * elsewhere: they go out as broadcasts carrying TYPE, ORDER and crux, and the shared order field
 * keeps the latest sort so later refreshes reuse it. Most clicks are gated by a flag that onResume
 * copies from Util.decrypt into MainApplication, and a version notice can lead to an APK download
 * that is installed only if its signatures match the running app.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.SeekCommodityFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.ShopReturnFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGABanner;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.DoubleEleven;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.SwitchClassificationDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RedPacketInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SlidesInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.VersionsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.newFragment.NewListViewFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttpUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.callback.FileCallBack;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.BubbleTextView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.CustomViewpager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.CategoryTabStrip;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.ProgressLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.scrollView.PalpableScrollView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.scrollView.ScrollViewListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * Acts as its own click, check-change, scroll, banner adapter and banner delegate, so this one
 * instance receives the callbacks of every control wired in initView.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, BGABanner.Adapter<ImageView, String>,
        BGABanner.Delegate<ImageView, String>, ScrollViewListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Built only after categories load, so it stays null until Gain's UI callback succeeds.
     */
    private MyPagerAdapter adapter;
    private BGABanner mBanner;
    private CategoryTabStrip tabs;
    private KProgressHUD hud;
    private CustomViewpager pager;
    private TextView tolerant, new_product;
    /**
     * Category data from OkHttp.homePage. The Gain thread writes it, and the UI thread reads it
     * later through the classification dialog and the pager adapter, both of which walk data.nav.
     */
    public CommodityInfo commodityInfo;
    /**
     * Static, so it holds the search bar of the most recently created view and other classes can
     * reach it; onScrollChanged fades its background.
     */
    public static LinearLayout mllSearch = null;
    private View contentView;
    private LinearLayout mLayout;
    private ImageView mTopBtn;
    private PalpableScrollView mScrollView;
    /**
     * Scroll offset saved at the last stop; handleStop compares the new stop against it to tell
     * whether the user moved down.
     */
    private int scrollY = 0;
    private CheckBox favorable;
    private CheckBox sales_volume;
    private CheckBox rebate;
    /**
     * Current sort key sent as ORDER. It starts as "default" and launchRule replaces it, so later
     * pull-to-refresh and load-more broadcasts keep the chosen sort.
     */
    private String order = "default";
    private Context mContext;
    /**
     * One Intent is reused for every refresh broadcast, so each send overwrites TYPE, ORDER and
     * crux before going out.
     */
    private Intent mIntent;
    private SlidesInfo slidesInfo;
    private VersionsInfo versionsInfo;
    private ProgressDialog dialog;
    private UsersInfo usersInfo;
    private TextView mCoupon_Title_Text;
    private LocalReceiver mReceiver;
    private ImageView inform_img_top;
    private BubbleTextView BubbleTextView;
    /**
     * Latest clipboard text; clicking the bubble passes it to SeekListActivity as the crux extra.
     */
    private String crux;
    /**
     * Kept so onDestroyView can remove the same listener instance that was added.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mClipListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_main, container, false);
        // initView must run first because it sets mContext, which getSecret, setBubbleTextView and
        // the dialogs all read.
        initView(view);
        // These three starters are independent: each returns at once, and its result arrives later
        // on the UI thread or through the clipboard callback.
        getSecret();
        setBubbleTextView();
        redPacket();
        return view;
    }

    /**
     * Fetches one fixed coupon page on a new thread and only logs the body; nothing is returned or
     * stored.
     */
    private void getLink() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = OkHttpUtils.get()
                            .url("https://uland.taobao.com/coupon/edetail?e=gli7KsTC4l08Clx5mXPEKqOxzqGIRej0E8wlFTYi0WvHMPIw3FsxpEwbQDxD%2FljUBH2xW%2BXUlUEtNig0PndW1ZQ5wfGz%2Fu%2BN%2FKY9JQ%2BP57WWENi52CLtZnvlGh6jLO1J&traceId=0be5bd9715116016119927406e")
                            .build().execute();
                    // isSuccessful is true for status codes 200 to 299. Other statuses are dropped
                    // without notice, and exceptions are only printed.
                    if (response.isSuccessful()) {
                        Util.LogUtil.i("-----------" + response.body().string());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The listener fires on every clipboard change while the view lives, including copies made
     * in other apps. Only the text of the first item is used, and clips without text are ignored.
     */
    private void setBubbleTextView() {
        final ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.addPrimaryClipChangedListener(mClipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                ClipData data = cm.getPrimaryClip();
                // A clip can be missing or hold no items, for example after the clipboard is
                // cleared, so there is nothing to read.
                if (data == null || data.getItemCount() == 0) {
                    return;
                }
                ClipData.Item item = data.getItemAt(0);
                if (item.getText() != null) {
                    crux = item.getText().toString();
                    BubbleTextView.setVisibility(View.VISIBLE);
                    // The bubbleText resource is a format string, and the copied text fills its
                    // placeholder through String.format.
                    BubbleTextView.setText(String.format(mContext.getResources().getString(R.string.bubbleText), crux));
                    BubbleTextView.delay(BubbleTextView);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added by setBubbleTextView. Without this it would keep firing and
        // touch BubbleTextView after the view is gone, and every view recreation would stack
        // another listener.
        super.onDestroyView();
        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(mClipListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerBroadcast in onResume, so the inform icon reacts to
        // change_inform_icon only while the fragment is resumed.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcast();
        // Refreshes the gate flag on every resume, so onClick sees the current Util.decrypt result
        // after another screen has changed it.
        MainApplication.setCondition(Util.decrypt(mContext));
    }

    private void initView(View view) {
        // Must be set before any line below that reads mContext, such as MainApplication.dialog
        // and the color lookups.
        mContext = getContext();
        mCoupon_Title_Text = (TextView) view.findViewById(R.id.discount_coupon_title_text);
        mllSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        mScrollView = (PalpableScrollView) view.findViewById(R.id.scrollView);
        mTopBtn = (ImageView) view.findViewById(R.id.top_btn);
        mLayout = (LinearLayout) view.findViewById(R.id.layout);
        inform_img_top = (ImageView) view.findViewById(R.id.inform_img_top);
        BubbleTextView = (BubbleTextView) view.findViewById(R.id.BubbleTextView);
        view.findViewById(R.id.inform_top).setOnClickListener(this);
        view.findViewById(R.id.switch_classification_layout).setOnClickListener(this);
        view.findViewById(R.id.inform).setOnClickListener(this);
        view.findViewById(R.id.tb_img).setOnClickListener(this);
        view.findViewById(R.id.discount_coupon_img).setOnClickListener(this);
        view.findViewById(R.id.super_back).setOnClickListener(this);
        view.findViewById(R.id.free_delivery).setOnClickListener(this);
        view.findViewById(R.id.help_img).setOnClickListener(this);
        view.findViewById(R.id.shopping_mall_img).setOnClickListener(this);
        view.findViewById(R.id.shop_return).setOnClickListener(this);
        view.findViewById(R.id.share_img).setOnClickListener(this);
        view.findViewById(R.id.service_img).setOnClickListener(this);
        view.findViewById(R.id.seek).setOnClickListener(this);
        tolerant = (TextView) view.findViewById(R.id.tolerant);
        sales_volume = (CheckBox) view.findViewById(R.id.sales_volume);
        new_product = (TextView) view.findViewById(R.id.new_product);
        rebate = (CheckBox) view.findViewById(R.id.rebate);
        favorable = (CheckBox) view.findViewById(R.id.favorable);
        // The bubble and the coupon title go through onClick. The three sort CheckBoxes use the
        // check-change listener instead, so each tap flips them between ascending and descending.
        BubbleTextView.setOnClickListener(this);
        tolerant.setOnClickListener(this);
        new_product.setOnClickListener(this);
        favorable.setOnCheckedChangeListener(this);
        sales_volume.setOnCheckedChangeListener(this);
        rebate.setOnCheckedChangeListener(this);
        mCoupon_Title_Text.setOnClickListener(this);
        mScrollView.setScrollViewListener(this);
        tabs = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        tabs.setFocusable(true);
        pager = (CustomViewpager) view.findViewById(R.id.page_vp);
        mBanner = (BGABanner) view.findViewById(R.id.banner);
        mBanner.setAdapter(this);
        mBanner.setDelegate(this);
        monitorScrollView();
        hud = MainApplication.dialog(mContext);
        mIntent = new Intent();
        // Gain shows hud at once, so hud has to be created on the line above.
        Gain();
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setHeaderHeight(70);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down sends TYPE 2 with the current order and an empty crux. The indicator
                // closes after a fixed 2000 ms, not when the lists finish loading.
                mIntent.setAction("刷新");
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", "");
                getActivity().sendBroadcast(mIntent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more closes its indicator first, then asks for the next page with TYPE 1
                // and the same order.
                refreshLayout.finishLoadmore();
                mIntent.setAction("刷新");
                mIntent.putExtra("TYPE", 1);
                mIntent.putExtra("ORDER", order);
                mIntent.putExtra("crux", "");
                getActivity().sendBroadcast(mIntent);
            }
        });
    }

    @Override
    public void fillBannerItem(final BGABanner banner, final ImageView itemView, final String model, final int position) {
        // Glide.with(this) ties the request to this fragment's lifecycle. The holder image shows
        // while loading and on failure, and centerCrop fills the item.
        Glide.with(this)
                .load(model)
                .placeholder(R.mipmap.holder)
                .error(R.mipmap.holder)
                .dontAnimate()
                .centerCrop()
                .into(itemView);
    }

    @Override
    public void onBannerItemClick(final BGABanner banner, final ImageView itemView, final String model, final int position) {
        // position indexes slidesInfo.data.slides directly, which matches the banner because Gain
        // built the image URLs from the same list in the same order. Links with the fixed shop
        // prefix open in X5WebViewActivity under the key URL; any other link goes to the Alibaba
        // AppLinkService.
        if (slidesInfo.data.slides.get(position).url.startsWith("http://www.shop.example/")) {
            Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("URL", slidesInfo.data.slides.get(position).url);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            AppLinkService link = BaseAlibabaSDK.getService(AppLinkService.class);
            link.jumpTBURI(mContext, slidesInfo.data.slides.get(position).url);
        }
    }

    @Override
    public void onScrollChanged(PalpableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Over the first 300 px of scroll the search bar fades in linearly. For example, y = 150
        // gives (150 / 300) * 255 = 127.5, which the cast cuts to 127; from 300 on it stays fully
        // opaque at 255.
        int imageHeight = 300;
        if (y < imageHeight) {
            mllSearch.setBackgroundColor(Color.parseColor("#F54275"));
            int progress = (int) ((y / (float) imageHeight) * 255);
            mllSearch.getBackground().setAlpha(progress);
        } else {
            mllSearch.getBackground().setAlpha(255);
        }
        int[] location = new int[2];
        mCoupon_Title_Text.getLocationOnScreen(location);
        // The sticky layout appears once the coupon title rises to the search bar's bottom plus a
        // 53 px margin. With the title at screen y 200 and a 147 px bar, text_y is 0 and mLayout
        // shows; at screen y 201 it is hidden.
        int text_y = location[1] - mllSearch.getHeight() - 53;
        if (text_y <= 0) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mLayout.setVisibility(View.GONE);
        }
    }

    public void monitorScrollView() {
        mTopBtn.setOnClickListener((View.OnClickListener) mContext);
        mTopBtn.setOnClickListener(this);
        if (contentView == null) {
            contentView = mScrollView.getChildAt(0);
        }
        // After the finger lifts, poll the scroll position until it stops changing
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Scroll position seen by the previous poll; the first poll after a lift compares
            // against it.
            private int lastY = 0;
            // Fixed id that marks this handler's own messages; handleMessage ignores any other
            // what value.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Each poll compares the current scroll position with the one seen 5 ms
                        // earlier. A match means the fling has ended and handleStop runs;
                        // otherwise the handler polls again.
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
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling and
                // flinging still happen.
                return false;
            }

            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                // The top button shows after a stop lower than the previous stop and hides after a
                // stop at or above it. Stopping at 800 after 500 shows it, then stopping at 400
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
        Intent intent = new Intent();
        // With the flag from onResume set, each view id gets its own action. Without it, only the
        // classification switch and the top button keep their actions, and any other click opens
        // RegisterFragmentActivity.
        if (MainApplication.getCondition()) {
            switch (v.getId()) {
                case R.id.top_btn:
                    // post runs the scroll from the view's message queue, after work already
                    // queued there such as a pending layout pass.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                    mTopBtn.setVisibility(View.GONE);
                    break;
                case R.id.switch_classification_layout:
                    // Does nothing until Gain() has loaded the categories.
                    if (commodityInfo == null) {
                        break;
                    }
                    // Titles come from the same data.nav list the pager adapter uses, so dialog
                    // entry i lines up with pager page i.
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < commodityInfo.data.nav.size(); i++) {
                        list.add(commodityInfo.data.nav.get(i).title);
                    }
                    SwitchClassificationDialog dialog = new SwitchClassificationDialog(getContext(), R.layout.switch_classification, list, tabs, pager);
                    // A dim amount of 0 keeps the screen behind the dialog at full brightness.
                    dialog.getWindow().setDimAmount(0);
                    dialog.show();
                    break;
                case R.id.tb_img:
                    intent.setClass(mContext, SeekCommodityFragmentActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.discount_coupon_img:
                    // Instead of starting an activity, this sends a setIndex local broadcast with
                    // index 2; see broadcast().
                    broadcast(intent, 2);
                    break;
                case R.id.super_back:
                    intent.setClass(mContext, SuperReturnActivity.class);
                    startActivity(intent);
                    break;
                case R.id.free_delivery:
                    intent.setClass(mContext, FreightFreeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.help_img:
                    intent.setClass(mContext, HelpActivity.class);
                    startActivity(intent);
                    break;
                case R.id.shopping_mall_img:
                    intent.setClass(mContext, SeekCommodityFragmentActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                case R.id.shop_return:
                    intent.setClass(mContext, ShopReturnFragmentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.share_img:
                    ShareDialog shareDialog = new ShareDialog(getActivity(), 1);
                    shareDialog.show();
                    break;
                case R.id.inform:
                    // Both inform entries reset the badge to ic_inform_0 before opening
                    // InformActivity; LocalReceiver sets it back to ic_inform_1.
                    inform_img_top.setImageResource(R.mipmap.ic_inform_0);
                    intent.setClass(mContext, InformActivity.class);
                    startActivity(intent);
                    break;
                case R.id.service_img:
                    register();
                    break;
                case R.id.seek:
                    intent.setClass(mContext, SeekCommodityFragmentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.inform_top:
                    inform_img_top.setImageResource(R.mipmap.ic_inform_0);
                    intent.setClass(mContext, InformActivity.class);
                    startActivity(intent);
                    break;
                case R.id.BubbleTextView:
                    intent.setClass(mContext, SeekListActivity.class);
                    intent.putExtra("crux", crux);
                    startActivity(intent);
                    break;
                case R.id.tolerant:
                    restore();
                    // For a plain-text sort, restore clears every highlight, then the tapped item
                    // turns pink and its sort key is broadcast.
                    tolerant.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
                    launchRule("default");
                    break;
                case R.id.new_product:
                    restore();
                    new_product.setTextColor(ContextCompat.getColor(mContext, R.color.mSignificant_pink));
                    launchRule("addtime_desc");
                    break;
            }
        } else {
            if (v.getId() == R.id.switch_classification_layout) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < commodityInfo.data.nav.size(); i++) {
                    list.add(commodityInfo.data.nav.get(i).title);
                }
                SwitchClassificationDialog dialog = new SwitchClassificationDialog(getContext(), R.layout.switch_classification, list, tabs, pager);
                dialog.getWindow().setDimAmount(0);
                dialog.show();
            } else if (v.getId() == R.id.top_btn) {
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                mTopBtn.setVisibility(View.GONE);
            } else {
                intent.setClass(mContext, RegisterFragmentActivity.class);
                startActivity(intent);
            }
        }
    }

    private void sponsor() {
        // Builds a custom entry source whose session options let the user close the session and
        // leave the queue, each with the given prompt.
        ConsultSource source = new ConsultSource(null, "自定义入口", null);
        SessionLifeCycleOptions lifeCycleOptions = new SessionLifeCycleOptions();
        lifeCycleOptions.setCanCloseSession(true).setCanQuitQueue(true).setQuitQueuePrompt("退出");
        source.sessionLifeCycleOptions = lifeCycleOptions;
        Unicorn.openServiceActivity(getContext(), "消费者联盟", source);
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = usersInfo.data.id;
        userInfo.authToken = "auth-token-from-user-server";
        // The profile is a JSON-style array of key/value items. The entries with index and label
        // also carry a position from 0 to 9 and a caption, and all values come from the usersInfo
        // loaded by register.
        userInfo.data = "[\n" +
                "    {\"key\":\"real_name\", \"value\":\"" + usersInfo.data.ddusername + "\"},\n" +
                "    {\"key\":\"mobile_phone\", \"value\":\"" + usersInfo.data.mobile + "\"},\n" +
                "    {\"key\":\"email\", \"value\":\"" + usersInfo.data.email + "\"},\n" +
                "    {\"index\":0, \"key\":\"realname\", \"label\":\"支付宝名字\", \"value\":\"" + usersInfo.data.realname + "\"},\n" +
                "    {\"index\":1, \"key\":\"alipay\", \"label\":\"支付宝账号\", \"value\":\"" + usersInfo.data.alipay + "\"},\n" +
                "    {\"index\":2, \"key\":\"qq\", \"label\":\"QQ\", \"value\":\"" + usersInfo.data.qq + "\"},\n" +
                "    {\"index\":3, \"key\":\"tjrname\", \"label\":\"推荐人用户\", \"value\":\"" + usersInfo.data.tjrname + "\"},\n" +
                "    {\"index\":4, \"key\":\"jifenbao\", \"label\":\"集分宝\", \"value\":\"" + usersInfo.data.jifenbao + "\"},\n" +
                "    {\"index\":5, \"key\":\"money\", \"label\":\"金额\", \"value\":\"" + usersInfo.data.money + "\"},\n" +
                "    {\"index\":6, \"key\":\"haoyou\", \"label\":\"朋友圈\", \"value\":\"" + usersInfo.data.haoyou + "\"},\n" +
                "    {\"index\":7, \"key\":\"valid_members\", \"label\":\"有效会员\", \"value\":\"" + usersInfo.data.valid_members + "\"},\n" +
                "    {\"index\":8, \"key\":\"lastlogintime\", \"label\":\"最近登录\", \"value\":\"" + usersInfo.data.lastlogintime + "\"},\n" +
                "    {\"index\":9, \"key\":\"regtime\", \"label\":\"注册时间\", \"value\":\"" + usersInfo.data.regtime + "\"},\n" +
                "]";
        // setUserInfo's result is only logged and changes nothing else.
        Boolean b = Unicorn.setUserInfo(userInfo);
        Util.LogUtil.i("-----Boolean---" + b);
        Util.LogUtil.i("-----Boolean---" + userInfo.data);
    }


    private void register() {
        // Runs only when Util.decrypt is true. The profile request blocks, so it runs on a new
        // thread, and sponsor follows only when a profile came back and the service reports itself
        // available.
        if (Util.decrypt(mContext)) {
            new Thread() {
                @Override
                public void run() {
                    Map<String, String> maps = new TreeMap<>();
                    // The requested field list covers every profile column that sponsor reads.
                    maps.put("field", "id,ddusername,mobile,email,alipay,jifenbao,regtime,valid_members,tjrname,money,haoyou,lastlogintime,qq,realname");
                    usersInfo = OkHttp.getInfo(maps, Util.decodeUid(mContext), Util.decodeToken(mContext), Util.decodeEcode(mContext));
                    if (usersInfo != null) {
                        if (Unicorn.isServiceAvailable()) {
                            sponsor();
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clears all highlights, then highlights the toggled box. Checking sends the ascending key
        // and unchecking the descending one: from unchecked, a tap on sales_volume sends sell_asc
        // and the next tap sends sell_desc.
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

    private void launchRule(String str) {
        // Records the sort key, then broadcasts TYPE 2 with it, the same message a pull-to-refresh
        // sends.
        order = str;
        mIntent.setAction("刷新");
        mIntent.putExtra("TYPE", 2);
        mIntent.putExtra("ORDER", order);
        mIntent.putExtra("crux", "");
        getActivity().sendBroadcast(mIntent);
    }

    private void restore() {
        // Resets all five sort controls to the minor text color, so only the control highlighted
        // afterwards stands out.
        tolerant.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        sales_volume.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        new_product.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        rebate.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        favorable.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
    }

    private void Gain() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                // Asks for page 0 with pageSize 1. The response's data.nav supplies the tab
                // titles, and the whole object is passed to each page fragment.
                map.put("page", "0");
                map.put("pageSize", "1");
                map.put("type", "1");
                map.put("order", "sell_asc");
                commodityInfo = OkHttp.homePage(map);
                Map<String, String> maps = new TreeMap<>();
                slidesInfo = OkHttp.slides(maps);
                final List<String> catalogs = new ArrayList<>();
                if (slidesInfo != null) {
                    if (Integer.parseInt(slidesInfo.code) == 200) {
                        for (int i = 0; i < slidesInfo.data.slides.size(); i++) {
                            catalogs.add("http://" + slidesInfo.data.host + "/" + slidesInfo.data.slides.get(i).img);
                        }
                    }
                }
                final Activity activity = getActivity();
                // If the fragment was detached while the requests ran, getActivity is null and the
                // UI update is skipped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Banner and pager are set up only when categories arrived. A failed
                        // homePage leaves both empty and shows a timeout toast, even if the slides
                        // loaded.
                        if (commodityInfo != null) {
                            hud.dismiss();
                            mBanner.setData(catalogs);
                            // getChildFragmentManager is used because the page fragments are
                            // nested inside this fragment.
                            adapter = new MyPagerAdapter(getChildFragmentManager());
                            pager.setAdapter(adapter);
                            tabs.setViewPager(pager);
                        } else {
                            Util.show("请求超时");
                        }
                    }
                });
            }
        }.start();
        hud.dismiss();
    }

    /**
     * Copies the tab titles once in its constructor, so commodityInfo must be non-null at that
     * point, and later changes to data.nav do not change the count or the titles. Each getItem
     * call makes a new NewListViewFragment for its position, sharing commodityInfo, the form "1"
     * and the pager. FragmentStatePagerAdapter can drop pages that go off screen and calls getItem
     * again when they come back.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        private final List<String> catalogs = new ArrayList<>();

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < commodityInfo.data.nav.size(); i++) {
                catalogs.add(commodityInfo.data.nav.get(i).title);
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
            String form = "1";
            NewListViewFragment newListViewFragment = new NewListViewFragment();
            return newListViewFragment.newListViewFragmentInstance(position, commodityInfo, form, pager);
        }
    }

    private void getSecret() {
        final Map<String, String> map = new TreeMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If getVersionName throws, the exception is logged and the request still goes
                    // out without a version entry.
                    map.put("version", Util.getVersionName(mContext));
                } catch (final Exception e) {
                    e.printStackTrace();
                    Util.LogUtil.i("------" + e.toString());
                }
                versionsInfo = OkHttp.getSecret(map);
                if (versionsInfo != null) {
                    final Activity activity = getActivity();
                    // The notice appears only when the fragment is attached and code parses to
                    // 200; any other code is ignored without notice.
                    if (activity != null && Integer.parseInt(versionsInfo.code) == 200) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNotifyDialog(versionsInfo);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap, so the user must choose.
     * Confirm starts the progress dialog and the download; cancel just closes it.
     */
    public void showNotifyDialog(VersionsInfo versionsInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(versionsInfo.data.title);
        builder.setMessage(versionsInfo.data.remark);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void download() {
        final String url = versionsInfo.data.download;
        // getName keeps only the last path segment, so "a/b/app.apk" becomes "app.apk"; a null
        // fileName becomes the name "null" through String.valueOf.
        final String fileName = new File(String.valueOf(versionsInfo.data.fileName)).getName();
        // The file is saved in the xfz178 folder under the external storage root, keeping that
        // name.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xfz178", fileName) {
            @Override
            public void onBefore(Request request, int id) {
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // progress runs from 0 to 1 and the dialog max is 100, so 0.42 shows 42. This
                // relies on showProgressDialog having set dialog before download was called.
                dialog.setProgress((int) (100 * progress));
                Util.LogUtil.i("inProgress" + (int) (100 * progress));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Util.LogUtil.i("onError" + e.getMessage());
                dialog.dismiss();
                Util.show(R.string.connected_error);
            }

            @Override
            public void onResponse(File file, int id) {
                Util.LogUtil.i("onResponse" + file.getAbsolutePath());
                dialog.dismiss();
                // A file whose signatures differ from the installed app's is deleted, and nothing
                // is installed.
                if (!hasSameSignature(file)) {
                    Util.LogUtil.i("onResponse signature mismatch " + file.getAbsolutePath());
                    file.delete();
                    return;
                }
                installApk(file);
            }
        });
    }

    /**
     * Reads the signatures of the downloaded archive and of the installed package. It returns
     * false when the archive cannot be parsed or has none, or when looking up this app's own
     * package throws NameNotFoundException. It returns true only when both arrays are equal
     * element by element, in the same order.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] own = installed.signatures;
            return own != null && Arrays.equals(archive.signatures, own);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void redPacket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                // The red-packet request is sent with an empty parameter map.
                final RedPacketInfo redPacketInfo = OkHttp.redPacket(map);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (redPacketInfo != null) {
                            // onoff "1" shows DoubleEleven with the server's url, and any other
                            // value shows nothing; a null response shows a timeout toast.
                            if (redPacketInfo.data.onoff.equals("1")) {
                                DoubleEleven doubleEleven = new DoubleEleven(mContext, redPacketInfo.data.url);
                                doubleEleven.show();
                            }
                        } else {
                            Util.show("请求超时");
                        }
                    }
                });
            }
        }).start();
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    public void showProgressDialog() {
        // Creates the dialog field before download() starts, because the download callbacks update
        // and dismiss it. The dialog is horizontal, runs 0 to 100 and cannot be cancelled.
        dialog = new ProgressDialog(mContext);
        dialog.setTitle("提醒");
        dialog.setMessage("正在加载中,请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        download();
    }

    private void broadcast(Intent intent, int index) {
        // Adds index and the setIndex action to the caller's Intent and sends it through
        // BroadCastManager, whereas the refresh messages go through getActivity().sendBroadcast.
        intent.putExtra("index", index);
        intent.setAction("setIndex");
        BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
    }

    private void registerBroadcast() {
        // Makes a new LocalReceiver on each resume; onPause unregisters whichever one mReceiver
        // holds. Exceptions are only printed, which leaves the icon without updates.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("change_inform_icon");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any change_inform_icon message switches the badge to ic_inform_1; the inform extra is only
     * logged.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String inform = intent.getStringExtra("inform");
            inform_img_top.setImageResource(R.mipmap.ic_inform_1);
            Util.LogUtil.i("----------" + inform);
        }
    }
}
