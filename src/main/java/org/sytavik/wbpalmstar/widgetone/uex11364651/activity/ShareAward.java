/*
 * Shows a paged list of share reward income, loading ten entries per request and adding more as
 * the user pulls up. startAction passes the total amount in the intent; initView reads it, and
 * onIncomeDetail forwards it to the detail screen. Request keeps the current page in toPage.
 * onCreate calls it with type 0 for the first page, and the load-more listener calls it with type
 * 1. Its success callback either creates the adapter or appends to it. After each response,
 * load-more is turned on or off by comparing the server total with the rows fetched so far.
 * aBoolean records whether any rows have arrived yet.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.IncomeDetailFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.ShareAwardAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

public class ShareAward extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private TwinklingRefreshLayout refreshLayout;
    private ShareAwardAdapter adapter;
    /**
     * Holds the last page number requested. It starts at 0, so the first increment asks for page
     * 1.
     */
    private int toPage = 0;
    private String allMoney;
    private ShareDialog dialog;
    /**
     * Stays true until a response brings at least one row. The empty-state header is added only
     * while it is true.
     */
    private Boolean aBoolean = true;

    /**
     * Starts the screen with the total amount stored as the "allMoney" extra that initView reads
     * back.
     */
    public static void startAction(Context context, String allMoney) {
        Intent intent = new Intent(context, ShareAward.class);
        intent.putExtra("allMoney", allMoney);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_award);
        initView();
        Request(0);
    }

    private void initView() {
        initParameter(true, getString(R.string.shopping_income), false, false);
        allMoney = getIntent().getStringExtra("allMoney");
        mListView = findViewById(R.id.listView);
        findViewById(R.id.enter_income_detail).setVisibility(View.VISIBLE);
        View inflate = View.inflate(ShareAward.this, R.layout.share_award_head, null);
        (inflate.findViewById(R.id.share)).setOnClickListener(this);
        // The header holding the share button sits above the list rows, and its button is handled
        // by onClick.
        mListView.addHeaderView(inflate);
        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh is off, so only load-more is used, and it always requests with type 1.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                Request(1);
            }
        });
    }

    public void onIncomeDetail(View view) {
        // Passes the stored total and a fixed 1 to the income detail screen.
        IncomeDetailFragmentActivity.startAction(ShareAward.this, allMoney, 1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share) {
            startActivity(new Intent(ShareAward.this, ShareRegisterActivity.class));
        }
    }

    /**
     * type 0 loads the first page and creates the adapter, type 1 loads the next page and appends
     * to it, and type 2 sets the page back to 1.
     */
    private void Request(final int type) {
        // The progress hud shown here is dismissed in both the success and the failure callback.
        hud.show();
        String toPageIndex;
        // A TreeMap keeps the query keys sorted, so "page" always comes before "pageSize".
        Map<String, String> map = new TreeMap<>();
        // Any type other than 2 advances the page first. For example, with toPage at 1, a
        // load-more requests page 2.
        if (type == 2) {
            toPage = 1;
            toPageIndex = String.valueOf(1);
        } else {
            toPage++;
            toPageIndex = String.valueOf(toPage);
        }
        map.put("page", toPageIndex);
        map.put("pageSize", "10");
        DataManager.getInstance().getShareMoney(map, new IHttpResponseListener<IncomeDetailsInfo>() {
            @Override
            public void onSuccess(IncomeDetailsInfo receiveInfo) {
                hud.dismiss();
                if (receiveInfo.code == 200) {
                    // remaining is the server total minus the rows covered up to this page. For
                    // example, a total of 25 gives 5 on page 2, so load-more stays on; on page 3
                    // it gives -5, so load-more turns off.
                    int remaining = Integer.parseInt(receiveInfo.data.total) - toPage * 10;
                    if (remaining <= 0) {
                        refreshLayout.setEnableLoadmore(false);
                        refreshLayout.setAutoLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.setAutoLoadMore(true);
                    }
                    if (receiveInfo.data.details.size() != 0) {
                        // A load-more appends to the adapter created by the first load and ends
                        // the load-more animation; a first load replaces the adapter.
                        if (type == 1) {
                            adapter.addData(receiveInfo.data.details);
                            refreshLayout.finishLoadmore();
                        } else if (type == 0) {
                            adapter = new ShareAwardAdapter(ShareAward.this, receiveInfo.data.details);
                            mListView.setAdapter(adapter);
                        }
                        aBoolean = false;
                    } else if (aBoolean) {
                        View inflate = View.inflate(ShareAward.this, R.layout.share_award_nodata, null);
                        mListView.addHeaderView(inflate);
                        mListView.setDividerHeight(0);
                        adapter = new ShareAwardAdapter(ShareAward.this, receiveInfo.data.details);
                        mListView.setAdapter(adapter);
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, receiveInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                // A failure hides the whole list, including its headers.
                mListView.setVisibility(View.GONE);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so that share flows started from this activity
        // receive their outcome.
        UMShareAPI.get(ShareAward.this).onActivityResult(requestCode, resultCode, data);
    }
}
