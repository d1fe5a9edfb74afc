/*
 * Shows a paged list of promotion goods for one category id, filtered by a source tab, and turns
 * each row's share or detail tap into a request chain chosen by the item's laiyuan_type. onCreate
 * binds views, builds the tabs and the adapter, and issues the first refresh. Tab taps,
 * pull-to-refresh and load-more all go through getData, which shares toPage, mData and
 * mIsLoadMoreNoData with its callbacks. Row clicks come back through an OnItemOperateListener to
 * getShareInfo or toCommodityDetail. Share chains end in startShare, which hands a ShareInfo to
 * ShareCommodityActivity.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.SeekAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PTUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoImgInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * 海报推广商品列表
 */
public class PromotionPosterActivity extends BaseActivity {
    @BindView(R.id.top_btn)
    ImageView mTopBtn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_no_data)
    ImageView mIvNoData;

    /**
     * Values of an item's laiyuan_type; 1 to 3 also equal the tab indexes in TITLES, so mType can
     * be sent as laiyuan_type unchanged.
     */
    public static final int FORM_TB = 1;
    public static final int FORM_JD = 2;
    public static final int FORM_PDD = 3;
    /**
     * Built in a static initializer from MainApplication.sInstance, so that instance must already
     * be set when this class is first loaded. The order here fixes the tab indexes 0 to 3 that
     * become mType.
     */
    private static final String[] TITLES = {
            MainApplication.sInstance.getString(R.string.default_),
            MainApplication.sInstance.getString(R.string.tb),
            MainApplication.sInstance.getString(R.string.JD),
            MainApplication.sInstance.getString(R.string.ping_tuan)};
    /**
     * Fixed-size list backed by TITLES; its size gives the tab count.
     */
    private List<String> mTitle = Arrays.asList(TITLES);
    private EndView mEndView;
    private LoadingView mLoadingView;
    /**
     * Page size sent with every list request, and also the threshold setLoadMore uses to detect
     * the last page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Same list instance the adapter reads, so getData changes it in place and then notifies the
     * adapter.
     */
    private List<CommodityInfo.data.items> mData = new ArrayList<>();
    private PromotionPosterAdapter mAdapter;
    /**
     * Set true in onCreate when Util.getAPNType returns 1, and never reset here; bindData uses it
     * to choose the larger image suffix.
     */
    private boolean mesh;
    /**
     * Last page number requested; getData pre-increments it, so it starts the next request one
     * page further.
     */
    private int toPage = 1;
    private String mCid;
    /**
     * True once a page came back shorter than PAGE_SIZE; load-more then only ends its animation
     * and sends no request.
     */
    private boolean mIsLoadMoreNoData;
    private DisplayImageOptions options;
    private int mType=0; //来源标签下标：默认，淘宝，京东，拼团
    @BindView(R.id.magicIndicator)
    MagicIndicator mMagicIndicator;
    /**
     * One default parameter object, reused for every page opened through KeplerApiManager.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    /**
     * Both extras are read back in onCreate: cid goes into every list request and name becomes the
     * title text.
     */
    public static void actionStart(Context context, String cid,String name) {
        Intent intent = new Intent(context, PromotionPosterActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_poster);
        ButterKnife.bind(this);
        // mesh stays false for any other value, which selects the smaller image size in bindData.
        if(Util.getAPNType(this) == 1){
            mesh = true;
        }
        Intent intent = getIntent();
        mCid = intent.getStringExtra("cid");
        tvTitle.setText(intent.getStringExtra("name"));
        // The tabs are built before the first request, so the first getData uses mType 0, the
        // default tab.
        initTab();

        // Both footer views are created once and swapped by setLoadMore according to the last page
        // size.
        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Type 2 resets paging, so a pull always reloads from page 1 and replaces the
                // list.
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // After a short page there is nothing more to fetch, but the footer animation
                // still has to be finished.
                if(mIsLoadMoreNoData){
                    mRefreshLayout.finishLoadmore();
                }else{
                    getData(1);
                }
            }
        });

        options = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_circle_holder);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PromotionPosterAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // Share and row taps go to source-specific handlers; both receive the item bound to the
        // tapped row.
        mAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int position, CommodityInfo.data.items data) {
                getShareInfo(data);
            }

            @Override
            public void onItemClick(int position, CommodityInfo.data.items data) {
                toCommodityDetail(data);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The back-to-top button appears once the first visible row is index 5 or later
                // and hides again above that.
                if (firstVisibleItemPosition >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Initial load: page 1 of the default tab.
        getData(2);
    }

    private void initTab(){
        mMagicIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        CommonNavigator mCommonNavigator = new CommonNavigator(this);
        // The titles are spread across the navigator's width rather than scrolling.
        mCommonNavigator.setAdjustMode(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // Titles use MyPagerTitleView so the selected tab grows from 15 to 16.
                PromotionPosterActivity.MyPagerTitleView titleView = new PromotionPosterActivity.MyPagerTitleView(context);
                titleView.setText(mTitle.get(index));
                titleView.setTextSize(15);
                titleView.setNormalColor(getResources().getColor(R.color.mSignificant_text));
                titleView.setSelectedColor(getResources().getColor(R.color.mSignificant_pink));
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mType is set before getData so the new request already carries the
                        // tapped tab's laiyuan_type.
                        mType = index;
                        // No ViewPager is attached to this indicator, so the selection has to be
                        // pushed to it by hand.
                        mMagicIndicator.onPageSelected(index);
                        getData(2);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn; the selected tab is shown only by its color and text
                // size.
                return null;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
    }
    
    @OnClick({R.id.back_btn, R.id.top_btn, R.id.tv_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.top_btn:
                toTop();
                break;
            // The title also works as a shortcut to SeekActivity.
            case R.id.tv_title:
                Intent intent = new Intent(this, SeekActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void toTop() {
        // Stopping any fling first keeps it from moving the list away again after the jump to row
        // 0.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * type 2 means refresh: the page is reset and the list replaced on success. Any other value,
     * here 1, appends the next page. For example, after a refresh toPage is 1; a load-more sends
     * page "2", and if it fails toPage goes back to 1 so a retry asks for page 2 again.
     */
    private void getData(final int type) {
        hud.show();
        // TreeMap keeps the parameter keys in sorted order.
        Map<String, String> params = new TreeMap<>();
        if (type == 2) {
            toPage = 0;
        }
        params.put("page", String.valueOf(++toPage));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("laiyuan_type", String.valueOf(mType));
        params.put("cid", mCid);
        DataManager.getInstance().getPosterGoodsInfo(params, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // On any code other than 200 the current list is left as it was and only a toast
                // is shown.
                if (commodityInfo.code == 200) {
                    // This global flag must be set before notifyDataSetChanged, because bindData
                    // reads it for rows outside FORM_JD and FORM_PDD.
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    // A refresh scrolls to the top and clears the old rows only after the new page
                    // has arrived.
                    if (type == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(commodityInfo.data.items);
                    mAdapter.notifyDataSetChanged();
                    // Only the size of this page matters: 10 items keeps load-more on; 7 marks the
                    // end.
                    setLoadMore(commodityInfo.data.items.size());
                    // An empty result hides the refresh layout and shows the no-data image.
                    showEmpty();
                }else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // A failed refresh needs no rollback, because the next refresh sets toPage to 0
                // again anyway.
                if (type != 2) {
                    toPage--;
                }
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void setLoadMore(int size) {
        if (size < PAGE_SIZE) {
            mIsLoadMoreNoData = true;
            mRefreshLayout.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            mRefreshLayout.setBottomView(mLoadingView);
        }
    }

    /**
     * Checks the whole list, not just the last page, so a short final page never shows the empty
     * image.
     */
    private void showEmpty() {
        if (mData.isEmpty()) {
            mRefreshLayout.setVisibility(View.GONE);
            mIvNoData.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mIvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * The default branch covers laiyuan_type 1 and every other unknown value, sending them down
     * the TB share path with tag "2".
     */
    private void getShareInfo(CommodityInfo.data.items data) {
        switch (data.laiyuan_type) {
            default:
                getTBShareLink(data, "2");
                break;
            case FORM_JD:
                getYLCouponShareLink(data);
                break;
            case FORM_PDD:
                // For FORM_PDD a statistics event is posted before the share link is requested.
                MobEventUtil.postStatics("1");
                getPDDShareLink(data);
                break;
        }
    }

    /**
     * The default branch opens CommodityDetail straight from the item's fields with no request;
     * the other two sources first fetch a link or goods data.
     */
    private void toCommodityDetail(CommodityInfo.data.items data) {
        switch (data.laiyuan_type) {
            default:
                CommodityDetail.actionStart(this, data.img, data.title, data.discount_price, String.valueOf(data.sell), data.price_jian, data.data_id, data.nick, data.fanli_je,false);
                break;
            case FORM_JD:
                getJDLink(data);
                break;
            case FORM_PDD:
                getPDDCommodityData(data);
                break;
        }
    }

    /**
     * Two requests in sequence: first the command link, then the item's image list. The share uses
     * the images from the second response, the URL from the first, and commodity type 1.
     */
    private void getTBShareLink(final CommodityInfo.data.items data, final String tag) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("iid", data.data_id);
        params.put("logo", data.img);
        params.put("title", data.title);
        params.put("price", String.valueOf(data.discount_price));
        params.put("sell", String.valueOf(data.sell));
        params.put("coupon", String.valueOf(data.price_jian));
        params.put("tag", tag);
        params.put("nick", data.nick);
        params.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getAuth_Command_ShareLink(params, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    // The pid for the image request is the item's data_id, the same value sent as
                    // iid above.
                    Map<String, String> params = new TreeMap<>();
                    params.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(params, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo info) {
                            hud.dismiss();
                            if (info.code == 200) {
                                ArrayList<String> images = new ArrayList<>(info.data.img);
                                startShare(images, data.img, data.title, data.discount_price, data.price_jian, String.valueOf(data.fanli_je), taoCommandInfo.data.url, String.valueOf(1),null);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, info.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                    // For codes -10004 and -10005, the same request is repeated once with tag "4"
                    // instead of the caller's tag.
                    getTBShareLink(data, "4");
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Asks the server for a link and opens it in the Kepler web view service, with mOpenAppAction
     * handling the result status.
     */
    private void getJDLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    // Success needs both code 200 and a non-null URL; otherwise the server message
                    // is shown.
                    KeplerApiManager.getWebViewService().openAppWebViewPage(PromotionPosterActivity.this, taoCommandInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // Decides on the coupon amount: zero uses the no-coupon endpoint with only the url.
        // Otherwise the coupon endpoint also gets sku, coupon and fanli_je; for example price_jian
        // 5.0 is sent as coupon "5.0".
        BigDecimal bigDecimal = new BigDecimal(data.price_jian);
        if (bigDecimal.compareTo(BigDecimal.ZERO)==0) {
            params.put("url", data.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(params, listener);
        } else {
            params.put("url", data.lq_url);
            params.put("sku", data.data_id);
            params.put("coupon", String.valueOf(data.price_jian));
            params.put("fanli_je", data.fanli_je);
            DataManager.getInstance().getCouponJDUrl(params, listener);
        }
    }

    /**
     * Status handling for links opened through the Kepler service. The body is posted to the UI
     * thread because it starts an activity and shows toasts.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int i, final String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status 3 opens the returned string s in X5WebViewActivity; statuses 4, 2 and
                    // -1100 show a toast; any other status does nothing.
                    if (i == 3) {
                        X5WebViewActivity.startAction(PromotionPosterActivity.this, s);
                    } else if (i == 4) {
                        ToastUtil.showToast(PromotionPosterActivity.this, "不在白名单");
                    } else if (i == 2) {
                        ToastUtil.showToast(PromotionPosterActivity.this, "协议错误");
                    } else if (i == -1100) {
                        ToastUtil.showToast(PromotionPosterActivity.this, "网络异常");
                    }
                }
            });
        }
    };

    /**
     * Uses the same two endpoints and coupon rule as getJDLink, but shares the result instead of
     * opening it. The image list holds only the item's own image, and the commodity type is 4.
     */
    private void getYLCouponShareLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                // Unlike getJDLink, this also checks that data is not null before reading the URL.
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(data.img);
                    startShare(images, data.img, data.title, data.discount_price, data.price_jian, data.fanli_je, taoCommandInfo.data.url, String.valueOf(4),null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        BigDecimal bigDecimal = new BigDecimal(data.price_jian);
        if (bigDecimal.compareTo(BigDecimal.ZERO)==0) {
            params.put("url", data.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(params, listener);
        } else {
            params.put("url", data.lq_url);
            params.put("sku", data.data_id);
            params.put("coupon", String.valueOf(data.price_jian));
            params.put("fanli_je", data.fanli_je);
            DataManager.getInstance().getCouponJDUrl(params, listener);
        }
    }

    /**
     * Fetches the goods data first and passes the whole response to PTCommodityDetail, so that
     * screen opens without loading the goods data again.
     */
    public void getPDDCommodityData(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("pid", data.data_id);
        DataManager.getInstance().getPtCommodityInfo(params, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(final PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(PromotionPosterActivity.this, data.data_id, data.img, ptGoodsInfo,false);
                } else {
                    ToastUtil.showToast(PromotionPosterActivity.this, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(PromotionPosterActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Two requests in sequence: a share link, then the goods data for its image list. The progress
     * indicator stays up across both and is dismissed by whichever step ends the chain. The share
     * uses the short URL, commodity type 5 and data_id as shopId.
     */
    private void getPDDShareLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("shopId", data.data_id);
        // A null fanli_je is sent as an empty string.
        params.put("fanli_je", data.fanli_je != null ? data.fanli_je : "");
        DataManager.getInstance().getPtShareLink(params, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                if (ptUrlInfo.code == 200) {
                    Map<String, String> params = new TreeMap<>();
                    params.put("pid", data.data_id);
                    DataManager.getInstance().getPtCommodityInfo(params, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                            hud.dismiss();
                            if (ptGoodsInfo.code == 200) {
                                // Share images come from the goods response, not from the list
                                // item.
                                ArrayList<String> images = new ArrayList<>(ptGoodsInfo.data.images);
                                startShare(images, data.img, data.title, data.discount_price, data.price_jian, data.fanli_je, ptUrlInfo.data.shorturl, String.valueOf(5), data.data_id);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, ptUrlInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
    /**
     * commodityType arrives as a string and is parsed to an int, so it must be numeric; callers
     * pass "1", "4" or "5". shopId is null except on the FORM_PDD path.
     */
    private void startShare(ArrayList<String> pics, String poster_img, String title, double price, double coupon
            , String fanli, String url, String commodityType, String shopId) {
        ShareInfo mShareInfo = new ShareInfo();
        mShareInfo.pics = pics;
        mShareInfo.poster_img = poster_img;
        mShareInfo.title = title;
        mShareInfo.price = price;
        mShareInfo.coupon = coupon;
        mShareInfo.fanli = fanli;
        mShareInfo.url = url;
        mShareInfo.shopId = shopId;
        mShareInfo.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(this, mShareInfo);
    }
    /**
     * Holds the activity's own list instance, so the rows reflect changes the activity makes to
     * mData once it calls notifyDataSetChanged.
     */
    class PromotionPosterAdapter extends RecyclerView.Adapter<PromotionPosterAdapter.ViewHolder> {

        private List<CommodityInfo.data.items> mData;
        private SeekAdapter.OnItemOperateListener mOnItemOperateListener;

        public PromotionPosterAdapter(List<CommodityInfo.data.items> mData) {
            this.mData = mData;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.seek_list_style2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(position, mData.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            return mData == null ? 0 : mData.size();
        }

        public void setOnItemOperateListener(SeekAdapter.OnItemOperateListener onItemOperateListener) {
            mOnItemOperateListener = onItemOperateListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Position and item saved at bind time, so a click reports the row as it was last
             * bound.
             */
            private int mPosition;
            private CommodityInfo.data.items mData;
            @BindView(R.id.iv_img)
            ImageView image;
            @BindView(R.id.iv_title)
            TextView ivTitle;
            @BindView(R.id.tv_coupon_price)
            TextView tvCouponPrice;
            @BindView(R.id.ll_coupon)
            LinearLayout llCoupon;
            @BindView(R.id.tv_price)
            TextView tvPrice;
            @BindView(R.id.shop_tv)
            TextView shop_tv;
            @BindView(R.id.statistics_tv)
            TextView statistics_tv;
            @BindView(R.id.iv_share)
            ImageView ivShare;
            @BindView(R.id.tv_share_gain)
            TextView tvShareGain;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            /**
             * Fills one row. Prices go through round2AndSubZeroAndDot into the Rmb format. The
             * layout then splits three ways: FORM_JD, FORM_PDD, and every other type.
             */
            public void bindData(int position, CommodityInfo.data.items data) {
                mPosition = position;
                mData = data;
                ivTitle.setText(data.title);
                tvCouponPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.price_jian))));
                tvPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.quanhoujia))));
                // The coupon block is INVISIBLE rather than GONE, so rows without a coupon keep
                // the same layout height.
                if (data.price_jian == 0) {
                    llCoupon.setVisibility(View.INVISIBLE);
                } else {
                    llCoupon.setVisibility(View.VISIBLE);
                }
                // FORM_JD and FORM_PDD rows show fanli_je in shop_tv, set the share icon's top
                // margin to 43dp and hide tvShareGain. They differ only in the statistics string.
                if (data.laiyuan_type == FORM_JD) {
                    statistics_tv.setText(String.format(getResources().getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell,2)))));
                    shop_tv.setText(String.format(getString(R.string.share_gain), data.fanli_je));
                    ImageLoader.getInstance().displayImage(data.img, image, options);
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
                    mlp.topMargin = ScreenUtils.dip2px(MainApplication.sInstance, 43);
                    ivShare.setLayoutParams(mlp);
                    tvShareGain.setVisibility(View.GONE);
                } else if (data.laiyuan_type == FORM_PDD){
                    statistics_tv.setText(String.format(getResources().getString(R.string.PT_statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell,2)))));
                    shop_tv.setText(String.format(getString(R.string.share_gain), data.fanli_je));
                    ImageLoader.getInstance().displayImage(data.img, image, options);
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
                    mlp.topMargin = ScreenUtils.dip2px(MainApplication.sInstance, 43);
                    ivShare.setLayoutParams(mlp);
                    tvShareGain.setVisibility(View.GONE);
                }else {
                    // All other sources show the shop nick and use a 28dp share-icon margin.
                    statistics_tv.setText(String.format(getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell,2)))));
                    shop_tv.setText(data.nick);
                    // The global flag was set by the last successful getData from if_see.
                    if (MainApplication.sInstance.isShowTbFanli()) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
                        mlp.topMargin = ScreenUtils.dip2px(MainApplication.sInstance, 28);
                        ivShare.setLayoutParams(mlp);
                        // The amount is shown only when fanli_je is non-empty and not zero; for
                        // example "0.00" compares equal to zero and hides the label.
                        if (!TextUtils.isEmpty(data.fanli_je) && new BigDecimal(data.fanli_je).compareTo(BigDecimal.ZERO) != 0) {
                            tvShareGain.setVisibility(View.VISIBLE);
                            tvShareGain.setText(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                        } else {
                            tvShareGain.setVisibility(View.GONE);
                        }
                    } else {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
                        mlp.topMargin = ScreenUtils.dip2px(MainApplication.sInstance, 28);
                        ivShare.setLayoutParams(mlp);
                        tvShareGain.setVisibility(View.GONE);
                    }
                    //其他来源的图片加尺寸后缀，按网络类型选大小图
                    if (!data.img.startsWith("https://img.mall.example/")) {
                        // mesh chooses the 310x310 suffix; otherwise 220x220 is used.
                        if (mesh) {
                            ImageLoader.getInstance().displayImage(data.img + "_310x310.jpg", image, options);
                        } else {
                            ImageLoader.getInstance().displayImage(data.img + "_220x220.jpg", image, options);
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(data.img, image, options);
                    }
                }
                // Fades the image in over 2000 ms each time a row is bound.
                FadeInBitmapDisplayer.animate(image, 2000);
            }

            @OnClick({R.id.root, R.id.iv_share})
            public void onClick(View view) {
                // Only the share icon goes to onShare; every other bound click, which means the
                // row root, counts as an item click.
                switch (view.getId()) {
                    case R.id.iv_share:
                        if (mOnItemOperateListener != null) {
                            mOnItemOperateListener.onShare(mPosition, mData);
                        }
                        break;
                    default:
                        if (mOnItemOperateListener != null) {
                            mOnItemOperateListener.onItemClick(mPosition, mData);
                        }
                        break;
                }
            }
        }
    }
    /**
     * Enlarges the selected tab title to 16 and returns it to 15 when deselected, matching the
     * size set in getTitleView.
     */
    public class MyPagerTitleView extends SimplePagerTitleView {

        public MyPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setTextSize(16);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            setTextSize(15);
        }
    }
}
