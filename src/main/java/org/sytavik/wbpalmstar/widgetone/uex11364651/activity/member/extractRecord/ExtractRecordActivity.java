/*
 * Shows a paged list of withdrawal records, loaded ten at a time from the server, with
 * pull-to-refresh and load-more driven by a TwinklingRefreshLayout. onCreate sets up the views and
 * makes the first request. Each request calls OkHttp.takeRecord on a background thread, using the
 * page number kept in the shared page field. It then switches to the UI thread to show the empty
 * image, or to create, append to or replace the records held in extractRecordInfo. The inner
 * Adapter reads those records directly, maps each status code to a label and colour through
 * status, and lets one row at a time expand to show its details.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.extractRecord;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ExtractRecordInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

public class ExtractRecordActivity extends Activity implements View.OnClickListener {

    private ListView mListView;
    private Adapter adapter;
    /**
     * Holds the last page number requested. Request pre-increments it before each call, so the
     * starting value of 0 makes the first request ask for page 1, and a failed request steps it
     * back.
     */
    private int page = 0;
    private ImageView mNo_indent_img;
    /**
     * Holds the response whose records list backs the adapter. Load-more appends into this list,
     * and a refresh points the field at the new response.
     */
    private ExtractRecordInfo extractRecordInfo;
    private TwinklingRefreshLayout refreshLayout;
    private KProgressHUD hud;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and the
     * background request thread can raise the error toast through it. It acts only when arg1 is 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            if (code == 0) {
                Util.show("出错了");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        init();
        // page is still 0 here, so this type 0 load asks for page 1.
        Request(0);
    }

    private void init() {
        // Progress dialog that is shown at the start of each request and dismissed when the worker
        // thread finishes.
        hud = App.dialog(this);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        View mFrequently_title = findViewById(R.id.frequently_title);
        mListView = (ListView) findViewById(R.id.listView);
        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);
        mFrequently_title.setVisibility(View.VISIBLE);
        mTitle_text.setText(R.string.withdraw_deposit_record);
        findViewById(R.id.back_btn).setOnClickListener(this);
        setupListView();
    }

    private void setupListView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resetting page lets the pre-increment in Request ask for page 1 again, and type
                // 2 then replaces the whole list.
                page = 0;
                Request(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // page is not reset, so this fetches the page after the last one loaded.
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
     * Maps the server status string to a label and also styles the row. Status 0 hides both the
     * cause row and the completion-time row, status 1 shows the completion time, and any other
     * value, such as "2", shows the cause row with a pink amount. Integer.parseInt throws
     * NumberFormatException on a non-numeric status.
     */
    private String status(String status, LinearLayout cause_layout, LinearLayout doTime_layout, TextView money_text, TextView doTime, String doTimeV) {
        String result;
        int state = Integer.parseInt(status);
        if (state == 0) {
            result = "正在审核";
            money_text.setTextColor(getResources().getColor(R.color.being_processed));
            cause_layout.setVisibility(View.GONE);
            doTime_layout.setVisibility(View.GONE);
        } else if (state == 1) {
            result = "提现成功";
            cause_layout.setVisibility(View.GONE);
            doTime_layout.setVisibility(View.VISIBLE);
            doTime.setText(doTimeV);
            money_text.setTextColor(getResources().getColor(R.color.money));
        } else {
            result = "提现失败";
            cause_layout.setVisibility(View.VISIBLE);
            doTime_layout.setVisibility(View.GONE);
            money_text.setTextColor(getResources().getColor(R.color.mSignificant_pink));
        }
        return result;
    }

    /**
     * type 0 is the first load and builds the adapter, 1 appends the next page, and 2 replaces the
     * list after a pull-to-refresh. A null response posts the error toast through `handler`, steps
     * `page` back and ends any refresh or load-more spinner.
     */
    private void Request(int type) {
        // Shown on the UI thread before the worker thread starts.
        hud.show();
        new Thread() {
            public void run() {
                Map<String, String> map = new TreeMap<>();
                // ++page runs on the worker thread, so page already holds the new number when the
                // UI callback below compares total against page * 10.
                map.put("page", String.valueOf(++page));
                map.put("pageSize", "10");
                // Sends the paging map with the decoded uid, token and ecode. A null result is
                // handled as a failure in the else branch.
                final ExtractRecordInfo Record = OkHttp.takeRecord(map, Util.decodeUid(ExtractRecordActivity.this), Util.decodeToken(ExtractRecordActivity.this), Util.decodeEcode(ExtractRecordActivity.this));
                if (Record != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A total of zero means there are no records at all. The list is
                            // hidden, the empty image is shown, and pure scroll mode stops refresh
                            // and load-more from firing.
                            if (Integer.parseInt(Record.data.total) == 0) {
                                mListView.setVisibility(View.GONE);
                                mNo_indent_img.setVisibility(View.VISIBLE);
                                refreshLayout.setPureScrollModeOn();
                            } else {
                                // Turns load-more off once the loaded pages cover the total. With
                                // a total of 23, page 3 gives 23 - 30 = -7 and switches it off,
                                // while page 2 gives 3 and leaves it on.
                                if ((Integer.parseInt(Record.data.total) - page * 10) <= 0) {
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                // The adapter is created when the first page has at least one
                                // record, or by a later refresh. A load-more with no adapter falls
                                // through to the error toast below.
                                if (Record.data.records.size() > 0 && type == 0) {
                                    // The first response becomes the backing data, and the adapter
                                    // is attached only now, because it reads this field on every
                                    // call.
                                    extractRecordInfo = Record;
                                    adapter = new Adapter();
                                    mListView.setAdapter(adapter);
                                } else if (type == 1) {
                                    if (adapter != null) {
                                        // Appends the new page into the list the adapter already
                                        // reads, then ends the load-more spinner.
                                        extractRecordInfo.data.records.addAll(Record.data.records);
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.finishLoadmore();
                                    } else {
                                        Message msg = new Message();
                                        msg.arg1 = 0;
                                        handler.sendMessage(msg);
                                    }
                                } else if (type == 2) {
                                    if (extractRecordInfo != null) {
                                        // After the refill, extractRecordInfo points at the new
                                        // response. The adapter reads that field on every call, so
                                        // it shows the new response's records.
                                        extractRecordInfo.data.records.clear();
                                        extractRecordInfo.data.records.addAll(Record.data.records);
                                    }
                                    extractRecordInfo = Record;
                                    // A refresh after an empty first load has no adapter yet, so
                                    // one is created here.
                                    if (adapter == null) {
                                        adapter = new Adapter();
                                        mListView.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishRefreshing();
                                }
                            }
                        }
                    });
                else {
                    // Undoes the pre-increment so the next attempt asks for the same page again.
                    page--;
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    // Ending a spinner must run on the UI thread. Type 0 starts no spinner, so it
                    // has nothing to end.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 1) {
                                refreshLayout.finishLoadmore();
                            } else if (type == 2) {
                                refreshLayout.finishRefreshing();
                            }
                        }
                    });
                }
                // Reached on both the success and failure paths once the response has been queued
                // or the failure posted.
                hud.dismiss();
            }
        }.start();
    }


    /**
     * Reads rows straight from extractRecordInfo, so it must be attached only after that field is
     * set. currentItem is the one expanded position, or -1 when no row is open.
     */
    class Adapter extends BaseAdapter {

        private int currentItem = -1;

        @Override
        public int getCount() {
            return extractRecordInfo.data.records.size();
        }

        @Override
        public Object getItem(int position) {
            return extractRecordInfo.data.records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a ViewHold stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.extract_record_style, null);
                hold = new ViewHold();
                hold.hideArea = (LinearLayout) convertView.findViewById(R.id.layout_hideArea);
                hold.cause_layout = (LinearLayout) convertView.findViewById(R.id.cause_layout);
                hold.doTime_layout = (LinearLayout) convertView.findViewById(R.id.doTime_layout);
                hold.unfold_img = (ImageButton) convertView.findViewById(R.id.unfold_img);
                hold.addtime = (TextView) convertView.findViewById(R.id.addtime);
                hold.money_text = (TextView) convertView.findViewById(R.id.money_text);
                hold.extract_state = (TextView) convertView.findViewById(R.id.extract_state);
                hold.cause = (TextView) convertView.findViewById(R.id.cause);
                hold.title = (TextView) convertView.findViewById(R.id.title);
                hold.state = (TextView) convertView.findViewById(R.id.state);
                hold.extract_account = (TextView) convertView.findViewById(R.id.extract_account);
                hold.doTime = (TextView) convertView.findViewById(R.id.doTime);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            // Recycled views change rows, so the button's tag carries the current position and the
            // click listener reads it back from the view.
            hold.unfold_img.setTag(position);
            // Type "1" shows the JFB amount under the points title. Any other type shows the money
            // amount.
            if (extractRecordInfo.data.records.get(position).type.equals("1")) {
                hold.title.setText(R.string.jifenbao_extract);
                hold.money_text.setText(String.format(getResources().getString(R.string.plus), extractRecordInfo.data.records.get(position).JFB));
            } else {
                hold.title.setText(R.string.money_extract);
                hold.money_text.setText(String.format(getResources().getString(R.string.plus), extractRecordInfo.data.records.get(position).money));
            }
            hold.addtime.setText(extractRecordInfo.data.records.get(position).addTime);
            // status both returns the label and sets visibility and colour. It runs on every bind,
            // so a recycled row never keeps the previous row's styling.
            hold.extract_state.setText(status(extractRecordInfo.data.records.get(position).status, hold.cause_layout, hold.doTime_layout, hold.money_text, hold.doTime, extractRecordInfo.data.records.get(position).doTime));
            hold.cause.setText(extractRecordInfo.data.records.get(position).why);
            // The expanded area repeats the same status label that status just returned.
            hold.state.setText(hold.extract_state.getText().toString());
            hold.extract_account.setText(extractRecordInfo.data.records.get(position).account);

            // Only the row matching currentItem expands. Every other row is explicitly collapsed,
            // because a recycled view may still be showing as open.
            if (currentItem == position) {
                hold.hideArea.setVisibility(View.VISIBLE);
                hold.unfold_img.setImageResource(R.mipmap.ic_income_detail_up);
            } else {
                hold.hideArea.setVisibility(View.GONE);
                hold.unfold_img.setImageResource(R.mipmap.ic_income_detail_below);
            }

            hold.unfold_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();
                    // Tapping the open row collapses it, and tapping another row moves the
                    // expansion there, so at most one row is open. notifyDataSetChanged then
                    // rebinds all visible rows.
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
         * Caches one inflated row's child views so getView does not look them up again.
         */
        class ViewHold {
            private LinearLayout cause_layout;
            private LinearLayout doTime_layout;
            private LinearLayout hideArea;
            private ImageButton unfold_img;
            TextView addtime;
            TextView money_text;
            TextView extract_state;
            TextView cause;
            TextView title;
            TextView state;
            TextView extract_account;
            TextView doTime;
        }
    }

}
