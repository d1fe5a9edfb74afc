/*
 * Shows a paged list of notifications fetched from the network, where each row can be expanded in
 * place and, if it carries a URL, tapped to open a web view. onCreate builds the views, starts the
 * first request and then wires the pull-to-refresh layout. Request runs the network call on a
 * worker thread and applies the result on the UI thread according to its type: initial load,
 * append or replace. The fields page, inform and adapter are shared by those callbacks and the
 * list, and the Adapter reads inform's item list directly, so inform must be set before an Adapter
 * is attached.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.InformInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

public class InformActivity extends Activity implements View.OnClickListener {

    /**
     * Progress dialog, shown at the start of every Request and dismissed when its worker finishes.
     */
    private KProgressHUD hud;
    /**
     * Last page number asked for. Request pre-increments it, so the first call asks for page 1,
     * and every failure path decrements it back.
     */
    private int page = 0;
    /**
     * Data behind the list. It is set by the first successful initial load or refresh, and later
     * loads extend or replace its item list in place.
     */
    private InformInfo inform;
    private ImageView mNo_indent_img;
    private ListView mListView;
    private Adapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Created on the main thread, so handleMessage runs there even when the request worker sends
     * the message. Only arg1 0 is acted on, as a generic error notice.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            switch (code) {
                case 0:
                    Util.show("未知错误");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        init();
        // Request runs before initRefresh assigns refreshLayout, but its result is applied through
        // runOnUiThread from another thread. That work is queued on the main thread and cannot run
        // until onCreate has returned.
        Request(0);
        initRefresh();
    }

    private void init() {
        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        View mFrequently_title = findViewById(R.id.frequently_title);
        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);
        mTitle_text.setText(R.string.inform);
        mFrequently_title.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.listView);
        // The divider is drawn from a color resource and is 1 pixel high.
        mListView.setDivider(ContextCompat.getDrawable(this, R.color.mElse_segmentation));
        mListView.setDividerHeight(1);
        mBack_btn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        hud = App.dialog(this);
    }

    private void initRefresh() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);

        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);//设置是否自动加载更多
        refreshLayout.setOverScrollRefreshShow(false);//设置是否开启越界回弹
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting to 0 makes Request's pre-increment ask for page 1 again; type 2 then
                // replaces the current items.
                page = 0;
                Request(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The load-more indicator closes at once, and a successful append in Request(1)
                // closes it again.
                refreshLayout.finishLoadmore();
                Request(1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Util.LogUtil.i("--------" + inform.data.items.get(position).url);
                // Only items with a non-empty URL open X5WebViewActivity, which receives the URL
                // under the key "URI".
                if (!inform.data.items.get(position).url.equals("")) {
                    Intent intent = new Intent(InformActivity.this, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("URI", inform.data.items.get(position).url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads a page of notifications: type 0 = initial load, 1 = load more, 2 = refresh.
     */
    private void Request(final int type) {
        hud.show();
        // The page number is captured here, before the thread starts, so the worker sends this
        // call's number even if page changes while it runs.
        final int requestPage = ++page;
        new Thread() {
            public void run() {

                Map<String, String> map = new TreeMap<>();
                // TreeMap keeps the parameters sorted by key, so page is followed by pageSize, and
                // pageSize 10 matches the 10 used in the end-of-list check below.
                map.put("page", String.valueOf(requestPage));
                map.put("pageSize", "10");

                // The credentials come from Util's decode helpers. A null result is treated as no
                // response and takes the failure branch below.
                final InformInfo informInfo = OkHttp.pushNews(map, Util.decodeUid(InformActivity.this), Util.decodeToken(InformActivity.this), Util.decodeEcode(InformActivity.this));

                if (informInfo != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The code and total arrive as strings and are parsed as ints, so a
                            // non-numeric value throws NumberFormatException on the UI thread.
                            if (Integer.parseInt(informInfo.code) == 200) {
                                // A total of 0 hides the list, shows the empty-state image and
                                // puts the layout into pure scroll mode.
                                if (Integer.parseInt(informInfo.data.total) == 0) {
                                    mListView.setVisibility(View.GONE);
                                    mNo_indent_img.setVisibility(View.VISIBLE);
                                    refreshLayout.setPureScrollModeOn();
                                } else if (Integer.parseInt(informInfo.data.total) - page * 10 <= 0) {
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                if (Integer.parseInt(informInfo.data.total) != 0) {
                                    if (type == 0) {
                                        // An initial load makes the response the backing data and
                                        // attaches a new Adapter.
                                        inform = informInfo;
                                        adapter = new Adapter();
                                        mListView.setAdapter(adapter);
                                    } else if (type == 1) {
                                        if (adapter != null) {
                                            // Items are appended to the list the Adapter already
                                            // reads, so notifyDataSetChanged is enough to show
                                            // them.
                                            inform.data.items.addAll(informInfo.data.items);
                                            adapter.notifyDataSetChanged();
                                            refreshLayout.finishLoadmore();
                                        } else {
                                            Message msg = new Message();
                                            msg.arg1 = 0;
                                            handler.sendMessage(msg);
                                        }
                                    } else if (type == 2) {
                                        // A refresh before any Adapter exists, for example after
                                        // an empty or failed first load, sets up the list the same
                                        // way as an initial load.
                                        if (adapter == null) {
                                            inform = informInfo;
                                            adapter = new Adapter();
                                            mListView.setAdapter(adapter);
                                        } else {
                                            // Clearing and refilling keeps the same list object
                                            // that the Adapter reads, instead of swapping in the
                                            // new response.
                                            inform.data.items.clear();
                                            inform.data.items.addAll(informInfo.data.items);
                                            adapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.finishRefreshing();
                                    }
                                }
                            } else {
                                // On a non-200 code the page counter rolls back, so the next
                                // request asks for the same page again.
                                page--;
                                if (type == 2) {
                                    refreshLayout.finishRefreshing();
                                }
                                Message msg = new Message();
                                msg.arg1 = 0;
                                handler.sendMessage(msg);
                            }
                        }

                    });
                } else {
                    // On a null response, the page rollback and refresh completion run on the UI
                    // thread, and the error notice goes through handler.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            page--;
                            if (type == 2) {
                                refreshLayout.finishRefreshing();
                            }
                        }
                    });
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                // Reached after either branch, so the dialog shown at the start is closed whether
                // or not a response arrived.
                hud.dismiss();
            }
        }.start();
    }

    /**
     * Binds rows straight from inform.data.items and lets at most one row at a time show its
     * hidden area, tracked by currentItem.
     */
    class Adapter extends BaseAdapter {

        /**
         * -1 means no row is expanded.
         */
        private int currentItem = -1;

        @Override
        public int getCount() {
            return inform.data.items.size();
        }

        @Override
        public Object getItem(int position) {
            return inform.data.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            if (convertView == null) {
                // A new row is inflated only when there is no view to recycle. Its holder is
                // stored in the view's tag, so recycled views skip the findViewById lookups.
                convertView = LayoutInflater.from(getApplication()).inflate(
                        R.layout.inform_style, null);
                hold = new ViewHold();
                hold.title = (TextView) convertView.findViewById(R.id.title);
                hold.time = (TextView) convertView.findViewById(R.id.time);
                hold.content = (TextView) convertView
                        .findViewById(R.id.content);
                hold.hideAreaContent = (TextView) convertView
                        .findViewById(R.id.hideAreaContent);
                hold.relative = (RelativeLayout) convertView
                        .findViewById(R.id.relative);
                hold.hideArea = (LinearLayout) convertView
                        .findViewById(R.id.layout_hideArea);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            // The row's current position is stored on the clickable layout. Recycled views change
            // position, so the listener reads the tag rather than a captured value.
            hold.relative.setTag(position);
            hold.title.setText(inform.data.items.get(position).title);
            // creat_time is a count of seconds parsed as an int and multiplied by 1000L to get
            // milliseconds, so "60" becomes 60000 ms. It is then formatted with the China locale.
            hold.time
                    .setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                            .format((new Date(Integer
                                    .parseInt(inform.data.items.get(position).creat_time) * 1000L))));
            hold.content.setText(inform.data.items.get(position).content);
            hold.hideAreaContent.setText(inform.data.items.get(position).content);
            Util.LogUtil.i("-----------" + inform.data.items.get(position).creat_time);
            // Visibility is set on every bind, because a recycled view still has the state of the
            // row it showed before.
            if (currentItem == position) {
                hold.hideArea.setVisibility(View.VISIBLE);
            } else {
                hold.hideArea.setVisibility(View.GONE);
            }
            // Toggle the expanded area of the tapped item
            hold.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // Tapping the expanded row collapses it. Tapping any other row makes that row
                    // the expanded one, which collapses the previous one, and notifyDataSetChanged
                    // rebinds all rows with the new state.
                    if (tag == currentItem) {
                        currentItem = -1;
                    } else {
                        currentItem = tag;
                    }
                    Adapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHold {
            private TextView title, time, content, hideAreaContent;
            private RelativeLayout relative;
            private LinearLayout hideArea;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }
}
