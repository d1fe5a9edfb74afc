/*
 * Shows the user's browse history as a paged grid loaded from the server, and opens the matching
 * detail flow when an item is tapped. onCreate builds the title, the refresh layout and the grid,
 * then getTrack(0) loads the first page. Pull-to-refresh calls getTrack(2) and load-more calls
 * getTrack(1), and all three share the page counter. A tap reads the item's laiyuan_type and takes
 * one of three paths: it opens the commodity detail directly, it requests a JD link and opens it
 * through the Kepler web view after a two-second notice, or it fetches group-buy data before
 * opening that detail. The hud dialog is shared by these flows and is also handed to the adapter.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.HomeAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.LineGridView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * 说明：我的足迹
 */
public class BrowseHistory extends BaseActivity {
    /**
     * Number of the last page requested. getTrack increments it before each request, resets it to
     * 0 on refresh and steps it back when a load-more fails, so the first page sent is always 1.
     */
    private int page;
    /**
     * True when Util.getAPNType returns 1. It only reaches HomeAdapter through the constructor, so
     * a later change of network type is not seen by the adapter.
     */
    private boolean mesh = false;
    private LineGridView mGridView;
    private HomeAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    private DisplayImageOptions options;
    private ImageView mNo_commodity;
    /**
     * Passed unchanged to every Kepler openAppWebViewPage call made from the JD flow.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_gridview);
        // init looks up views by id, so it must run after setContentView has inflated the layout.
        init();
    }

    private void init() {
        initParameter(true, getString(R.string.fotoplace), false, false);
        findViewById(R.id.all_title).setVisibility(View.VISIBLE);
        mNo_commodity = findViewById(R.id.no_indent_img);
        // mesh and options are computed before initList because HomeAdapter receives them only
        // when it is constructed there.
        if (Util.getAPNType(this) == 1)
            mesh = true;
        options = MainApplication.getSimpleOptions(R.mipmap.img_home_holder);
        initRefresh();
        initList();
        // Mode 0 appends to the adapter, which starts with null data, and then explicitly notifies
        // the grid.
        getTrack(0);
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.refresh);
        // Auto load-more starts off. getTrack turns it on once a response shows that more pages
        // remain.
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Mode 2 resets page to 0, so the request asks for page 1 and the adapter's list
                // is replaced rather than extended.
                getTrack(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getTrack(1);
            }
        });
    }

    private void initList() {
        mGridView = findViewById(R.id.gridView);
        mGridView.setWidth(ScreenUtils.dip2px(this, 5));
        mGridView.setMeasure(false);
        mGridView.setDrawLeftLine(false);
        adapter = new HomeAdapter(this, null, options, hud, mesh, String.valueOf(12));
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's whole CommodityInfo is read and items are indexed by grid
                // position, so the adapter must show items in the same order as data.items.
                CommodityInfo commodityInfo = adapter.getData();
                if (commodityInfo.data != null && commodityInfo.data.items != null) {
                    // Type 1 opens detail locally, type 2 goes through JD link lookup, type 3
                    // fetches group-buy info, and any other value does nothing.
                    switch (commodityInfo.data.items.get(position).laiyuan_type) {
                        case 1:
                            startCommodityDetail(commodityInfo, position);
                            break;
                        case 2:
                            getJDLink(commodityInfo, position);
                            break;
                        case 3:
                            getPtData(commodityInfo, position);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void startCommodityDetail(CommodityInfo commodityInfo, int position) {
        // Opens the detail screen from the list item's own fields with no network call. The sell
        // count is passed as a string.
        CommodityDetail.actionStart(BrowseHistory.this,
                commodityInfo.data.items.get(position).img,
                commodityInfo.data.items.get(position).title,
                commodityInfo.data.items.get(position).discount_price,
                String.valueOf(commodityInfo.data.items.get(position).sell),
                commodityInfo.data.items.get(position).price_jian,
                commodityInfo.data.items.get(position).data_id,
                commodityInfo.data.items.get(position).nick,
                commodityInfo.data.items.get(position).fanli_je, false);
    }

    /**
     * isLoadMore is a mode, not a flag: 0 is the initial load, 1 is load more and 2 is refresh.
     * Page size is fixed at 10.
     */
    private void getTrack(int isLoadMore) {
        Map<String, String> params = new TreeMap<String, String>();
        if (isLoadMore == 2) {
            page = 0;
        }
        // Pre-increment: after the initial load page is 1, so the first load more sends 2. After a
        // refresh resets it to 0, the request sends 1.
        params.put("page", String.valueOf(++page));
        params.put("pageSize", "10");
        DataManager.getInstance().getTrack(params, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                // Both finish calls run on every success, so whichever spinner is active stops
                // regardless of mode.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (commodityInfo.code == 200) {
                    // The server's if_see flag sets app-wide state. Failures and non-200 codes
                    // clear it.
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    mGridView.setVisibility(View.VISIBLE);
                    mNo_commodity.setVisibility(View.GONE);
                    if (commodityInfo.data.total == 0) {
                        mGridView.setVisibility(View.GONE);
                        mNo_commodity.setVisibility(View.VISIBLE);
                    } else if (commodityInfo.data.total - page * 10 <= 0 && isLoadMore == 1) {
                        refreshLayout.setEnableLoadmore(false);
                        refreshLayout.setAutoLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.setAutoLoadMore(true);
                    }
                    // Load more appends, refresh replaces through clearAdd, and the initial load
                    // appends and then notifies.
                    if (isLoadMore == 1) {
                        adapter.add(commodityInfo);
                    } else if (isLoadMore == 2) {
                        adapter.clearAdd(commodityInfo);
                    } else if (isLoadMore == 0) {
                        adapter.add(commodityInfo);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (isLoadMore == 1) {
                        // Undoing the increment makes the next load more ask for the same page
                        // again.
                        page--;
                    }
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (isLoadMore == 1) {
                    page--;
                }
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(BrowseHistory.this, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getJDLink(final CommodityInfo commodityInfo, final int position) {
        hud.setLabel("                        ");
        hud.show();
        Map<String, String> params = new TreeMap<String, String>();
        // A single listener handles both the coupon and the no-coupon JD requests below.
        final IHttpResponseListener<TaoCommandInfo> listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    // price_jian must parse as a decimal. When it is zero, the rebate shown comes
                    // from the server response and the label changes only if that value is
                    // non-empty. Otherwise the list item's own fanli_je is shown.
                    if (new BigDecimal(commodityInfo.data.items.get(position).price_jian).compareTo(BigDecimal.ZERO) == 0) {
                        if (!TextUtils.isEmpty(taoCommandInfo.data.fanli_je))
                            hud.setLabel(String.format(getString(R.string.share_gain),
                                    CalculateUtil.round2AndSubZeroAndDot(taoCommandInfo.data.fanli_je)));
                    } else {
                        hud.setLabel(String.format(getString(R.string.share_gain),
                                CalculateUtil.round2AndSubZeroAndDot(commodityInfo.data.items.get(position).fanli_je)));
                    }
                    // The rebate label stays up for 2000 ms, then the hud is cleared and Kepler
                    // opens the returned URL, reporting its progress to mOpenAppAction.
                    mGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            hud.setLabel(null);
                            KeplerApiManager.getWebViewService().openAppWebViewPage(BrowseHistory.this, taoCommandInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                        }
                    }, 2000);
                } else {
                    // Code -1 shows a fixed no-rebate message, and any other failure code shows
                    // the server's msg. Both are dismissed after the same 2000 ms delay.
                    if (taoCommandInfo.code == -1) {
                        hud.setLabel("该商品无返利");
                    } else {
                        hud.setLabel(taoCommandInfo.msg);
                    }
                    mGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            hud.setLabel(null);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // Network failures dismiss the hud at once, with no delay.
                hud.dismiss();
                hud.setLabel(null);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // Coupon-free items send only the url to getNotCouponJDUrl. Items with a coupon also send
        // sku (the item's data_id), the coupon amount and fanli_je to getCouponJDUrl.
        if (new BigDecimal(commodityInfo.data.items.get(position).price_jian).compareTo(BigDecimal.ZERO) == 0) {
            params.put("url", commodityInfo.data.items.get(position).url);
            DataManager.getInstance().getNotCouponJDUrl(params, listener);
        } else {
            params.put("url", commodityInfo.data.items.get(position).url);
            params.put("sku", commodityInfo.data.items.get(position).data_id);
            params.put("coupon", String.valueOf(commodityInfo.data.items.get(position).price_jian));
            params.put("fanli_je", commodityInfo.data.items.get(position).fanli_je);
            DataManager.getInstance().getCouponJDUrl(params, listener);
        }
    }

    /**
     * 获取拼团商品信息后打开商品详情
     */
    public void getPtData(final CommodityInfo commodityInfo, final int position) {
        // The hud stays up until the group-buy response arrives. The item's data_id is sent as
        // pid.
        hud.show();
        Map<String, String> params = new TreeMap<String, String>();
        params.put("pid", commodityInfo.data.items.get(position).data_id);
        DataManager.getInstance().getPtCommodityInfo(params, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    // Only code 200 opens the detail, combining the fetched info with the list
                    // item's id and image. Other codes show the server's msg.
                    PTCommodityDetail.actionStart(BrowseHistory.this, commodityInfo.data.items.get(position).data_id,
                            commodityInfo.data.items.get(position).img, ptGoodsInfo, false);
                } else {
                    ToastUtil.showToast(BrowseHistory.this, ptGoodsInfo.msg);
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
     * 刷新列表当中的item
     *
     * @param position 位置
     */
    private void updateItem(int position) {
        // 得到第一个可显示控件的位置，
        int visiblePosition = mGridView.getFirstVisiblePosition();
        // 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
        if (position >= visiblePosition && position <= mGridView.getLastVisiblePosition()) {
            // getChildAt takes an index relative to the first visible row, so position 7 with
            // first visible 4 reads child 3. Passing that child back as the convert view lets the
            // adapter rebind it without notifying the whole grid.
            View view = mGridView.getChildAt(position - visiblePosition);
            adapter.getView(position, view, mGridView);
        }
    }

    //------------------------------------------京东------------------------------------------

    OpenAppAction mOpenAppAction = new OpenAppAction() {
        // Status handling moves to the UI thread before it starts an activity or shows a toast.
        // Progress 3 opens message as a URL in X5WebViewActivity, and 4, 2 and -1100 each show a
        // fixed toast. Any other value is ignored.
        @Override
        public void onStatus(final int progress, final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress == 3) {
                        X5WebViewActivity.startAction(BrowseHistory.this, message);
                    } else if (progress == 4) {
                        ToastUtil.showToast(BrowseHistory.this, "不在白名单");
                    } else if (progress == 2) {
                        ToastUtil.showToast(BrowseHistory.this, "协议错误");
                    } else if (progress == -1100) {
                        ToastUtil.showToast(BrowseHistory.this, "网络异常");
                    }
                }
            });
        }
    };
}
