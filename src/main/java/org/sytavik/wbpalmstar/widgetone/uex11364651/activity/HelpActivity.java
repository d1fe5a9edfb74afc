/*
 * Shows the help list. On create it fetches help items on a worker thread and shows them in a
 * ListView through HelpAdapter, and pull-down refresh repeats the request while load-more stays
 * disabled. Results are applied on the UI thread, where the first load sets up the adapter and
 * later refreshes replace the items in place. A null response shows an error through Util.show.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.HelpAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.HelpRealInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

/**
 * 新手帮助
 */
public class HelpActivity extends Activity implements View.OnClickListener {
    private ListView mListView;
    private View mFrequently_title;
    private HelpAdapter adapter;
    private HelpRealInfo help;
    private KProgressHUD hud;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Request types: SETTING is the first load from onCreate and REFRESH comes from pull-down;
     * only REFRESH closes the refresh header.
     */
    private final int SETTING = 0;
    private final int REFRESH = 2;
    private ImageButton mBack_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        init();
        // Runs after init because the request uses hud, mListView and refreshLayout.
        Request(SETTING);
    }

    private void init() {
        hud = MainApplication.dialog(this);
        mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        mListView = (ListView) findViewById(R.id.listView);
        mFrequently_title = findViewById(R.id.frequently_title);
        mFrequently_title.setVisibility(View.VISIBLE);
        mTitle_text.setText(R.string.green_hands_help);
        mBack_btn.setOnClickListener(this);
        // the layout's title bar is hidden until a screen sets it up
        ((View) mBack_btn.getParent()).setVisibility(View.VISIBLE);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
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

    private void Request(final int type) {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                // The help request is sent with an empty parameter map.
                final HelpRealInfo helpRealInfo = OkHttp.getHelp(map);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (helpRealInfo != null) {
                            // A new adapter is built for a non-empty first load, or whenever help
                            // is still null. Example: the first load returns 5 items and gets a
                            // new adapter, then a refresh returning 3 replaces those 5 in the kept
                            // list. An empty first load still sets help, because help was null.
                            if ((helpRealInfo.data.items.size() > 0 && type == SETTING) || help == null) {
                                help = helpRealInfo;
                                adapter = new HelpAdapter(HelpActivity.this, help.data.items);
                                mListView.setAdapter(adapter);
                            } else {
                                // The existing list is refilled rather than swapped, because the
                                // adapter was given this list; notifyDataSetChanged redraws it.
                                help.data.items.clear();
                                help.data.items.addAll(helpRealInfo.data.items);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Util.show("出错了");
                        }
                        // The refresh header is closed whatever the result.
                        if (type == REFRESH) {
                            refreshLayout.finishRefreshing();
                        }
                    }
                });
                hud.dismiss();
            }
        }.start();
    }
}
