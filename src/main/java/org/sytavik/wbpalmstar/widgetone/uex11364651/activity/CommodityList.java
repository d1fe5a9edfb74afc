/*
 * Shows a paged grid of items filtered by the category, order and title passed in the starting
 * intent. getData sends a page request of 10 items and, when the reply arrives, updates the grid,
 * the empty-state image and the load-more switches. onCreate makes the first load (type 0), and
 * the refresh layout's callbacks trigger refresh (type 2) and load-more (type 1). page, adapter
 * and the refresh layout are shared across these loads, so each reply depends on the page count
 * left by the requests before it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.HomeAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.LineGridView;

import retrofit2.Call;

public class CommodityList extends BaseActivity {
    private TwinklingRefreshLayout refreshLayout;
    private LineGridView mGridView;

    /**
     * Checked in onLoadMore before fetching; starts true.
     */
    private Boolean canLoadMore = true;
    /**
     * Number of the last page requested, 0 before any load; getData raises it before each request.
     */
    private int     page        = 0;
    private ImageView mNo_indent;

    /**
     * 分类
     */
    private String  cid;

    /**
     * 排序
     */
    private String order = "default";

    private HomeAdapter          adapter;
    private DisplayImageOptions  options;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_gridview);
        initView();

        // Type 0 is the first load, which builds the adapter.
        getData(0);
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // Pull-to-refresh reloads from the start, because type 2 resets page to 0.
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (canLoadMore) {
                    getData(1);
                }
            }
        });
    }

    private void initView() {
        initParameter(true, getIntent().getStringExtra("title"), false, false);
        cid = this.getIntent().getStringExtra("cid");
        order = this.getIntent().getStringExtra("order");
        options = MainApplication.getSimpleOptions(R.mipmap.img_home_holder);
        findViewById(R.id.all_title).setVisibility(View.VISIBLE);
        mGridView = (LineGridView) findViewById(R.id.gridView);
        mGridView.setWidth(ScreenUtils.dip2px(this, 5));
        mGridView.setMeasure(false);
        mNo_indent = (ImageView) findViewById(R.id.no_indent_img);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read from the adapter's current data by the tapped grid position.
                CommodityInfo data = adapter.getData();
                if (data != null && data.data != null && data.data.items != null) {
                    // A tap on an item with no image is ignored and opens nothing.
                    if (data.data.items.get(position).img==null){
                        return;
                    }
                    CommodityDetail.actionStart(CommodityList.this, data.data.items.get(position).img,
                            data.data.items.get(position).title, data.data.items.get(position).discount_price,
                            String.valueOf(data.data.items.get(position).sell), data.data.items.get(position).price_jian,
                            data.data.items.get(position).data_id, data.data.items.get(position).nick, data.data.items.get(position).fanli_je, false);
                }
            }
        });
    }

    /**
     * type selects the load: 0 is the first load, 1 appends the next page, and 2 reloads from page
     * 1 and replaces the items.
     */
    private void getData(final int type) {
        Map<String, String> params = new TreeMap<>();
        if (type == 2) {
            // Reset so that the increment below sends page 1.
            page = 0;
        }

        // The page is incremented before the request is sent; a first load or load-more that fails
        // on the network steps it back. The first load sends page 1.
        params.put("page", String.valueOf(++page));
        params.put("pageSize", "10");
        params.put("cid", cid);
        params.put("type", "1");
        params.put("order", order);
        params.put("tag", "1");
        DataManager.getInstance().getCommodityList(params, new IHttpResponseListener<CommodityInfo>() {

            @Override
            public void onSuccess(CommodityInfo data) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // Only code 200 counts as success; any other code clears the fan-li flag and shows
                // the server's msg as a toast.
                if (data.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(data.data.if_see == 1);
                    // An empty result hides the grid and shows the empty-state image; if an
                    // adapter exists, its contents are replaced with the empty data.
                    if (data.data.total == 0) {
                        mGridView.setVisibility(View.GONE);
                        mNo_indent.setVisibility(View.VISIBLE);
                        // the adapter is only created after the first load
                        if (adapter != null) {
                            adapter.clearAdd(data);
                        }
                    } else {
                        if(type==1){
                            // The check runs only after a load-more. Example: with total 25,
                            // loading page 2 gives 25 - 20 = 5 and keeps load-more on, while page
                            // 3 gives 25 - 30 = -5 and turns it off. Loads of type 0 and 2 always
                            // turn it back on.
                            if (data.data.total - page*10<=0) {
                                refreshLayout.setEnableLoadmore(false);
                                refreshLayout.setAutoLoadMore(false);
                            }else {
                                refreshLayout.setEnableLoadmore(true);
                                refreshLayout.setAutoLoadMore(true);
                            }
                        }else{
                            refreshLayout.setEnableLoadmore(true);
                            refreshLayout.setAutoLoadMore(true);
                        }
                    }
                    // Type 1 appends to the adapter, type 2 replaces its contents, and type 0
                    // creates the adapter. Whichever load first succeeds creates it; later loads
                    // reuse it.
                    if (type == 1 && adapter != null) {
                        adapter.add(data);
                    } else if (type == 2 && adapter != null) {
                        // A refresh with items shows the grid again, which an earlier empty reply
                        // may have hidden.
                        if (data.data.total != 0) {
                            mGridView.setVisibility(View.VISIBLE);
                            mNo_indent.setVisibility(View.GONE);
                            adapter.clearAdd(data);
                        }
                    } else {
                        // Reached on type 0, or on type 1 or 2 before any adapter exists; the
                        // adapter is built even when total is 0.
                        adapter=new HomeAdapter(CommodityList.this,data,options,hud,Util.getAPNType(CommodityList.this)==1,"1");
                        mGridView.setAdapter(adapter);
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(CommodityList.this, data.msg);
                }
            }
            @Override
            public void onFailed(Call<CommodityInfo> call, Throwable t) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (type != 2) {
                    // A failed first load or load-more steps page back so that the same page is
                    // asked for next time. A failed refresh leaves page at 1.
                    page--;
                }
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

}
