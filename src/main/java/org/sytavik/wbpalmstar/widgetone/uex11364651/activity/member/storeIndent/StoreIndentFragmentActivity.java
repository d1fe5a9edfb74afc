/*
 * Screen that splits mall orders into four tabs with per-tab counts. onCreate sets the layout and
 * wires the title, back and search buttons, then Request asks the server for totals on a
 * background thread. On success the UI thread builds MyPagerAdapter with the four counts for the
 * tab titles and binds the tab strip to the pager; on failure the handler shows a toast and the
 * pager stays empty. Each page is a NewStoreIndentFragment created through newStoreInstance with
 * its tab position.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.storeIndent;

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
import org.sytavik.wbpalmstar.widgetone.uex11364651.newFragment.NewStoreIndentFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.PagerSlidingTabStrip;

public class StoreIndentFragmentActivity extends FragmentActivity implements View.OnClickListener{

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    /**
     * Tab titles, filled by MyPagerAdapter's constructor; its size is the page count, four entries
     * per adapter built.
     */
    private final List<String> catalogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indent_fragment_activity);
        init();
        // Called after init so the pager and tab strip exist when the response is bound.
        Request();
    }

    private void init() {
        this.tabs = (PagerSlidingTabStrip) findViewById(R.id.category_strip);
        this.pager = (ViewPager) findViewById(R.id.page_vp);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);

        findViewById(R.id.seek_img).setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);

        mTitle_text.setText(R.string.store_indent);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;

            case R.id.seek_img:
                // The search icon opens FindIndentActivity.
                startActivity(new Intent(this, FindIndentActivity.class));
                break;
        }
    }

    private void Request() {

        // The try only covers creating and starting the thread; exceptions thrown inside run are
        // not caught here.
        try {
            new Thread(){
                @Override
                public void run() {

                    Map<String,String> map = new TreeMap<>();
                    // totals=1 asks for the counts; only data.all, wait, finish and invalid are
                    // read from the reply.
                    map.put("totals","1");

                    final UserIndentInfo Indent = OkHttp.TBIndent(map,"xfz.order.mallList",
                            Util.decodeUid(StoreIndentFragmentActivity.this),
                            Util.decodeToken(StoreIndentFragmentActivity.this),
                            Util.decodeEcode(StoreIndentFragmentActivity.this));

                    if (Indent != null) {
                        // Adapter and tab strip touch views, so they are set on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager()
                                ,Indent.data.all,Indent.data.wait,Indent.data.finish,Indent.data.invalid);
                                StoreIndentFragmentActivity.this.pager.setAdapter(adapter);
                                StoreIndentFragmentActivity.this.tabs.setViewPager(StoreIndentFragmentActivity.this
                                                .pager);
                                // Tab padding is applied after the strip is bound to the pager.
                                StoreIndentFragmentActivity.this.tabs.setTabPaddingLeftRight(25);
                            }
                        });
                    }else{
                        Message msg = new Message();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }catch (Exception e){
            Util.LogUtil.i("****************"+e.toString());
        }


    }

    /**
     * arg1 0 marks a failed totals request; only a toast is shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int message = msg.arg1;
            if (message == 0){
                Util.show("请求失败");
            }
        }
    };



    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm, String all, String wait, String finish, String invalid) {
            super(fm);
            // Each format string gets three arguments: "(", the count, ")". The order of the four
            // adds fixes tab positions 0 to 3, which getItem passes on to the fragment.
            catalogs.add(String.format(getString(R.string.category_all),"(",all,")"));
            catalogs.add(String.format(getString(R.string.await_money),"(",wait,")"));
            catalogs.add(String.format(getString(R.string.already_money),"(",finish,")"));
            catalogs.add(String.format(getString(R.string.lose_efficacy),"(",invalid,")"));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is looked up by position in catalogs.
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A temporary instance is used only to call the factory; the returned fragment carries
            // position in its arguments.
            NewStoreIndentFragment newFragment = new NewStoreIndentFragment();
            return newFragment.newStoreInstance(position);
        }
    }
}
