/*
 * Lists notifications ten at a time, each row showing a title, a formatted time and the content,
 * with an expandable area holding the full content. Tapping a row's header expands or collapses
 * that area, and tapping a row opens its url in a web view screen. Request(0) loads on creation,
 * pull-down resets page and reloads as type 2, and pull-up appends as type 1. Each request calls
 * the server on a new thread and applies the result on the UI thread. The field inform holds the
 * rows the inner Adapter reads, so it is set before any adapter is attached, and later pages are
 * merged into it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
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

    private ListView mListView;
    /**
     * Reset to 0 before a pull-down. When a response is applied, it equals the page just asked
     * for, which the remaining-rows check uses.
     */
    private int page = 0;
    private KProgressHUD hud;
    private TwinklingRefreshLayout refreshLayout;
    //存储通知信息
    private InformInfo inform;
    /**
     * The inner Adapter, which reads its rows straight from inform.
     */
    private Adapter adapter;
    private ImageView mNo_indent_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        init();
        // Runs before initRefresh assigns refreshLayout. The result handler still finds it set,
        // because a runnable posted to the UI thread cannot run until onCreate returns.
        Request(0);
        initRefresh();
    }

    //初始化
    private void init() {
        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        View mFrequently_title = findViewById(R.id.frequently_title);
        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);
        mTitle_text.setText(R.string.inform);
        mFrequently_title.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(ContextCompat.getDrawable(this, R.color.mElse_segmentation));
        mListView.setDividerHeight(1);
        mBack_btn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        //实例化dialog
        hud = MainApplication.dialog(this);
    }

    //初始化刷新控件
    private void initRefresh() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setHeaderHeight(50);
        // With bottom overscroll shown and auto load-more on, reaching the end of the list
        // triggers onLoadMore without a separate pull.
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 0;
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Closes the indicator at once, since the HUD shown by Request covers the wait.
                refreshLayout.finishLoadmore();
                Request(1);
            }
        });
        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Util.LogUtil.i("--------" + inform.data.items.get(position).url);
                if (!inform.data.items.get(position).url.equals("")) {
                    Intent intent = new Intent(InformActivity.this, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The target screen receives the address in its extras under the key "URL".
                    bundle.putString("URL", inform.data.items.get(position).url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 向服务器请求数据
     *
     * @param setting 操作
     *                0： 默认操作
     *                1：上拉加载
     *                2：下拉刷新
     */
    private void Request(final int setting) {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                //初始化键值对
                Map<String, String> map = new TreeMap<>();
                // page counts pages requested. It goes up before the request is sent and goes back
                // down if the request then fails.
                map.put("page", String.valueOf(++page));
                map.put("pageSize", "10");
                //获取网络请求数据
                final InformInfo informInfo = OkHttp.pushNews(map, Util.decodeUid(InformActivity.this), Util.decodeToken(InformActivity.this), Util.decodeEcode(InformActivity.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (informInfo != null) {
                            // code is parsed as an int, and only 200 counts as success. Any other
                            // value shows an error and rolls back the page counter.
                            if (Integer.parseInt(informInfo.code) == 200) {
                                //如果请求数据为0，显示空提示图片
                                if (Integer.parseInt(informInfo.data.total) == 0) {
                                    //如果请求返回信息为0
                                    mListView.setVisibility(View.GONE);
                                    mNo_indent_img.setVisibility(View.VISIBLE);
                                    // The refresh indicator is closed here for a zero total
                                    // because the data branch below skips that case.
                                    refreshLayout.setPureScrollModeOn();
                                    if (setting == 2) {
                                        refreshLayout.finishRefreshing();
                                    }
                                } else if (Integer.parseInt(informInfo.data.total) - (page * 10) <= 0) {
                                    refreshLayout.setEnableLoadmore(false);
                                } else {
                                    refreshLayout.setEnableLoadmore(true);
                                }

                                // The held rows change only for a nonzero total. With a zero
                                // total, the old rows stay in inform while the list is hidden.
                                if (Integer.parseInt(informInfo.data.total) != 0) {
                                    if (setting == 0) {
                                        // The first load takes the response object itself as the
                                        // adapter's data source.
                                        inform = informInfo;
                                        adapter = new Adapter();
                                        mListView.setAdapter(adapter);
                                    } else if (setting == 1) {
                                        if (adapter != null) {
                                            inform.data.items.addAll(informInfo.data.items);
                                            adapter.notifyDataSetChanged();
                                            refreshLayout.finishLoadmore();
                                        } else {
                                            Util.show("未知错误");
                                        }
                                    } else if (setting == 2) {
                                        // A refresh before any data has loaded builds the adapter
                                        // the same way the first load does.
                                        if (inform == null) {
                                            inform = informInfo;
                                            adapter = new Adapter();
                                            mListView.setAdapter(adapter);
                                        } else {
                                            //先清除旧的数据
                                            inform.data.items.clear();
                                            //添加新的数据
                                            inform.data.items.addAll(informInfo.data.items);
                                            // Clearing and refilling inform's list keeps the same
                                            // list object that getCount and getView read.
                                            adapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.finishRefreshing();
                                    }

                                }
                            } else {
                                Util.show("未知错误");
                                // Undoes the ++page made when the request started, so the next
                                // attempt asks for the same page again.
                                page--;
                                if (setting == 2) {
                                    refreshLayout.finishRefreshing();
                                }
                            }
                        } else {
                            Util.show("未知错误");
                            page--;
                            if (setting == 2) {
                                refreshLayout.finishRefreshing();
                            }
                        }
                    }
                });
                hud.dismiss();
            }
        }.start();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

        }
    }

    //设置Adapter
    class Adapter extends BaseAdapter {
        /**
         * Position of the single expanded row, or -1 when none is expanded. Because only one value
         * is kept, at most one row is open at a time.
         */
        private int currentItem = -1;

        /**
         * Reads inform on every call, so this adapter must only be attached after inform has been
         * set.
         */
        @Override
        public int getCount() {
            //获取当前条目数量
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
            ViewHold viewHold;
            if (convertView == null) {
                // Inflated once per new row view. Recycled views reuse the holder stored in their
                // tag.
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.inform_style, null);
                viewHold = new ViewHold();
                viewHold.title = (TextView) convertView.findViewById(R.id.title);
                viewHold.time = (TextView) convertView.findViewById(R.id.time);
                viewHold.content = (TextView) convertView.findViewById(R.id.content);
                viewHold.hideAreaContent = (TextView) convertView.findViewById(R.id.hideAreaContent);
                viewHold.relative = (RelativeLayout) convertView.findViewById(R.id.relative);
                viewHold.hideArea = (LinearLayout) convertView.findViewById(R.id.layout_hideArea);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            //绑定position
            viewHold.relative.setTag(position);
            //设置标题
            viewHold.title.setText(inform.data.items.get(position).title);
            //设置时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // creat_time is taken as seconds and multiplied by 1000L to give milliseconds. The
            // long factor makes the product a long, so a value such as 1500000000 gives
            // 1500000000000 instead of overflowing int.
            String date = format.format(new Date(Integer.parseInt(inform.data.items.get(position).creat_time) * 1000L));
            viewHold.time.setText(date);
            //设置内容
            viewHold.content.setText(inform.data.items.get(position).content);
            viewHold.hideAreaContent.setText(inform.data.items.get(position).content);
            Util.LogUtil.i("-----------" + inform.data.items.get(position).creat_time);
            // Both branches set the visibility because a recycled view may arrive still expanded
            // from another position.
            if (currentItem == position) {
                viewHold.hideArea.setVisibility(View.VISIBLE);
            } else {
                //设置隐藏
                viewHold.hideArea.setVisibility(View.GONE);
            }
            // The position tagged on the header is read back on tap. Tapping the open row sets
            // currentItem to -1 and collapses it; tapping another row moves the expansion there.
            // notifyDataSetChanged then redraws every visible row.
            viewHold.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    if (tag == currentItem) {
                        currentItem = -1;
                    } else {
                        currentItem = tag;
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holds each row's child views so getView does not look them up again for recycled rows.
         */
        class ViewHold {
            private TextView title;
            private TextView time;
            private TextView content;
            private LinearLayout hideArea;
            private TextView hideAreaContent;
            private RelativeLayout relative;
        }
    }
}
