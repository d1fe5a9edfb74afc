/*
 * Loads the help list from OkHttp.getHelp on a worker thread, once on creation and again on each
 * pull-down refresh. The type argument, SETTING or REFRESH, records what started the request, so
 * the refresh header is stopped only when needed. A non-null result goes to the UI thread: the
 * first result builds a HelpAdapter over help.data.items, and later results replace that list's
 * contents in place. A null result posts a Message to handler, which shows an error toast. help
 * and adapter are read and written only inside runOnUiThread callbacks.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.HelpRealInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

/**
 * 帮助
 */
public class Help extends Activity implements View.OnClickListener {

    /**
     * Its items list is the one the adapter holds. Refreshes change that list rather than
     * replacing this object, which keeps help and adapter in step.
     */
    private HelpRealInfo help;

    private HelpAdapter adapter;
    //布局
    private View mFrequently_title;
    //成员
    private ListView mListView;
    private ImageButton mBack_btn;
    private KProgressHUD hud;

    //刷新
    private TwinklingRefreshLayout refreshLayout;


    /**
     * SETTING (0) and REFRESH (2) are only compared with each other, and are carried through
     * Message.arg2 on failure.
     */
    private final int SETTING = 0x00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        init();
        Request(SETTING);
    }

    private void init() {
        hud = App.dialog(this);

        mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        mListView = (ListView) findViewById(R.id.listView);
        mFrequently_title = findViewById(R.id.frequently_title);
        mFrequently_title.setVisibility(View.VISIBLE);
        mTitle_text.setText(R.string.green_hands_help);
        mBack_btn.setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);
        // Load-more is off and the overscroll refresh is hidden, so onRefresh is the only extra
        // trigger for Request.
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh also shows the hud on top of the refresh header.
                Request(REFRESH);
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

    private final int REFRESH = 0x02;

    private void Request(final int type) {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // The map is empty, so getHelp is called with no parameters.
                Map<String, String> map = new TreeMap<>();
                final HelpRealInfo helpRealInfo = OkHttp.getHelp(map);
                if (helpRealInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 首次加载或尚无数据时创建适配器，否则刷新已有列表
                            if ((helpRealInfo.data.items.size() > 0 && type == SETTING) || help == null) {
                                help = helpRealInfo;
                                adapter = new HelpAdapter(Help.this, help.data.items);
                                mListView.setAdapter(adapter);
                                if (type == REFRESH) {
                                    refreshLayout.finishRefreshing();
                                }
                            } else {
                                // The adapter's own list is cleared and refilled, then
                                // notifyDataSetChanged redraws it.
                                help.data.items.clear();
                                help.data.items.addAll(helpRealInfo.data.items);
                                adapter.notifyDataSetChanged();
                                // The refresh header is stopped here as well as above.
                                refreshLayout.finishRefreshing();
                            }
                        }
                    });
                } else {
                    // arg1 0 is the only error code the handler reacts to. arg2 carries the type
                    // so the handler knows whether a refresh header must be stopped.
                    Message msg = new Message();
                    msg.arg1 = 0;
                    msg.arg2 = type;
                    handler.sendMessage(msg);
                }
                // Reached on both outcomes, after the UI work or the message has been posted.
                hud.dismiss();
            }
        }.start();
    }

    /**
     * A Handler built without a Looper binds to the creating thread. This field is set during
     * construction on the main thread, so messages sent from the worker are handled on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            // Only code 0 is handled. It shows the error toast and, for a refresh, stops the
            // header so it does not keep spinning.
            if (code == 0) {
                Util.show("出错了");
                if (msg.arg2 == REFRESH) {
                    refreshLayout.finishRefreshing();
                }
            }
        }
    };


}
