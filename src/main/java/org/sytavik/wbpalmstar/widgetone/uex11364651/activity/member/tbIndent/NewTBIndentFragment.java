/*
 * Shows one tab of a paged order list, fetched from the xfz.order.taoList API on a background
 * thread and drawn by the inner Adapter. The tab position read in onCreate picks the status filter
 * through compareIndent. Request(type) runs the first load (0), load-more (1) and pull-to-refresh
 * (2), and these share the page counter and userIndentBean. Results are applied on the UI thread
 * through runOnUiThread, while failures go through the handler. Request must run after init,
 * because it uses hud, mListView and refreshLayout.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.tbIndent;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UserIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

public class NewTBIndentFragment extends Fragment {

    /**
     * newInstance and onCreate both use this key, so they must agree on it.
     */
    private final String          ARG_POSITION = "position";
    /**
     * Number of the last page requested. Request increments it before sending, so 0 means nothing
     * has been fetched yet and the next request asks for page 1.
     */
    private int                   page         = 0;
    private int                   position;
    private ListView              mListView;

    private ImageView             mNo_indent_img;
    private Adapter               adapter;
    private KProgressHUD          hud;
    private DisplayImageOptions   options;
    private ImageLoader           imageLoader;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * True only when Util.getAPNType returned 1 during init. getView then loads the 220x220 image
     * variant instead of the 180x180 one.
     */
    private boolean               mesh;

    /**
     * Holds the first response as the list's data. Later pages are added to its items, and the
     * Adapter reads only from it, so it must be set before an Adapter is created.
     */
    private UserIndentInfo        userIndentBean;

    /**
     * Returns a new fragment, not this one, with the position stored in its arguments for onCreate
     * to read.
     */
    public NewTBIndentFragment newInstance(int position) {
        NewTBIndentFragment f = new NewTBIndentFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments returns null when no arguments were set, so the fragment must be created
        // through newInstance.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.extract_record_listview, null);
        init(view);
        // Type 0 is the first load. It creates the adapter and sets userIndentBean.
        Request(0);
        return view;
    }

    private void init(View view) {
        hud = App.dialog(getContext());
        mListView = (ListView) view.findViewById(R.id.listView);
        mNo_indent_img = (ImageView) view.findViewById(R.id.no_indent_img);
        view.findViewById(R.id.frequently_title).setVisibility(View.GONE);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        if (Util.getAPNType(getContext()) == 1)
            mesh = true;
        imageLoader = ImageLoader.getInstance();
        options = App.getSimpleOptions();
        // Both flags are false, so images keep loading while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));

        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resetting page to 0 makes Request's pre-increment ask for page 1 again.
                // Load-more is enabled again in case the last listing had turned it off after
                // reaching the end.
                page = 0;
                refreshLayout.setEnableLoadmore(true);
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The load-more indicator is closed right away, and a successful type-1 result
                // closes it again after adding rows.
                refreshLayout.finishLoadmore();
                Request(1);
            }

        });

    }

    /**
     * 请求数据
     */

    private final String TBIndentApi = "xfz.order.taoList";
    /**
     * Fetches the next page on a new thread. Type 0 builds the Adapter from the response, type 1
     * adds rows to the existing data, and type 2 replaces the rows or builds the Adapter if none
     * exists. The TreeMap sends the parameters in key order.
     */
    private void Request(final int type) {
        try {
            hud.show();
            new Thread() {
                public void run() {
                    Map<String,String> map = new TreeMap<String, String>();
                    map.put("page", String.valueOf(++page));
                    map.put("pageSize","10");
                    // Status filter for this tab; for example, position 1 sends "2".
                    map.put("status", compareIndent(position));
                    // Blocks this worker thread until the server answers. A null result is handled
                    // as a failed request.
                    final UserIndentInfo Indent = OkHttp.TBIndent(map,TBIndentApi, Util.decodeUid(getContext()), Util.decodeToken(getContext()), Util.decodeEcode(getContext()));
                    // getActivity is null once the fragment is detached. In that case the response
                    // is dropped and only the progress dialog is closed.
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        hud.dismiss();
                        return;
                    }
                    if (Indent != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A total of 0 shows the empty image in place of the list and
                                // switches refreshLayout to pure scroll mode.
                                if (Integer.parseInt(Indent.data.total) == 0) {
                                    mListView.setVisibility(View.GONE);
                                    mNo_indent_img.setVisibility(View.VISIBLE);
                                    refreshLayout.setPureScrollModeOn();
                                } else if ((Integer.parseInt(Indent.data.total) - page * 10) <= 0) {
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                // A page with no items leaves the current rows and adapter as they
                                // are.
                                if (Indent.data.items.size() != 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    mNo_indent_img.setVisibility(View.GONE);
                                    if (type == 0) {
                                        userIndentBean = Indent;
                                        adapter = new Adapter();
                                        mListView.setAdapter(adapter);
                                    } else if (type == 1) {
                                        // Load-more has nothing to add to before an Adapter
                                        // exists, so it is reported as a failed request. arg2
                                        // stays 0 here, so the handler does not stop the refresh
                                        // indicator.
                                        if (adapter != null) {
                                            userIndentBean.data.items.addAll(Indent.data.items);
                                            adapter.notifyDataSetChanged();
                                            refreshLayout.finishLoadmore();
                                        } else {
                                            Message msg = new Message();
                                            msg.arg1 = 0;   //请求失败
                                            handler.sendMessage(msg);
                                        }
                                    } else if (type == 2) {
                                        if (adapter == null) {
                                            userIndentBean = Indent;
                                            adapter = new Adapter();
                                            mListView.setAdapter(adapter);
                                        } else {
                                            // Clearing and refilling the same list the Adapter
                                            // reads lets notifyDataSetChanged redraw from page 1
                                            // without building a new Adapter.
                                            userIndentBean.data.items.clear();
                                            userIndentBean.data.items.addAll(Indent.data.items);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // The refresh indicator is stopped for type 2 whether or not the
                                // page had items.
                                if (type == 2)
                                    refreshLayout.finishRefreshing();
                            }
                        });
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 0;
                        // arg2 carries the request type, so the handler can stop the refresh
                        // indicator when a type-2 request fails.
                        msg.arg2 = type;
                        handler.sendMessage(msg);
                    }
                    // Reached on both the success and the failure path.
                    hud.dismiss();
                }
            }.start();
        } catch (Exception e) {
            Util.LogUtil.i("****************" + e.toString());
        }
    }

    /**
     * Reads straight from userIndentBean.data.items on every call, so it may only be set on the
     * list after userIndentBean holds a response.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                ViewHold hold;
                // Inflates and looks up the child views only for a new row. A recycled row gets
                // its cached holder back from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_indent_style, null);
                    hold = new ViewHold();
                    hold.title_text = (TextView) convertView.findViewById(R.id.title_text);
                    hold.purchase_time = (TextView) convertView.findViewById(R.id.purchase_time);
                    hold.give_set_points_treasure = (TextView) convertView.findViewById(R.id.give_set_points_treasure);
                    hold.accomplish_time = (TextView) convertView.findViewById(R.id.accomplish_time);
                    hold.actual_price_1 = (TextView) convertView.findViewById(R.id.actual_price_1);
                    hold.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
                    hold.state = (TextView) convertView.findViewById(R.id.state);
                    hold.indent_number = (TextView) convertView.findViewById(R.id.indent_number);
                    hold.accomplish_time_text = (TextView) convertView.findViewById(R.id.accomplish_time_text);
                    hold.title_img = (ImageView) convertView.findViewById(R.id.title_img);
                    hold.accomplish_time_layout = (LinearLayout) convertView.findViewById(R.id.accomplish_time_layout);
                    convertView.setTag(hold);
                } else
                    hold = (ViewHold) convertView.getTag();
                hold.title_text.setText(userIndentBean.data.items.get(position).title);
                hold.actual_price_1.setText(userIndentBean.data.items.get(position).price);
                try {
                    // The image URL is the item's img value with a size suffix chosen by mesh. Any
                    // exception from the loader is logged, and the rest of the row is still
                    // filled.
                    if (mesh)
                        imageLoader.displayImage(userIndentBean.data.items.get(position).img + "_220x220.jpg", hold.title_img, options);
                     else
                        imageLoader.displayImage(userIndentBean.data.items.get(position).img + "_180x180.jpg", hold.title_img, options);
                } catch (Exception e) {
                    Util.LogUtil.i("----" + e);
                }
                hold.shop_title.setText(userIndentBean.data.items.get(position).shop);
                hold.state.setText(compareStatus(userIndentBean.data.items.get(position).status));
                hold.indent_number.setText(userIndentBean.data.items.get(position).orderId);   //商品订单号
                hold.purchase_time.setText(userIndentBean.data.items.get(position).createTime);    // 下单时间
                // Adds a fixed suffix after the jifenbao count.
                hold.give_set_points_treasure.setText(userIndentBean.data.items.get(position).jifenbao.concat("个"));   //给配返积分宝
                // Rows are recycled, so visibility is set in both branches. Otherwise a row with
                // no payTime could show a time left over from an earlier row.
                if (userIndentBean.data.items.get(position).payTime == null)
                    hold.accomplish_time_layout.setVisibility(View.GONE);
                else {
                    hold.accomplish_time_layout.setVisibility(View.VISIBLE);
                    hold.accomplish_time.setText(userIndentBean.data.items.get(position).payTime);    //成交时间
                }
                return convertView;
        }

        /**
         * Caches one row's child views in that row's tag, so getView does not look them up again.
         */
        class ViewHold {

            TextView title_text;  //标题
            TextView purchase_time;  //购买时间
            TextView give_set_points_treasure;  //给点积分宝
            TextView accomplish_time;    //成交时间
            TextView actual_price_1;   //实际付款金额
            TextView shop_title;   //商铺标题
            TextView state;   //状态
            TextView indent_number;   //订单号
            TextView accomplish_time_text;
            ImageView title_img;
            LinearLayout accomplish_time_layout;
        }
    }

    /**
     * 解析出当前订单的状态
     * @param statusText
     * @return
     */
    private String compareStatus(String statusText) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text. Codes 0 to 5
        // get a label, and any other number gives an empty string.
        int status =  Integer.valueOf(statusText);
        String string;
        switch (status) {
            case 0:    string = "未知状态";   break;
            case 1:    string = "订单创建";   break;
            case 2:    string = "订单付款";   break;
            case 3:    string = "订单成功";   break;
            case 4:    string = "订单失效";   break;
            case 5:    string = "订单结算";   break;
            default:   string = "";           break;
        }
        return string;

    }

    /**
     * 根据页卡的Position 获取传值到服务器的值
     * @param position
     * @return
     */
    private String compareIndent(int position) {
        // Tabs 0 to 3 send "-1", "2", "5" and "4" as the status, and any other position sends an
        // empty string.
        String string;
        switch (position) {
            case 0:  string = "-1";   break; // 全部订单
            case 1:  string = "2";    break; // 等待付款
            case 2:  string = "5";    break; // 已经付款
            case 3:  string = "4";    break; // 订单失效
            default: string = "";     break;

        }
        return string;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so its messages run there
     * rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            // 0 is the only code Request sends. It hides the list, shows the empty image and shows
            // a failure toast.
            if (code == 0) {
                mListView.setVisibility(View.GONE);
                mNo_indent_img.setVisibility(View.VISIBLE);
                Util.show("请求失败");
            }
            if (msg.arg2 == 2)
                refreshLayout.finishRefreshing();
        }
    };


}
