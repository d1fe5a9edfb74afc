/*
 * Shows one tab of the user's group-buy orders, filtered by an order status that
 * IndentUtil.PDDIndentUtil.compareIndent derives from the tab position passed to newInstance. The
 * view is built once and cached, and the first request fires only when the fragment is both
 * prepared and visible. Pull-to-refresh, load-more and the public search entry setAntistop all go
 * through Request, which sends the shared page counter and search text. The response is merged
 * into userIndentBean, and the inner Adapter reads its items list directly. The type argument of
 * Request tells the callback whether to build, append to or replace the list.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UserPtIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.IndentUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

/**
 * 拼多多订单 页面
 */
public class NewPTIndentFragment extends LazyFragment {

    /**
     * Kept across onCreateView calls so the inflated layout and loaded list survive when the
     * fragment's view is recreated.
     */
    private View view;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Holds the last page requested; Request pre-increments it, so 0 means the next request asks
     * for page 1.
     */
    private int page = 0;
    private int position;
    /**
     * Order search text sent as "order"; cleared on pull-to-refresh so a refresh lists all orders
     * again.
     */
    private String store = "";

    private static final String ARG_POSITION = "position";

    /**
     * Set once the view exists and cleared after the first non-empty type-0 load, so later
     * visibility changes do not reload the tab; an empty first result leaves it set.
     */
    private boolean isPrepared;

    private ListView mListView;
    private ImageView mNo_indent_img;    // 无订单界面

    private UserPtIndentInfo userIndentBean;
    private Adapter adapter;

    @Override
    protected void lazyLoad() {
        // Both flags are needed because visibility can change before onCreateView has found the
        // views Request uses.
        if (isPrepared && isVisible) Request(0);
    }

    public static NewPTIndentFragment newInstance(int position) {
        NewPTIndentFragment f = new NewPTIndentFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selects the order status filter this tab sends on every request.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still be attached to its old container; it is detached first, because
        // a view can only have one parent when the fragment adds it again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        } else {
            // Only the first creation marks the fragment prepared and triggers the lazy first
            // load.
            view = inflater.inflate(R.layout.extract_record_listview, null);
            isPrepared = true;
            init(view);
            lazyLoad();
        }
        return view;
    }

    private void init(View view) {

        mListView = (ListView) view.findViewById(R.id.listView);
        mNo_indent_img = (ImageView) view.findViewById(R.id.no_indent_img);

        View all_title = view.findViewById(R.id.all_title);
        // The shared list layout's title row is not used on this page.
        all_title.setVisibility(View.GONE);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting page to 0 makes Request send page 1; type 2 then replaces the list
                // instead of appending.
                page = 0;
                store = "";
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                Request(1);
            }
        });

    }

    /**
     * 智能搜索接口
     *
     * @param string
     */
    public void setAntistop(String string) {
        // A new keyword restarts paging at page 1 and replaces the current list through type 2.
        this.store = string;
        page = 0;
        Request(2);
    }

    /**
     * 网络请求
     */
    private void Request(int type) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // Turns a null search text into an empty string so the map never holds null.
        map.put("order", TextUtils.isEmpty(store) ? "" : store);
        map.put("page", String.valueOf(++page));
        map.put("pageSize", String.valueOf(10));
        // The status value comes from the tab position, so each tab lists a different order state.
        map.put("status", IndentUtil.PDDIndentUtil.compareIndent(position));
        DataManager.getInstance().getPTIndent(map, new IHttpResponseListener<UserPtIndentInfo>() {
            @Override
            public void onSuccess(UserPtIndentInfo newInfo) {
                hud.dismiss();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (newInfo.code == 200) {
                    // A non-empty page turns load-more back on, since an earlier empty page may
                    // have switched it off.
                    if (newInfo.data.items.size() != 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mNo_indent_img.setVisibility(View.GONE);
                        refreshLayout.setPureScrollModeOff();
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.setAutoLoadMore(true);
                        if (type == 0) {
                            // Stops lazyLoad from requesting again once the tab has data.
                            isPrepared = false;
                            // The adapter reads this object's items list directly, so it must be
                            // assigned before the adapter is set on the list.
                            userIndentBean = newInfo;
                            adapter = new Adapter();
                            mListView.setAdapter(adapter);
                        } else {
                            if (type == 1) {
                                if (adapter != null) {
                                    // Appending to the same list the adapter reads and then
                                    // notifying keeps scroll position; replacing userIndentBean
                                    // here would leave the adapter showing old data.
                                    userIndentBean.data.items.addAll(newInfo.data.items);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Load-more with no adapter means no first page was ever
                                    // shown, so the empty state is shown instead.
                                    mListView.setVisibility(View.GONE);
                                    mNo_indent_img.setVisibility(View.VISIBLE);
                                    ToastUtil.showToast(mContext, "请求失败");
                                }
                            } else {
                                if (type == 2) {
                                    if (adapter == null) {
                                        // 首次加载无数据时尚未创建列表
                                        userIndentBean = newInfo;
                                        adapter = new Adapter();
                                        mListView.setAdapter(adapter);
                                    } else {
                                        // Clearing and refilling the existing list, rather than
                                        // swapping the object, keeps the adapter bound to the same
                                        // list.
                                        userIndentBean.data.items.clear();
                                        userIndentBean.data.items.addAll(newInfo.data.items);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty first page or refresh shows the no-orders image; pure scroll
                        // mode keeps the pull gesture without load-more.
                        if (type == 0 || type == 2) {
                            mListView.setVisibility(View.GONE);
                            mNo_indent_img.setVisibility(View.VISIBLE);
                            refreshLayout.setPureScrollModeOn();

                        } else {
                            if (type == 1) {
                                // An empty load-more page means the end was reached, so further
                                // load-more is switched off until a non-empty page arrives.
                                refreshLayout.setEnableLoadmore(false);
                                refreshLayout.setAutoLoadMore(false);
                            }
                        }
                    }

                } else {
                    ToastUtil.showToast(MainApplication.sInstance, newInfo.msg);
                    // Undoes the pre-increment so the next load-more or first-load retry asks for
                    // the same page again.
                    if (type == 0 || type == 1) page--;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                // Same page rollback as on a non-200 reply, so a network failure does not skip a
                // page.
                if (type == 0 || type == 1) page--;
            }
        });
    }


    /**
     * Reads rows from userIndentBean.data.items, which Request fills before creating or notifying
     * this adapter.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userIndentBean.data.items.size();
        }

        @Override
        public Object getItem(int position) {
            return userIndentBean.data.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            // Rows are recycled: a new row is inflated only when none is given, and its child
            // views are cached in a ViewHold tag to avoid repeated lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.seek_result_pintuan, null);
                viewHold = new ViewHold();
                viewHold.tv_shop_title = (TextView) convertView.findViewById(R.id.tv_shop_title);
                viewHold.tv_indent_state = (TextView) convertView.findViewById(R.id.tv_indent_state);
                viewHold.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
                viewHold.tv_deal_price = (TextView) convertView.findViewById(R.id.tv_deal_price);
                viewHold.tv_indent_number = (TextView) convertView.findViewById(R.id.tv_indent_number);
                viewHold.tv_purchase_time = (TextView) convertView.findViewById(R.id.tv_purchase_time);
                viewHold.tv_commodity_number = (TextView) convertView.findViewById(R.id.tv_commodity_number);
                viewHold.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
                viewHold.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.tv_shop_title.setText(userIndentBean.data.items.get(position).shop_title);
            viewHold.tv_indent_state.setText(IndentUtil.PDDIndentUtil.getState(userIndentBean.data.items.get(position).status));
            ImageLoader.getInstance().displayImage(userIndentBean.data.items.get(position).img, viewHold.iv_commodity);
            viewHold.tv_commodity_name.setText(userIndentBean.data.items.get(position).title);
            viewHold.tv_deal_price.setText(getString(R.string.payment_money) + "：¥ " + userIndentBean.data.items.get(position).price);
            viewHold.tv_indent_number.setText(userIndentBean.data.items.get(position).orderId);
            viewHold.tv_purchase_time.setText("下单时间：" + userIndentBean.data.items.get(position).createTime);
            viewHold.tv_commodity_number.setText("商品数量：" + userIndentBean.data.items.get(position).itemNum);
            // Rows whose status is 4 show a reward of "0"; any other status shows the item's
            // fanli_je value.
            if (userIndentBean.data.items.get(position).status != 4) {
                viewHold.tv_reward.setText(userIndentBean.data.items.get(position).fanli_je);
            } else viewHold.tv_reward.setText("0");
            return convertView;
        }

        class ViewHold {
            TextView tv_indent_state;
            TextView tv_shop_title;
            TextView tv_reward;
            TextView tv_indent_number;
            TextView tv_commodity_number;
            TextView tv_purchase_time;
            TextView tv_deal_price;
            TextView tv_commodity_name;
            ImageView iv_commodity;
        }
    }
}
