/*
 * Looks up orders by the "type" and "crux" extras the activity was started with, lists the
 * matches, and lets the user confirm the trade from the same screen. onCreate wires the views and
 * starts the lookup. A worker thread calls OkHttp.omitOrder, stores the reply in findIndentInfo
 * and hands it to the UI thread, where the inner Adapter reads that same field to draw each row.
 * The find button is made visible only by a lookup answered with code 200, and pressing it sends
 * the same two values to OkHttp.confirmTrade on another thread. Text for the user goes through two
 * handlers that pass it to Util.show.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.findIndent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.AddBrowseHistoryInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.FindIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

/**
 * 搜索结果列表页
 */
public class SeekResult extends Activity implements View.OnClickListener {

    /**
     * Confirm button; it is made visible by a successful lookup, and its click starts
     * confirmTrade.
     */
    private Button find;
    /**
     * Image shown in place of the list when the lookup answers with a code other than 200.
     */
    private ImageView mNo_indent_img;
    private ListView mListView;
    /**
     * Both come from the launching Intent and are sent unchanged as "tag" and "order_id" in the
     * lookup request and in the confirm request.
     */
    private String type;
    private String crux;
    /**
     * Progress dialog shown while the lookup runs.
     */
    private KProgressHUD hud;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.seek_result_list);

        init();
        // Runs after init so that type, crux, hud and the views are set before the worker thread
        // reads them.
        omitOrder();
    }

    private void init() {
        hud= App.dialog(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        crux = intent.getStringExtra("crux");

        mListView = (ListView) findViewById(R.id.listview);
        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);

        find = (Button) findViewById(R.id.find);
        find.setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("搜索结果");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.find:
                confirmTrade();
                break;
            default:
                break;
        }
    }

    /**
     * 确认交易
     */
    private void confirmTrade() {

        // The network call runs off the UI thread, and its result reaches the screen only through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("tag", type);
                map.put("order_id", crux);
                // Uid, token and ecode are read through Util on each call and passed beside the
                // parameter map.
                AddBrowseHistoryInfo confirmTrade = OkHttp.confirmTrade(map, Util.decodeUid(SeekResult.this), Util.decodeToken(SeekResult.this), Util.decodeEcode(SeekResult.this));
                if (confirmTrade != null) {
                    // Only a non-null reply whose code parses to 200 is reported; any other reply
                    // leaves the screen unchanged and shows no message.
                    if (Integer.parseInt(confirmTrade.code) == 200) {
                        Message message = new Message();
                        // The reply's data becomes the message text, so handler can show it on the
                        // main thread.
                        message.obj = confirmTrade.data;
                        handler.sendMessage(message);
                        // A confirmed trade both shows the server text and closes this screen.
                        finish();
                    }
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread; msg.obj must be a String.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            Util.show(str);
        }
    };

    /**
     * Behaves like handler; omitOrder uses it to report lookup failures.
     */
    private Handler han=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            Util.show(str);
        }
    };


    /**
     * Written by the lookup thread, then read by the UI-thread callback and by Adapter on every
     * getCount and getView.
     */
    private FindIndentInfo findIndentInfo;

    /**
     * 查找获取购物信息
     */
    private void omitOrder() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("tag", type);
                map.put("order_id", crux);
                findIndentInfo = OkHttp.omitOrder(map, Util.decodeUid(SeekResult.this), Util.decodeToken(SeekResult.this), Util.decodeEcode(SeekResult.this));
                if (findIndentInfo!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 200 lets the list be drawn. Any other code hides the list,
                            // shows the placeholder image and shows the server's msg.
                            if (Integer.parseInt(findIndentInfo.code)==200) {
                                // An existing adapter is reused; it reads findIndentInfo directly,
                                // so setting it again shows the new reply.
                                if (adapter==null){
                                    adapter=new Adapter();
                                }
                                mListView.setAdapter(adapter);

                                find.setVisibility(View.VISIBLE);

                            } else {
                                mListView.setVisibility(View.GONE);
                                mNo_indent_img.setVisibility(View.VISIBLE);
                                Message msg=new Message();
                                msg.obj=findIndentInfo.msg;
                                han.sendMessage(msg);
                            }
                        }
                    });
                }else {
                    // A null reply shows a fixed error text and leaves the list untouched.
                    Message msg=new Message();
                    msg.obj="未知错误";
                    han.sendMessage(msg);
                }
                // Runs whatever the outcome, right after the UI work is posted, so the dialog
                // closes on success and on failure alike.
                hud.dismiss();
            }
        }.start();
    }

    private Adapter adapter;
    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The count follows the current findIndentInfo.data, so the list size matches the
            // latest reply that was stored.
            return findIndentInfo.data.size();
        }

        @Override
        public Object getItem(int position) {
            return findIndentInfo.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHold viewHold;
            // A recycled row keeps its ViewHold in the view's tag, so findViewById runs only once
            // for each inflated row.
            if (convertView==null){
                convertView=LayoutInflater.from(SeekResult.this).inflate(R.layout.seek_result,null);
                viewHold=new ViewHold();
                viewHold.shop_title= (TextView) convertView.findViewById(R.id.shop_title);
                viewHold.actual_price_2= (TextView) convertView.findViewById(R.id.actual_price_2);
                viewHold.quantity_2= (TextView) convertView.findViewById(R.id.quantity_2);
                viewHold.indent_number= (TextView) convertView.findViewById(R.id.indent_number);
                viewHold.purchase_time= (TextView) convertView.findViewById(R.id.purchase_time);
                viewHold.accomplish_time= (TextView) convertView.findViewById(R.id.accomplish_time);
                viewHold.give_set_points_treasure= (TextView) convertView.findViewById(R.id.give_set_points_treasure);
                convertView.setTag(viewHold);
            }else {
                viewHold= (ViewHold) convertView.getTag();
            }
            viewHold.shop_title.setText(findIndentInfo.data.get(position).shop_title);
            viewHold.actual_price_2.setText(findIndentInfo.data.get(position).real_pay_fee);
            // R.string.x is used as a format string, with item_num as its argument.
            viewHold.quantity_2.setText(String.format(getResources().getString(R.string.x),findIndentInfo.data.get(position).item_num));
            viewHold.indent_number.setText(findIndentInfo.data.get(position).trade_id_former);
            viewHold.purchase_time.setText(findIndentInfo.data.get(position).addtime);
            viewHold.accomplish_time.setText(findIndentInfo.data.get(position).pay_time);
            viewHold.give_set_points_treasure.setText(findIndentInfo.data.get(position).jifenbao);

            return convertView;
        }


        /**
         * Caches the seven text views of one row.
         */
        class ViewHold{
            TextView shop_title,actual_price_2,quantity_2,indent_number,purchase_time,accomplish_time,give_set_points_treasure;
        }

    }


}
