/*
 * Shows one tab of an income detail list as a paged, pull-to-refresh ListView. The first page is
 * fetched once, when the view exists and the page is visible. After that, a pull reloads page one,
 * scrolling to the end fetches the next page, and the award/income switch or setDate resets to
 * page one with new filters. Every request goes through Request, which builds the query from page,
 * date, mType and the tab code derived from position, then merges the reply into mData and
 * refreshes the adapter.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.IncomeDetailExpandAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

public class NewIncomeDetail extends LazyFragment implements View.OnClickListener {

    private static final String ARG_POSITION = "position";

    private int position;
    private TextView mTvPurchaseAward, mTvIncome;
    private ListView mListView;
    private ImageView mNo_indent_img;
    private View mLlTab;

    /**
     * Number of the last page asked for; Request increments it before sending, so a reset to 0
     * sends page 1.
     */
    private int page = 0;
    /**
     * Empty means no date filter; a pull to refresh clears it back to empty.
     */
    private String date = "";
    private String PAGE_SIZE = "10";
    private List<IncomeDetailsInfo.data.details> mData = new ArrayList<>();
    private IncomeDetailExpandAdapter adapter;
    public static final String TYPE_AWARD = "1";
    public static final String TYPE_INCOME = "2";
    private String mType = TYPE_AWARD;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * isViewInit is set once the layout is inflated; isPrepared is set once a first reply with
     * code 200 arrives, after which lazyLoad does nothing.
     */
    private boolean isViewInit;
    private boolean isPrepared;


    private View view;

    @Override
    protected void lazyLoad() {
        // setUserVisibleHint can arrive before or after onCreateView, so both paths call here; the
        // load runs only when the view exists and the page is visible, and only until one load has
        // succeeded.
        if (!isViewInit || isPrepared || !isVisible) {
            return;
        }
        hud.show();
        Request(2);
    }

    public static NewIncomeDetail newInstance(int position) {
        NewIncomeDetail fragment = new NewIncomeDetail();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // A View can have only one parent, so it must be removed from its old container before
            // the fragment manager adds it again.
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragmetn_income_detail_tab, container, false);
            isViewInit = true;
            init(view);
            // Covers the case where the page was already marked visible before its view existed.
            lazyLoad();
        }
        return view;
    }

    private void init(View view) {
        mLlTab = view.findViewById(R.id.ll_tab);
        mTvPurchaseAward = view.findViewById(R.id.tv_purchase_award);
        mTvIncome = view.findViewById(R.id.tv_income);
        mTvPurchaseAward.setOnClickListener(this);
        mTvIncome.setOnClickListener(this);
        mTvPurchaseAward.setSelected(true);
        // The first tab hides the award/income switch, so its requests always use the default type
        // "1".
        if (position == 0) {
            mLlTab.setVisibility(View.GONE);
        }
        mListView = view.findViewById(R.id.listView);
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.divider)));
        mListView.setDividerHeight(1);
        adapter = new IncomeDetailExpandAdapter(position, mContext, mData);
        mListView.setAdapter(adapter);
        mNo_indent_img = view.findViewById(R.id.no_indent_img);

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                date = "";
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                Request(1);
            }
        });
    }


    /**
     * Filters by the given date, jumps the list to its top and reloads from page one.
     */
    public void setDate(String date) {
        this.date = date;
        mListView.setSelection(0);
        hud.show();
        Request(2);
    }


    /**
     * Type 2 restarts from page one and replaces the list; type 1 appends the next page. Example:
     * with three pages loaded, a load-more sends page 4; if it fails or returns non-200, the
     * counter goes back to 3, so the next try asks for page 4 again.
     */
    private void Request(final int type) {
        Map<String, String> param = new TreeMap<>();
        if (type == 2) {
            page = 0;
        }
        param.put("page", String.valueOf(++page));
        param.put("pageSize", PAGE_SIZE);
        param.put("date", date);
        param.put("type", mType);
        param.put("tab", transition(position));
        DataManager.getInstance().getIncomeDetail(param, new IHttpResponseListener<IncomeDetailsInfo>() {
            @Override
            public void onSuccess(IncomeDetailsInfo incomeDetailsInfo) {
                hud.dismiss();
                // Both are finished whatever the type, so either the refresh or the load-more
                // animation ends on any reply.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (incomeDetailsInfo.code == 200) {
                    if (type == 2) {
                        // A reset clears mData only once a reply succeeds, so a failed refresh
                        // keeps the old rows on screen.
                        mData.clear();
                    }
                    mData.addAll(incomeDetailsInfo.data.details);
                    adapter.notifyDataSetChanged();
                    // A page shorter than PAGE_SIZE is taken as the last one: with 10 per page, a
                    // reply of 7 rows turns load-more off, while 10 rows leaves it on.
                    refreshLayout.setEnableLoadmore(incomeDetailsInfo.data.details.size() >= Integer.parseInt(PAGE_SIZE));
                    refreshLayout.setAutoLoadMore(incomeDetailsInfo.data.details.size() >= Integer.parseInt(PAGE_SIZE));
                    showEmpty();
                    NewIncomeDetail.this.isPrepared = true;
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, incomeDetailsInfo.msg);
                    if (type == 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                if (type == 1) {
                    page--;
                }
            }
        });
    }

    private void showEmpty() {
        // The empty image follows mData after each successful reply.
        mNo_indent_img.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_purchase_award: {
                // Tapping the already selected switch does nothing, so only a real change resets
                // to page one with the new type.
                if (!mTvPurchaseAward.isSelected()) {
                    mTvPurchaseAward.setSelected(true);
                    mTvIncome.setSelected(false);
                    mType = TYPE_AWARD;
                    hud.show();
                    Request(2);
                }
            }
            break;
            case R.id.tv_income: {
                if (!mTvIncome.isSelected()) {
                    mTvPurchaseAward.setSelected(false);
                    mTvIncome.setSelected(true);
                    mType = TYPE_INCOME;
                    hud.show();
                    Request(2);
                }
            }
            break;
        }
    }

    /**
     * Maps positions 0 to 4 to tab codes "1" to "5", e.g. position 2 gives "3"; any other position
     * yields an empty string.
     */
    private String transition(int position) {
        String tab = "";
        switch (position) {
            case 0:
                tab = "1";
                break;
            case 1:
                tab = "2";
                break;
            case 2:
                tab = "3";
                break;
            case 3:
                tab = "4";
                break;
            case 4:
                tab = "5";
                break;
        }
        return tab;

    }

}
