/*
 * Shows a category tab strip over a pager of grid fragments, both built from a single network
 * response, together with search and category-switching entry points. onCreate wires the views and
 * the refresh layout, then mallIndex loads the data on a worker thread. On success it creates
 * MyPagerAdapter on the UI thread, and that constructor fills catalogs with the tab titles.
 * Searches and refreshes do not reload anything in this class: they send mIntent as a broadcast
 * with TYPE 2 and a crux keyword for receivers elsewhere to act on.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.dialog.SwitchClassificationDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.home.seek.ThisLocalitySeek;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShopReturnInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.newFragment.NewGridViewFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.CustomViewpager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.CategoryTabStrip;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

public class ShopReturn extends FragmentActivity implements View.OnClickListener {

    private KProgressHUD hud;
    private ShopReturnInfo shopReturnInfo;
    /**
     * Tab titles. They are added only by MyPagerAdapter's constructor, so the list stays empty
     * until the index load succeeds.
     */
    private final List<String> catalogs = new ArrayList<>();
    private MyPagerAdapter adapter;
    private CategoryTabStrip tabs;
    private CustomViewpager pager;
    /**
     * A single reusable broadcast intent with the action "搜索". Its extras are overwritten before
     * each send.
     */
    private Intent mIntent;
    /**
     * Created on the main thread, so this runs there. arg1 0 marks a failed index load: it passes
     * a fixed notice to Util.show and closes the progress dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            if (code == 0) {
                Util.show("请求超时");
                hud.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_return);
        init();
        mallIndex();
    }

    private void init() {
        hud = App.dialog(this);
        mIntent = new Intent("搜索");
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (CustomViewpager) findViewById(R.id.page_vp);
        findViewById(R.id.switch_classification_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.shop_return);
        ImageButton seek_img = (ImageButton) findViewById(R.id.seek_img);
        seek_img.setOnClickListener(this);
        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        mBack_btn.setVisibility(View.VISIBLE);
        mBack_btn.setOnClickListener(this);

        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);

        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);
        // Load-more is turned off, so only pull-down refresh is active.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh broadcasts an empty keyword. The indicator closes after a fixed 2000
                // ms, not when any receiver finishes.
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("crux", "");
                sendBroadcast(mIntent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.seek_img:
                Intent intent = new Intent(this, ThisLocalitySeek.class);
                // 400 is passed both as the TAG extra and as the request code. The reply is
                // matched in onActivityResult by its result code.
                intent.putExtra("TAG", 400);
                startActivityForResult(intent, 400);
                break;
            case R.id.switch_classification_layout:
                // Before the index loads, catalogs is empty, so the dialog is not opened.
                if (catalogs.size() > 0) {
                    SwitchClassificationDialog dialog = new SwitchClassificationDialog(this, catalogs, tabs, pager);
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void mallIndex() {
        hud.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                // The request is sent with an empty parameter map. The response is stored in a
                // field because MyPagerAdapter reads it later.
                shopReturnInfo = OkHttp.mallIndex(map);

                if (shopReturnInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Building the adapter fills catalogs, so the pager and tab strip are
                            // bound only after the titles exist.
                            adapter = new MyPagerAdapter(getSupportFragmentManager());
                            pager.setAdapter(adapter);
                            tabs.setViewPager(pager);
                        }
                    });
                } else {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on the result code, not the request code. A result of 400 forwards its
        // crux extra as a search keyword through the same broadcast that refresh uses.
        switch (resultCode) {
            case 400:
                String s = data.getStringExtra("crux");
                mIntent.putExtra("TYPE", 2);
                mIntent.putExtra("crux", s);
                sendBroadcast(mIntent);
                break;
            default:
                break;
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Adds one title per nav entry, in the order of the response, so tab positions match nav
         * indices.
         */
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < shopReturnInfo.data.nav.size(); i++) {
                catalogs.add(shopReturnInfo.data.nav.get(i).title);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            NewGridViewFragment newGridViewFragment = new NewGridViewFragment();
            // Each page gets its position, the whole response and the pager, so the fragment can
            // pick out its own category's data.
            return newGridViewFragment.newGridViewFragmentInstance(position, shopReturnInfo, pager);
        }
    }
}
