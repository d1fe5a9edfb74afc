/*
 * Lists products for one category, or search results for a keyword, in a grid with pull-to-refresh
 * and load-more. newInstance stores the arguments, onCreate reads them, and onCreateView builds
 * the views and calls lazyLoad, which fetches the first page through Request. Request fills
 * HomeAdapter from the category list, or from a separate search endpoint when form is "5" and
 * isSeekList is set. Keyword searches for other forms go through setAntistop, then optionally
 * Cookie, then getSeekListData; that method tries a token-based source, falls back to a
 * parameter-based one when isApiData is set, and opens webView when neither returns results. The
 * page counters, filter strings and the isSeekList/isApiData flags are shared by all these paths,
 * so isSeekList and the keyword must be set before the calls that branch on them.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PTCommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.HomeAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.SeekListAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGAOnNoDoubleItemClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekListInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TBCookieInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie.store.PersistentCookieStore;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.LineGridView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.date.DateUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * mContext, mActivity, hud, UID and isVisible are not declared here and are inherited through
 * LazyFragment.
 */
public class NewFragment extends LazyFragment {
    /**
     * The "position" argument in string form, as newInstance stored it.
     */
    private String positions;
    /**
     * Created in init on the thread that runs onCreateView, so mOpenAppAction callbacks posted to
     * it run on that thread.
     */
    private Handler mHandler;
    private TwinklingRefreshLayout refreshLayout;
    private LineGridView mGridView;
    /**
     * Type argument. It is sent as "type" in category requests; "4" and "5" change tap handling
     * and the empty view, and "1" to "3" pick search filters in setAntistop and Cookie.
     */
    private String form;
    private DisplayImageOptions options;
    private HomeAdapter adapter;
    private SeekListAdapter seekListAdapter;
    /**
     * Set once the views exist so that lazyLoad can run. It is cleared after a successful type 0
     * load, so a later lazyLoad does not fetch again.
     */
    private boolean isPrepared;
    /**
     * Last page sent by Request. It is pre-incremented, so a value of 0 makes the next request ask
     * for page 1.
     */
    private int page = 0;
    private ImageView mNo_commodity;
    private RelativeLayout mJd_ticket_no_data;
    /**
     * Sort rule sent as "order" with category requests. Outside search mode, setRule and setPtRule
     * replace it.
     */
    private String order = "default";
    /**
     * Search keyword, sent as "q" or passed to the search calls. lazyLoad, pull refresh and
     * webView reset it to empty.
     */
    private String antistop = "";
    /**
     * Page for the direct search. It only moves on load-more, and setRule and a first load put it
     * back to 1.
     */
    private int toPage = 1;

    /**
     * 是否是搜索数据
     */
    private Boolean isSeekList = false;
    /**
     * getSeekListData reads the token from this store on its first-source path, so setAntistop or
     * Cookie must have created it before that path runs.
     */
    private PersistentCookieStore persistentCookieStore;
    /**
     * Handed to Cookie when no token from the current hour is stored.
     */
    private final String searchUrl = "https://pub.alimama.com/items/search.json?q=女装&_t=1507790835798&toPage=1&queryType=0&sortType=4&b2c=1&dpyhq=1&startPrice=50&endPrice=100&auctionTag=&perPageSize=0&shopTag=b2c%2Cdpyhq&t=1507791622312&_tb_token_=TB_TOKEN_PLACEHOLDER&pvid=10_203.0.113.33_570_1507791524392";
    /**
     * 是否判断TOKEN
     */
    private Boolean isApiData = false;
    /**
     * Page counter for the fallback search only; toPage is not sent on that path.
     */
    private int toApiPage = 0;
    private ImageView mTopBtn;
    private LinearLayout jd_ticket_layout;
    private TextView no_ticket;
    /**
     * Category id, sent as "cid" in category requests.
     */
    private String cid;
    /**
     * Search filters shared by setRule, setAntistop, Cookie and getSeekListData; in the form "5"
     * search, an empty sortType or dpyhq is sent as "0".
     */
    private String sortType = "";
    private String startPrice = "";
    private String endPrice = "";
    private String dpyhq = "";
    private String shopTag = "";
    /**
     * True only when Util.getAPNType returns 1; both adapters receive it.
     */
    private boolean mesh;
    /**
     * Stays false until the first noData call, so that call stops no refresh indicator and every
     * later one does.
     */
    private Boolean isClose = false;
    /**
     * Passed as it is to every openAppWebViewPage call.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    /**
     * Runs only after onCreateView has set isPrepared and while isVisible holds. It clears the
     * keyword and sets page to 0 so that Request(0) asks for page 1 and replaces the grid
     * contents.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        antistop = "";
        page = 0;
        Request(0);
    }

    /**
     * The cid goes in through putSerializable but is read back with getString; this works because
     * the stored value is a String.
     */
    public static NewFragment newInstance(int position, String mcid, String forms) {
        NewFragment mTypeCommodityFragment = new NewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("position", String.valueOf(position));
        bundle.putString("form", forms);
        bundle.putSerializable("cid", mcid);
        mTypeCommodityFragment.setArguments(bundle);
        return mTypeCommodityFragment;
    }

    /**
     * getArguments is non-null only for instances built through newInstance, so that factory is
     * the required way to create this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positions = getArguments().getString("position");
        form = getArguments().getString("form");
        cid = getArguments().getString("cid");
    }

    public NewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.line_gridview, null);
        init(view);
        initRefresh();
        // isPrepared must be set before lazyLoad, or lazyLoad returns at once and nothing loads.
        isPrepared = true;
        lazyLoad();
        return view;
    }


    /**
     * Receives the result of openAppWebViewPage. Status 3 opens the returned URL in
     * X5WebViewActivity, statuses 4, 2 and -1100 only show a toast, and any other status does
     * nothing.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case 3://普通链接无法唤端就会给回调到这里
                            X5WebViewActivity.startAction(mContext, url);
                            break;
                        case 4:
                            ToastUtil.showToast(mContext, "不在白名单");
                            break;
                        case 2:
                            ToastUtil.showToast(mContext, "协议错误");
                            break;
                        case -1100:
                            ToastUtil.showToast(mContext, "网络异常");
                            break;
                    }
                }
            });
        }
    };

    /**
     * mesh is computed before HomeAdapter is built because the adapter takes its value, and
     * mHandler must exist before getJDLink can trigger mOpenAppAction.
     */
    private void init(View view) {
        if (Util.getAPNType(mContext) == 1) {
            mesh = true;
        }
        mGridView = (LineGridView) view.findViewById(R.id.gridView);
        // The grid receives a spacing of 5 dp converted to pixels for the current screen.
        mGridView.setWidth(ScreenUtils.dip2px(mContext, 5));
        mNo_commodity = (ImageView) view.findViewById(R.id.no_indent_img);
        mJd_ticket_no_data = (RelativeLayout) view.findViewById(R.id.jd_ticket_no_data);
        TextView mJd_shop = (TextView) view.findViewById(R.id.jd_shop);
        mTopBtn = (ImageView) view.findViewById(R.id.top_btn);
        jd_ticket_layout = (LinearLayout) view.findViewById(R.id.jd_ticket_layout);
        no_ticket = (TextView) view.findViewById(R.id.no_ticket);
        mGridView.setMeasure(false);
        options = MainApplication.getSimpleOptions(R.mipmap.img_home_holder);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        adapter = new HomeAdapter(mActivity, options, hud, mesh, form);
        mHandler = new Handler();

        //查看商品详情
        mGridView.setOnItemClickListener(new BGAOnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Users who are not registered are sent to registration and no detail is opened.
                // A form "4" category item builds its link through getJDLink; search results and
                // every other form open a detail page.
                if (StorageUserInfo.getRegisterState()) {
                    if (form.equals("4") && !isSeekList) {
                        getJDLink(position);
                    } else {
                        startCommodityDetail(intent, position);
                    }
                } else {
                    intent.setClass(mContext, RegisterFragmentActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Only onScroll does work; it drives whether the back-to-top button is shown.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstVisibleItemView = view.getChildAt(0);
                // The button shows once the grid has scrolled, either past row 0 or with row 0
                // partly above the top. For example, firstVisibleItem 0 with a top of -12 shows
                // it, and a top of 0 hides it.
                if (firstVisibleItemView != null && ((firstVisibleItem == 0 && firstVisibleItemView.getTop() < 0) || firstVisibleItem != 0)) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.GONE);
                }
            }
        });
        mTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic ACTION_CANCEL ends any touch gesture the grid is tracking before the
                // jump, so the jump to row 0 is not mixed with that gesture.
                mGridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                mGridView.setSelection(0);
                mTopBtn.setVisibility(View.GONE);
            }
        });
        //京东的链接
        mJd_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If encoding fails, the raw keyword is used. UTF-8 is a charset Java must always
                // support, so the catch does not run in practice.
                String keyword = antistop;
                try {
                    keyword = URLEncoder.encode(antistop, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The URL carries UID and the encoded keyword as query values.
                X5WebViewActivity.startAction(mContext, "http://api.shop-rebate.example/wap/saveurl/jdurl?unid=" + UID + "&pid=" + keyword);
            }
        });
    }

    /**
     * 上拉下拉刷新
     */
    private void initRefresh() {
        // A pull refresh always clears the keyword and goes through Request(2), even in search
        // mode. Only load-more tells the two paths apart.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                antistop = "";
                Request(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Search results for forms other than "5" page through getSeekListData. Category
                // lists and the form "5" search page through Request.
                if (isSeekList && !form.equals(String.valueOf(5))) {
                    getSeekListData(1);
                } else {
                    Request(1);
                }
            }
        });
    }

    /**
     * 展示筛选规则
     *
     * @param str
     * @param token
     */
    public void setRule(String str, String token) {
        // In search mode, setting toPage to 1 first makes getSeekListData(2) fetch page 1, because
        // type 2 leaves toPage alone. For example, "sell_asc" sets dpyhq "0", shopTag "" and
        // sortType "10". The coupon rules and addtime_desc keep the previous sortType, and an
        // unknown rule changes no filter but still refreshes. Outside search mode, the rule
        // becomes order and Request(2) reloads from page 1; token is not read on either path.
        if (isSeekList) {
            toPage = 1;
            if (TextUtils.equals(str, "coupon_desc")) {//优惠
                dpyhq = "0";    //0 关闭优惠筛选，1 开启
                shopTag = "";
            } else if (TextUtils.equals(str, "coupon_asc")) {
                dpyhq = "1";    //0 关闭优惠筛选，1 开启
                shopTag = "dpyhq";
            } else if (TextUtils.equals(str, "sell_desc")) {
                dpyhq = "0";    //0 关闭优惠筛选，1 开启
                shopTag = "";
                sortType = "9";
            } else if (TextUtils.equals(str, "sell_asc")) {    //销量
                dpyhq = "0";    //0 关闭优惠筛选，1 开启
                shopTag = "";
                sortType = "10";
            } else if (TextUtils.equals(str, "default")) {    //默认
                dpyhq = "0";    //0 关闭优惠筛选，1 开启
                shopTag = "";
                sortType = "";
            } else if (TextUtils.equals(str, "addtime_desc")) {
                dpyhq = "0";    //0 关闭优惠筛选，1 开启
                shopTag = "";
            }
            getSeekListData(2);
        } else {
            this.order = str;
            Request(2);
        }
    }

    /**
     * 展示拼多多筛选规则
     */
    public void setPtRule(String str, String position, String diff) {
        // Acts in search mode only when form is "5", so a search in any other form ignores this
        // call. A null position keeps the previous sortType. A null or empty diff reaches Request
        // as "0" through its isEmpty check. page is set to 0 so that Request(0) fetches page 1 and
        // replaces the grid.
        if (isSeekList) {
            if (form.equals(String.valueOf(5))) {
                if (position != null) {
                    sortType = position;  //排序方式 0销量 1价格由高到低 2价格由低到高
                }
                dpyhq = diff;   //优惠券 0无优惠券 1里面优惠券
                page = 0;
                Request(0);
            }
        } else {
            this.order = str;
            Request(2);
        }
    }

    /**
     * The keyword is stored first, so every branch below searches with it. Outside search mode,
     * Request(2) reloads the category list with it as "q". A form "5" search restarts from page 1
     * through Request(0). Other searches create the cookie store that getSeekListData reads, then
     * set form filters in two stages.
     */
    public void setAntistop(String antistops) {
        antistop = antistops;
        if (isSeekList) {
            if (!form.equals(String.valueOf(5))) {
                persistentCookieStore = new PersistentCookieStore(mActivity);
                String token = persistentCookieStore.getTBtoken();  //获取taoToken
                String tokenTime = persistentCookieStore.getTBtokenTime();  //获取tokenTime
                //根据类型设置的搜索规则
                switch (form) {
                    // These values apply whichever path follows. The second switch, or Cookie's
                    // success, may then overwrite them; for example, form "2" starts with endPrice
                    // "10", which becomes "9.9" when a usable token exists.
                    case "1":
                        dpyhq = "1";    //0 关闭优惠筛选，1 开启
                        break;
                    case "2":
                        startPrice = "1";
                        endPrice = "10";
                        dpyhq = "0";    //0 关闭优惠筛选，1 开启
                        break;
                    case "3":
                        sortType = "11";
                        dpyhq = "0";    //0 关闭优惠筛选，1 开启
                        break;
                    default:
                        break;
                }

                //根据TB-token是否存在
                if (token == null || tokenTime == null || (!DateUtils.isSameHour(DateUtils.parseDate(tokenTime, "yyyy/MM/dd/HH")))) {
                    Cookie(searchUrl);
                } else {
                    //根据分类展示搜索规则
                    switch (form) {
                        case "1":
                            dpyhq = "1";    //0 关闭优惠筛选，1 开启
                            shopTag = "dpyhq";
                            break;
                        case "2":
                            dpyhq = "0";    //0 关闭优惠筛选，1 开启
                            startPrice = "1";
                            endPrice = "9.9";
                            break;
                        case "3":
                            dpyhq = "0";    //0 关闭优惠筛选，1 开启
                            startPrice = "1";
                            endPrice = "9.9";
                            break;
                        default:
                            break;
                    }
                    getSeekListData(0);
                }
            } else {
                page = 0;
                Request(0);
            }
        } else {
            Request(2);
        }
    }

    /**
     * Load-more entry for outside callers. It picks the path by isSeekList alone, so in search
     * mode a form "5" fragment also pages through getSeekListData.
     */
    public void upload() {
        if (isSeekList) {
            getSeekListData(1);
        } else {
            Request(1);
        }
    }

    /**
     * Must be set before setAntistop, setRule or setPtRule, because each of them branches on it. A
     * search-mode refresh in Request and webView set it back to false.
     */
    public void setIsSeekList(Boolean isSeekListss) {
        isSeekList = isSeekListss;
    }

    /**
     * type is 0 for a first load that replaces the grid, 1 for load-more that appends, and 2 for a
     * refresh that restarts. Only type 2 resets page here, so callers of Request(0) set page to 0
     * themselves. For example, with page at 2, Request(1) sends page 3 and Request(2) sends page
     * 1. The TreeMap keeps the parameters in key order.
     */
    public void Request(final int type) {
        Map<String, String> params = new TreeMap<>();
        if (type == 2) {
            page = 0;
        }
        params.put("page", String.valueOf(++page));
        params.put("pageSize", "10");
        params.put("q", antistop);
        // The form "5" search always sends empty price bounds, whatever startPrice and endPrice
        // hold.
        if (form.equals(String.valueOf(5)) && isSeekList) {//拼多多搜索
            params.put("sortType", TextUtils.isEmpty(sortType) ? "0" : sortType);
            params.put("dpyhq", TextUtils.isEmpty(dpyhq) ? "0" : dpyhq);
            params.put("startPrice", "");
            params.put("endPrice", "");
            DataManager.getInstance().getPTSearchList(params, new IHttpResponseListener<CommodityInfo>() {
                @Override
                public void onSuccess(CommodityInfo commodityInfo) {
                    hud.dismiss();
                    if (commodityInfo.code == 200) {
                        // A total of 0 means the requested page is empty, and noData swaps the
                        // grid for an empty view whatever the type.
                        if (commodityInfo.data.total == 0) {
                            noData(type); //未找到数据
                        } else {
                            // The refresh layout's target is pointed back at the grid, because
                            // noData may have moved it to an empty view.
                            refreshLayout.setTargetView(mGridView);
                            mNo_commodity.setVisibility(View.GONE);
                            mJd_ticket_no_data.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                            if (type == 1) {  //load
                                adapter.add(commodityInfo);
                                refreshLayout.finishLoadmore();
                            } else if (type == 2) {//refresh
                                // A search-mode refresh replaces the contents, reattaches the
                                // adapter and leaves search mode, so later taps and load-more take
                                // the category paths.
                                if (isSeekList) {
                                    adapter.clearAdd(commodityInfo);
                                    mGridView.setAdapter(adapter);
                                    isSeekList = false;
                                } else {
                                    mGridView.setVisibility(View.VISIBLE);
                                    if (!form.equals("4") && !form.equals("5")) {
                                        mNo_commodity.setVisibility(View.GONE);
                                    } else {
                                        mJd_ticket_no_data.setVisibility(View.GONE);
                                    }
                                    adapter.clearAdd(commodityInfo);
                                }
                                refreshLayout.finishRefreshing();
                            } else if (type == 0) {
                                adapter.clearAdd(commodityInfo);
                                mGridView.setAdapter(adapter);
                                isPrepared = false;
                            }
                        }
                    } else {
                        // On a non-200 code, both indicators are stopped and the server's msg is
                        // shown.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                    }
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            });
        } else {
            params.put("cid", cid);
            params.put("type", form);
            params.put("order", order);
            DataManager.getInstance().getCommodityList(params, new IHttpResponseListener<CommodityInfo>() {
                @Override
                public void onSuccess(CommodityInfo commodityInfo) {
                    hud.dismiss();
                    // This branch ends both indicators before looking at the result. On a 200 code
                    // the form "5" branch only ends the indicator that matches type.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    if (commodityInfo.code == 200) {
                        // The app-wide flag follows if_see on each 200 response and is set to
                        // false on a non-200 code or a failure.
                        MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                        if (commodityInfo.data.total == 0) {
                            noData(type); //未找到数据
                        } else {
                            refreshLayout.setTargetView(mGridView);
                            mNo_commodity.setVisibility(View.GONE);
                            mJd_ticket_no_data.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                            if (type == 1) {  //load
                                adapter.add(commodityInfo);
                                refreshLayout.finishLoadmore();
                            } else if (type == 2) {//refresh
                                if (isSeekList) {
                                    adapter.clearAdd(commodityInfo);
                                    mGridView.setAdapter(adapter);
                                    isSeekList = false;
                                } else {
                                    mGridView.setVisibility(View.VISIBLE);
                                    if (!form.equals("4") && !form.equals("5")) {
                                        mNo_commodity.setVisibility(View.GONE);
                                    } else {
                                        mJd_ticket_no_data.setVisibility(View.GONE);
                                    }
                                    adapter.clearAdd(commodityInfo);
                                }
                                refreshLayout.finishRefreshing();
                            } else if (type == 0) {
                                adapter.clearAdd(commodityInfo);
                                mGridView.setAdapter(adapter);
                                isPrepared = false;
                            }
                        }
                    } else {
                        MainApplication.sInstance.setShowTbFanli(false);
                        ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                    }
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            });
        }
    }

    /**
     * Forms other than "4" and "5" show mNo_commodity. Forms "4" and "5" show mJd_ticket_no_data
     * instead, and form "5" also hides jd_ticket_layout and sets the no-data text. The refresh
     * layout targets whichever view is shown, so pulling still works over it. Type 0 never stops
     * an indicator here.
     */
    private void noData(int type) {
        if (!form.equals("4") && !form.equals("5")) {
            mNo_commodity.setVisibility(View.VISIBLE);
            refreshLayout.setTargetView(mNo_commodity);
        } else {
            mNo_commodity.setVisibility(View.GONE);
            mJd_ticket_no_data.setVisibility(View.VISIBLE);
            refreshLayout.setTargetView(mJd_ticket_no_data);
            if (form.equals("5")) {
                jd_ticket_layout.setVisibility(View.GONE);
                no_ticket.setText(R.string.Pdd_no_data);
            }
        }
        mGridView.setVisibility(View.GONE);
        mGridView.setAdapter(adapter);
        if (isClose) {
            if (type == 2) {
                refreshLayout.finishRefreshing();
            } else if (type == 1) {
                refreshLayout.finishLoadmore();
            }
        }
        isClose = true;
    }

    /**
     * 访问淘宝获取cookie
     *
     * @param url
     */
    private void Cookie(String url) {
        hud.show();
        persistentCookieStore = new PersistentCookieStore(mContext);
        DataManager.getInstance().getTBCookie(new IHttpResponseListener<TBCookieInfo>() {
            @Override
            public void onSuccess(TBCookieInfo tbCookieInfo) {
                hud.dismiss();
                if (TextUtils.isEmpty(persistentCookieStore.getTBtoken())) {
                    isApiData = true;   //淘宝是否访问失败
                } else {
                    //根据分类展示搜索规则
                    if (form.equals("1")) {
                        dpyhq = "1";
                        shopTag = "dpyhq";
                    } else if (form.equals("2")) {
                        dpyhq = "0";    //0 关闭优惠筛选，1 开启
                        startPrice = "1";
                        endPrice = "9.9";
                    } else if (form.equals("3")) {
                        dpyhq = "0";    //0 关闭优惠筛选，1 开启
                        startPrice = "1";
                        endPrice = "9.9";
                    }
                }
                getSeekListData(0);
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                isApiData = true;   //淘宝是否访问失败
                getSeekListData(0);
            }
        });
    }

    /**
     * 获取搜索的数据
     *
     * @param type 0 首次加载 1 加载 2刷新
     */
    public void getSeekListData(final int type) {
        if (type == 1) {    //加载
            toPage++;
        } else if (type == 0) {
            toPage = 1;
        }
        if (!isApiData) {
            DataManager.getInstance().getTBSearchListFromTB(antistop, persistentCookieStore.getTBtoken(), String.valueOf(toPage), sortType, shopTag, dpyhq, startPrice, endPrice, new IHttpResponseListener<SeekListInfo>() {
                @Override
                public void onSuccess(SeekListInfo seekListInfo) {
                    hud.dismiss();
                    // A result counts as found only when the response, its data and its pageList
                    // are all present and the list is non-empty.
                    if (seekListInfo != null && seekListInfo.data != null && seekListInfo.data.pageList != null && seekListInfo.data.pageList.size() != 0) {
                        mGridView.setVisibility(View.VISIBLE);
                        mNo_commodity.setVisibility(View.GONE);
                        if (type == 0) {
                            // A first load builds a new SeekListAdapter. Load-more and refresh
                            // then work on that instance, so they need a type 0 success first.
                            seekListAdapter = new SeekListAdapter(mContext, seekListInfo, false, mesh, options);
                            mGridView.setAdapter(seekListAdapter);
                        } else if (type == 1) {    //加载数据
                            seekListAdapter.add(seekListInfo.data.pageList);
                            refreshLayout.finishLoadmore();
                        } else {  //刷新数据
                            seekListAdapter.clearAdd(seekListInfo.data.pageList);
                            refreshLayout.finishRefreshing();
                        }
                    } else {
                        // When the list is empty, load-more shows a "no more data" toast and
                        // stops. A first load retries once on the fallback by setting isApiData. A
                        // refresh shows mNo_commodity.
                        if (type == 1) {
                            ToastUtil.showToast(mContext, "没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else if (type == 0) {
                            if (!isApiData) {
                                isApiData = true;//来自于服务器
                                getSeekListData(0);
                            } else {
                                webView();
                            }
                        } else {
                            mGridView.setVisibility(View.GONE);
                            mNo_commodity.setVisibility(View.VISIBLE);
                            refreshLayout.finishRefreshing();
                        }
                    }
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    // A failure on the first source opens webView at once, without trying the
                    // fallback.
                    webView();
                }
            });
        } else {
            Map<String, String> params = new TreeMap<>();
            // For example, after a first load and two load-mores, toApiPage is 3; the next refresh
            // or first load sends 1 again.
            if (type == 2 || type == 0) {
                toApiPage = 0;
            }
            params.put("toPage", String.valueOf(++toApiPage));
            params.put("q", antistop);
            params.put("sortType", sortType);
            params.put("dpyhq", dpyhq);
            params.put("perPageSize", "10");
            params.put("startPrice", startPrice);
            params.put("endPrice", endPrice);
            DataManager.getInstance().getTBSearchList(params, new IHttpResponseListener<SeekListInfo>() {
                @Override
                public void onSuccess(SeekListInfo seekListInfo) {
                    hud.dismiss();
                    if (seekListInfo != null && seekListInfo.data != null && seekListInfo.data.pageList != null && seekListInfo.data.pageList.size() != 0) {
                        // As in Request, each non-empty fallback result sets the app-wide flag
                        // from if_see, and a failure clears it.
                        MainApplication.sInstance.setShowTbFanli(seekListInfo.data.if_see == 1);
                        mGridView.setVisibility(View.VISIBLE);
                        mNo_commodity.setVisibility(View.GONE);
                        if (type == 0) {
                            seekListAdapter = new SeekListAdapter(mContext, seekListInfo, false, mesh, options);
                            mGridView.setAdapter(seekListAdapter);
                        } else if (type == 1) {
                            seekListAdapter.add(seekListInfo.data.pageList);
                            refreshLayout.finishLoadmore();
                        } else {
                            seekListAdapter.clearAdd(seekListInfo.data.pageList);
                            refreshLayout.finishRefreshing();
                        }
                    } else {
                        if (type == 1) {
                            ToastUtil.showToast(mContext, "没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else if (type == 0) {
                            // The request was sent with isApiData set, so while it is still set,
                            // an empty first page opens the search in webView instead.
                            if (!isApiData) {
                                isApiData = true;//来自于服务器
                                getSeekListData(0);
                            } else {
                                webView();
                            }
                        } else {
                            mGridView.setVisibility(View.GONE);
                            mNo_commodity.setVisibility(View.VISIBLE);
                            refreshLayout.finishRefreshing();
                        }
                    }
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    MainApplication.sInstance.setShowTbFanli(false);
                    webView();
                }
            });
        }
    }

    /**
     * 获取京东CPS详情
     *
     * @param position
     */
    private void getJDLink(int position) {
        // Reads the item from the category adapter; search results open their detail instead.
        hud.show();
        // The tapped position indexes adapter.getData().data.items directly. The item's lq_url,
        // data_id, price_jian and fanli_je are sent, and a 200 response with a url opens it
        // through KeplerApiManager, which reports back to mOpenAppAction.
        Map<String, String> params = new TreeMap<>();
        CommodityInfo seekListInfo = adapter.getData();
        params.put("url", seekListInfo.data.items.get(position).lq_url);
        params.put("sku", seekListInfo.data.items.get(position).data_id);
        params.put("coupon", String.valueOf(seekListInfo.data.items.get(position).price_jian));
        params.put("fanli_je", seekListInfo.data.items.get(position).fanli_je);
        DataManager.getInstance().getCouponJDUrl(params, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo seekListInfo) {
                hud.dismiss();
                if (seekListInfo.code == 200 && seekListInfo.data != null && seekListInfo.data.url != null) {
                    KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, seekListInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                } else {
                    ToastUtil.showToast(mContext, seekListInfo.msg);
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
     * 展示商品详情
     *
     * @param intent
     * @param position
     */
    private void startCommodityDetail(Intent intent, int position) {
        // In category mode, the item needs a non-null img. Form "5" items load their details
        // through getPtData; other forms open CommodityDetail directly with the item's fields.
        if (!isSeekList) {
            CommodityInfo seekListInfo = adapter.getData();
            if (seekListInfo != null && seekListInfo.data != null && seekListInfo.data.items != null && seekListInfo.data.items.get(position).img != null) {
                if (!form.equals(String.valueOf(5))) {
                    CommodityDetail.actionStart(mContext, seekListInfo.data.items.get(position).img, seekListInfo.data.items.get(position).title, seekListInfo.data.items.get(position).discount_price, String.valueOf(seekListInfo.data.items.get(position).sell), seekListInfo.data.items.get(position).price_jian, seekListInfo.data.items.get(position).data_id, seekListInfo.data.items.get(position).nick, seekListInfo.data.items.get(position).fanli_je, false);
                } else {//获取拼多多详情
                    getPtData(seekListInfo, position);
                }
            }
        } else {
            // Search results for other forms come from seekListAdapter, which stays null until a
            // getSeekListData(0) succeeds; until then a tap does nothing. Form "5" search results
            // are held by HomeAdapter, because Request filled them.
            if (!form.equals(String.valueOf(5))) {
                if (seekListAdapter != null) {
                    SeekListInfo seekListInfo = seekListAdapter.getData();
                    if (seekListInfo != null && seekListInfo.data != null && seekListInfo.data.pageList != null && seekListInfo.data.pageList.get(position).pictUrl != null) {
                        CommodityDetail.actionStart(mContext, seekListInfo.data.pageList.get(position).pictUrl, seekListInfo.data.pageList.get(position).title, seekListInfo.data.pageList.get(position).zkPrice, String.valueOf(seekListInfo.data.pageList.get(position).biz30day), seekListInfo.data.pageList.get(position).couponAmount, seekListInfo.data.pageList.get(position).auctionId, seekListInfo.data.pageList.get(position).shopTitle, seekListInfo.data.pageList.get(position).fanli_je, false);
                    }
                }
            } else {
                CommodityInfo seekListInfo = adapter.getData();
                if (seekListInfo != null && seekListInfo.data != null && seekListInfo.data.items != null && seekListInfo.data.items.get(position).img != null) {
                    getPtData(seekListInfo, position); //拼多多详情
                }
            }
        }
    }

    /**
     * 在网页中打开搜索结果
     */
    private void webView() {
        try {
            antistop = URLEncoder.encode(antistop, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        X5WebViewActivity.startAction(mContext, "http://www.shop-rebate.example/goShoping.php?id=6&unid=" + UID + "&pid=" + antistop);
        isApiData = false;
        isSeekList = false;
        antistop = "";
    }


    /**
     * 获取拼多多详情
     *
     * @param commodityInfo
     * @param position
     */
    public void getPtData(final CommodityInfo commodityInfo, final int position) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("pid", commodityInfo.data.items.get(position).data_id);
        DataManager.getInstance().getPtCommodityInfo(params, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(mContext, commodityInfo.data.items.get(position).data_id, commodityInfo.data.items.get(position).img, ptGoodsInfo, false);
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
    }
}
