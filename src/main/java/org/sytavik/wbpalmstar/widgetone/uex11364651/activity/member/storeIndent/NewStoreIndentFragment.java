/*
 * Shows one tab of mall orders as a paged list with pull-to-refresh and load-more. onCreate reads
 * the tab position from the arguments, and onCreateView wires the views and starts the first
 * request. Request calls the server on a background thread, then on the UI thread either replaces
 * or appends the items in userIndentBean, which the inner Adapter reads on every call. The page
 * field is shared by refresh, load-more and the request thread: refresh resets it to 0 and each
 * request pre-increments it, so a fresh load asks for page 1. Failures go through the handler,
 * which hides the list and shows the empty image.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.storeIndent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UserIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.ProgressLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;

public class NewStoreIndentFragment extends Fragment {

    private ListView mListView;

    /**
     * Tab index taken from the arguments; compareIndent turns it into the status filter sent with
     * every request.
     */
    private int position;

    /**
     * The list currently on screen; the Adapter reads its data.items on each call, so it must be
     * set before an Adapter is attached.
     */
    private UserIndentInfo userIndentBean;

    private final String ARG_POSITION = "position";

    private TwinklingRefreshLayout refreshLayout;

    private Adapter adapter;

    /**
     * Last page requested; starting at 0 makes the first ++page ask for page 1.
     */
    private int page=0;

    private ImageView mNo_indent_img;

    private final String ShoppingMallIndentApi = "xfz.order.mallList";

    private KProgressHUD hud;


    public NewStoreIndentFragment(){

    }

    /**
     * Instance method used as a factory: it builds a new fragment and stores position in its
     * arguments so onCreate can read it back; the receiver itself is not touched.
     */
    public  NewStoreIndentFragment newStoreInstance(int position){
        NewStoreIndentFragment f = new NewStoreIndentFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION,position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying ARG_POSITION, as supplied by newStoreInstance.
        position = getArguments().getInt(ARG_POSITION);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.extract_record_listview,null);
        init(view);
        // Initial load (type 0), issued on every view creation.
        Request(0);
        return view;
    }

    private void init(View view) {

        hud = App.dialog(getContext());

        this.mListView = (ListView) view.findViewById(R.id.listView);

        this.mNo_indent_img = (ImageView) view.findViewById(R.id.no_indent_img);

        view.findViewById(R.id.frequently_title).setVisibility(View.GONE);

        //下拉刷新
        this.refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderHeight(50);
        //设置下拉刷新回弹高度
        refreshLayout.setHeaderView(headerView);
        //设置下拉刷新样式
        refreshLayout.setOverScrollRefreshShow(false);
        //设置回弹越界的时候拦截 这样下拉刷新下不显示而显示的头部
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Reset before Request so its ++page fetches page 1 again.
                page = 0;
                Request(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout){
                // The load-more footer is closed at once; the new page is appended when the
                // response arrives.
                refreshLayout.finishLoadmore();
                Request(1);
            }

        });

    }

    // type: 0 正常启动 1 加载更多 2 刷新

    private void Request(final int type) {
        // type 0 is the first load, 1 is load-more and 2 is refresh; the dialog is shown here and
        // dismissed at the end of the background thread.
        hud.show();
        new Thread(){
            @Override
            public void run() {
                Map<String,String> map = new TreeMap<>();

                // Pre-increment: the counter advances before the response is known; a failed
                // load-more steps it back.
                map.put("page",String.valueOf(++page));
                // The page size of 10 must match the 10 used in the load-more end check below.
                map.put("pageSize","10");
                // compareIndent gives an empty string for positions outside 0 to 3.
                map.put("status",compareIndent(position));


                final UserIndentInfo Indent = OkHttp.TBIndent(map,ShoppingMallIndentApi,
                        Util.decodeUid(getContext()),
                        Util.decodeToken(getContext()),
                        Util.decodeEcode(getContext()));
                // A null result is treated as a failed request and goes to the handler.
                if (Indent != null) {

                    final FragmentActivity activity = getActivity();
                    // The UI update is skipped when the fragment is no longer attached to an
                    // activity.
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < Indent.data.items.size(); i++){
                                Util.LogUtil.i("--当前下标--"+position);
                                Util.LogUtil.i("--唯一标识--"+Indent.data.items.get(i).ID);
                                Util.LogUtil.i("--付款时间--"+Indent.data.items.get(i).createTime);
                                Util.LogUtil.i("--商品数量--"+Indent.data.items.get(i).itemNum);
                                Util.LogUtil.i("--返利积分--"+Indent.data.items.get(i).jifen);
                                Util.LogUtil.i("--返利现金--"+Indent.data.items.get(i).money);
                                Util.LogUtil.i("--商城名称--"+Indent.data.items.get(i).mallName);
                                Util.LogUtil.i("--实际付款价格--"+Indent.data.items.get(i).price);
                                Util.LogUtil.i("--订单状态--"+Indent.data.items.get(i).status);
                                Util.LogUtil.i("-----------------------------------------------");
                            }

                            Util.LogUtil.i("////////////"+Indent.data.total);

                            // A total of 0 hides the list, shows the empty image and switches the
                            // layout to pure scroll mode.
                            if (Integer.parseInt(Indent.data.total) == 0 ) {
                                mListView.setVisibility(View.GONE);
                                mNo_indent_img.setVisibility(View.VISIBLE);
                                refreshLayout.setPureScrollModeOn();
                            }else {
                                // Example: total 23 at page 2 gives 23 - 20 = 3, so load-more
                                // stays on; at page 3, 23 - 30 = -7 ≤ 0 disables it.
                                if ((Integer.parseInt(Indent.data.total) - (page * 10))<=0){
                                    refreshLayout.setEnableLoadmore(false);
                                }
                            }

                            // An empty page binds nothing; only a refresh still needs its spinner
                            // closed.
                            if (Indent.data.items.size() != 0){
                                if (type == 0){
                                    // On first load the response itself becomes the list the
                                    // adapter reads.
                                    userIndentBean = Indent;
                                    adapter = new Adapter();
                                    mListView.setAdapter(adapter);

                                }else if (type == 1){
                                    if (adapter != null){
                                        // Load-more appends to the list already bound and notifies
                                        // the adapter.
                                        userIndentBean.data.items.addAll(Indent.data.items);
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.finishLoadmore();
                                    }else {
                                        // No adapter means no first page was shown, so this is
                                        // reported like a failure; arg2 stays 0, so the handler
                                        // does not end a refresh.
                                        Message msg = new Message();
                                        msg.arg1 = 0;
                                        handler.sendMessage(msg);
                                    }

                                }else if (type == 2){
                                    // A refresh before any adapter exists acts like the first
                                    // load; otherwise items are replaced in place so the bound
                                    // list object stays the same.
                                    if (adapter == null){
                                        userIndentBean = Indent;
                                        adapter = new Adapter();
                                        mListView.setAdapter(adapter);
                                    }else {
                                        userIndentBean.data.items.clear();
                                        userIndentBean.data.items.addAll(Indent.data.items);
                                        adapter.notifyDataSetChanged();
                                    }
                                    refreshLayout.finishRefreshing();
                                }
                            } else if (type == 2) {
                                refreshLayout.finishRefreshing();
                            }


                        }
                    });
                }else {
                    // Only load-more rolls the counter back, so the same page is asked for again
                    // next time.
                    if (type == 1) page--;
                    Message msg = new Message();
                    msg.arg1 = 0;
                    // arg2 carries the request type so the handler knows whether to end a refresh.
                    msg.arg2 = type;
                    handler.sendMessage(msg);
                }
                // Runs on the background thread after both branches; on success the UI runnable
                // may not have run yet.
                hud.dismiss();
            }
        }.start();
    }



    /**
     * Turns the status code string into a label; codes other than 0, 1 and -1 keep the default
     * text, and text that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    private String compareStatus(String s) {
        String ss = "未知状态";

        switch (Integer.valueOf(s)){
            case 0:
                ss = "订单付款";
                break;
            case 1:
                ss = "订单结算";
                break;
            case -1:
                ss = "订单失效";
                break;
        }

        return ss;
    }

    /**
     * Tab position to server status filter: 0 to "-1", 1 to "2", 2 to "5", 3 to "4"; any other
     * position gives "".
     */
    private String compareIndent(int position){
        String ss = "";

        switch (position){
            case 0:
                ss = "-1";
                break;

            case 1:
                ss = "2";
                break;

            case 2:
                ss = "5";
                break;
            case 3:
                ss = "4";
                break;
        }
        return ss;
    }

    /**
     * Receives failure messages from Request; arg1 0 means the request failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int message = msg.arg1;
            if (message == 0){
                // The list is hidden even if earlier pages were already shown.
                mListView.setVisibility(View.GONE);
                mNo_indent_img.setVisibility(View.VISIBLE);
                Util.show("请求失败");
                if (msg.arg2 == 2) refreshLayout.finishRefreshing();
            }
        }
    };

    /**
     * Reads userIndentBean.data.items on every call instead of keeping a copy, so changing that
     * list and calling notifyDataSetChanged refreshes the rows.
     */
    class Adapter extends BaseAdapter{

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
            // Rows have no stable ids; the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            // Holder pattern: a new row is inflated and its views looked up once, then cached in
            // the tag for recycled rows.
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.store_indent_style,null);

                hold = new ViewHold();
                hold.place_an_order_time_content = (TextView) convertView.findViewById(R.id.place_an_order_time_content);
                hold.give_set_points_treasure = (TextView) convertView.findViewById(R.id.give_set_points_treasure);
                hold.quantity = (TextView) convertView.findViewById(R.id.quantity);
                hold.actual_price = (TextView) convertView.findViewById(R.id.actual_price);
                hold.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
                hold.indent_number = (TextView) convertView.findViewById(R.id.indent_number);
                hold.state = (TextView) convertView.findViewById(R.id.state);
                convertView.setTag(hold);
            }else {
                hold= (ViewHold) convertView.getTag();
            }

            hold.place_an_order_time_content.setText(userIndentBean.data.items.get(position).createTime);
            // itemNum is inserted into the R.string.x format.
            hold.quantity.setText(String.format(getResources().getString(R.string.x),userIndentBean.data.items.get
                    (position).itemNum));
            // The cash rebate is shown with the 元 suffix appended.
            hold.give_set_points_treasure.setText(userIndentBean.data.items.get(position).money.concat("元"));
            hold.actual_price.setText(userIndentBean.data.items.get(position).price);
            hold.indent_number.setText(userIndentBean.data.items.get(position).orderId);
            // The raw status code is shown as the label from compareStatus.
            hold.state.setText(compareStatus(userIndentBean.data.items.get(position).status));
            hold.shop_title.setText(userIndentBean.data.items.get(position).mallName);
            return convertView;
        }

        class ViewHold {
                TextView place_an_order_time_content , give_set_points_treasure ;
                TextView quantity , actual_price;
                TextView shop_title, indent_number , state;
        }
    }




}
