/*
 * Shows a paged list of monthly income records and supports pull-to-refresh and load-more. Request
 * sends the page number and a page size of 10. Its type argument picks how the reply is applied: 0
 * is the first load with a progress dialog, 1 appends, and 2 replaces the list. isData then
 * switches between the list and an empty-state image and turns load-more on or off.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.MonthIncomeAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MonthIncomeInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

public class MonthIncomeActivity extends BaseActivity {

    /**
     * Number of the last page requested. Request increments it before sending, so it starts at 0.
     */
    private int page = 0;
    private ListView mListView;
    private MonthIncomeAdapter adapter;
    private ImageView mNo_indent_img;

    private TwinklingRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        init();
        // Type 0 is the only type that shows the hud progress dialog; the success and failure
        // paths both dismiss it.
        Request(0);
    }

    private void init() {
        initParameter(true,getString(R.string.monthly_income),false,false);
        
        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(ContextCompat.getDrawable(this, R.color.mElse_segmentation));
        mListView.setDividerHeight(1);

        adapter = new MonthIncomeAdapter(this);
        mListView.setAdapter(adapter);
        //刷新和加载更多监听
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Reset before the refresh request because Request pre-increments, so the refresh
                // fetches page 1.
                page = 0;
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                Request(1);
            }
        });
    }


    private void Request(final int type) {

        if (type == 0) {
            hud.show();
        }
        Map<String, String> map = new TreeMap<>();
        // Pre-increment: with page at 0 this sends "1" and leaves page at 1; the next load-more
        // sends "2".
        map.put("page",String.valueOf(0+(++page)));
        map.put("pageSize","10");
        DataManager.getInstance().getMonthIncome(map, new IHttpResponseListener<MonthIncomeInfo>() {

            @Override
            public void onSuccess(MonthIncomeInfo info) {
                hud.dismiss();
                // A null body or null data counts as a connection error. Both refresh and
                // load-more indicators are then stopped, since either might be running.
                if (info != null && info.data != null) {

                    if (info.code == 200) {
                        // Passes the item count, so an empty page hides the list on a first load
                        // or refresh, and disables load-more.
                        isData(info.data.size(),type);
                        if (type == 0) {
                            adapter.setData(info.data);
                            adapter.notifyDataSetChanged();
                        } else if (type == 1) {
                            adapter.addAll(info.data);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishLoadmore();
                        } else if (type == 2) {
                            adapter.clear();
                            adapter.addAll(info.data);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefreshing();
                        }
                    } else {
                        ToastUtil.showToast(MonthIncomeActivity.this,info.msg);
                        isData(0,type);
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                } else {
                    ToastUtil.showToast(MonthIncomeActivity.this,MainApplication.sInstance.getString(R.string.connected_error));
                    isData(0,type);
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailed(Call call, Throwable error) {
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
                // A failed load-more steps page back, so the next attempt asks for the same page
                // again.
                if (type == 1){
                    page--;
                }
            }
        });
    }

    /**
     * isData is an item count, where 0 means nothing came back. On a first load or refresh an
     * empty result shows the empty image in place of the list; on load-more it only shows a toast.
     */
    private void isData(int isData,int type){
        if (isData == 0){
            if (type == 0 || type == 2){
                mListView.setVisibility(View.GONE);
                mNo_indent_img.setVisibility(View.VISIBLE);
            }else {
                ToastUtil.showToast(MonthIncomeActivity.this,getString(R.string.not_data));
            }
            // Load-more stays off until a later refresh returns items, which turns it back on.
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setAutoLoadMore(false);
        }else {
            mListView.setVisibility(View.VISIBLE);
            mNo_indent_img.setVisibility(View.GONE);
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setAutoLoadMore(true);
        }
    }
}
