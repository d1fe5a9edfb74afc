/*
 * Hosts the order screen. One background call to xfz.order.taoList with totals=1 fetches
 * per-status counts, and only when that call succeeds does the ViewPager get an adapter with four
 * tabs whose titles include those counts. Each tab page is a NewTBIndentFragment made with its
 * position. If the call returns null, the pager stays without an adapter and the handler shows a
 * failure toast.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.tbIndent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FindIndentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UserIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.newFragment.NewTBIndentFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.PagerSlidingTabStrip;

public class TbIndentFragmentActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Tab titles, added by MyPagerAdapter's constructor and read by getPageTitle and getCount. The
     * activity owns the list, so each adapter constructed adds four more entries to it.
     */
    private final List<String> catalogs = new ArrayList<String>();
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indent_fragment_activity);
        init();
        // Called after init because its UI callback needs pager and tabs.
        Request();
    }

    private void init() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.page_vp);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.tb_inden);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.seek_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn :  finish();   break;
            case R.id.seek_img :  startActivity(new Intent(this , FindIndentActivity.class));   break;
        }
    }


    private void Request() {
        try {
            new Thread() {
                public void run() {
                    Map<String,String> map = new TreeMap<String, String>();
                    map.put("totals","1");
                    // totals=1 asks the server for per-status counts. The call blocks this worker
                    // thread.
                    final UserIndentInfo Indent = OkHttp.TBIndent(map , "xfz.order.taoList", Util.decodeUid(TbIndentFragmentActivity.this), Util.decodeToken(TbIndentFragmentActivity.this),Util.decodeEcode(TbIndentFragmentActivity.this));
                    if (Indent != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // tabs.setViewPager is called only after pager has its adapter,
                                // because the strip builds its tabs from that adapter.
                                MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(),Indent.data.all,Indent.data.wait,Indent.data.finish,Indent.data.invalid);
                                pager.setAdapter(adapter);
                                tabs.setViewPager(pager);
                                tabs.setTabPaddingLeftRight(25);
                            }
                        });
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } catch (Exception e) {
            Util.LogUtil.i("****************" + e.toString());
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity. 0 is the only code sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            if (code == 0) {
                Util.show("请求失败");
            }
        }
    };

    /**
     * 这个Tab下的所有列表
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each title is formatted from a string resource with "(", the count and ")" as its three
         * arguments. For example, all = "12" is passed as ("(", "12", ")").
         */
        private MyPagerAdapter(FragmentManager fm, String all , String wait , String finish , String invalid) {
            super(fm);
            catalogs.add(String.format(getString(R.string.category_all),"(",all,")"));
            catalogs.add(String.format(getString(R.string.await_money),"(",wait,")"));
            catalogs.add(String.format(getString(R.string.already_money),"(",finish,")"));
            catalogs.add(String.format(getString(R.string.lose_efficacy),"(",invalid,")"));
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            // Follows the size of catalogs, which is four after one adapter has been constructed.
            return catalogs.size();
        }

        @Override
        public Fragment getItem(final int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position. Each page gets a new fragment carrying its tab position.
            NewTBIndentFragment newTBIndentFragment = new NewTBIndentFragment();
            return newTBIndentFragment.newInstance(position);
        }
    }
}
