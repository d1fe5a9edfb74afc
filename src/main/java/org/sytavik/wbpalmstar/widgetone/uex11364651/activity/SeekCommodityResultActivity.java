/*
 * Shows a paged commodity list, either for a keyword search or for a category id, based on the
 * intent extras. It also sends each item's share and detail taps to a flow chosen by mForm.
 * getData picks a loader from the search flag and mForm. On a reload (type 2) every loader resets
 * toPage, and each request pre-increments it. On success the loader fills the shared mData list
 * behind the adapter, then calls setLoadMore and showEmpty. The TB keyword path is a chain of
 * fallbacks steered by mIsApi and mFilterCount, and it can end on a web page. Filter changes,
 * pull-to-refresh, load-more and onNewIntent all re-enter getData.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.SeekAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDSearchInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PDDApiSearchInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PTUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekListInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SettingUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TBApiSearchInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TBCookieInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoImgInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie.store.PersistentCookieStore;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign.PddSign;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign.TbSign;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.FilterBar;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.date.DateUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

public class SeekCommodityResultActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.filterBar)
    FilterBar mFilterBar;
    @BindView(R.id.no_data)
    View mNoData;
    /**
     * Shown only for keyword searches with form 400, and hidden otherwise by initIntent. A click
     * sends the current keyword to getJDUrl.
     */
    @BindView(R.id.tv_jd)
    View mTvJD;

    private SeekAdapter mAdapter;
    /**
     * The one list behind the adapter; the adapter gets this same reference in onCreate. Loaders
     * clear it on a reload and append to it on load-more, then call notifyDataSetChanged.
     * Replacing the list object instead of mutating it would detach it from the adapter.
     */
    private List<CommodityInfo.data.items> mData = new ArrayList<>();
    private EndView mEndView;
    private LoadingView mLoadingView;
    /**
     * Set by setLoadMore when the last page came back short. While it is true, onLoadMore ends the
     * footer animation without sending a request.
     */
    private boolean mIsLoadMoreNoData;

    /**
     * Form code from the intent, 100 by default. Values 100 and 200 take the TB search path, 400
     * the JD flows and 500 the PDD flows. mForm / 100 is sent as the "type" parameter and used as
     * the share commodity type, so 400 becomes 4.
     */
    private int mForm;
    private String mSeek = "";
    /**
     * UTF-8 URL-encoded copy of mSeek, built in initIntent and again after filtrationWord swaps
     * the keyword. It is used only to build the fallback web search URLs.
     */
    private String mEncodeSeek = "";
    private boolean mIsSingle;
    private String mTitle;
    /**
     * True when the intent carries no "name" extra; the keyword overload of actionStart never sets
     * one. When false, mSeek holds a category id and getData goes to getDataByCid.
     */
    private boolean mIsSeek;

    /**
     * Filter state written by the FilterBar listener and cleared in onNewIntent. Every loader
     * reads these four fields each time it builds a request, so load-more pages keep the same
     * filter as the first page.
     */
    public boolean mIsCouponSelect;
    public int mSortType = 0;
    private String mStartPrice = "", mEndPrice = "";
    private PersistentCookieStore persistentCookieStore;                        // 用于保存搜索淘宝商品的cookies
    private int toPage = 1;                                                     // 当前页数

    /**
     * Used both as the requested page size and as the threshold in setLoadMore. A page with fewer
     * items than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;
    private static final String TB_URL = "https://pub.alimama.com/items/search.json?q=女装&_t=1507790835798&toPage=1&queryType=0&sortType=4&b2c=1&dpyhq=1&startPrice=50&endPrice=100&auctionTag=&perPageSize=0&shopTag=b2c%2Cdpyhq&t=1507791622312&_tb_token_=YOUR_TB_TOKEN&pvid=10_203.0.113.33_570_1507791524392";

    /**
     * Selects the TB API path over the cookie-based direct search. It starts as the inverse of
     * MainApplication.isSearchTB, and every later assignment in this class sets it to true. Once a
     * fallback flips it, the direct search is not used again by this activity instance, even after
     * onNewIntent.
     */
    private boolean mIsApi = !MainApplication.isSearchTB;
    /**
     * Counts keyword replacements done by filtrationWord. The filter is retried only while the
     * count is below 2, and setting it to 3 blocks further retries. Nothing in this class resets
     * it.
     */
    private int mFilterCount;

    /**
     * True only when Util.getAPNType returned 1 in onCreate. It is handed to the adapter once and
     * not re-evaluated.
     */
    private boolean mesh;

    /**
     * Starts a keyword search. No "name" extra is put, so initIntent sets mIsSeek and `seek` is
     * treated as a search word.
     */
    public static void actionStart(Context context, int form, String seek, boolean isSingle) {
        Intent intent = new Intent(context, SeekCommodityResultActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("SEEK", seek);
        intent.putExtra("isSingle", isSingle);
        context.startActivity(intent);
    }

    /**
     * Starts a category listing titled `title`, with `id` carried in the "SEEK" extra as the
     * category id. Pass newTask true when `context` is not an Activity, because Android needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
     */
    public static void actionStart(Context context, int form, String id, String title, Boolean newTask) {
        Intent intent = new Intent(context, SeekCommodityResultActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("SEEK", id);
        intent.putExtra("name", title);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_commodity_list);
        ButterKnife.bind(this);

        // Must run before the title, filter bar and adapter setup, because it fills mForm,
        // mIsSeek, mSeek and mTitle, which all the later steps read.
        initIntent(getIntent());
        int apnType = Util.getAPNType(this);
        if (apnType == 1) {
            mesh = true;
        }
        // Created before the first getData call, because the TB direct-search branch reads the
        // stored token and token time from this store.
        persistentCookieStore = new PersistentCookieStore(this);

        if (mIsSeek) {
            mTvTitle.setText(mSeek);
        } else {
            mTvTitle.setText(mTitle);
        }
        // Coupon sorting is turned off only for keyword searches whose form is not 400. For
        // category listings and JD keyword searches it stays available.
        mFilterBar.setCouponCanSort(mIsSeek && mForm != 400 ? false : true);
        mFilterBar.setDefault();
        // Each filter change overwrites all four filter fields and forces a full reload (type 2),
        // which resets paging to page 1.
        mFilterBar.setOnFilterChangeListener(new FilterBar.OnFilterChangeListener() {
            @Override
            public void onFilterChange(int sortType, boolean isCouponSelect, String startPrice, String endPrice) {
                mSortType = sortType;
                mIsCouponSelect = isCouponSelect;
                mStartPrice = startPrice;
                mEndPrice = endPrice;
                hud.show();
                getData(2);
            }
        });
        // Both footer views are created once here. setLoadMore swaps between them after each page,
        // depending on whether more data is expected.
        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData(2);
            }

            // Type 1 appends the next page. The flag check avoids a request once a short page has
            // marked the end of the list.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (mIsLoadMoreNoData) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    getData(1);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps its own copy of mForm, which is why onNewIntent calls setForm when the
        // form changes.
        mAdapter = new SeekAdapter(mData, this, mForm, MainApplication.getDisplayerStrokeOptions(R.mipmap.img_circle_holder), mesh);
        mAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int position, CommodityInfo.data.items item) {
                getShareInfo(item);
            }

            @Override
            public void onItemClick(int position, CommodityInfo.data.items item) {
                toCommodityDetail(item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button appears once the first visible row is at position 5 or
                // later. For example, scrolling until row 6 (index 5) is at the top shows it, and
                // returning to index 4 hides it.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        // First load of page 1. The progress hud is dismissed by the loader's callbacks.
        hud.show();
        getData(2);
    }

    /**
     * Reuses this instance for a new search or category. The intent is parsed again, the title and
     * filter bar are reset, and the list is reloaded from page 1. mIsApi and mFilterCount keep
     * their current values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
        if (mIsSeek) {
            mTvTitle.setText(mSeek);
        } else {
            mTvTitle.setText(mTitle);
        }
        mFilterBar.setCouponCanSort(mIsSeek && mForm != 400 ? false : true);
        mFilterBar.setDefault();
        // Cleared so the reload below asks for the first page with no sort, coupon or price
        // filter.
        mSortType = 0;
        mIsCouponSelect = false;
        mStartPrice = "";
        mEndPrice = "";

        mAdapter.setForm(mForm);
        hud.show();
        getData(2);
    }

    @OnClick({R.id.back_btn, R.id.top_btn, R.id.tv_title, R.id.tv_jd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.top_btn:
                toTop();
                break;
            case R.id.tv_title:
                // In safe mode the title opens SafeModeSeekActivity and closes this screen.
                // Otherwise it reopens the single-platform search with the current form, or the
                // general search.
                if (MainApplication.isSafeMode) {
                    startActivity(new Intent(this, SafeModeSeekActivity.class));
                    finish();
                } else if (mIsSingle) {
                    SeekSinglePlatformActivity.actionStart(this, mForm);
                } else {
                    startActivity(new Intent(this, SeekActivity.class));
                }
                break;
            case R.id.tv_jd:
                // Passes the current keyword, not a web address, in the "url" parameter of the JD
                // search request.
                getJDUrl(mSeek);
                break;
        }

    }

    /**
     * Reads the extras into fields and toggles the tv_jd view. It runs on both onCreate and
     * onNewIntent. Defaults are form 100 and isSingle true when the extras are missing.
     */
    private void initIntent(Intent intent) {
        mForm = intent.getIntExtra("form", 100);
        mSeek = intent.getStringExtra("SEEK");
        mIsSingle = intent.getBooleanExtra("isSingle", true);
        mTitle = intent.getStringExtra("name");
        // An empty or missing "name" extra means a keyword search. For example, the keyword
        // overload of actionStart leads here with mIsSeek true.
        mIsSeek = TextUtils.isEmpty(mTitle);
        if (mIsSeek) {
            try {
                mEncodeSeek = URLEncoder.encode(mSeek, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The margin is set in both branches because this method runs again on every new intent.
        // Without the else branch, a 45 dp margin from an earlier JD search would remain after
        // switching to another form. requestLayout makes the changed margin take effect.
        if (mForm == 400 && mIsSeek) {
            mTvJD.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) mRefreshLayout.getLayoutParams()).bottomMargin = ScreenUtils.dip2px(this, 45);
            mRefreshLayout.requestLayout();
        } else {
            mTvJD.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) mRefreshLayout.getLayoutParams()).bottomMargin = 0;
            mRefreshLayout.requestLayout();
        }
    }


    /**
     * stopScroll comes first so an ongoing fling doesn't carry the list away again after the jump
     * to row 0. The button is hidden here directly rather than waiting for the scroll listener.
     */
    private void toTop() {
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Form 400 shares through the JD coupon link flow, and form 500 posts statistic "1" and then
     * uses the PDD share flow. Every other form, including 100 and 200, uses the TB share link
     * with tag "2".
     */
    private void getShareInfo(CommodityInfo.data.items item) {
        switch (mForm) {
            default:
                getTBShareLink(item, "2");
                break;
            case 400:
                getYLCouponShareLink(item);
                break;
            case 500:
                MobEventUtil.postStatics("1");
                getPDDShareLink(item);
                break;
        }
    }

    /**
     * Any form other than 400 and 500 opens CommodityDetail directly from the item's fields. Form
     * 400 first requests a JD link, and form 500 first loads PDD goods info, before anything is
     * opened.
     */
    private void toCommodityDetail(CommodityInfo.data.items item) {
        switch (mForm) {
            default:
                CommodityDetail.actionStart(this, item.img, item.title, item.discount_price
                        , String.valueOf(item.sell), item.price_jian, item.data_id, item.nick, item.fanli_je, false);
                break;
            case 400:
                getJDLink(item);
                break;
            case 500:
                getPDDCommodityData(item);
                break;
        }
    }

    /**
     * type 2 reloads from page 1 and replaces the list; type 1 appends the next page. Category
     * listings always go to getDataByCid. Keyword searches branch on mForm, and any form other
     * than 100, 200 and 400 uses the PDD search.
     */
    private void getData(int type) {
        if (mIsSeek) {
            switch (mForm) {
                case 100:
                case 200:
                    if (mIsApi) {
                        getTBApiData(type);
                    } else {
                        String token = persistentCookieStore.getTBtoken();
                        String timeToken = persistentCookieStore.getTBtokenTime();
                        // The direct TB search runs only when a token and its saved time both
                        // exist and DateUtils.isSameHour accepts the time parsed with pattern
                        // yyyy/MM/dd/HH. Otherwise getCookie fetches a fresh cookie first, then
                        // continues.
                        if (token != null && timeToken != null
                                && DateUtils.isSameHour(DateUtils.parseDate(timeToken, "yyyy/MM/dd/HH"))) {
                            getTBSeekData(type);
                        } else {
                            getCookie();
                        }
                    }
                    break;
                case 400:
                    getJDSeekData(type);
                    break;
                default:
                    getPDDSeekData(type);
                    break;
            }
        } else {
            getDataByCid(type);
        }
    }

    /**
     * Requests one page of a category listing. mSeek serves as the category id, and "type" is
     * mForm / 100, so form 200 sends "2". The sort key comes from getOrder.
     */
    private void getDataByCid(int type) {
        Map<String, String> map = new TreeMap<>();
        // toPage is pre-incremented when the map is built. A reload therefore resets it to 0 so
        // the first request asks for page 1. The counter advances before the reply arrives,
        // and a failed load-more request steps it back.
        if (type == 2) {
            toPage = 0;
        }
        map.put("page", String.valueOf(++toPage));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("cid", mSeek);
        map.put("type", String.valueOf(mForm / 100));
        map.put("order", getOrder(mSortType));
        map.put("startPrice", mStartPrice);
        map.put("endPrice", mEndPrice);
        DataManager.getInstance().getCommodityList(map, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // A code other than 200 shows the server message and leaves the list and the
                // paging flags as they were. The fanli display flag follows the response's if_see
                // value.
                if (commodityInfo.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    if (type == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(commodityInfo.data.items);
                    mAdapter.notifyDataSetChanged();

                    setLoadMore(commodityInfo.data.items.size());
                    showEmpty(mData.size());
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                MainApplication.sInstance.setShowTbFanli(false);
                if (type == 1) {
                    toPage--;
                }
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private String mOrder = "default";

    /**
     * Maps the FilterBar sort index to the sort key used by the category and JD list requests.
     * Index 0 and any index outside 1–6 give mOrder, which is "default".
     */
    private String getOrder(int sortType) {
        String sort = mOrder;
        switch (sortType) {
            case 0:
                sort = mOrder;
                break;
            case 1:
                sort = "sell_asc";
                break;
            case 2:
                sort = "sell_desc";
                break;
            case 3:
                sort = "coupon_asc";
                break;
            case 4:
                sort = "coupon_desc";
                break;
            case 5:
                sort = "price_asc";
                break;
            case 6:
                sort = "price_desc";
                break;
        }

        return sort;
    }

    /**
     * Sort key for the signed TB API request. Indexes 3 and 4 (coupon sorts) have no TB equivalent
     * and fall back to mOrder. The caller adds this key only when the sort index is not 0.
     */
    private String getTBOrder(int sortType) {
        String sort = mOrder;
        switch (sortType) {
            case 0:
                break;
            case 1:
                sort = "total_sales_asc";
                break;
            case 2:
                sort = "total_sales_des";
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                sort = "price_asc";
                break;
            case 6:
                sort = "price_des";
                break;
        }

        return sort;
    }

    /**
     * Builds two listeners and sends one request. In safe mode the request is signed by TbSign and
     * answered through mSearchListener; otherwise it goes to the app's own TB search endpoint and
     * is answered through mTBListener.
     */
    private void getTBApiData(int type) {
        final IHttpResponseListener<TBApiSearchInfo> mSearchListener = new IHttpResponseListener<TBApiSearchInfo>() {
            @Override
            public void onSuccess(TBApiSearchInfo searchInfo) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // A missing result list is not shown as an empty page. Instead the keyword is
                // opened as a web search in X5WebViewActivity, as in the failure case below.
                if (searchInfo == null || searchInfo.result_list == null) {
                    X5WebViewActivity.startAction(SeekCommodityResultActivity.this,
                            "https://ai.m.taobao.com/search.html?q=" + mEncodeSeek + "&pid=YOUR_TAOBAO_PID" +
                                    "&commend=all&unid=" + StorageUserInfo.getUID() + "&taoke_type=1");
                } else {
                    MainApplication.sInstance.setShowTbFanli(true);

                    if (type == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(convertTBSeekData(searchInfo.result_list));
                    mAdapter.notifyDataSetChanged();

                    setLoadMore(searchInfo.result_list.size());
                    showEmpty(mData.size());
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                MainApplication.sInstance.setShowTbFanli(false);
                X5WebViewActivity.startAction(SeekCommodityResultActivity.this,
                        "https://ai.m.taobao.com/search.html?q=" + mEncodeSeek + "&pid=YOUR_TAOBAO_PID" +
                                "&commend=all&unid=" + StorageUserInfo.getUID() + "&taoke_type=1");
            }
        };
        final IHttpResponseListener<SeekListInfo> mTBListener = new IHttpResponseListener<SeekListInfo>() {
            @Override
            public void onSuccess(final SeekListInfo seekListInfo) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // Code 200 fills the list. Code -10001 shows the no-data view with the server's
                // hint and an optional download link, shown when onoff is 1. Any other code first
                // tries a filtered keyword, up to two times, and then falls back to webView.
                if (seekListInfo.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(seekListInfo.data.if_see == 1);
                    if (type == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(convertSeek(seekListInfo.data.pageList));
                    mAdapter.notifyDataSetChanged();

                    setLoadMore(seekListInfo.data.pageList.size());
                    showEmpty(mData.size());
                } else if (seekListInfo.code == -10001) {
                    showEmpty(0);
                    mNoData.findViewById(R.id.seek_hint_layout).setVisibility(View.VISIBLE);
                    ((TextView) mNoData.findViewById(R.id.seek_hint)).setText(seekListInfo.data.content);
                    LinearLayout downloadLayout = (LinearLayout) mNoData.findViewById(R.id.downloadLayout);
                    downloadLayout.setVisibility(seekListInfo.data.onoff == 1 ? View.VISIBLE : View.GONE);
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(seekListInfo.data.url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                } else {
                    if (mFilterCount < 2) {
                        filtrationWord();
                    } else {
                        webView();
                    }
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                MainApplication.sInstance.setShowTbFanli(false);
                webView();
            }
        };
        // Reset happens before the branch, so both request styles start from page 1 on a reload.
        Map<String, String> map = new TreeMap<>();
        if (type == 2) {
            toPage = 0;
        }
        // Safe mode sends has_coupon as "true" or "false" and adds prices only when they are set.
        // The other branch always sends every parameter, with empty strings for unset prices.
        if (MainApplication.isSafeMode) {
            map.put("method", "taobao.tbk.dg.material.optional");
            map.put("page_no", String.valueOf(++toPage));
            map.put("page_size", String.valueOf(PAGE_SIZE));
            map.put("has_coupon", String.valueOf(mIsCouponSelect));
            if (!TextUtils.isEmpty(mStartPrice)) {
                map.put("start_price", mStartPrice);
            }
            if (!TextUtils.isEmpty(mEndPrice)) {
                map.put("end_price", mEndPrice);
            }
            if (mSortType != 0) {
                map.put("sort", getTBOrder(mSortType));
            }
            map.put("q", mSeek);
            DataManager.getInstance().searchFromTBApi(TbSign.getTBRequestParams(map), mSearchListener);
        } else {
            map.put("toPage", String.valueOf(++toPage));
            map.put("perPageSize", String.valueOf(PAGE_SIZE));
            map.put("sortType", getTBSortType(mSortType));
            map.put("dpyhq", getTByhq(mIsCouponSelect));
            map.put("startPrice", mStartPrice);
            map.put("endPrice", mEndPrice);
            map.put("q", mSeek);
            // Sends the stored location value when one exists, or an empty string otherwise.
            map.put("site", TextUtils.isEmpty(MainApplication.latitudeAndLongitude) ? "" : MainApplication.latitudeAndLongitude);
            DataManager.getInstance().getTBSearchList(map, mTBListener);
        }
    }

    /**
     * Turns TB direct-search rows into the common item type. quanhoujia is zkPrice minus
     * couponAmount, passed through CalculateUtil.round2AndSubZeroAndDot and parsed back to a
     * double.
     */
    private List<CommodityInfo.data.items> convertSeek(List<SeekListInfo.data.pageList> seekList) {
        List<CommodityInfo.data.items> data = new ArrayList<>();

        for (SeekListInfo.data.pageList seek : seekList) {
            CommodityInfo.data.items item = new CommodityInfo.data.items();
            item.title = seek.title;
            item.price_jian = seek.couponAmount;
            item.quanhoujia = Double.parseDouble(CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(seek.zkPrice, seek.couponAmount)));
            item.discount_price = seek.zkPrice;
            item.sell = seek.biz30day;
            item.nick = seek.shopTitle;
            item.img = seek.pictUrl.startsWith("http") ? seek.pictUrl : "http:".concat(seek.pictUrl);
            item.data_id = seek.auctionId;
            // On the API path the row's own fanli_je is used. Otherwise it is computed as (zkPrice
            // − couponAmount) × tkRate × sTbRate / 100; for example, 30 − 5 = 25 and 20 × 50 / 100
            // = 10 give 250 before rounding.
            if (mIsApi) {
                item.fanli_je = seek.fanli_je;
            } else {
                item.fanli_je = CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.multiply(CalculateUtil.subtract(seek.zkPrice, seek.couponAmount), String.valueOf(seek.tkRate * MainApplication.sTbRate / 100.0)));
            }
            data.add(item);
        }

        return data;
    }

    /**
     * Turns signed TB API results into the common item type. The coupon amount is parsed out of
     * the coupon_info text, and rows without a parsable coupon get 0.
     */
    private List<CommodityInfo.data.items> convertTBSeekData(List<TBApiSearchInfo.ResultListBean> seekList) {
        List<CommodityInfo.data.items> data = new ArrayList<>();

        for (TBApiSearchInfo.ResultListBean seek : seekList) {
            CommodityInfo.data.items item = new CommodityInfo.data.items();
            item.title = seek.title;
            // Takes the text after the first 减 character and drops the final character. For
            // example, a coupon_info ending in "减5" plus one trailing character yields 5.0. Text
            // with no 減-free content after the marker would make parseDouble throw.
            if (!TextUtils.isEmpty(seek.coupon_info) && seek.coupon_info.contains("减")) {
                item.price_jian = Double.parseDouble(seek.coupon_info.substring(seek.coupon_info.indexOf("减") + 1, seek.coupon_info.length() - 1));
            } else {
                item.price_jian = 0;
            }
            item.quanhoujia = Double.parseDouble(CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(seek.zk_final_price, item.price_jian)));
            item.discount_price = seek.zk_final_price;
            item.sell = seek.volume;
            item.nick = seek.shop_title;
            item.img = seek.pict_url;
            item.data_id = seek.num_iid;
            // fanli_je is quanhoujia × (commission_rate / 100) × sTbRate / 100. For example,
            // quanhoujia 40 with commission_rate 2000 and sTbRate 50 gives 40 × 20 × 0.5 = 400
            // before rounding.
            item.fanli_je = CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.multiply(String.valueOf(item.quanhoujia), String.valueOf(seek.commission_rate / 100 * MainApplication.sTbRate / 100.0f)));
            data.add(item);
        }

        return data;
    }

    /**
     * Turns PDD API goods into the common item type. Both prices are divided by 100; for example,
     * min_group_price 2990 becomes 29.9 and coupon_discount 500 becomes 5.
     */
    private List<CommodityInfo.data.items> convertPDDSeekData(List<PDDApiSearchInfo.GoodsSearchResponseBean.GoodsListBean> seekList) {
        List<CommodityInfo.data.items> data = new ArrayList<>();

        for (PDDApiSearchInfo.GoodsSearchResponseBean.GoodsListBean seek : seekList) {
            CommodityInfo.data.items item = new CommodityInfo.data.items();
            item.title = seek.goods_name;
            item.price_jian = seek.coupon_discount / 100;
            item.quanhoujia = Double.parseDouble(CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(seek.min_group_price / 100.0, item.price_jian)));
            item.discount_price = seek.min_group_price / 100.0;
            item.sell = seek.sold_quantity;
            item.nick = seek.mall_name;
            item.img = seek.goods_thumbnail_url;
            item.data_id = seek.goods_id;
            // fanli_je is quanhoujia × promotion_rate × 0.4 / 1000. For example, 24.9 × (200 × 0.4
            // / 1000 = 0.08) gives 1.992 before CalculateUtil.round2AndSubZeroAndDot.
            item.fanli_je = CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.multiply(String.valueOf(item.quanhoujia), String.valueOf(seek.promotion_rate * 0.4 / 1000)));
            data.add(item);
        }

        return data;
    }

    /**
     * Direct TB search using the stored _tb_token_. It also sends an independent settings request
     * (tag "1") that decides the fanli display flag. The two replies may arrive in either order.
     */
    private void getTBSeekData(final int type) {
        Map<String, String> map = new TreeMap<>();
        map.put("q", mSeek);
        map.put("_tb_token_", persistentCookieStore.getTBtoken());
        if (type == 2) {
            toPage = 0;
        }
        map.put("toPage", String.valueOf(++toPage));
        map.put("perPageSize", String.valueOf(PAGE_SIZE));
        map.put("sortType", getTBSortType(mSortType));
        map.put("dpyhq", getTByhq(mIsCouponSelect));
        map.put("shopTag", getTBShopTag(mIsCouponSelect));
        map.put("startPrice", mStartPrice);
        map.put("endPrice", mEndPrice);
        DataManager.getInstance().getTBSearchListFromTB(map, new IHttpResponseListener<SeekListInfo>() {
            @Override
            public void onSuccess(SeekListInfo seekListInfo) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // An empty load-more page only marks the end of the list. An empty first page is
                // retried with a filtered keyword when the response message starts with the listed
                // prefix and fewer than two filters were done. Otherwise it switches to the API
                // path and runs getData again.
                if (seekListInfo == null || seekListInfo.data == null || seekListInfo.data.pageList == null || seekListInfo.data.pageList.size() == 0) {
                    if (type == 1) {
                        setLoadMore(0);
                    } else if (type == 2) {
                        if (seekListInfo != null && seekListInfo.info != null && seekListInfo.info.message != null && seekListInfo.info.message.startsWith("根据相关法律法规和政策") && mFilterCount < 2) {
                            filtrationWord();
                        } else {
                            mIsApi = true;
                            getData(type);
                        }
                    }
                } else {
                    if (type == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(convertSeek(seekListInfo.data.pageList));
                    mAdapter.notifyDataSetChanged();

                    setLoadMore(seekListInfo.data.pageList.size());
                    showEmpty(mData.size());
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                mIsApi = true;
                // Any failure, even during load-more, switches permanently to the API path and
                // reloads from page 1.
                getTBApiData(2);
            }
        });

        // Only this reply sets the fanli flag on the direct-search path, and the adapter is
        // refreshed so rows already shown pick it up.
        Map<String, String> map2 = new TreeMap<>();
        map2.put("tag", "1");
        DataManager.getInstance().getSettingUrl(map2, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo settingUrlInfo) {
                if (settingUrlInfo.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(settingUrlInfo.data.tao_fanli == 1);
                    mAdapter.notifyDataSetChanged();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                MainApplication.sInstance.setShowTbFanli(false);
            }
        });
    }

    /**
     * Asks the server for a replacement keyword. Code 200 swaps mSeek and reloads. Code -20004
     * falls back to the API path, or to the web page if the API path is already in use. Every
     * other code and any failure goes to webView.
     */
    private void filtrationWord() {
        Map<String, String> map = new TreeMap<>();
        map.put("kw", mSeek);
        DataManager.getInstance().filterForbidWord(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                if (basicInfo.code == 200) {
                    // The title view keeps the old keyword. mEncodeSeek is rebuilt so the later
                    // web fallbacks use the replacement word.
                    mSeek = basicInfo.data;
                    try {
                        mEncodeSeek = URLEncoder.encode(mSeek, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    getData(2);
                    mFilterCount++;
                } else if (basicInfo.code == -20004) {
                    if (mIsApi) {
                        mFilterCount = 3;
                        webView();
                    } else {
                        mIsApi = true;
                        getData(2);
                    }
                } else {
                    webView();
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                webView();
            }
        });
    }

    /**
     * Fetches a TB cookie and then checks the store again. The direct search is used only if a
     * token is now stored; otherwise, and on any failure, the API path loads page 1.
     */
    private void getCookie() {
        DataManager.getInstance().getTBCookie(new IHttpResponseListener<TBCookieInfo>() {
            @Override
            public void onSuccess(TBCookieInfo tbCookieInfo) {
                if (TextUtils.isEmpty(persistentCookieStore.getTBtoken())) {
                    mIsApi = true;
                    getTBApiData(2);
                } else {
                    getTBSeekData(2);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                mIsApi = true;
                getTBApiData(2);
            }
        });
    }

    /**
     * Final fallback for TB keyword searches. When isSearchTB is set, it fetches a search URL (tag
     * "2") for the keyword, opens it in X5WebViewActivity and closes this screen. Otherwise it
     * only shows the empty view.
     */
    private void webView() {
        if (MainApplication.isSearchTB) {
            hud.show();
            Map<String, String> map = new TreeMap<>();
            map.put("tag", "2");
            map.put("q", mSeek);
            DataManager.getInstance().getSettingUrlWithLogin(map, new IHttpResponseListener<SettingUrlInfo>() {
                @Override
                public void onSuccess(SettingUrlInfo settingUrlInfo) {
                    hud.dismiss();
                    if (settingUrlInfo.code == 200) {
                        X5WebViewActivity.startAction(SeekCommodityResultActivity.this, settingUrlInfo.data.search);
                        finish();
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                }

                @Override
                public void onFailed(Call call, Throwable e) {
                    hud.dismiss();
                    // Some failures switch the app into safe mode through Util instead of showing
                    // the network error toast.
                    if (Util.canOpenSafeMode(SeekCommodityResultActivity.this, e)) {
                        Util.openSafeMode(SeekCommodityResultActivity.this);
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                }
            });
        } else {
            showEmpty(0);
        }
    }

    /**
     * Two-step share. The first request gets a share link for the item with the given tag, and
     * only after a 200 does the second request fetch the share images. The link and images are
     * then passed to startShare with commodity type 1.
     */
    private void getTBShareLink(CommodityInfo.data.items item, String shareTag) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("iid", item.data_id);
        map.put("logo", item.img);
        map.put("title", item.title);
        map.put("price", String.valueOf(item.discount_price));
        map.put("sell", String.valueOf(item.sell));
        map.put("coupon", String.valueOf(item.price_jian));
        map.put("tag", shareTag);
        map.put("nick", item.nick);
        map.put("fanli_je", item.fanli_je);
        DataManager.getInstance().getAuth_Command_ShareLink(map, new IHttpResponseListener<TaoCommandInfo>() {

            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", item.data_id);
                    DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                ArrayList<String> data = new ArrayList<>(taoImgInfo.data.img);
                                startShare(data, item.img, item.title, item.discount_price, item.price_jian, String.valueOf(item.fanli_je),
                                        taoCommandInfo.data.url, String.valueOf(1), null);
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
                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(shareTag)) {
                    getTBShareLink(item, "4");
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
     * JD keyword page request. The parameters match getDataByCid except that the keyword goes in
     * "q" instead of "cid". Failures may switch the app to safe mode.
     */
    private void getJDSeekData(final int type) {
        Map<String, String> map = new TreeMap<>();
        if (type == 2) {
            toPage = 0;
        }
        map.put("page", String.valueOf(++toPage));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("q", mSeek);
        map.put("type", String.valueOf(mForm / 100));
        map.put("order", getOrder(mSortType));
        map.put("startPrice", mStartPrice);
        map.put("endPrice", mEndPrice);
        DataManager.getInstance().getCommodityList(map, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (commodityInfo.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    if (type == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(commodityInfo.data.items);
                    mAdapter.notifyDataSetChanged();

                    setLoadMore(commodityInfo.data.items.size());
                    showEmpty(mData.size());
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                MainApplication.sInstance.setShowTbFanli(false);
                if (Util.canOpenSafeMode(SeekCommodityResultActivity.this, e)) {
                    Util.openSafeMode(SeekCommodityResultActivity.this);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            }
        });
    }

    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Receives the status of opening a JD page through KeplerApiManager. The UI work is posted to
     * the main thread because toasts and activity starts must run there. Status 3 opens the given
     * URL in X5WebViewActivity, statuses 4, 2 and -1100 show toasts, and other statuses are
     * ignored.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(int status, final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (status == 3) {
                        X5WebViewActivity.startAction(SeekCommodityResultActivity.this, url);
                    } else if (status == 4) {
                        ToastUtil.showToast(SeekCommodityResultActivity.this, "不在白名单");
                    } else if (status == 2) {
                        ToastUtil.showToast(SeekCommodityResultActivity.this, "协议错误");
                    } else if (status == -1100) {
                        ToastUtil.showToast(SeekCommodityResultActivity.this, "网络异常");
                    }
                }
            });
        }
    };

    /**
     * Asks the server for a JD search page for the keyword. Data tag 0 opens it in
     * X5WebViewActivity, and any other tag opens it through KeplerApiManager. Every exit path
     * resets the hud label to null so later hud.show calls elsewhere show no stale text.
     */
    private void getJDUrl(String url) {
        hud.setLabel("                        ");
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("url", url);
        DataManager.getInstance().getJDSearchUrl(map, new IHttpResponseListener<JDSearchInfo>() {
            @Override
            public void onSuccess(final JDSearchInfo jdSearchInfo) {
                if (jdSearchInfo.code == 200) {
                    if (TextUtils.isEmpty(jdSearchInfo.data.fanli_je)) {
                        hud.dismiss();
                        hud.setLabel(null);
                        if (jdSearchInfo.data.tag == 0) {
                            X5WebViewActivity.startAction(SeekCommodityResultActivity.this, jdSearchInfo.data.url);
                        } else {
                            KeplerApiManager.getWebViewService().openAppWebViewPage(SeekCommodityResultActivity.this,
                                    jdSearchInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                        }
                    } else {
                        // When a fanli amount comes back, the hud shows it formatted into
                        // share_gain for 2000 ms before the page opens. An empty amount opens the
                        // page at once.
                        hud.setLabel(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(jdSearchInfo.data.fanli_je)));
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hud.dismiss();
                                hud.setLabel(null);
                                if (jdSearchInfo.data.tag == 0) {
                                    X5WebViewActivity.startAction(SeekCommodityResultActivity.this, jdSearchInfo.data.url);
                                } else {
                                    KeplerApiManager.getWebViewService().openAppWebViewPage(SeekCommodityResultActivity.this,
                                            jdSearchInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                                }
                            }
                        }, 2000);
                    }
                } else {
                    hud.dismiss();
                    hud.setLabel(null);
                    ToastUtil.showToast(MainApplication.sInstance, jdSearchInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                hud.setLabel(null);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Resolves a JD item link and opens it through KeplerApiManager. A 200 reply without a URL is
     * treated like an error and shows the server message.
     */
    private void getJDLink(CommodityInfo.data.items item) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener<TaoCommandInfo> listener = new IHttpResponseListener<TaoCommandInfo>() {

            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    KeplerApiManager.getWebViewService().openAppWebViewPage(SeekCommodityResultActivity.this,
                            taoCommandInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // BigDecimal.compareTo ignores scale, so a coupon of 0.0 counts as zero and uses the
        // no-coupon endpoint with only the lq_url. Any non-zero coupon also sends sku, coupon and
        // fanli_je to the coupon endpoint.
        BigDecimal couponToal = new BigDecimal(item.price_jian);
        if (couponToal.compareTo(BigDecimal.ZERO) == 0) {
            map.put("url", item.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(map, listener);
        } else {
            map.put("url", item.lq_url);
            map.put("sku", item.data_id);
            map.put("coupon", String.valueOf(item.price_jian));
            map.put("fanli_je", item.fanli_je);
            DataManager.getInstance().getCouponJDUrl(map, listener);
        }
    }

    /**
     * Uses the same coupon or no-coupon choice as getJDLink. On success it shares the resulting
     * URL with the item image as the only picture and mForm / 100 as the commodity type.
     */
    private void getYLCouponShareLink(final CommodityInfo.data.items item) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener<TaoCommandInfo> listener = new IHttpResponseListener<TaoCommandInfo>() {

            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    ArrayList<String> data = new ArrayList<>();
                    data.add(item.img);
                    startShare(data, item.img, item.title, item.discount_price, item.price_jian, String.valueOf(item.fanli_je),
                            taoCommandInfo.data.url, String.valueOf(mForm / 100), null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        BigDecimal couponToal = new BigDecimal(item.price_jian);
        if (couponToal.compareTo(BigDecimal.ZERO) == 0) {
            map.put("url", item.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(map, listener);
        } else {
            map.put("url", item.lq_url);
            map.put("sku", item.data_id);
            map.put("coupon", String.valueOf(item.price_jian));
            map.put("fanli_je", item.fanli_je);
            DataManager.getInstance().getCouponJDUrl(map, listener);
        }
    }

    /**
     * Loads a PDD keyword page. Safe mode sends a signed API request with a price range list;
     * otherwise it calls the app's own PDD search endpoint. A safe-mode reply without a goods list
     * shows the network error toast.
     */
    private void getPDDSeekData(final int type) {
        Map<String, String> map = new TreeMap<>();
        if (type == 2) {
            toPage = 0;
        }
        if (MainApplication.isSafeMode) {
            map.put("type", "pdd.ddk.goods.search");
            map.put("keyword", mSeek);
            map.put("page", String.valueOf(++toPage));
            map.put("page_size", String.valueOf(PAGE_SIZE));
            map.put("sort_type", getPDDSortType(mSortType));
            map.put("with_coupon", String.valueOf(mIsCouponSelect));
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("range_id", 0);
                // Prices are read as whole numbers and multiplied by 100, so "50" becomes 5000. A
                // blank end price becomes 1000000. If parseInt throws, the catch skips adding
                // range_list, and the request is sent without a price range.
                jsonObject.put("range_from", !TextUtils.isEmpty(mStartPrice) ? Integer.parseInt(mStartPrice) * 100 : 0);
                jsonObject.put("range_to", TextUtils.isEmpty(mEndPrice) ? 1000000 : Integer.parseInt(mEndPrice) * 100);
                jsonArray.put(jsonObject);
                map.put("range_list", jsonArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            DataManager.getInstance().searchFromPDDApi(PddSign.getPDDRequestParams(map), new IHttpResponseListener<PDDApiSearchInfo>() {
                @Override
                public void onSuccess(PDDApiSearchInfo seekListInfo) {
                    hud.dismiss();
                    mRefreshLayout.finishRefreshing();
                    mRefreshLayout.finishLoadmore();
                    if (seekListInfo != null && seekListInfo.goods_search_response != null && seekListInfo.goods_search_response.goods_list != null) {
                        if (type == 2) {
                            toTop();
                            mData.clear();
                        }
                        mData.addAll(convertPDDSeekData(seekListInfo.goods_search_response.goods_list));
                        mAdapter.notifyDataSetChanged();

                        setLoadMore(seekListInfo.goods_search_response.goods_list.size());
                        showEmpty(mData.size());
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                }

                @Override
                public void onFailed(Call call, Throwable e) {
                    hud.dismiss();
                    mRefreshLayout.finishRefreshing();
                    mRefreshLayout.finishLoadmore();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            });
        } else {
            // The non-safe-mode request sends the coupon filter as "1" or "0" and the price bounds
            // as the raw strings, empty when unset.
            map.put("toPage", String.valueOf(++toPage));
            map.put("perPageSize", String.valueOf(PAGE_SIZE));
            map.put("q", mSeek);
            map.put("sortType", getPDDSortType(mSortType));
            map.put("dpyhq", getPDDyhq(mIsCouponSelect));
            map.put("startPrice", mStartPrice);
            map.put("endPrice", mEndPrice);
            DataManager.getInstance().getPTSearchList(map, new IHttpResponseListener<CommodityInfo>() {
                @Override
                public void onSuccess(CommodityInfo commodityInfo) {
                    hud.dismiss();
                    mRefreshLayout.finishRefreshing();
                    mRefreshLayout.finishLoadmore();
                    if (commodityInfo.code == 200) {
                        if (type == 2) {
                            toTop();
                            mData.clear();
                        }
                        mData.addAll(commodityInfo.data.items);
                        mAdapter.notifyDataSetChanged();

                        setLoadMore(commodityInfo.data.items.size());
                        showEmpty(mData.size());
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                    }
                }

                @Override
                public void onFailed(Call call, Throwable e) {
                    hud.dismiss();
                    mRefreshLayout.finishRefreshing();
                    mRefreshLayout.finishLoadmore();
                    if (Util.canOpenSafeMode(SeekCommodityResultActivity.this, e)) {
                        Util.openSafeMode(SeekCommodityResultActivity.this);
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                }
            });
        }
    }

    /**
     * Two-step PDD share. After a share short URL comes back, the goods images are fetched.
     * startShare gets the short URL, mForm / 100 as the type and the item id as shopId. The hud
     * stays visible until the second step ends or either step fails.
     */
    private void getPDDShareLink(final CommodityInfo.data.items item) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopId", item.data_id);
        map.put("fanli_je", (item.fanli_je == null) ? "" : item.fanli_je);
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                if (ptUrlInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", item.data_id);
                    DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo goodsInfo) {
                            hud.dismiss();
                            if (goodsInfo.code == 200) {
                                ArrayList<String> data = new ArrayList<>(goodsInfo.data.images);
                                startShare(data, item.img, item.title, item.discount_price, item.price_jian, item.fanli_je,
                                        ptUrlInfo.data.shorturl, String.valueOf(mForm / 100), item.data_id);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, goodsInfo.msg);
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
     * Loads PDD goods info and opens PTCommodityDetail with the whole response. A code other than
     * 200 shows the server message instead.
     */
    public void getPDDCommodityData(final CommodityInfo.data.items item) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", item.data_id);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(SeekCommodityResultActivity.this, item.data_id, item.img, ptGoodsInfo, false);
                } else {
                    ToastUtil.showToast(SeekCommodityResultActivity.this, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(SeekCommodityResultActivity.this,
                        MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Packs the share data into a ShareInfo and opens ShareCommodityActivity. loginTag is parsed
     * as an int, so callers pass numeric strings such as "1" or mForm / 100.
     */
    private void startShare(ArrayList<String> data, String logo, String name, double price, double coupon, String fanli,
                            String url, String loginTag, String shopId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = data;
        shareInfo.poster_img = logo;
        shareInfo.title = name;
        shareInfo.price = price;
        shareInfo.coupon = coupon;
        shareInfo.fanli = fanli;
        shareInfo.url = url;
        shareInfo.shopId = shopId;
        shareInfo.commodityType = Integer.parseInt(loginTag);
        ShareCommodityActivity.startAction(this, shareInfo);
    }

    /**
     * A page shorter than PAGE_SIZE marks the end of the list and shows the end footer. For
     * example, 7 rows end it, while exactly 10 keep the loading footer, and an empty next page
     * then ends it.
     */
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
     * Called with the total list size, not the page size, so an empty load-more page keeps earlier
     * rows visible. Zero hides the refresh layout and shows the no-data view.
     */
    private void showEmpty(int size) {
        if (size == 0) {
            mRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }


    /**
     * Maps the FilterBar sort index to the PDD sort_type value. Indexes 3 and 4 (coupon sorts) and
     * unknown indexes send "0", the same as the default.
     */
    private String getPDDSortType(int sortType) {
        String type = "0";
        switch (sortType) {
            case 0:
                type = "0";
                break;
            case 1:
                type = "5";
                break;
            case 2:
                type = "6";
                break;
            case 3:
                type = "0";
                break;
            case 4:
                type = "0";
                break;
            case 5:
                type = "3";
                break;
            case 6:
                type = "4";
                break;
        }

        return type;
    }

    /**
     * Coupon filter flag for the PDD request: "1" when selected, "0" otherwise.
     */
    private String getPDDyhq(boolean isCouponSelect) {
        String type = "0";
        type = isCouponSelect ? "1" : "0";

        return type;
    }


    /**
     * shopTag sent with the direct TB search: "dpyhq" when the coupon filter is on, and empty
     * otherwise.
     */
    private String getTBShopTag(boolean isCouponSelect) {
        return isCouponSelect ? "dpyhq" : "";
    }

    /**
     * Maps the FilterBar sort index to the TB sortType value. Indexes 0, 3, 4 and unknown indexes
     * send an empty string.
     */
    private String getTBSortType(int sortType) {
        String type = "";
        switch (sortType) {
            case 0:
                type = "";
                break;
            case 1:
                type = "10";
                break;
            case 2:
                type = "9";
                break;
            case 3:
                type = "";
                break;
            case 4:
                type = "";
                break;
            case 5:
                type = "4";
                break;
            case 6:
                type = "3";
                break;
        }

        return type;
    }

    /**
     * dpyhq flag for the TB requests: "1" when the coupon filter is on, "0" otherwise.
     */
    private String getTByhq(boolean isCouponSelect) {
        String type = "0";
        type = isCouponSelect ? "1" : "0";

        return type;
    }
}
