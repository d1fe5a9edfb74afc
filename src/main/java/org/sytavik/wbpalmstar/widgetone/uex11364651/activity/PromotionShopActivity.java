/*
 * Shows a paged, filterable list of commodities for either one shop name or one section id, and
 * routes each item's click and share actions by the integer form value. Launch goes through
 * actionStart, whose extras initIntent reads before onCreate builds the filter bar, the refresh
 * layout and the adapter and then requests page one. getData is the single loader: filter changes
 * and pull-down call it with type 2 to restart from page one, and load-more calls it with type 1
 * to append, while the fields toPage, mData and mIsLoadMoreNoData carry paging state between
 * calls. Item clicks and share taps branch on mForm (400, 500 or any other value) into chains of
 * DataManager requests that end in a detail screen, a web page or ShareCommodityActivity, with hud
 * shown before a request and dismissed in its callbacks.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.FilterBar;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * 促销店铺页
 */
public class PromotionShopActivity extends BaseActivity {
    /**
     * Items requested per page; it is also the threshold setLoadMore compares a page's item count
     * against to decide whether more pages exist.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.filterBar)
    FilterBar mFilterBar;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.no_data)
    View mNoData;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;


    /**
     * Integer form value from the intent, default 100. The values 400 and 500 select separate
     * click and share paths, and mForm / 100 becomes the type parameter sent with lists and
     * shares; for example 500 gives "5".
     */
    private int mForm;
    private String mName;
    private String mCid;
    /**
     * True when the cid extra is missing or empty; the list is then queried by shop name instead
     * of by section id.
     */
    private boolean mIsSingleShop;
    /**
     * Last page number requested. getData pre-increments it before each request and decrements it
     * again when a load-more fails.
     */
    private int toPage;
    private SeekAdapter mAdapter;
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CommodityInfo.data.items> mData = new ArrayList<>();
    private EndView mEndView;
    private LoadingView mLoadingView;
    /**
     * Set by setLoadMore when the last page came back short; onLoadMore then only closes the
     * footer and sends no request.
     */
    private boolean mIsLoadMoreNoData;
    /**
     * Filter state copied from the FilterBar callback and read by getData on every later request,
     * including load-more, so appended pages use the same sort and price range as page one.
     */
    private boolean mIsCouponSelect;
    private int mSortType;
    /**
     * Empty strings are still sent as startPrice and endPrice parameters until the filter bar
     * supplies values.
     */
    private String mStartPrice = "";
    private String mEndPrice = "";
    /**
     * Created once with default contents and reused for every web-view open in getJDLink.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    /**
     * Starts the screen without a cid, so initIntent turns on single-shop mode and getData queries
     * by this name.
     */
    public static void actionStart(Context context, String name, int form) {
        Intent intent = new Intent(context, PromotionShopActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a section: a non-empty cid is sent as bankuaiId, and the name serves
     * only as the title.
     */
    public static void actionStart(Context context, String cid, String name, int form) {
        Intent intent = new Intent(context, PromotionShopActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("name", name);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_shop);
        ButterKnife.bind(this);
        // Must run before the adapter is built and getData is called, since both read mForm, mName
        // and mCid.
        initIntent(getIntent());
        mTvTitle.setText(mName);
        mFilterBar.setCouponCanSort(true);
        mFilterBar.setDefault();
        mFilterBar.setOnFilterChangeListener(new FilterBar.OnFilterChangeListener() {
            @Override
            public void onFilterChange(int sortType, boolean isCouponSelect, String startPrice, String endPrice) {
                mSortType = sortType;
                mIsCouponSelect = isCouponSelect;
                mStartPrice = startPrice;
                mEndPrice = endPrice;
                // A filter change reloads from page one; hud is dismissed in either getData
                // callback.
                hud.show();
                getData(2);
            }
        });
        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-down reuses the restart path, which resets toPage to 0 before the request.
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Without this guard a short last page would still trigger a request for an empty
                // page; finishing here just closes the footer.
                if (mIsLoadMoreNoData) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    getData(1);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives mForm and a flag that is true only when Util.getAPNType returns 1.
        mAdapter = new SeekAdapter(mData, this, mForm, MainApplication.getDisplayerStrokeOptions(R.mipmap.img_circle_holder), Util.getAPNType(this) == 1);
        mAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int pos, CommodityInfo.data.items data) {
                getShareInfo(data);
            }

            @Override
            public void onItemClick(int pos, CommodityInfo.data.items data) {
                toCommodityDetail(data);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The back-to-top button shows once position 5 (the sixth row) or later is the
                // first visible row. For example, scrolling until row 7 leads shows it, and
                // returning to row 3 hides it.
                if (firstVisibleItemPosition >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Initial load, using type 2 so that toPage is reset and the first request asks for page
        // 1.
        hud.show();
        getData(2);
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
            case R.id.tv_title:
                // Tapping the title opens SeekSinglePlatformActivity with the same mForm.
                SeekSinglePlatformActivity.actionStart(this, mForm);
                break;
        }
    }

    private void initIntent(Intent intent) {
        mCid = intent.getStringExtra("cid");
        // TextUtils.isEmpty counts both a missing extra (null) and an empty string as no cid.
        mIsSingleShop = TextUtils.isEmpty(mCid);
        mName = intent.getStringExtra("name");
        // With the default of 100, mForm / 100 sends type "1" in single-shop list requests.
        mForm = intent.getIntExtra("form", 100);
    }

    private void toTop() {
        // Stops any fling before jumping to row 0, and hides the button directly instead of
        // waiting for the scroll listener.
        mRecyclerView.stopScroll();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    private void getShareInfo(CommodityInfo.data.items data) {
        // Share path by mForm: 400 and 500 have their own link requests, and every other value
        // goes to getTBShareLink with tag "2". For 500, a statistics event is posted before the
        // link request.
        switch (mForm) {
            case 400:
                getYLCouponShareLink(data);
                break;
            case 500:
                MobEventUtil.postStatics("1");
                getPDDShareLink(data);
                break;
            default:
                getTBShareLink(data, "2");
        }
    }

    /**
     * Builds the share in two chained requests: the command/share link, then the image list for
     * pid data_id. Both must return code 200 before startShare runs with commodity type 1. If the
     * first returns -10004 or -10005 while tag is not yet "4", the method calls itself once with
     * tag "4"; the tag check stops further retries, so a repeat of those codes ends in a toast.
     */
    private void getTBShareLink(final CommodityInfo.data.items data, final String tag) {
        hud.show();
        Map<String, String> param = new TreeMap<>();
        param.put("iid", data.data_id);
        param.put("logo", data.img);
        param.put("title", data.title);
        // Numeric fields are sent as their String.valueOf text; for example a price of 9.9 becomes
        // "9.9".
        param.put("price", String.valueOf(data.discount_price));
        param.put("sell", String.valueOf(data.sell));
        param.put("coupon", String.valueOf(data.price_jian));
        param.put("tag", tag);
        param.put("nick", data.nick);
        param.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getAuth_Command_ShareLink(param, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    Map<String, String> param = new TreeMap<>();
                    param.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(param, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                // Copies the returned images into a new ArrayList, since
                                // startShare takes an ArrayList.
                                ArrayList<String> pics = new ArrayList<>(taoImgInfo.data.img);
                                // The commodity type here is always "1", whatever mForm is.
                                startShare(pics, data.img, data.title, data.discount_price, data.price_jian, String.valueOf(data.fanli_je), taoCommandInfo.data.url, String.valueOf(1), null);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, taoImgInfo.msg);
                            }
                        }


                        @Override
                        public void onFailed(Call call, Throwable e) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                    // retry with tag "4"
                    getTBShareLink(data, "4");
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Makes the same request choice as getJDLink. A zero coupon amount calls getNotCouponJDUrl
     * with only the url; any other amount calls getCouponJDUrl with sku, coupon and fanli_je
     * added. One listener serves both calls and shares the returned url with a single-image list.
     */
    private void getYLCouponShareLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> param = new TreeMap<>();
        IHttpResponseListener onResponseListener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                // A 200 response with a null url is handled like an error and shows the server
                // message.
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(data.img);
                    startShare(pics, data.img, data.title, data.discount_price, data.price_jian, String.valueOf(data.fanli_je), taoCommandInfo.data.url, String.valueOf(mForm / 100), null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable error) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // BigDecimal.compareTo ignores scale, so any zero counts as no coupon. For example,
        // price_jian 0.0 takes the first branch, while 5.0 takes the second and sends coupon
        // "5.0".
        BigDecimal couPon = new BigDecimal(data.price_jian);
        int value = couPon.compareTo(BigDecimal.ZERO);
        if (value == 0) {
            param.put("url", data.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(param, onResponseListener);
        } else {
            param.put("url", data.lq_url);
            param.put("sku", data.data_id);
            param.put("coupon", String.valueOf(data.price_jian));
            param.put("fanli_je", data.fanli_je);
            DataManager.getInstance().getCouponJDUrl(param, onResponseListener);
        }
    }

    /**
     * Two chained requests: the share short link, then the goods info whose images feed the share.
     * hud is dismissed only in the final branches, so it stays up across both requests.
     */
    private void getPDDShareLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> param = new TreeMap<>();
        param.put("shopId", data.data_id);
        // A null fanli_je is sent as an empty string.
        param.put("fanli_je", data.fanli_je != null ? data.fanli_je : "");
        DataManager.getInstance().getPtShareLink(param, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                if (ptUrlInfo.code == 200) {
                    Map<String, String> param = new TreeMap<>();
                    param.put("pid", data.data_id);
                    DataManager.getInstance().getPtCommodityInfo(param, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                            hud.dismiss();
                            if (ptGoodsInfo.code == 200) {
                                ArrayList<String> pics = new ArrayList<>(ptGoodsInfo.data.images);
                                // Unlike the other share paths, this one passes data_id as shopId
                                // and the raw fanli_je string; the type is mForm / 100, giving "5"
                                // for form 500.
                                startShare(pics, data.img, data.title, data.discount_price, data.price_jian, data.fanli_je, ptUrlInfo.data.shorturl, String.valueOf(mForm / 100), data.data_id);

                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable e) {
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
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Click path by mForm: 400 resolves a link and opens it in a web view, and 500 fetches goods
     * info before opening its detail screen. Every other value opens CommodityDetail straight from
     * the list item with no request.
     */
    private void toCommodityDetail(CommodityInfo.data.items data) {
        switch (mForm) {
            case 400:
                getJDLink(data);
                break;
            case 500:
                getPDDCommodityData(data);
                break;
            default:
                CommodityDetail.actionStart(this, data.img, data.title, data.discount_price, String.valueOf(data.sell), data.price_jian, data.data_id, data.nick, data.fanli_je, false);
        }
    }

    private void getJDLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> param = new TreeMap<>();
        IHttpResponseListener onResponseListener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    // The url is opened through the KeplerApiManager web-view service, with
                    // mOpenAppAction receiving the resulting status.
                    KeplerApiManager.getWebViewService().openAppWebViewPage(PromotionShopActivity.this, taoCommandInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable error) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        BigDecimal couPon = new BigDecimal(data.price_jian);
        int value = couPon.compareTo(BigDecimal.ZERO);
        if (value == 0) {
            param.put("url", data.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(param, onResponseListener);
        } else {
            param.put("url", data.lq_url);
            param.put("sku", data.data_id);
            param.put("coupon", String.valueOf(data.price_jian));
            param.put("fanli_je", data.fanli_je);
            DataManager.getInstance().getCouponJDUrl(param, onResponseListener);
        }
    }

    /**
     * Status callback for the web-view open. Its work is posted with runOnUiThread, so the
     * activity start and toasts run on the main thread whichever thread reports. Status 3 opens
     * the url in X5WebViewActivity, and 4, 2 and -1100 each show a fixed message; any other status
     * does nothing.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status == 3) {
                        X5WebViewActivity.startAction(PromotionShopActivity.this, url);
                    } else if (status == 4) {
                        ToastUtil.showToast(PromotionShopActivity.this, "不在白名单");
                    } else if (status == 2) {
                        ToastUtil.showToast(PromotionShopActivity.this, "协议错误");
                    } else if (status == -1100) {
                        ToastUtil.showToast(PromotionShopActivity.this, "网络异常");
                    }
                }
            });
        }
    };

    /**
     * Fetches goods info for pid data_id and, on code 200, hands the whole PtGoodsInfo to
     * PTCommodityDetail together with data_id and the list image.
     */
    public void getPDDCommodityData(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> param = new TreeMap<>();
        param.put("pid", data.data_id);
        DataManager.getInstance().getPtCommodityInfo(param, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(PromotionShopActivity.this, data.data_id, data.img, ptGoodsInfo, false);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Copies the fields into a ShareInfo and opens ShareCommodityActivity. commodityType arrives
     * as a string and goes through Integer.parseInt, so callers pass String.valueOf of an int,
     * such as "1" or "4".
     */
    private void startShare(ArrayList<String> pics, String poster_img, String title, double price, double coupon, String fanli, String url, String commodityType, String shopId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = pics;
        shareInfo.poster_img = poster_img;
        shareInfo.title = title;
        shareInfo.price = price;
        shareInfo.coupon = coupon;
        shareInfo.fanli = fanli;
        shareInfo.url = url;
        shareInfo.shopId = shopId;
        shareInfo.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(this, shareInfo);
    }

    /**
     * Type 2 restarts from page one and replaces the list; type 1 appends the next page. Example:
     * after a refresh toPage is 1, and a load-more sends page 2. If that load fails, toPage drops
     * back to 1, so the next attempt asks for page 2 again.
     */
    private void getData(final int type) {
        Map<String, String> param = new TreeMap<>();
        if (type == 2) {
            toPage = 0;
        }
        param.put("page", String.valueOf(++toPage));
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        // Single-shop mode queries by shop name and mForm / 100 (for example 100 gives "1");
        // section mode sends tag "1" and the cid as bankuaiId.
        if (mIsSingleShop) {
            param.put("nick", mName);
            param.put("type", String.valueOf(mForm / 100));
        } else {
            param.put("tag", "1");
            param.put("bankuaiId", mCid);
        }
        param.put("order", getOrder(mSortType));
        param.put("startPrice", mStartPrice);
        param.put("endPrice", mEndPrice);
        DataManager.getInstance().getCommodityList(param, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                // Both finish calls run on every response, so whichever gesture started the
                // request is ended.
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (commodityInfo.code == 200) {
                    // The if_see flag is stored application-wide and is set to false on any error
                    // below.
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    if (type == 2) {
                        // On a restart the list is scrolled up and cleared only after a successful
                        // response, so a failed refresh leaves the old rows in place.
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(commodityInfo.data.items);
                    mAdapter.notifyDataSetChanged();
                    // Passes the number of items on this page, not a page total.
                    setLoadMore(commodityInfo.data.items.size());
                    showEmpty();
                } else {
                    // Only a failed load-more rolls toPage back; a failed restart leaves it at 1.
                    if (type == 1) {
                        toPage--;
                    }
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable error) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (type == 1) {
                    toPage--;
                }
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * A page with fewer than PAGE_SIZE items counts as the last. For example, 7 items sets the end
     * footer and blocks further loads, while exactly 10 keeps the loading footer, so the next load
     * may return 0 items and only then stop.
     */
    private void setLoadMore(int totalPage) {
        if (totalPage < PAGE_SIZE) {
            mIsLoadMoreNoData = true;
            mRefreshLayout.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            mRefreshLayout.setBottomView(mLoadingView);
        }
    }

    /**
     * Called only after a successful response; an empty list hides the whole refresh layout, so
     * pull-down is unavailable while the empty view shows.
     */
    private void showEmpty() {
        if (mData.isEmpty()) {
            mRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the FilterBar sort index 0 to 6 to the order string the server receives; any other
     * index keeps "default".
     */
    private String getOrder(int sortType) {
        String order = "default";
        switch (sortType) {
            case 0:
                order = "default";
                break;
            case 1:
                order = "sell_asc";
                break;
            case 2:
                order = "sell_desc";
                break;
            case 3:
                order = "coupon_asc";
                break;
            case 4:
                order = "coupon_desc";
                break;
            case 5:
                order = "price_asc";
                break;
            case 6:
                order = "price_desc";
                break;
        }
        return order;
    }
}
