/*
 * Shows one tab of merchant mall orders, loaded page by page from the "xfz.order.mallList" API and
 * filtered by a status code derived from the fragment's position argument. Loading starts from
 * lazyLoad, pull-to-refresh, load-more or a "SeekStoreIntent" broadcast, and every path ends in
 * Request(type). Request queries OkHttp.TBIndent on a background thread, then on the UI thread
 * updates the shared userIndentBean, which the inner Adapter renders. The page counter, the
 * searched order number in store and the receiver flag are shared across these calls. The
 * broadcast receiver is registered only while the fragment is prepared and visible.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.newFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.LazyFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UserIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.ProgressLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;

/** * 商家订单列表(新)
 */
public class NewStoreIndentFragment  extends LazyFragment{

    /**
     * Cached root view, so inflation and init run only on the first onCreateView.
     */
    private View view;
    //适配器
    private Adapter adapter;
    //记录当前第几个Fragment
    private int position;
    //定义Key
    private final String ARG_POSITION = "position";
    //ListView对象
    private ListView mListView;
    //订单实体
    private UserIndentInfo userIndentBean;
    //记录订单加载的第几页数据
    private int page = 0;
    //对应获取商家订单的API
    private final String ShoppingMallIndentApi = "xfz.order.mallList";
    //无数据时的图片
    private ImageView mNo_indent_img;
    //加载动画
    private KProgressHUD hud;
    //波纹刷新部件
    private TwinklingRefreshLayout refreshLayout;
    //false表示没有注册广播，true反之
    private boolean flag = false;
    //记录搜索的订单号
    private String store = "";
    //搜索按钮点击的Filter
    private final String SeekStoreIntent = "SeekStoreIntent";

    /**
     * 懒加载时，Fragment是否初始过的变量
     */
    private boolean isPrepared;
    /**
     * Does nothing until onCreateView has prepared the views and the fragment is visible. It then
     * issues the initial type 0 request and registers the search receiver unless flag shows it is
     * already registered.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        Request(0);
        // flag guards against registering the same receiver twice, which would deliver each search
        // broadcast twice.
        if(!flag){
            registerReceiver();
        }
    }

    /**
     * Unregisters the search receiver when the tab is hidden, so a search aimed at the visible tab
     * is not handled here as well.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        if(flag){
            //取消广播注册
            getActivity().unregisterReceiver(mBroadcastReceiver);
            flag = false;
        }
    }

    /**
     * Closes the loading dialog and, if registered, the receiver so the activity does not keep a
     * reference to it after this fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消加载动画
        hud.dismiss();
        //取消广播注册
        if(flag){
            getActivity().unregisterReceiver(mBroadcastReceiver);
            flag = false;
        }
    }

    /**
     * Re-registers the receiver when returning to a prepared, visible tab, pairing with the
     * unregister in onInvisible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isPrepared && isVisible) {
            if (!flag) {
                //注册广播
                registerReceiver();
            }
        }
    }

    /**
     * @param position
     * @return 返回该Fragment页面
     */
    public NewStoreIndentFragment newStoreInstance(int position) {
        // Builds a new fragment rather than configuring this one; the position stored under
        // ARG_POSITION is read back in onCreate.
        NewStoreIndentFragment f = new NewStoreIndentFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newStoreInstance; position later chooses the status
        // filter in compareIndent.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On re-creation the cached view is reused and must first be detached, because a View can
        // belong to only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.extract_record_listview, null);
            // isPrepared must be true before lazyLoad, or its guard returns without loading.
            isPrepared = true;
            init(view);
            lazyLoad();
        }
        return view;
    }

    /**
     * Looks up the list, the empty-state image and the refresh layout, then hooks refresh and
     * load-more to Request.
     */
    private void init(View view){
        //点击时的加载样式
        hud = MainApplication.dialog(getContext());
        //ListView对象
        mListView = view.findViewById(R.id.listView);
        mNo_indent_img = view.findViewById(R.id.no_indent_img);
        //隐藏无用标题
        view.findViewById(R.id.frequently_title).setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.refresh);
        //水滴刷新部件
        ProgressLayout headerView = new ProgressLayout(getContext());

        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //设置初始为第0页
                page = 0;
                // Refresh drops any searched order number so paging by status resumes, and
                // re-enables load-more, which may have been switched off at the last page.
                store = "";
                refreshLayout.setEnableLoadmore(true);
                //请求数据
                Request(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The load-more indicator is closed at once, before the data arrives; Request(1)
                // appends the next page when it returns.
                refreshLayout.finishLoadmore();
                //请求数据
                Request(1);
            }
        });
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        // flag is set before registering so onInvisible and onDestroy know to unregister.
        flag = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(SeekStoreIntent);
        getActivity().registerReceiver(mBroadcastReceiver,myIntentFilter);
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // A search broadcast carries the request type in "TYPE" (default 5) and the order number
        // in "store". With type 5 no adapter branch in Request matches, so only the list or
        // empty-image visibility and the load-more state change.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Util.LogUtil.i("*************" + action);
            switch (action) {
                case SeekStoreIntent:
                    int type = intent.getIntExtra("TYPE",5);
                    store = intent.getStringExtra("store");
                    Request(type);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 请求数据
     * @param type = 0表示初始化请求，= 1表示加载更多，= 2表示下拉刷新
     */
    private void Request(final int type){
        // Request builds its parameters in a TreeMap, so they are kept in key order, and fetches
        // with the decoded uid, token and ecode. The response is handled on the UI thread.
        hud.show();
        //开启线程
        new Thread(){
            @Override
            public void run() {
                Map<String,String> map = new TreeMap<>();
                // Only when no order number is searched are page and status sent; a search sends
                // just the order and pageSize.
                if(store.equals("")){
                    // page is pre-incremented, so right after a refresh (page 0) this sends "1"
                    // and leaves page at 1.
                    map.put("page",String.valueOf(++page));
                    map.put("status",compareIndent(position));
                }
                map.put("order",store);
                map.put("pageSize","10");
                final UserIndentInfo Indent = OkHttp.TBIndent(map, ShoppingMallIndentApi, Util.decodeUid(getContext()), Util.decodeToken(getContext()), Util.decodeEcode(getContext()));
                // getActivity() is null once the fragment is detached; the views are then left
                // untouched.
                final Activity activity = getActivity();
                if (activity == null) {
                    hud.dismiss();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only pull-to-refresh (type 2) has a refresh animation to stop.
                        if(type == 2){
                            refreshLayout.finishRefreshing();
                        }
                        if(Indent!=null){
                            // total comes back as a string and is parsed for the empty-state
                            // decision.
                            if(Integer.parseInt(Indent.data.total) == 0){
                                //没有订单时，显示无订单图片
                                mListView.setVisibility(View.GONE);
                                mNo_indent_img.setVisibility(View.VISIBLE);
                            }else{
                                //有订单时，隐藏无订单图片
                                mListView.setVisibility(View.VISIBLE);
                                mNo_indent_img.setVisibility(View.GONE);
                            }
                            //如果数据请求完毕
                            if (Integer.parseInt(Indent.data.total) - page * 10 <= 0) {
                                //禁止加载更多
                                refreshLayout.setEnableLoadmore(false);
                            }
                            //返回的数据不为空
                            if (Indent.data.items.size() != 0) {
                                //初始化
                                if(type == 0 || (type == 2 && userIndentBean == null)){
                                    //赋值
                                    userIndentBean = Indent;
                                    adapter = new Adapter();
                                    mListView.setAdapter(adapter);
                                }
                                //加载更多
                                else if(type == 1){
                                    //适配器不能为空
                                    if (adapter != null) {
                                        //添加数据
                                        userIndentBean.data.items.addAll(Indent.data.items);
                                        // The appended items appear after notifyDataSetChanged,
                                        // since the adapter reads userIndentBean on each call.
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.finishLoadmore();
                                    }
                                    else {
                                        //隐藏ListView对象
                                        mListView.setVisibility(View.GONE);
                                        //显示无订单图片
                                        mNo_indent_img.setVisibility(View.VISIBLE);
                                        Util.show("请求失败");
                                    }
                                }
                                //下拉刷新
                                else if(type == 2){
                                    // Refresh replaces the items inside the existing list so the
                                    // attached adapter keeps reading the same object.
                                    userIndentBean.data.items.clear();
                                    userIndentBean.data.items.addAll(Indent.data.items);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else{
                            //隐藏ListView对象
                            mListView.setVisibility(View.GONE);
                            //显示无订单图片
                            mNo_indent_img.setVisibility(View.VISIBLE);
                            Util.show("请求失败");
                        }
                    }
                });
                hud.dismiss();
            }
        }.start();
    }

    /**
     * @param Status
     * @return 返回状态描述
     */
    private String compareStatus(String Status) {
        // Maps an order status to a label: "-1" invalid, "0" paid, "1" settled, anything else
        // unknown. A non-numeric string makes Integer.valueOf throw NumberFormatException.
        String state = "";
        int status = Integer.valueOf(Status);
        switch (status) {
            case -1:
                state ="订单失效";
                break;
            case 0:
                state ="订单付款";
                break;
            case 1:
                state = "订单结算";
                break;
            default:
                state = "未知状态";
                break;
        }
        return state;
    }

    /**
     * @param position
     * @return 返回当前点击的是多少个订单状态
     */
    private String compareIndent(int position) {
        // Maps the tab position to the status code sent to the API: 0 to "-1", 1 to "2", 2 to "5",
        // 3 to "4", and any other position to an empty string.
        String state = "";
        switch (position) {
            case 0:
                state = "-1";
                break;
            case 1:
                state = "2";
                break;
            case 2:
                state = "5";
                break;
            case 3:
                state = "4";
                break;
            default:
                state = "";
                break;
        }
        return state;
    }

    /**
     * 适配器
     */
    class Adapter extends BaseAdapter {

        /**
         * The count and items come straight from the shared userIndentBean, which Request assigns
         * before creating this adapter.
         */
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

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            // Inflates the row and finds its TextViews once, keeping them in the tag so recycled
            // rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.store_indent_style, null);
                hold = new ViewHold();
                hold.place_an_order_time_content = convertView.findViewById(R.id.place_an_order_time_content);
                hold.give_set_points_treasure = convertView.findViewById(R.id.give_set_points_treasure);
                hold.quantity = convertView.findViewById(R.id.quantity);
                hold.actual_price = convertView.findViewById(R.id.actual_price);
                hold.shop_title = convertView.findViewById(R.id.shop_title);
                hold.indent_number = convertView.findViewById(R.id.indent_number);
                hold.state = convertView.findViewById(R.id.state);

                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            //布局赋值
            hold.place_an_order_time_content.setText(userIndentBean.data.items.get(position).createTime);
            // Item count is inserted into the R.string.x format string.
            hold.quantity.setText(String.format(getResources().getString(R.string.x),userIndentBean.data.items.get(position).itemNum));
            // The money field is shown with the yuan character appended.
            hold.give_set_points_treasure.setText(userIndentBean.data.items.get(position).money.concat("元"));
            // Price is first rounded to two decimals, e.g. 12.5 becomes "12.50", then placed into
            // the R.string.Rmb template; %.2f needs a floating-point price.
            hold.actual_price.setText(String.format(getString(R.string.Rmb), String.valueOf(String.format("%.2f", userIndentBean.data.items.get(position).price))));
            hold.indent_number.setText(userIndentBean.data.items.get(position).orderId);
            hold.state.setText(compareStatus(userIndentBean.data.items.get(position).status));
            hold.shop_title.setText(userIndentBean.data.items.get(position).mallName);
            return convertView;
        }

        /**
         * Holds the row's TextViews for reuse.
         */
        class ViewHold {
            TextView place_an_order_time_content,give_set_points_treasure,quantity,actual_price,shop_title,indent_number,state;

        }

    }
}
