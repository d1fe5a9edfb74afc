/*
 * Shows the member's monthly income records as a paged list with pull-to-refresh and load-more.
 * Request sends the page after the field page, a page size of 10, and the uid, token and ecode
 * from Util to OkHttp.monthIncome on a worker thread, then posts the answer to the UI thread.
 * There the page counter, the empty-state image, load-more enabling and the adapter's list are
 * updated by request type: 0 first load, 1 load-more, 2 refresh. Failures go through the handler
 * field, which shows an error text.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.monthIncome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MonthIncomeInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

public class MonthIncomeActivity extends Activity implements View.OnClickListener {
    private ListView mListView;
    private KProgressHUD hud;
    /**
     * The response whose incomes list the adapter was built over; load-more and refresh change
     * that list in place, so the adapter sees the new rows without being rebuilt.
     */
    private MonthIncomeInfo monthIncome;
    private ImageView mNo_indent_img;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Holds the last page number shown. Request asks for the page after it, so the value 0 makes
     * the next request ask for page 1. It is only read and written on the UI thread.
     */
    private int page = 0;
    private MonthIncomeExpandAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);

        init();

        // Type 0 asks for page 1 and, if rows come back, builds the adapter from them.
        Request(0);
    }

    private void init() {
        hud = App.dialog(this);

        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        View mFrequently_title = findViewById(R.id.frequently_title);
        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);
        mTitle_text.setText(R.string.my_monthly_income);

        mFrequently_title.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(ContextCompat.getDrawable(this, R.color.mElse_segmentation));
        mListView.setDividerHeight(1);

        mBack_btn.setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);

        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resets to 0 so that Request asks for page 1 again.
                page = 0;
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The load-more indicator is closed before the request, so a dropped or failed
                // answer leaves no spinner open.
                refreshLayout.finishLoadmore();
                Request(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * type selects how rows are merged: 0 installs a new adapter, 1 appends, 2 refills the
     * existing list. hud stays up until the worker thread has handled the answer.
     */
    private void Request(int type) {
        hud.show();
        // Read here on the UI thread, where page is also written.
        final int requestPage = page + 1;
        new Thread() {
            @Override
            public void run() {

                Map<String, String> map = new TreeMap<>();
                // The counter advances on the UI thread only when the response arrives.
                map.put("page", String.valueOf(requestPage));
                map.put("pageSize", "10");

                // Runs on the worker thread and returns the parsed response; null is taken as
                // failure below.
                final MonthIncomeInfo monthIncomeInfo = OkHttp.monthIncome(map, Util.decodeUid(MonthIncomeActivity.this), Util.decodeToken(MonthIncomeActivity.this), Util.decodeEcode(MonthIncomeActivity.this));
                if (monthIncomeInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A load-more answer that no longer follows the shown rows is dropped.
                            if (type == 1 && page != requestPage - 1) {
                                // For example, a load-more sent at page 2 has requestPage 3; if a
                                // refresh has since reset page to 0, 0 != 2 and the answer is
                                // ignored without touching the list.
                                return;
                            }
                            // Only accepted answers move the counter, so page names the last page
                            // whose answer was accepted.
                            page = requestPage;
                            Util.LogUtil.i("////////////" + monthIncomeInfo.data.total);
                            Util.LogUtil.i("////////////" + (Integer.parseInt(monthIncomeInfo.data.total) - (page * 10)));
                            // total arrives as a string; a total of 0 swaps the list for the
                            // empty-state image and puts the refresh layout into pure scroll mode.
                            if (Integer.parseInt(monthIncomeInfo.data.total) == 0) {
                                mListView.setVisibility(View.GONE);
                                mNo_indent_img.setVisibility(View.VISIBLE);
                                refreshLayout.setPureScrollModeOn();
                            } else if (Integer.parseInt(monthIncomeInfo.data.total) - (page * 10) <= 0) {
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                refreshLayout.setEnableLoadmore(true);
                            }
                            // An empty page changes no rows; for a refresh it only ends the
                            // spinner.
                            if (monthIncomeInfo.data.incomes.size() != 0) {
                                if (type == 0) {
                                    monthIncome = monthIncomeInfo;
                                    // The adapter keeps a reference to this incomes list, so later
                                    // merges must change this same list.
                                    adapter = new MonthIncomeExpandAdapter(MonthIncomeActivity.this, monthIncome.data.incomes);
                                    mListView.setAdapter(adapter);
                                } else {
                                    if (type == 1) {
                                        if (adapter != null) {
                                            monthIncome.data.incomes.addAll(monthIncomeInfo.data.incomes);
                                            adapter.notifyDataSetChanged();
                                            refreshLayout.finishLoadmore();
                                        } else {
                                            // Load-more before any adapter exists has no list to
                                            // append to and is reported as an error.
                                            Message msg = new Message();
                                            msg.arg1 = 0;
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        if (type == 2) {
                                            // A refresh before the first load produced an adapter
                                            // builds one, just as type 0 does.
                                            if (adapter == null) {
                                                monthIncome = monthIncomeInfo;
                                                adapter = new MonthIncomeExpandAdapter(MonthIncomeActivity.this, monthIncome.data.incomes);
                                                mListView.setAdapter(adapter);
                                                refreshLayout.finishRefreshing();
                                                return;
                                            }
                                            // Cleared and refilled rather than replaced, because
                                            // the adapter still points at this list.
                                            monthIncome.data.incomes.clear();
                                            monthIncome.data.incomes.addAll(monthIncomeInfo.data.incomes);
                                            adapter.notifyDataSetChanged();
                                            refreshLayout.finishRefreshing();
                                        }
                                    }
                                }
                            } else if (type == 2) {
                                refreshLayout.finishRefreshing();
                            }
                        }
                    });
                } else {
                    // Only a refresh has an indicator left open here; load-more closed its own
                    // before the request.
                    if (type == 2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefreshing();
                            }
                        });
                    }
                    // The message goes through handler so the error text is shown on the UI
                    // thread.
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }.start();
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread, and handleMessage runs there. arg1 0 is the only code handled; it passes a
     * fixed error text to Util.show.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    Util.show("出错了");
                    break;
            }
        }
    };

}
