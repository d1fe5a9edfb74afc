/*
 * Shows a paged list of income records, loaded ten at a time from OkHttp.incomeDetails and
 * filtered by the month chosen in a year-month dialog. Every load goes through Request, whose type
 * says what to do with the reply: 0 builds the list on start, 1 appends the next page for
 * load-more, and 2 replaces the list after a pull-to-refresh or a new month. All requests share
 * page and date; page counts the pages already fetched and is reset to 0 before each replacing
 * load. The rows live in incomeDetailsInfo, whose details list is the very list held by
 * IncomeDetailExpandAdapter, so changing that list and calling notifyDataSetChanged redraws the
 * rows.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.incomeDetail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.date.DatePicker;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

/**
 * 收益明细
 */
public class IncomeDetailActivity extends Activity implements View.OnClickListener {

    private ImageView mNo_indent_img;
    private  ListView mListView;
    private KProgressHUD hud;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Last page fetched. Request raises it before sending, so 0 means nothing has been fetched
     * yet.
     */
    private int page=0;
    /**
     * Month filter sent with every request; it stays empty until a month is picked in
     * onYearMonthPicker.
     */
    private String date="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.extract_record_listview);
        init();
        // Type 0 is the first load, which builds the adapter.
        Request(0);
    }

    private void init() {
        hud=App.dialog(this);

        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        ImageButton date = (ImageButton) findViewById(R.id.date);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        View mFrequently_title = findViewById(R.id.frequently_title);

        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);


        mTitle_text.setText(R.string.income_detail);
        mFrequently_title.setVisibility(View.VISIBLE);
        date.setVisibility(View.VISIBLE);

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(ContextCompat.getDrawable(this,R.color.mElse_segmentation));
        mListView.setDividerHeight(1);

        mBack_btn.setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);

        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setHeaderView(headerView);

        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting page makes Request send page 1 again, and type 2 replaces the rows
                // instead of appending to them.
                page=0;
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The load-more animation ends before the request starts; the append branch in
                // Request ends it again once rows arrive.
                refreshLayout.finishLoadmore();
                Request(1);
            }
        });

    }

    /**
     * Opens a year-month picker bounded from 2016 to the current month, with the current month
     * selected, and reloads the list for the month the user chooses.
     */
    public void onYearMonthPicker(View view) {

        final DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        SimpleDateFormat sdf=new   SimpleDateFormat("yyyy-MM", Locale.CHINA);
        // Current month as "yyyy-MM". The text before "-" is the year and the text after it is the
        // month; parseInt drops a leading zero, so "07" becomes 7.
        String str=sdf.format(new   java.util.Date());

        picker.setRangeStart(2016, 1, 1);
        picker.setRangeEnd(Integer.parseInt(str.substring(0,str.indexOf("-"))), Integer.parseInt(str.substring(str.indexOf("-")+1)));
        picker.setSelectedItem(Integer.parseInt(str.substring(0,str.indexOf("-"))), Integer.parseInt(str.substring(str.indexOf("-")+1)));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                Util.LogUtil.i(year + "-" + month);
                // Year and month are joined with no separator, unlike the log line above, and the
                // result goes into every later request.
                date=year+month;
                // A new month starts again from page 1 and replaces the list.
                page=0;
                Request(2);
            }
        });
        picker.show();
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

    private void Request(final int type) {
        // Each request shows the dialog. It is dismissed after the reply is handed to the UI
        // thread or the failure is posted.
        hud.show();
       new Thread(){
           @Override
           public void run() {
               Map<String,String> map=new TreeMap<>();
               // First call sends "1", the next "2", and so on. page is stepped back if the
               // request fails.
               map.put("page",String.valueOf(++page));
               // The page size of 10 is also assumed below, when deciding whether more pages
               // remain.
               map.put("pageSize","10");
               map.put("date",date);
            final IncomeDetailsInfo income=OkHttp.incomeDetails(map,Util.decodeUid(IncomeDetailActivity.this),Util.decodeToken(IncomeDetailActivity.this),Util.decodeEcode(IncomeDetailActivity.this));
               if (income!=null){
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // A total of 0 hides the list, shows the empty image and puts the
                           // layout in pure scroll mode.
                           if (Integer.parseInt(income.data.total)==0){
                               mListView.setVisibility(View.GONE);
                               mNo_indent_img.setVisibility(View.VISIBLE);
                               refreshLayout.setPureScrollModeOn();
                           }else {
                               refreshLayout.setPureScrollModeOff();
                               // More pages remain while total exceeds page*10. With total 25,
                               // page 2 leaves 5 and keeps load-more on; page 3 gives -5 and turns
                               // it off.
                               if (Integer.parseInt(income.data.total)-page*10<=0){
                                   refreshLayout.setEnableLoadmore(false);
                               }else {
                                   refreshLayout.setEnableLoadmore(true);
                               }
                           }
                           // Only a non-empty page changes the rows. An empty page shows the empty
                           // image, whatever the total says.
                           if (income.data.details.size()!=0) {
                               if (type==1) {
                                   // Appending needs a list that is already built. With no adapter
                                   // the page is dropped, and the load-more state is not ended
                                   // here.
                                   if (adapter!=null) {
                                       incomeDetailsInfo.data.details.addAll(income.data.details);
                                       adapter.notifyDataSetChanged();
                                       refreshLayout.finishLoadmore();
                                   }
                               }else if(type==2){
                                   mListView.setVisibility(View.VISIBLE);
                                   mNo_indent_img.setVisibility(View.GONE);
                                   // the first load may have left no adapter to refresh
                                   if (adapter==null) {
                                       incomeDetailsInfo=income;
                                       adapter=new IncomeDetailExpandAdapter(IncomeDetailActivity.this,incomeDetailsInfo.data.details);
                                       mListView.setAdapter(adapter);
                                   }else {
                                       // Clearing and refilling the shared list keeps the same
                                       // adapter and list object, so notifyDataSetChanged is
                                       // enough to redraw.
                                       incomeDetailsInfo.data.details.clear();
                                       incomeDetailsInfo.data.details.addAll(income.data.details);
                                       adapter.notifyDataSetChanged();
                                   }
                                   refreshLayout.finishRefreshing();
                               }else if (type==0){
                                   // The first load takes the reply object itself as the backing
                                   // data; later loads change its details list in place.
                                   incomeDetailsInfo=income;
                                   adapter=new IncomeDetailExpandAdapter(IncomeDetailActivity.this,incomeDetailsInfo.data.details);
                                   mListView.setAdapter(adapter);
                               }
                           }else {
                               mListView.setVisibility(View.GONE);
                               mNo_indent_img.setVisibility(View.VISIBLE);
                               // A refresh ends its animation even when no rows come back.
                               if (type==2) {
                                   refreshLayout.finishRefreshing();
                               }
                           }
                       }
                   });
               }else {
                   page--;
                   Message msg=new Message();
                   msg.arg1=0;
                   // handler acts only when arg1 is 0.
                   handler.sendMessage(msg);
               }
               hud.dismiss();
           }
       }.start();
    }

    /**
     * Bound to the main looper because it is created with the activity. For arg1 0 it ends the
     * refresh animation and shows an error toast, whichever request type failed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int str = msg.arg1;
            if (str==0) {
                refreshLayout.finishRefreshing();
                Util.show("出错了");
            }
        }
    };

    /**
     * Backing data of the list; its details list is shared with adapter.
     */
    private IncomeDetailsInfo incomeDetailsInfo;
    private IncomeDetailExpandAdapter adapter;

}
