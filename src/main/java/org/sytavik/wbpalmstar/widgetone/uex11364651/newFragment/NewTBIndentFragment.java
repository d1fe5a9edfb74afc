/*
 * Shows one tab of a paged list of order records and keeps it in sync with the server and with
 * search broadcasts. Request builds the query from the tab position, page counter, search term and
 * date, calls OkHttp.TBIndent on a worker thread, then on the UI thread replaces, appends to or
 * refreshes the list that Adapter reads. lazyLoad runs the first load when the view exists and the
 * tab is visible. mBroadcastReceiver is registered while the tab is shown and unregistered when it
 * is hidden or destroyed. It lets other screens start an order search or, on tab 4, a date change.
 * flag records whether the receiver is currently registered, so it is never registered or
 * unregistered twice.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.LazyFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UserIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

public class NewTBIndentFragment extends LazyFragment {

    private final String ARG_POSITION = "position";
    /**
     * Number of the last page requested; Request increments it before sending, so 0 means no page
     * has been loaded yet.
     */
    private int page = 0;
    private UserIndentInfo userIndentBean;//淘宝的数据
    private TwinklingRefreshLayout refreshLayout;
    private KProgressHUD hud;
    private ListView mListView;
    private ImageView mNo_indent_img;
    private View view;
    private Adapter adapter;
    /**
     * True once the view is inflated, and cleared after the first successful load so lazyLoad does
     * not fetch the first page again.
     */
    private boolean isPrepared;
    private final String TBIndentApi = "xfz.order.taoList";
    /**
     * Whether mBroadcastReceiver is registered right now; every register and unregister path
     * checks or sets it.
     */
    private boolean  flag = false;
    /**
     * Set when the network type is 1; getView then asks for the 220x220 image instead of the
     * 180x180 one.
     */
    private boolean mesh;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Order number from a search broadcast; while non-empty, Request sends only this value, with
     * no status, date or paging.
     */
    private String store = "";
    /**
     * Tab index from the arguments; 0 to 3 choose a status filter through compareIndent, and 4
     * filters by date and also listens for the history action.
     */
    private int position;
    private final String SeekTbIndent="SeekTbIndent";
    private final String SeekTbIndentHistory="SeekTbIndentHistory";
    /**
     * Date sent for tab 4 until a SeekTbIndentHistory broadcast replaces it.
     */
    private String date="2017_4";
    @Override
    protected void lazyLoad() {
        if (view == null || !isVisible) {
            return;
        } else {
            if (isPrepared) {
                Request(0);
            }
            if (!flag) {
                registerReceiver();
            }
        }
    }
    @Override
    protected void onInvisible() {
        // Unregistering here means search broadcasts reach only the tab that is currently shown.
        super.onInvisible();
        if(flag){
            getActivity().unregisterReceiver(mBroadcastReceiver);
            flag=false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hud.dismiss();
        if(flag){
            getActivity().unregisterReceiver(mBroadcastReceiver);
            flag=false;
        }
    }

    @Override
    public void onResume() {
        // Registers the receiver again when returning to a tab that is still visible, guarded by
        // flag so only one registration exists.
        super.onResume();
        if (view != null &&isVisible&&!flag) {
           registerReceiver();
        }
    }

    /**
     * Called on an existing instance; the new fragment reads the stored position back in onCreate,
     * so fragments must be built here for getArguments to hold it.
     */
    public NewTBIndentFragment newInstance(int position) {
        NewTBIndentFragment fragment = new NewTBIndentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls; it is detached from its old parent so it can be
        // attached again, and init and lazyLoad run only on the first inflate.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.extract_record_listview, null);
            // Set before lazyLoad so that a tab already visible gets its first page right away.
            isPrepared = true;
            init(view);
            lazyLoad();
        }
        return view;
    }

    private void init(View view) {
        hud = MainApplication.dialog(getContext());
        mListView = (ListView) view.findViewById(R.id.listView);
        mNo_indent_img = (ImageView) view.findViewById(R.id.no_indent_img);
        view.findViewById(R.id.frequently_title).setVisibility(View.GONE);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        //网络类型为 1 时加载大图
        if (Util.getAPNType(getContext()) == 1) {
            mesh = true;
        }
        imageLoader = ImageLoader.getInstance();
        options = MainApplication.getSimpleOptions();
        // Both flags false, so images keep loading while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
        //设置样式
        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout twinklingRefreshLayout) {
                // Pull-to-refresh drops any search term and resets paging so the tab's own filter
                // is reloaded from page 1.
                page = 0;
                store = "";
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout twinklingRefreshLayout) {
                // The footer is closed at once; a successful load-more closes it again after
                // appending.
                twinklingRefreshLayout.finishLoadmore();
                Request(1);

            }
        });
    }

    public void registerReceiver() {
            flag = true;
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(SeekTbIndent);
            // Only the date tab also receives the history action.
            if (position == 4) {
                myIntentFilter.addAction(SeekTbIndentHistory);
            }
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

    }
    /**
     * 根据 type 0 第一次 1 加载更多 2 刷新
     * @param type
     */
    private void Request(final int type) {
        try {
            hud.show();
            final Activity activity = getActivity();
            // The network call runs on a new thread; every view change goes through runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    final TreeMap<String, String> map = new TreeMap<String, String>();
                    // Empty for position 4 and for any position outside 0 to 3.
                    String mStatus = compareIndent(position);
                    // Search mode: page is neither sent nor advanced.
                    if (!store.equals("")) {
                        map.put("order", store);
                    } else {
                        if (position != 4) {
                            map.put("status", mStatus);
                        }else{
                            map.put("date", date);
                        }
                        // Pre-increment: after a refresh page is 0, so page 1 is requested; a
                        // load-more after that asks for page 2.
                        map.put("page", String.valueOf(++page));
                        map.put("pageSize", "10");
                        // The tab whose status is "2" also sends status2 = 3, so its list combines
                        // both status codes.
                        if (compareIndent(position).equals("2")) {
                            map.put("status2", "3");
                        }

                    }
                    // A null result is handled as a failed request in the else branch below.
                    final UserIndentInfo Indent = OkHttp.TBIndent(map, TBIndentApi, Util.decodeUid(activity), Util.decodeToken(activity), Util.decodeEcode(activity));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        if (Indent != null) {
                            // total is parsed as an integer; zero shows the empty image instead of
                            // the list.
                            if (Integer.parseInt(Indent.data.total) == 0) {
                                mListView.setVisibility(View.GONE);
                                mNo_indent_img.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setVisibility(View.VISIBLE);
                                mNo_indent_img.setVisibility(View.GONE);
                            }
                            // Load-more stays on while total exceeds the rows fetched so far:
                            // total 25 with page 2 gives 25 - 20 = 5, so it is on; page 3 gives
                            // -5, so it is off. In search mode page is unchanged.
                            if ((Integer.parseInt(Indent.data.total) - (page * 10) <= 0)) {
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                refreshLayout.setEnableLoadmore(true);
                            }
                            // Any other type, such as the broadcast default 5, only updates
                            // visibility and load-more; the list itself is not changed.
                            switch (type) {
                                case 0:
                                    // Clearing isPrepared makes later lazyLoad calls skip the request,
                                    // so becoming visible again does not reload the first page. The
                                    // receiver is still registered again when the tab is shown.
                                    isPrepared = false;
                                    userIndentBean = Indent;
                                    adapter = new Adapter();
                                    mListView.setAdapter(adapter);
                                    break;
                                case 1:
                                    if (adapter != null) {
                                        // New rows are appended to the list the adapter already
                                        // reads, so notifyDataSetChanged shows them without a new
                                        // adapter.
                                        userIndentBean.data.items.addAll(Indent.data.items);
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.finishLoadmore();
                                    } else {
                                        mListView.setVisibility(View.GONE);
                                        mNo_indent_img.setVisibility(View.VISIBLE);
                                        Util.show("请求失败");
                                    }
                                    break;
                                case 2:
                                    if (adapter != null) {
                                        // The list is cleared and refilled rather than swapped, so
                                        // the adapter keeps reading the same object.
                                        userIndentBean.data.items.clear();
                                        userIndentBean.data.items.addAll(Indent.data.items);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // 首次加载失败时没有列表，按首次加载处理
                                        userIndentBean = Indent;
                                        adapter = new Adapter();
                                        mListView.setAdapter(adapter);
                                    }
                                    refreshLayout.finishRefreshing();
                                    break;
                            }
                        }else {
                            // page was advanced only when a page was sent, so it is rolled back
                            // only then: a failed load-more from page 2 goes to 3 and back to 2.
                            if (map.containsKey("page")) {
                                page--;
                            }
                            if (type == 2) {
                                refreshLayout.finishRefreshing();
                            }
                            mListView.setVisibility(View.GONE);
                            mNo_indent_img.setVisibility(View.VISIBLE);
                            Util.show("请求失败");
                        }
                        }
                    });
                    // The progress dialog is dismissed once the request has returned, whether it
                    // succeeded or not.
                    hud.dismiss();
                }
            }.start();
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here; failures inside the
            // worker thread are not caught by this block.
            Util.LogUtil.i("****************" + e.toString());
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Util.LogUtil.i("*************" + action);
            switch (action) {
                case SeekTbIndent:
                    // Without a TYPE extra the value is 5, so Request refreshes only visibility
                    // and load-more.
                    int type = intent.getIntExtra("TYPE", 5);
                    // A non-empty value switches Request to a single order lookup.
                    store = intent.getStringExtra("store");
                    Request(type);
                    break;
                case SeekTbIndentHistory:
                    // A new date starts again from page 1.
                    page = 0;
                    type = intent.getIntExtra("TYPE", 5);
                    date= intent.getStringExtra("DATE");
                    Request(type);
                break;
            }
        }

    };



        /**
         * 比较状态
         **/
        private String compareStatus(String status) {
            int status_int = Integer.valueOf(status);
            String text = "";
            switch (status_int) {
                case 0:
                    text = "未知状态";
                    break;
                case 1:
                    text = "订单创建";
                    break;
                case 2:
                    text = "订单付款";
                    break;
                case 3:
                    text = "订单成功";
                    break;
                case 4:
                    text = "订单失效";
                    break;
                case 5:
                    text = "订单结算";
                    break;
            }
            return text;
        }

    /**
     * 订单列表 Adapter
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

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_indent_style, null);
                holder = new ViewHold();
                holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
                holder.purchase_time = (TextView) convertView.findViewById(R.id.purchase_time);
                holder.accomplish_time = (TextView) convertView.findViewById(R.id.accomplish_time);
                holder.actual_price = (TextView) convertView.findViewById(R.id.actual_price);
                holder.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                holder.indent_number = (TextView) convertView.findViewById(R.id.indent_number);
                holder.accomplish_time_text = (TextView) convertView.findViewById(R.id.accomplish_time_text);
                holder.title_img = (ImageView) convertView.findViewById(R.id.title_img);
                holder.accomplish_time_layout=(LinearLayout) convertView.findViewById(R.id.accomplish_time_layout);
                convertView.setTag(holder);

            } else {
                holder = (ViewHold) convertView.getTag();
            }
            holder.title_text.setText(userIndentBean.data.items.get(position).title);

            // The price is first formatted to two decimals and then placed into the Rmb string;
            // for example 12.5 becomes "12.50".
            holder.actual_price.setText(String.format(getString(R.string.Rmb), String.valueOf(String.format("%.2f", userIndentBean.data.items.get(position).price))));

            try {
                // The image URL is the item's img with a size suffix appended, chosen by mesh.
                if (mesh)
                    imageLoader.displayImage(userIndentBean.data.items.get(position).img + "_220x220.jpg", holder.title_img, options);
                else
                    imageLoader.displayImage(userIndentBean.data.items.get(position).img +"_180x180.jpg", holder.title_img, options);
            } catch (Exception e) {
                Util.LogUtil.i("----" + e);
            }

            holder.shop_title.setText(userIndentBean.data.items.get(position).shop);
            holder.state.setText(compareStatus(userIndentBean.data.items.get(position).status));
            holder.indent_number.setText(userIndentBean.data.items.get(position).orderId);
            holder.purchase_time.setText(userIndentBean.data.items.get(position).createTime);

            // Visibility is set on both branches so a recycled row does not keep the previous
            // item's completion row.
            if (userIndentBean.data.items.get(position).payTime==null){
                holder.accomplish_time_layout.setVisibility(View.GONE);
            }else {
                holder.accomplish_time.setText(userIndentBean.data.items.get(position).payTime);
                        holder.accomplish_time_layout.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Child views of one row, kept as the row's tag so getView does not search for them again.
         */
        class ViewHold {
            TextView title_text;
            TextView purchase_time;
            TextView accomplish_time;
            TextView actual_price;
            TextView shop_title;
            TextView state;
            TextView indent_number;
            ImageView title_img;
            LinearLayout accomplish_time_layout;
            TextView accomplish_time_text;
        }
    }

    /**
     * 比較 訂單狀態
     **/
    private String compareIndent(int flag) {
        String flag_str = "";
        switch (flag) {
            case 0:
                flag_str = "-1";
                break;
            case 1:
                flag_str = "2";
                break;
            case 2:
                flag_str = "5";
                break;
            case 3:
                flag_str = "4";
                break;
        }
        return flag_str;
    }

}
