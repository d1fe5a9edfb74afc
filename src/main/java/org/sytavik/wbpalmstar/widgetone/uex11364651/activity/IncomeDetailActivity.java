/*
 * Shows the user's income details as a list loaded ten rows at a time, optionally filtered by a
 * year and month chosen in a picker. Every load goes through Request: it calls the server on a new
 * thread, then applies the result on the UI thread. Type 0 builds the adapter from the first page,
 * type 1 appends the next page, and type 2 replaces the rows after a pull-down or a month pick.
 * The page and date fields are shared by the refresh listener, the picker callback and each
 * request, and are sent with every call. A total of zero or an empty page hides the list and shows
 * an empty-state image instead.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.IncomeDetailExpandAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.date.DatePicker;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

public class IncomeDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Reset to 0 by pull-down and by a month pick, so the next request asks for page 1. Otherwise
     * it moves forward only when a response arrives.
     */
    private int page = 0;

    private ListView mListView;
    private KProgressHUD hud;
    //存储收入详情信息
    private IncomeDetailsInfo incomeDetailsInfo;
    private IncomeDetailExpandAdapter adapter;
    /**
     * Year and month strings from the picker, joined with no separator. It stays empty until a
     * month is picked, so the first loads send an empty date filter.
     */
    private String date = "";
    private TwinklingRefreshLayout refreshLayout;
    private ImageView mNo_indent_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        // Request(0) is the first load. It creates the adapter and incomeDetailsInfo (a refresh
        // also does when they are missing), and load-more assumes they exist.
        init();
        Request(0);
    }

    //初始化
    private void init() {
        // Shown when each request starts and dismissed by that request's worker thread.
        hud = MainApplication.dialog(this);

        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        ImageButton date = (ImageButton) findViewById(R.id.date);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        View mFrequently_title = findViewById(R.id.frequently_title);
        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);
        mTitle_text.setText(R.string.income_detail);
        mFrequently_title.setVisibility(View.VISIBLE);
        date.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(ContextCompat.getDrawable(this, R.color.mElse_segmentation));
        mListView.setDividerHeight(1);
        mBack_btn.setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        // Pull-down starts again from page 0 as a type 2 reload. Pull-up asks for the page after
        // the last one received, as type 1.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 0;
                Request(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Closes the load-more indicator at once. The HUD shown by Request covers the wait
                // instead.
                refreshLayout.finishLoadmore();
                Request(1);
            }
        });

    }

    //显示日期控件
    public void onYearMonthPicker(View View) {
        // Builds a year-month picker whose range runs from the start of 2016 to the current month
        // and whose selection starts on the current month.
        DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        //获取日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        // The yyyy-MM text is split at the dash. The part before it parses to the year and the
        // part after it to the month, so a month written 07 becomes 7.
        String str = sdf.format(new Date());
        picker.setRangeStart(2016, 1, 1);
        picker.setRangeEnd(Integer.parseInt(str.substring(0, str.indexOf("-"))), Integer.parseInt(str.substring(str.indexOf("-") + 1)));
        picker.setSelectedItem(Integer.parseInt(str.substring(0, str.indexOf("-"))), Integer.parseInt(str.substring(str.indexOf("-") + 1)));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {

                Util.LogUtil.i(year + "-" + month);
                // A new month replaces the list rather than appending to it, so paging starts
                // again at page 0 with a type 2 request.
                date = year + month;
                page = 0;
                Request(2);
            }
        });
        picker.show();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * 请求收入详情接口
     *
     * @param type 操作数
     *             0：默认操作
     *             1：上拉加载更多
     *             2：下拉刷新
     */
    private void Request(final int type) {
        hud.show();
        // Computed on the UI thread before the worker starts. page itself changes only when a
        // response is applied, so a failed call leaves it as it was. For example, with page 2 the
        // request asks for page 3, and page becomes 3 only if a response comes back.
        final int requestPage = page + 1;
        new Thread() {
            @Override
            public void run() {
                //初始化键值对
                final Map<String, String> map = new TreeMap<>();
                // page counts the pages received so far; the request asks for the next one.
                map.put("page", String.valueOf(requestPage));
                map.put("pageSize", "10");
                map.put("date", date);
                // Blocking network call on the worker thread. A null result is shown as an error
                // message and changes nothing else.
                final IncomeDetailsInfo income = OkHttp.incomeDetails(map, Util.decodeUid(IncomeDetailActivity.this), Util.decodeToken(IncomeDetailActivity.this), Util.decodeEcode(IncomeDetailActivity.this));

                // Views may only be touched on the UI thread, so the whole result is applied
                // inside this posted runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (income != null) {
                                // The page counts as received even when its details list turns out
                                // to be empty.
                                page = requestPage;
                                //如果请求数据为0，显示空提示图片
                                if (Integer.parseInt(income.data.total) == 0) {
                                    //如果请求返回信息为0
                                    mListView.setVisibility(View.GONE);
                                    mNo_indent_img.setVisibility(View.VISIBLE);
                                    // With nothing to show, pure scroll mode keeps the layout
                                    // bouncing without offering refresh or load-more.
                                    refreshLayout.setPureScrollModeOn();
                                } else {
                                    refreshLayout.setPureScrollModeOff();
                                    // Load-more stays on while the total is larger than the rows
                                    // fetched, at ten per page. With total 25 and page 2, 25 - 20
                                    // = 5 keeps it on; at page 3, 25 - 30 = -5 turns it off.
                                    refreshLayout.setEnableLoadmore(Integer.parseInt(income.data.total) - (page * 10) > 0);
                                }
                                //如果返回数据为有效数据
                                if (income.data.details.size() != 0) {
                                    //上拉加载
                                    if (type == 1) {
                                        // A next page is only merged when an adapter already
                                        // exists. Without one, the page is not shown.
                                        if (adapter != null) {
                                            incomeDetailsInfo.data.details.addAll(income.data.details);
                                            adapter.notifyDataSetChanged();

                                            refreshLayout.finishLoadmore();
                                        }
                                    } else if (type == 2 && adapter != null) {
                                        //下拉刷新
                                        mListView.setVisibility(View.VISIBLE);
                                        // A refresh with an adapter already in place clears the
                                        // held details, refills them from the response and
                                        // notifies the adapter.
                                        mNo_indent_img.setVisibility(View.GONE);
                                        //清除以前数据
                                        incomeDetailsInfo.data.details.clear();
                                        incomeDetailsInfo.data.details.addAll(income.data.details);
                                        adapter.notifyDataSetChanged();
                                    } else if (type == 0 || type == 2) {
                                        //默认操作
                                        mListView.setVisibility(View.VISIBLE);
                                        mNo_indent_img.setVisibility(View.GONE);
                                        // The first load, or a refresh before any adapter exists,
                                        // takes the response object itself as the data held here.
                                        // Later appends and refreshes then work on its details
                                        // list.
                                        incomeDetailsInfo = income;
                                        adapter = new IncomeDetailExpandAdapter(IncomeDetailActivity.this, incomeDetailsInfo.data.details);
                                        mListView.setAdapter(adapter);
                                    }
                                } else {
                                    //如果返回值为无效数据
                                    mListView.setVisibility(View.GONE);
                                    mNo_indent_img.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Util.show(getString(R.string.error_occurred));
                            }
                        } catch (Exception e) {
                            // Any exception, such as a NumberFormatException from a non-numeric
                            // total or a null data field, ends in the empty-state view. It is only
                            // logged.
                            mListView.setVisibility(View.GONE);
                            mNo_indent_img.setVisibility(View.VISIBLE);
                            Util.LogUtil.i("***********" + e.toString());
                        } finally {
                            // Placed in finally so the pull-down indicator stops whatever the
                            // outcome of a type 2 request.
                            if (type == 2) {
                                refreshLayout.finishRefreshing();
                            }
                        }
                    }
                });
                // Runs on the worker thread as soon as the update is posted. It does not wait for
                // the update to run.
                hud.dismiss();
            }
        }.start();
    }
}
