/*
 * Builds the home tab: a RecyclerView whose single header holds a banner, a row of shortcut icons
 * and a three-image promotion block, followed by poster rows from HomeRVAdapter. Creating the view
 * starts a chain of DataManager requests. The promotion request comes first, and its completion,
 * success or failure, loads the banner. The banner's completion brings the red-packet dialog and
 * popup promotion, and for registered users the unread badge; pull-to-refresh restarts the chain.
 * Clicks branch on server-supplied choose or source codes to open web pages, other apps, detail
 * screens or registration, while scrolling fades the search bar and EventBus events, a local
 * broadcast and visibility changes refresh the badge and a location notice.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.Unicorn;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.Serve;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityList;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CouponActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PTCommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PromotionPosterActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PromotionShopActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SelectPromotion;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareRegisterActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.InformFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.HomeRVAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGABanner;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.LocationNoticeDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.PromotionDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.RedPacket;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.InformInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.LocationNoticeInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PromotionInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RedPacketInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SettingUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SlidesInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TmallSelectInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventHomeRedDot;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventLocationNotice;
import org.sytavik.wbpalmstar.widgetone.uex11364651.listeners.OnItemClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * The fragment lint check is suppressed because the class also declares a one-argument constructor
 * that takes the hosting MainActivity.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements View.OnClickListener, BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String> {

    /**
     * Fallback address for getTBSuperMarketUrl when its request fails; it opens through
     * AppLinkService when the com.taobao.taobao package is installed, otherwise in
     * X5WebViewActivity.
     */
    private static final String URL_TMALL_MARKET = "https://s.click.taobao.com/t?e=m=2&s=Y0bi4nJZLEAcQipKwQzePDAVflQIoZeppRe/8jaAHci5VBFTL4hn2T3R+C2Eys+H0e71iVTN2Rw62j8SoSGQ8chM93tg3zdh/I1JpSjkp/nOYIFviapuyRGIBQCPmFeJbJBdwKCoumU=";
    private static final String URL_TB_TEMAI = "https://s.click.taobao.com/9Z9TMLw";
    /**
     * Built once when the class is initialized, so it holds the UID StorageUserInfo returned at
     * that moment; later changes to the stored UID do not reach this constant.
     */
    private static final String URL_TB_AITAOBAO = "https://ai.m.taobao.com/search.html?q=&pid=mm_PID_PLACEHOLDER&commend=all&unid="
            + StorageUserInfo.getUID() + "&taoke_type=1";
    // Tags sent to the setting-url request
    private static final String HELP_URL = "1";
    /**
     * These values are also case labels in getHelpUrl's callbacks, which map each tag to its own
     * response field and fallback address; being compile-time constants lets them appear in a
     * switch.
     */
    private static final String FEI_ZHU_URL = "4";
    private static final String TB_TEMAI_URL = "5";
    /**
     * Search bar laid over the top of the list; pull-to-refresh drives its visibility and the
     * scroll offset drives its background color.
     */
    @BindView(R.id.seek_search)
    LinearLayout seekSearch;
    /**
     * Not bound by ButterKnife: it is looked up in initView, and getUnreadMessage and
     * LocalReceiver show or hide its badge.
     */
    BGABadgeImageView informImg;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Back-to-top button; the scroll listener shows it once the list has moved past the header,
     * and toTop hides it again.
     */
    @BindView(R.id.top_btn)
    ImageView topBtn;
    private Unbinder mUnbinder;
    /**
     * Header added to mHeaderAndFooterWrapper1, so it sits at adapter position 0; the scroll
     * listener reads its top to measure how far the list has scrolled.
     */
    private View mHead;
    /**
     * Looked up by the same id as the bound recyclerView field; all list setup goes through this
     * reference.
     */
    private RecyclerView mRecyclerView;
    private HomeRVAdapter mHomeRVAdapter;
    /**
     * Wraps mHomeRVAdapter to put mHead before the poster rows; because the wrapper is the adapter
     * attached to the list, data changes are announced through it.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper1;
    /**
     * Placeholder options built in onCreate. The head-left and head-right options serve the
     * three-entry promotion layout, the body option serves any other count, and
     * mDisplayImageOptions goes to the poster adapter.
     */
    private DisplayImageOptions promotionOptionsHeadLeft, promotionOptionsHeadRight, promotionOptionsBoby,
            mDisplayImageOptions;
    /**
     * Container in the header for the promotion images; the skeleton is bound to it, and each full
     * getPromotion load replaces its child.
     */
    private LinearLayout promotion_layout;
    /**
     * Last successful promotion response, read by onClick for the three promotion images and by
     * startWebView.
     */
    private PromotionInfo promotion;
    /**
     * Registered in registerBroadcast from onCreateView and unregistered in onDestroy.
     */
    private LocalReceiver mReceiver;
    /**
     * True when Util.getAPNType returns 1; computed once in onCreate and handed to HomeRVAdapter.
     */
    private boolean mesh;
    private BGABanner mBanner;
    /**
     * Latest banner response; only a code-200 banner reply replaces it, and onBannerItemClick
     * indexes it by banner position.
     */
    private SlidesInfo slidesInfo;
    private SkeletonScreen skeletonScreen;
    /**
     * At most one location notice dialog is kept: a new one dismisses the previous one, and
     * onDestroy dismisses the last.
     */
    private LocationNoticeDialog mLocationNoticeDialog;
    /**
     * Set only by the one-argument constructor, the no-argument one leaves it null; used for
     * toasts and app-installed checks in the store-link callbacks.
     */
    private MainActivity mainActivity;
    /**
     * Created in onCreateView on the main thread; mOpenAppAction posts its work here.
     */
    private Handler mHandler;

    /**
     * Static, so every instance shares it; getAlipayCommand writes it from the banner slides.
     */
    public static String sAlipayCommand;

    /**
     * One parameter object reused for every Kepler openAppWebViewPage call in this class.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    public HomeFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Required for re-creation by the framework; mainActivity stays null on this path.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The placeholder options must exist before onCreateView, because the adapter built in
        // initRecyclerView and getPromotion's callback both use them.
        promotionOptionsHeadLeft = MainApplication.getSimpleOptions(
                R.drawable.img_promotion_head_left_holder);
        promotionOptionsHeadRight = MainApplication.getSimpleOptions(
                R.drawable.img_promotion_head_right_holder);
        promotionOptionsBoby = MainApplication.getSimpleOptions(R.drawable.img_promotion_body_holder);
        mDisplayImageOptions = MainApplication.getSimpleOptions(R.mipmap.img_home_holder);
        mesh = Util.getAPNType(mContext) == 1;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding has to come before initView, which reads the bound seekSearch, refreshLayout and
        // topBtn.
        mUnbinder = ButterKnife.bind(this, view);
        // The handler must exist before any Kepler status arrives, since mOpenAppAction posts to
        // it.
        mHandler = new Handler();
        initView(view);
        // Page -1 means a full rebuild of the header, and its callback continues the chain into
        // banner, red packet, popup and badge requests.
        getPromotion(-1, -1);
        registerBroadcast();
        // Paired with the unregister in onDestroy rather than in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The notice dialog is dismissed here so it does not stay on the activity after the
        // fragment is destroyed.
        if (mLocationNoticeDialog != null) {
            mLocationNoticeDialog.dismiss();
        }
        // Undoes the local broadcast registration made in registerBroadcast.
        BroadCastManager.getInstance().unregisterReceiver(mActivity, mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(View view) {
        // From API 19 on, the search bar reaches up into the status bar area, so its top is padded
        // by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = ViewUtil.getStatusBarHeight(mContext);
            seekSearch.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = seekSearch.getLayoutParams();
            // Height grows by the same amount as the padding so the search content keeps its size.
            // For example, a 48-pixel bar under a 24-pixel status bar becomes 72 pixels tall with
            // 24 of padding.
            layoutParams.height += statusBarHeight;
            seekSearch.setLayoutParams(layoutParams);
        }
        informImg = view.findViewById(R.id.inform_img);
        // EndView is used as the bottom view.
        refreshLayout.setBottomView(new EndView(getContext()));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                // Any pull distance hides the search bar so it does not cover the refresh header;
                // a fraction of 0 means the list is back at rest.
                if (fraction > 0) {
                    seekSearch.setVisibility(View.INVISIBLE);
                } else {
                    seekSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                if (fraction > 0) {
                    seekSearch.setVisibility(View.INVISIBLE);
                } else {
                    seekSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinishRefresh() {
                // After a refresh the list returns to the top and the bar's image background is
                // restored, replacing any solid color the scroll listener left.
                toTop();
                seekSearch.setVisibility(View.VISIBLE);
                seekSearch.setBackgroundResource(R.mipmap.bg_home_seek);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh reruns the whole load chain, so the banner, red packet and popup
                // requests repeat too.
                getPromotion(-1, -1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // There is no paging: a load-more gesture finishes at once.
                refreshLayout.finishLoadmore();
            }
        });
        // initRecyclerView has to run first because it creates promotion_layout, the skeleton's
        // target.
        initRecyclerView(view);
        // The skeleton stays until the first full getPromotion call completes, whether it succeeds
        // or fails, and that callback hides it.
        skeletonScreen = Skeleton.bind(promotion_layout)
                .load(R.layout.home_head_skeleton)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .show();
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a divider along the bottom of each visible child and reserves room for it below
        // every row after the header.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The drawable's intrinsic height sets both the reserved space and the drawn height.
            private Drawable mDivider = MainApplication.sInstance.getResources().getDrawable(R.drawable
                    .divider_home_vertical);
            private final android.graphics.Rect mBounds = new Rect();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Saving and restoring the canvas keeps the clip below inside this method, so
                // later drawing is not clipped.
                c.save();
                final int left;
                final int right;
                // With clipToPadding, dividers span only the padded width and are clipped to the
                // padded area; otherwise they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent
                            .getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, mBounds);
                    // The divider sits at the bottom of the child's decorated bounds and is
                    // shifted by translationY so it follows item animations. For example, bottom
                    // 500 with a 2-pixel drawable draws from 498 to 500.
                    final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                    final int top = bottom - mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                c.restore();
            }

            @Override
            public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only adapter positions above 0 get space. The header at 0 gets none, and so does
                // a view with no adapter position (-1), so the divider drawn for the header lies
                // over its own bottom edge.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.bottom = mDivider.getIntrinsicHeight();
                }
            }
        });
        // The listener reads mHead and mBanner, which are assigned further down in this method,
        // before any scroll can happen.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // Position 0 is the header, so a first visible position of 1 or more means the
                // header has scrolled off.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                View item = layoutManager.findViewByPosition(1);
                // The button shows once the item at position 1 has its top at or above the search
                // bar's bottom, or once the header is gone. findViewByPosition returns null while
                // position 1 is not laid out.
                if (item != null
                        && (item.getTop() <= seekSearch.getBottom()) || firstItem >= 1) {
                    topBtn.setVisibility(View.VISIBLE);
                } else {
                    topBtn.setVisibility(View.INVISIBLE);
                }

                // Fade the search bar from transparent to pink while the banner scrolls under it
                int i = Math.abs(mHead.getTop());
                // Offset 0 means the list rests at the top: the bar goes back to its image
                // background and the badge uses pink.
                if (i == 0) {
                    seekSearch.setBackgroundResource(R.mipmap.bg_home_seek);
                    informImg.getBadgeViewHelper().setBadgeBgColorInt(getResources().getColor(R.color.mSignificant_pink));
                } else {
                    // boundary is the difference between the banner's bottom and the search bar's
                    // bottom, which is how far the header scrolls before the color is fully solid.
                    int boundary = Math.abs(mBanner.getBottom() - seekSearch.getBottom());
                    if (i < boundary) {
                        // A linear blend: with boundary 300 and offset 150 the fraction is 0.5,
                        // halfway between transparent pink and pink. The i < boundary test also
                        // keeps a boundary of 0 away from the division.
                        int evaluate = (int) argbEvaluator
                                .evaluate((float) i / boundary,
                                        getResources().getColor(R.color.mSignificant_pink_transparent),
                                        getResources().getColor(R.color.mSignificant_pink));
                        seekSearch.setBackgroundColor(evaluate);
                        informImg.getBadgeViewHelper().setBadgeBgColorInt(getResources().getColor(R.color
                                .mSignificant_pink));
                    } else {
                        // Past the boundary the bar is solid pink, and the badge switches to
                        // white.
                        seekSearch.setBackgroundColor(getResources().getColor(R.color.mSignificant_pink));
                        informImg.getBadgeViewHelper().setBadgeBgColorInt(getResources().getColor(R.color
                                .white));
                    }
                }
            }
        });
        // Inflated with the list as parent but not attached, so its layout params come from the
        // RecyclerView; the wrapper adds it as a header.
        mHead = LayoutInflater.from(view.getContext()).inflate(R.layout.home_head, mRecyclerView, false);
        promotion_layout = mHead.findViewById(R.id.promotion_layout);
        // Each shortcut icon routes to this fragment's onClick, which dispatches on the view id.
        mHead.findViewById(R.id.coupon_img).setOnClickListener(this);
        mHead.findViewById(R.id.nine_point_nine_img).setOnClickListener(this);
        mHead.findViewById(R.id.TB_supermarket).setOnClickListener(this);
        mHead.findViewById(R.id.help_img).setOnClickListener(this);
        mHead.findViewById(R.id.JD_ticket).setOnClickListener(this);
        mHead.findViewById(R.id.pintuan_img).setOnClickListener(this);
        mHead.findViewById(R.id.share_img).setOnClickListener(this);
        mHead.findViewById(R.id.service_img).setOnClickListener(this);
        mBanner = mHead.findViewById(R.id.banner);
        // The fragment is both the banner's item filler and its click delegate.
        mBanner.setAdapter(this);
        mBanner.setDelegate(this);
        // hud is the progress indicator the fragment inherits; the adapter receives the same
        // instance.
        mHomeRVAdapter = new HomeRVAdapter(mDisplayImageOptions, hud, mesh);
        mHomeRVAdapter.setOnOperateListener(new HomeRVAdapter.OnOperateListener() {
            @Override
            public void onPosterClick(int position, PromotionInfo.Res res) {
                // Unregistered users go to registration instead of the target page.
                if (StorageUserInfo.getRegisterState()) {
                    // choose 5 opens the shop by nick, 12 by cid and title, and anything else
                    // opens the poster page. Both shop cases take the form code from the first
                    // goods entry, so they need a non-empty goods list.
                    if (res.choose == 5) {
                        PromotionShopActivity.actionStart(mContext, res.nick,
                                getFormFromDataCode(res.goods.get(0).laiyuan_type));
                    } else if (res.choose == 12) {
                        PromotionShopActivity.actionStart(mContext, res.cid, res.title,
                                getFormFromDataCode(res.goods.get(0).laiyuan_type));
                    } else {
                        PromotionPosterActivity.actionStart(mContext, res.cid, res.title);
                    }
                    // The logged index is 1-based: row 0 logs "1".
                    MobEventUtil.MobEvent("new_home_guide", "promotion_poster", position + 1 +
                            "");
                } else {
                    startActivity(new Intent(mContext, RegisterFragmentActivity.class));
                }
            }

            @Override
            public void onItemClick(int position, PromotionInfo.Res.Good goods) {
                if (StorageUserInfo.getRegisterState()) {
                    startCommodityDetail(goods);
                } else {
                    startActivity(new Intent(mContext, RegisterFragmentActivity.class));
                }
            }
        });
        mHeaderAndFooterWrapper1 = new HeaderAndFooterWrapper(mHomeRVAdapter);
        // Adding the header before setAdapter means the first layout already shows it at position
        // 0.
        mHeaderAndFooterWrapper1.addHeaderView(mHead);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper1);
    }

    // Maps a goods source type to the form code used by the shop page
    private int getFormFromDataCode(String code) {
        // Codes "1", "2" and "3" give 100, 400 and 500, and any other code keeps the default 100.
        // These are the same numbers onClick passes to CouponActivity for coupon_img, JD_ticket
        // and pintuan_img. A null code makes the String switch throw NullPointerException.
        int form = 100;
        switch (code) {
            case "1":
                form = 100;
                break;
            case "2":
                form = 400;
                break;
            case "3":
                form = 500;
                break;
        }
        return form;
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // model is the image URL that getBannerData took from each slide's img; the image loads
        // with the banner placeholder and no display animation.
        ImageLoader.getInstance().displayImage(model, itemView,
                MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_banner_holder));
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int
            position) {
        // The intent is used only in the unregistered branch.
        Intent intent = new Intent();
        // Every lookup reads slidesInfo at the clicked position. Any exception, such as a missing
        // entry or field, is printed and swallowed, and the analytics event below is then skipped.
        try {
            // choose selects the action: 1 opens a web page, 2 copies kl and opens the
            // com.taobao.taobao package, 3 opens the Kepler web view, 5 opens a shop through
            // AppLinkService and 6 opens the commodity detail. 7, 8, 9 and 11 need registration,
            // and other values do nothing but are still logged.
            switch (slidesInfo.data.slides.get(position).choose) {
                case "1":
                    X5WebViewActivity.startAction(mActivity, slidesInfo.data.slides.get(position).url);
                    break;
                case "2":
                    ClipboardUtil.copy(mContext, slidesInfo.data.slides.get(position).kl);
                    ClipboardUtil.openPackage(mContext, "com.taobao.taobao");
                    break;
                case "3":
                    KeplerApiManager.getWebViewService()
                            .openAppWebViewPage(mActivity, slidesInfo.data.slides.get(position).url, mKeplerAttachParameter,
                                    mOpenAppAction);
                    break;
                case "5":
                    BaseAlibabaSDK.getService(AppLinkService.class).jumpShop(getContext(),
                            slidesInfo.data.slides.get(position).shopid);
                    break;
                case "6":
                    String url;
                    // The detail image is shareimg, falling back to img when shareimg is empty.
                    if (!TextUtils.isEmpty(slidesInfo.data.slides.get(position).shareimg)) {
                        url = slidesInfo.data.slides.get(position).shareimg;
                    } else {
                        url = slidesInfo.data.slides.get(position).img;
                    }
                    CommodityDetail.actionStart(mContext, url,
                            slidesInfo.data.slides.get(position).title,
                            slidesInfo.data.slides.get(position).price,
                            slidesInfo.data.slides.get(position).sale,
                            slidesInfo.data.slides.get(position).coupon,
                            slidesInfo.data.slides.get(position).shopid,
                            slidesInfo.data.slides.get(position).nick,
                            slidesInfo.data.slides.get(position).fanli_je,
                            false);
                    break;
                case "9":
                case "7":
                case "8":
                case "11":
                    if (StorageUserInfo.getRegisterState()) {
                        switch (slidesInfo.data.slides.get(position).choose) {
                            case "7":
                                // Both 7 and 8 refetch the banner list, then open the url of the
                                // slide at this index in the fresh reply.
                                getBannerData(position + "");
                                break;
                            case "8":
                                getBannerData(position + "");
                                break;
                            case "9":
                                // shopid serves as the pid, with the slide's img as the detail
                                // image.
                                getPtData(slidesInfo.data.slides.get(position).shopid, slidesInfo.data.slides.get
                                        (position).img);
                                break;
                            case "11":
                                // android_package holds "package,display name". For "a.b,Name",
                                // split[0] "a.b" is checked and opened, and split[1] "Name" fills
                                // the install toast; the title is copied to the clipboard before
                                // the app opens.
                                String[] split = slidesInfo.data.slides.get(position).android_package.split(",");
                                if (Util.isAppInstalled(mContext, split[0])) {
                                    ClipboardUtil.copy(mContext, slidesInfo.data.slides.get(position).title);
                                    ClipboardUtil.openPackage(mContext, split[0]);
                                } else {
                                    ToastUtil.showToast(mContext, "请安装" + split[1]
                                            + "，如已经安装请进入设置-应用管理-消费者联盟，打开读取已安装应用列表。");
                                }
                                break;
                        }
                    } else {
                        intent.setClass(mContext, RegisterFragmentActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
            // Logged 1-based, the same as the poster clicks.
            MobEventUtil.MobEvent("new_banner", "index", position + 1 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife wires only seek, inform_img and top_btn here; the header shortcuts and promotion
     * images reach this method through setOnClickListener(this).
     */
    @OnClick({R.id.seek, R.id.inform_img, R.id.top_btn})
    @Override
    public void onClick(View v) {
        // top_btn works for everyone. Every other id needs registration, except TB_supermarket,
        // which also opens for unregistered users.
        if (v.getId() == R.id.top_btn) {
            toTop();
        } else {
            if (StorageUserInfo.getRegisterState()) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.seek:
                        intent.setClass(mContext, SeekActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.image1:
                        // With exactly three promotion entries, a tap refetches the promotion data
                        // and opens the entry once the reply arrives (getPromotion page 0). Any
                        // other non-empty count opens from the cached data at once.
                        if (promotion != null && promotion.data != null && promotion.data.tuiguang != null && !promotion
                                .data.tuiguang.isEmpty()) {
                            if (promotion.data.tuiguang.size() == 3) {
                                getPromotion(0, 0);
                            } else {
                                startWebView(0);
                            }
                        }
                        break;
                    case R.id.image2:
                        if (promotion != null && promotion.data != null && promotion.data.tuiguang != null && !promotion
                                .data.tuiguang.isEmpty()) {
                            if (promotion.data.tuiguang.size() == 3) {
                                getPromotion(0, 1);
                            } else {
                                startWebView(1);
                            }
                        }
                        break;
                    case R.id.image3:
                        if (promotion != null && promotion.data != null && promotion.data.tuiguang != null && !promotion
                                .data.tuiguang.isEmpty()) {
                            if (promotion.data.tuiguang.size() == 3) {
                                getPromotion(0, 2);
                            } else {
                                startWebView(2);
                            }
                        }
                        break;
                    case R.id.TB_supermarket:
                        getTBSuperMarketUrl();
                        MobEventUtil.MobEvent("new_home_guide", "tb_supermarket", "count");
                        break;
                    case R.id.nine_point_nine_img:
                        // Each coupon entry opens CouponActivity with its own code: 200 here, 100
                        // for coupon_img, 400 for JD_ticket and 500 for pintuan_img.
                        CouponActivity.actionStart(mContext, 200);
                        break;
                    case R.id.coupon_img:
                        CouponActivity.actionStart(mContext, 100);
                        break;
                    case R.id.help_img:
                        getHelpUrl(HELP_URL);
                        MobEventUtil.MobEvent("new_home_guide", "help", "count");
                        break;
                    case R.id.JD_ticket:
                        CouponActivity.actionStart(mContext, 400);
                        break;
                    case R.id.pintuan_img:
                        CouponActivity.actionStart(mContext, 500);
                        break;
                    case R.id.share_img:
                        startActivity(new Intent(mActivity, ShareRegisterActivity.class));
                        MobEventUtil.MobEvent("new_home_guide", "home_share", "count");
                        break;
                    case R.id.inform_img:
                        intent.setClass(mContext, InformFragmentActivity.class);
                        // Request code 1002; onActivityResult refreshes the badge when the result
                        // code is also 1002.
                        startActivityForResult(intent, 1002);
                        MobEventUtil.MobEvent("new_inform", "sum", "count");
                        break;
                    case R.id.service_img:
                        getUserInfo();
                        MobEventUtil.MobEvent("new_home_guide", "service", "count");
                        break;
                }
            } else {
                if (v.getId() != R.id.TB_supermarket) {
                    startActivity(new Intent(mContext, RegisterFragmentActivity.class));
                } else {
                    getTBSuperMarketUrl();
                    MobEventUtil.MobEvent("new_home_guide", "tb_supermarket", "count");
                }
            }
        }
    }

    public void toTop() {
        // Stopping first keeps a fling in progress from moving the list again after the jump to
        // position 0.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        topBtn.setVisibility(View.INVISIBLE);
    }

    private void getTmallUrl() {
        // Fetches a store link and hands a code-200 reply to openTB; other codes show the server
        // message, and failures show the generic connection error.
        hud.show();
        DataManager.getInstance().getTmallUrl(new IHttpResponseListener<TmallSelectInfo>() {
            @Override
            public void onSuccess(TmallSelectInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    openTB(info);
                } else {
                    ToastUtil.showToast(mainActivity, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,
                        MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getTBSuperMarketUrl() {
        // On code 200 the data string opens in X5WebViewActivity, or an error toast appears when
        // it is empty. A network failure falls back to URL_TMALL_MARKET, through the app when it
        // is installed.
        hud.show();
        DataManager.getInstance().getTBSuperMarketUrl(new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    if (!TextUtils.isEmpty(info.data)) {
                        X5WebViewActivity.startAction(mActivity, info.data);
                    } else {
                        ToastUtil.showToast(mainActivity, "使用链接方式打开出错，请稍后重试");
                    }
                } else {
                    ToastUtil.showToast(mainActivity, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                if (Util.isAppInstalled(mainActivity, "com.taobao.taobao")) {
                    BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(getContext(), URL_TMALL_MARKET);
                } else {
                    X5WebViewActivity.startAction(mActivity, URL_TMALL_MARKET);
                }
            }
        });
    }

    private void openTB(TmallSelectInfo info) {
        // With the app installed, a url opens through AppLinkService; failing that, the kl command
        // is copied and the app launched. Without the app only the url can be used, in the web
        // view.
        if (Util.isAppInstalled(mainActivity, "com.taobao.taobao")) {
            if (!TextUtils.isEmpty(info.data.url)) {
                BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(mainActivity, info.data.url);
                ToastUtil.showToast(mainActivity, "正在打开淘宝");
            } else if (!TextUtils.isEmpty(info.data.kl)) {
                ClipboardUtil.copy(mainActivity, info.data.kl);
                ToastUtil.showToast(mainActivity, "复制淘口令成功");
                ToastUtil.showToast(mainActivity, "正在打开淘宝");
                ClipboardUtil.openPackage(mainActivity, "com.taobao.taobao");
            } else {
                ToastUtil.showToast(mainActivity, "复制淘口令出错，请稍后重试");
            }
        } else {
            if (!TextUtils.isEmpty(info.data.url)) {
                X5WebViewActivity.startAction(mActivity, info.data.url);
            } else {
                ToastUtil.showToast(mainActivity, "使用链接方式打开出错，请稍后重试");
            }
        }
    }

    private void getUserInfo() {
        // Nothing happens for unregistered users. A non-200 reply or an unavailable Unicorn
        // service just closes the hud.
        if (StorageUserInfo.getRegisterState()) {
            hud.show();
            Map<String, String> map = new TreeMap<>();
            // field lists the user columns the request asks for.
            map.put("field", "id,jg_username,mobile,email,alipay,jifenbao,regtime,"
                    + "valid_members,jg_tjrname,money,haoyou,lastlogintime,qq,realname,vip");
            DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>() {
                @Override
                public void onSuccess(UsersInfo info) {
                    hud.dismiss();
                    if (info.code == 200) {
                        if (Unicorn.isServiceAvailable()) {
                            Serve.sponsor(mContext, info);
                        }
                    }
                }

                @Override
                public void onFailed(Call call, Throwable throwable) {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance,
                            MainApplication.sInstance.getString(R.string.connected_error));
                }
            });
        }
    }

    private void getBannerData(String position) {
        // position is a decimal index string or null. null marks the load chain, which continues
        // with redPacket and getPopupPromotion(-1) after any reply. A non-null value comes from a
        // banner click with choose 7 or 8 and opens that slide's url from the fresh list, ending
        // there.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("type", "1");
        DataManager.getInstance().getHomeBanner(map, new IHttpResponseListener<SlidesInfo>() {
            @Override
            public void onSuccess(SlidesInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    // slidesInfo is replaced before setData so banner click indices stay in step
                    // with the images shown.
                    slidesInfo = info;
                    // if_see 1 turns the app-wide fanli flag on, and non-200 or failed replies
                    // turn it off. getPromotion and getPopupPromotion write the same flag, so the
                    // last reply to arrive decides it.
                    MainApplication.sInstance.setShowTbFanli(slidesInfo.data.if_see == 1);
                    List<String> bannerList = new ArrayList<>();
                    for (int i = 0; i < slidesInfo.data.slides.size(); i++) {
                        bannerList.add(slidesInfo.data.slides.get(i).img);
                    }
                    mBanner.setData(bannerList);
                    if (position != null) {
                        // parseInt turns the string back into the slide index; for example "2"
                        // opens slides[2].url.
                        X5WebViewActivity.startAction(mActivity, slidesInfo.data.slides.get(Integer.parseInt(position)).url);
                    }
                    // Refreshes sAlipayCommand from the new slides.
                    getAlipayCommand();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
                if (position == null) {
                    redPacket();
                    getPopupPromotion(-1);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance,
                        MainApplication.sInstance.getString(R.string.connected_error));
                if (position == null) {
                    redPacket();
                    getPopupPromotion(-1);
                }
            }
        });
    }

    private void getPopupPromotion(int position) {
        // position -1 loads the popup dialog list (type 14). Any other value refetches the same
        // list and opens the url at that index, which is how choose 7 and 8 items in the dialog
        // are handled.
        Map<String, String> map = new TreeMap<>();
        map.put("type", "14");
        DataManager.getInstance().getHomeBanner(map, new IHttpResponseListener<SlidesInfo>() {
            @Override
            public void onSuccess(SlidesInfo info) {
                if (info.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(info.data.if_see == 1);
                    if (position == -1) {
                        // The dialog appears only when tanChuang is 1 and the list has slides.
                        if (info.data.tanChuang == 1 && !info.data.slides.isEmpty()) {
                            final PromotionDialog dialog = new PromotionDialog(getActivity(), info.data.slides);
                            dialog.show();
                            dialog.setOnItemClickListener(new OnItemClickListener<SlidesInfo.data.slides>() {
                                @Override
                                public void onItemClick(int position, SlidesInfo.data.slides slides) {
                                    // Same choose dispatch as onBannerItemClick, applied to the
                                    // tapped slide object itself rather than read through
                                    // slidesInfo.
                                    switch (slides.choose) {
                                        case "1":
                                            X5WebViewActivity.startAction(mActivity, slides.url);
                                            break;
                                        case "2":
                                            ClipboardUtil.copy(mContext, slides.kl);
                                            ClipboardUtil.openPackage(mContext, "com.taobao.taobao");
                                            break;
                                        case "3":
                                            KeplerApiManager.getWebViewService()
                                                    .openAppWebViewPage(mActivity, slides.url, mKeplerAttachParameter,
                                                            mOpenAppAction);
                                            break;
                                        case "5":
                                            BaseAlibabaSDK.getService(AppLinkService.class).jumpShop(getContext(), slides.shopid);
                                            break;
                                        case "6":
                                            String url;
                                            if (!TextUtils.isEmpty(slides.shareimg)) {
                                                url = slides.shareimg;
                                            } else {
                                                url = slides.img;
                                            }
                                            CommodityDetail.actionStart(mContext, url,
                                                    slides.title, slides.price, slides.sale, slides.coupon,
                                                    slides.shopid, slides.nick, slides.fanli_je, false);
                                            break;
                                        case "9":
                                        case "7":
                                        case "8":
                                        case "11":
                                            if (StorageUserInfo.getRegisterState()) {
                                                switch (slides.choose) {
                                                    case "7":
                                                        getPopupPromotion(position);
                                                        break;
                                                    case "8":
                                                        getPopupPromotion(position);
                                                        break;
                                                    case "9":
                                                        getPtData(slides.shopid, slides.img);
                                                        break;
                                                    case "11":
                                                        String[] split = slides.android_package.split(",");
                                                        if (Util.isAppInstalled(mContext, split[0])) {
                                                            ClipboardUtil.copy(mContext, slides.title);
                                                            ClipboardUtil.openPackage(mContext, split[0]);
                                                        } else {
                                                            ToastUtil.showToast(mContext, "请安装" + split[1]
                                                                    + "，如已经安装请进入设置-应用管理-消费者联盟，打开读取已安装应用列表。");
                                                        }
                                                        break;
                                                }
                                            } else {
                                                startActivity(new Intent(mContext, RegisterFragmentActivity.class));
                                            }
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        X5WebViewActivity.startAction(mActivity, info.data.slides.get(position).url);
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    // Only the click-driven request shows an error; the automatic load with -1
                    // fails quietly.
                    if (position != -1) {
                        ToastUtil.showToast(MainApplication.sInstance, info.msg);
                    }

                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                MainApplication.sInstance.setShowTbFanli(false);
                if (position != -1) {
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R
                            .string.connected_error));
                }
            }
        });
    }

    private void getAlipayCommand() {
        // Checks each choose-11 slide and stores the title of any whose second comma field equals
        // the fixed label. With several matches the last wins, and with none the previous value
        // stays. Each choose-11 slide needs at least two comma-separated parts.
        for (SlidesInfo.data.slides allSlide : slidesInfo.data.slides) {
            if (TextUtils.equals(allSlide.choose, "11")) {
                String[] split = allSlide.android_package.split(",");
                if (TextUtils.equals(split[1], "支付宝")) {
                    sAlipayCommand = allSlide.title;
                }
            }
        }
    }

    public void getPtData(String pid, final int position) {
        // Fetches PtGoodsInfo for pid and opens PTCommodityDetail on code 200; other codes show
        // the server message.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    // The image comes from slidesInfo at position, or is empty when no banner data
                    // has arrived yet.
                    PTCommodityDetail.actionStart(mContext, pid, slidesInfo != null ? slidesInfo.data.slides.get(position).img : "",
                            info, false);
                } else {
                    ToastUtil.showToast(mContext, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(mContext,
                        MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    public void getPtData(String pid, final String img) {
        // Same request as the index overload, but the image is passed in directly.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    // A null or empty img becomes an empty string.
                    PTCommodityDetail.actionStart(mContext, pid, TextUtils.isEmpty(img) ? "" : img,
                            info, false);
                } else {
                    ToastUtil.showToast(mContext, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(mContext,
                        MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void redPacket() {
        // Shows the RedPacket dialog when the reply is code 200 with onoff 1. Whatever the
        // outcome, registered users then get their unread badge refreshed, which ends the load
        // chain.
        DataManager.getInstance().getRedPacketInfo(new IHttpResponseListener<RedPacketInfo>
                () {
            @Override
            public void onSuccess(RedPacketInfo info) {
                if (info.code == 200 && info.data.onoff == 1) {
                    RedPacket redPacket = new RedPacket(mActivity, info.data.title, info
                            .data.url, info.data.tag);
                    redPacket.show();
                }
                if (StorageUserInfo.getRegisterState()) {
                    getUnreadMessage();
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                if (StorageUserInfo.getRegisterState()) {
                    getUnreadMessage();
                }
            }
        });
    }

    private void getPromotion(int page, int position) {
        // page -1 rebuilds the promotion block and poster list and continues the load chain. page
        // 0 is a click-driven refetch that only opens the entry at position once the fresh data
        // arrives.
        hud.show();
        DataManager.getInstance().getHomePromotionInfo(new IHttpResponseListener<PromotionInfo>
                () {
            @Override
            public void onSuccess(PromotionInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(info.data.if_see == 1);
                    // Stored before the branch so startWebView reads the fresh entries.
                    promotion = info;
                    if (page == -1) {
                        // Clearing first keeps repeated refreshes from stacking promotion views.
                        promotion_layout.removeAllViews();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        View view = View.inflate(mContext, R.layout.home_promotion_head, null);
                        ImageView image1 = view.findViewById(R.id.image1);
                        ImageView image2 = view.findViewById(R.id.image2);
                        ImageView image3 = view.findViewById(R.id.image3);
                        // Indices 0 to 2 are read in all cases, so a full load expects at least
                        // three entries. Exactly three use the head-left and head-right
                        // placeholders; any other count uses the body placeholder for all three
                        // images.
                        ImageLoader.getInstance().displayImage(info.data.tuiguang.get(0).img, image1,
                                info.data.tuiguang.size() == 3 ? promotionOptionsHeadLeft :
                                        promotionOptionsBoby);
                        ImageLoader.getInstance().displayImage(info.data.tuiguang.get(1).img, image2,
                                info.data.tuiguang.size() == 3 ? promotionOptionsHeadRight :
                                        promotionOptionsBoby);
                        ImageLoader.getInstance().displayImage(info.data.tuiguang.get(2).img, image3,
                                info.data.tuiguang.size() == 3 ? promotionOptionsHeadRight :
                                        promotionOptionsBoby);
                        // The promotion images route to onClick through their ids image1 to
                        // image3.
                        image1.setOnClickListener(HomeFragment.this);
                        image2.setOnClickListener(HomeFragment.this);
                        image3.setOnClickListener(HomeFragment.this);
                        promotion_layout.addView(view, params);
                        // clearAdd replaces the poster rows with haibao, and the wrapper is
                        // notified because it is the adapter attached to the list.
                        mHomeRVAdapter.clearAdd(info.data.haibao);
                        mHeaderAndFooterWrapper1.notifyDataSetChanged();
                    } else {
                        startWebView(position);
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(mContext,
                            MainApplication.sInstance.getString(R.string.connected_error));
                }
                // Both outcomes continue the chain for a full load. The refreshLayout check skips
                // the rest when the reply comes after onDestroyView, whose unbind has cleared the
                // bound fields.
                if (page == -1 && refreshLayout != null) {
                    skeletonScreen.hide();
                    refreshLayout.finishRefreshing();
                    getBannerData(null);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(mContext,
                        MainApplication.sInstance.getString(R.string.connected_error));
                if (page == -1 && refreshLayout != null) {
                    skeletonScreen.hide();
                    refreshLayout.finishRefreshing();
                    getBannerData(null);
                }
            }
        });
    }

    private void startWebView(int position) {
        // Acts on the cached entry at position by its choose value. 1 opens its url, through
        // AppLinkService when the url has the prefix checked below and the app is installed. 9
        // branches on the title, 10 opens CommodityList with cid, title and order extras, and
        // other values do nothing.
        Intent intent = new Intent();
        switch (promotion.data.tuiguang.get(position).choose) {
            case 1:
                String url = promotion.data.tuiguang.get(position).url;
                if (url.startsWith("https://s.click.taobao.com") && Util.isAppInstalled(mActivity, "com.taobao.taobao")) {
                    BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(mActivity, url);
                } else {
                    X5WebViewActivity.startAction(mActivity, url);
                }
                MobEventUtil.MobEvent("new_home_guide", "home_module", position + 1 + "");
                break;
            case 9:
                // Only the two titles checked here do anything; choose 9 with any other title has
                // no effect.
                switch (promotion.data.tuiguang.get(position).title) {
                    case "今日活动":
                        intent.setClass(mContext, SelectPromotion.class);
                        startActivity(intent);
                        break;
                    case "超高券":
                        // The hosting activity is always a MainActivity.
                        ((MainActivity) mActivity).setTabSelection(2);
                        break;
                }
                break;
            case 10:
                intent.setClass(mContext, CommodityList.class);
                intent.putExtra("cid", promotion.data.tuiguang.get(position).cid);
                intent.putExtra("title", promotion.data.tuiguang.get(position).title);
                intent.putExtra("order", promotion.data.tuiguang.get(position).order);
                startActivity(intent);
                break;
        }
    }

    private void getHelpUrl(final String tag) {
        // On code 200 the tag picks the field to open: xsrm for HELP_URL, fzurl for FEI_ZHU_URL
        // and taobaourl for TB_TEMAI_URL, the last two through AppLinkService when the app is
        // installed. Non-200 replies and failures open fixed addresses instead, and only a failure
        // with TB_TEMAI_URL uses URL_TB_TEMAI and the installed-app check.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("tag", tag);
        DataManager.getInstance().getSettingUrl(map, new IHttpResponseListener<SettingUrlInfo>
                () {
            @Override
            public void onSuccess(SettingUrlInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    switch (tag) {
                        case HELP_URL:
                            X5WebViewActivity.startAction(mActivity, info.data.xsrm);
                            break;
                        case FEI_ZHU_URL:
                            if (Util.isAppInstalled(mContext, "com.taobao.taobao")) {
                                BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(mContext, info.data.fzurl);
                            } else {
                                X5WebViewActivity.startAction(mActivity, info.data.fzurl);
                            }
                            break;
                        case TB_TEMAI_URL:
                            if (Util.isAppInstalled(mContext, "com.taobao.taobao")) {
                                BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(mContext, info.data.taobaourl);
                            } else {
                                X5WebViewActivity.startAction(mActivity, info.data.taobaourl);
                            }
                            break;
                    }
                } else {
                    switch (tag) {
                        case HELP_URL:
                            X5WebViewActivity.startAction(mActivity, "https://m.shop.example/wap/common/helpList");
                            break;
                        case FEI_ZHU_URL:
                            X5WebViewActivity.startAction(mActivity, "https://www.fliggy.com");
                            break;
                        case TB_TEMAI_URL:
                            X5WebViewActivity.startAction(mActivity, "https://www.taobao.com");
                            break;
                    }
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                switch (tag) {
                    case HELP_URL:
                        X5WebViewActivity.startAction(mActivity, "https://m.shop.example/wap/common/helpList");
                        break;
                    case FEI_ZHU_URL:
                        X5WebViewActivity.startAction(mActivity, "https://www.fliggy.com");
                        break;
                    case TB_TEMAI_URL:
                        if (Util.isAppInstalled(mainActivity, "com.taobao.taobao")) {
                            BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(getContext(), URL_TB_TEMAI);
                        } else {
                            X5WebViewActivity.startAction(mActivity, URL_TB_TEMAI);
                        }
                        break;
                }
            }
        });
    }

    private void startCommodityDetail(PromotionInfo.Res.Good goods) {
        // laiyuan_type picks the route: 1 opens CommodityDetail from the goods fields, 2 resolves
        // a link through getJDLink, and 3 loads PtGoodsInfo through getPtData. Other values do
        // nothing.
        switch (goods.laiyuan_type) {
            case "1":
                CommodityDetail.actionStart(mContext, goods.img, goods.title, goods.discount_price, goods
                        .sell, goods.price_jian, goods.data_id, goods.nick, goods.fanli_je, false);
                break;
            case "2":
                getJDLink(goods);
                break;
            case "3":
                getPtData(goods.data_id, goods.img);
                break;
        }
    }

    /**
     * Receives Kepler's status. Posting through mHandler runs the handling on the main thread that
     * created it, whatever thread the callback uses. Status 3 opens the returned url, 4, 2 and
     * -1100 each show a fixed message, and other statuses are ignored.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {

        @Override
        public void onStatus(final int status, final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 3) {
                        X5WebViewActivity.startAction(mActivity, url);
                    } else if (status == 4) {
                        ToastUtil.showToast(mContext, "不在白名单");
                    } else if (status == 2) {
                        ToastUtil.showToast(mContext, "协议错误");
                    } else if (status == -1100) {
                        ToastUtil.showToast(mContext, "网络异常");
                    }

                }
            });
        }
    };

    private void getJDLink(PromotionInfo.Res.Good goods) {
        // Both endpoints share one listener, which opens the returned url through Kepler only on
        // code 200 with a non-null url.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener<TaoCommandInfo> listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    KeplerApiManager.getWebViewService()
                            .openAppWebViewPage(mContext, taoCommandInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,
                        MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // compareTo ignores scale, so a price_jian of 0.00 counts as zero, where BigDecimal.equals
        // would not. Zero sends only the link to the no-coupon endpoint; any other amount adds
        // sku, coupon and fanli_je for the coupon endpoint.
        if (new BigDecimal(goods.price_jian).compareTo(BigDecimal.ZERO) == 0) {
            map.put("url", goods.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(map, listener);
        } else {
            map.put("url", goods.lq_url);
            map.put("sku", goods.data_id);
            map.put("coupon", String.valueOf(goods.price_jian));
            map.put("fanli_je", goods.fanli_je);
            DataManager.getInstance().getCouponJDUrl(map, listener);
        }
    }

    private void getUnreadMessage() {
        // Queries type 3 messages. if_see "2" shows the dot and any other value hides it;
        // search_lm "1" sets MainApplication.isSearchTB. Non-200 replies and failures leave both
        // unchanged.
        Map<String, String> map = new TreeMap<>();
        map.put("type", "3");
        DataManager.getInstance().getMsgList(map, new IHttpResponseListener<InformInfo>() {
            @Override
            public void onSuccess(InformInfo informInfo) {
                if (informInfo.code == 200) {
                    if (informInfo.data.if_see.equals("2")) {
                        informImg.showCirclePointBadge();
                    } else {
                        informImg.hiddenBadge();
                    }
                    MainApplication.isSearchTB = informInfo.data.search_lm.equals("1");
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked, not the request code. The badge refreshes only when the
        // returned result is 1002 and the user is registered.
        if (resultCode == 1002 && StorageUserInfo.getRegisterState()) {
            getUnreadMessage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, but getLocationNotice skips hidden fragments, so only
        // becoming visible leads to a request.
        getLocationNotice();
    }

    private void registerBroadcast() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // LocalReceiver acts on informIcon; any other action reaches it and passes through
            // without effect.
            intentFilter.addAction("informIcon");
            intentFilter.addAction("setNull");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(mActivity, mReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class so it can reach informImg; an informIcon broadcast shows the dot without any
     * server call.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("informIcon")) {
                    informImg.showCirclePointBadge();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife-bound views; callbacks that arrive later find them null.
        mUnbinder.unbind();
    }

    /**
     * Refreshes the unread message badge.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHomeRedDot(EventHomeRedDot event) {
        // EventBus delivers on the main thread; unlike onActivityResult, no registration check is
        // made before the request.
        getUnreadMessage();
    }

    /**
     * Requests the location notice once a location is available.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLocationNotice(EventLocationNotice event) {
        // getLocationNotice still applies its own checks, so an event alone does not guarantee a
        // request.
        getLocationNotice();
    }

    private void getLocationNotice() {
        // Only for registered users, with a known location, while this tab is visible
        if (((MainActivity) mActivity).mHasLocated && StorageUserInfo.getRegisterState()
                && !isHidden()) {
            Map<String, String> map = new TreeMap<>();
            // site is the stored latitude and longitude string, or an empty string when none is
            // stored.
            map.put("site", TextUtils.isEmpty(MainApplication.latitudeAndLongitude) ? "" :
                    MainApplication.latitudeAndLongitude);
            DataManager.getInstance().getLocationNotice(map, new IHttpResponseListener<LocationNoticeInfo>
                    () {
                @Override
                public void onSuccess(LocationNoticeInfo info) {
                    // Only code 200 with if_tanchuang 1 shows a dialog, and any open one is
                    // dismissed first so at most one stays open; failures are ignored.
                    if (info.code == 200
                            && info.data.if_tanchuang == 1) {
                        if (mLocationNoticeDialog != null) {
                            mLocationNoticeDialog.dismiss();
                        }

                        mLocationNoticeDialog = new LocationNoticeDialog(mActivity, info.data,
                                new LocationNoticeDialog.OperateListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog, LocationNoticeInfo.DataBean bean) {
                                        // Confirm opens the notice url and closes the dialog;
                                        // cancel does nothing more.
                                        X5WebViewActivity.startAction(mActivity, bean.url);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                        mLocationNoticeDialog.show();
                    }
                }

                @Override
                public void onFailed(Call call, Throwable throwable) {
                }
            });
        }
    }
}
