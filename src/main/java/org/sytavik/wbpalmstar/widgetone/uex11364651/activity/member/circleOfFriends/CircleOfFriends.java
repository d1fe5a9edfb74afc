/*
 * Shows a paged list of friend-circle members fetched with OkHttp.getPYQ on worker threads,
 * applying each result on the UI thread through runOnUiThread and showing failures as toasts
 * through the handler. The first load, pull-to-refresh and load-more all go through getPYQ, which
 * shares the page counter with the refresh listener. The search button opens SeekCircleOfFriends
 * for a result, and its query type and term drive seekPYQ, which replaces the list contents. The
 * adapter keeps a reference to circleOfFriendsInfo.data.items, so changing that list in place and
 * calling notifyDataSetChanged redraws the rows.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.circleOfFriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CircleOfFriendsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout.ProgressLayout;

/**
 * Screen that hosts the list, the refresh layout and the empty-state image, and handles the back
 * and search buttons.
 */
public class CircleOfFriends extends Activity implements View.OnClickListener{

    /**
     * Last page number requested. getPYQ increments it before each request, so the first request
     * sends page 1. It is also used to work out whether more pages remain.
     */
    private int page = 0;

    private ListView mListView;
    /**
     * Built around circleOfFriendsInfo.data.items, so that list must be changed in place rather
     * than replaced while this adapter is attached.
     */
    private CircleOfFriendsAdapter adapter;
    private CircleOfFriendsInfo circleOfFriendsInfo;
    private TwinklingRefreshLayout refreshLayout;
    private KProgressHUD hud;

    private ImageView mNo_indent_img;

    /**
     * Built with the no-argument constructor on the main thread, so it binds to the main looper
     * and lets worker threads show a String message through Util.show.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String str = (String)msg.obj;
            Util.show(str);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_of_friends);

        init();
        // Type 0 is the first load, which builds a new adapter.
        getPYQ(0);

    }

    /**
     * 初始化
     */
    private void init(){
        // Shown when each request starts and dismissed when its worker thread ends.
        hud = App.dialog(this);

        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        View indent_seek_title = findViewById(R.id.indent_seek_title);
        mNo_indent_img = (ImageView) findViewById(R.id.no_indent_img);
        ImageButton seek_img = (ImageButton) findViewById(R.id.seek_img);

        mTitle_text.setText(R.string.friend_circle);
        indent_seek_title.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(ContextCompat.getDrawable(this, R.color.mElse_segmentation));
        mListView.setDividerHeight(1);

        mBack_btn.setOnClickListener(this);
        seek_img.setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderHeight(50);//刷新头部的高度
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resetting to 0 makes the next pre-increment request page 1. Load-more is
                // re-enabled because an earlier load may have switched it off at the end of the
                // list.
                page = 0;
                refreshLayout.setEnableLoadmore(true);
                getPYQ(2);
            }
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The load-more indicator is closed before the request is sent, so it does not
                // wait for the network.
                refreshLayout.finishLoadmore();
                getPYQ(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.seek_img:
                Intent intent = new Intent(this,SeekCircleOfFriends.class);
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(intent,2);
                break;
        }
    }

    /**
     * 获取朋友圈
     * @param type   默认（0）、上拉（1） 、下拉（2）、
     */
    private void getPYQ(final int type){
        // Type selects how a successful page is merged: 1 appends, 2 replaces the contents in
        // place, and 0 creates a new adapter.
        hud.show();
        new Thread(){
            @Override
            public void run() {
                Map<String,String> map = new TreeMap<>();
                // The pre-increment runs on the worker thread. For example, after the first load
                // page is 1, so a load-more sends page 2.
                map.put("page",String.valueOf(++page));
                // Page size 10 is the same figure used in the remaining-items check below.
                map.put("pageSize","10");
                final CircleOfFriendsInfo circleOfFriendsTruly =
                        OkHttp.getPYQ(map,Util.decodeUid(CircleOfFriends.this),Util.decodeToken(CircleOfFriends.this),Util.decodeEcode(CircleOfFriends.this));
                // A null response is treated as a failed request.
                if (circleOfFriendsTruly!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The total arrives as a string. "0" hides the list, shows the empty
                            // image and puts the refresh layout in pure-scroll mode.
                            if (circleOfFriendsTruly.data.total.equals("0")){
                                mListView.setVisibility(View.GONE);
                                mNo_indent_img.setVisibility(View.VISIBLE);
                                refreshLayout.setPureScrollModeOn();
                            }else {
                                // Load-more turns off once the pages requested cover the total.
                                // For example, with total 25, page 2 gives 25-20=5 and load-more
                                // stays on, while page 3 gives 25-30=-5 and it turns off.
                                if ((Integer.parseInt(circleOfFriendsTruly.data.total) - 10*page) <= 0){
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                // A page with no items leaves the current list as it is.
                                if (circleOfFriendsTruly.data.items.size()!=0){
                                    // Appending only happens when an adapter already exists.
                                    // Without one, the page is dropped.
                                    if (type == 1){
                                        if (adapter!=null){
                                            circleOfFriendsInfo.data.items.addAll(circleOfFriendsTruly.data.items);
                                            adapter.notifyDataSetChanged();
                                            refreshLayout.finishLoadmore();
                                        }
                                    }else if (type == 2){
                                        // A refresh can follow an empty result, so the list is
                                        // shown again and the empty image is hidden.
                                        mListView.setVisibility(View.VISIBLE);
                                        mNo_indent_img.setVisibility(View.GONE);
                                        if (adapter == null){
                                            circleOfFriendsInfo = circleOfFriendsTruly;
                                            adapter = new CircleOfFriendsAdapter(CircleOfFriends.this,circleOfFriendsInfo.data.items);
                                            mListView.setAdapter(adapter);
                                        }else {
                                            // Clearing and refilling the same list keeps the
                                            // adapter's reference valid.
                                            circleOfFriendsInfo.data.items.clear();
                                            circleOfFriendsInfo.data.items.addAll(circleOfFriendsTruly.data.items);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }else if (type==0){
                                        // A new adapter replaces any existing one, and its list
                                        // becomes the shared circleOfFriendsInfo list.
                                        circleOfFriendsInfo = circleOfFriendsTruly;
                                        adapter = new CircleOfFriendsAdapter(CircleOfFriends.this,circleOfFriendsInfo.data.items);
                                        mListView.setAdapter(adapter);
                                    }
                                }
                            }
                            // Runs on every successful refresh, even when the page was empty or
                            // the total was 0, so the refresh header always closes.
                            if (type == 2){
                                refreshLayout.finishRefreshing();
                            }
                        }
                    });
                }else {
                    Message msg = new Message();
                    // A generic error text is posted to the main-thread handler, because the
                    // worker thread cannot show a toast directly.
                    msg.obj = "出错了";
                    handler.sendMessage(msg);
                    // The refresh header is closed on the UI thread even when the request fails.
                    if (type == 2){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefreshing();
                            }
                        });
                    }
                }
                // Reached on both the success and failure paths.
                hud.dismiss();
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is set only by the search button in SeekCircleOfFriends. Its back button
        // finishes without a result, so no search runs.
        if(resultCode==1&&requestCode==2){
            String type = data.getStringExtra("type");
            String str = data.getStringExtra("str");
            // Maps the search screen's "0" to the request key "qq" and any other value to
            // "mobile".
            if (type.equals("0")){
                type = "qq";
            }else {
                type = "mobile";
            }
            seekPYQ(type,str);
        }
    }

    /**
     * Runs a search using a single parameter, such as qq=term, with no page or pageSize. Unlike
     * getPYQ, it also checks the response code.
     */
    private void seekPYQ(final String type, final String str){
        hud.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new TreeMap<>();
                // Only the chosen key is sent, so the map holds exactly one entry.
                map.put(type,str);
                final CircleOfFriendsInfo circleOfFriendsTruly =
                        OkHttp.getPYQ(map,Util.decodeUid(CircleOfFriends.this),Util.decodeToken(CircleOfFriends.this),Util.decodeEcode(CircleOfFriends.this));
                if (circleOfFriendsTruly!=null){
                    // The code is parsed as an integer. Anything other than 200 falls through to
                    // showing the server's msg text.
                    if (Integer.parseInt(circleOfFriendsTruly.code) == 200){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Search results are not paged, so load-more is switched off. A
                                // later pull-to-refresh turns it back on.
                                refreshLayout.setEnableLoadmore(false);
                                // With no matches, the empty image replaces the list.
                                if (circleOfFriendsTruly.data.items.size()==0){
                                    mListView.setVisibility(View.GONE);
                                    mNo_indent_img.setVisibility(View.VISIBLE);
                                }else {
                                    mListView.setVisibility(View.VISIBLE);
                                    mNo_indent_img.setVisibility(View.GONE);
                                    if (adapter == null){
                                        circleOfFriendsInfo = circleOfFriendsTruly;
                                        adapter = new CircleOfFriendsAdapter(CircleOfFriends.this,circleOfFriendsInfo.data.items);
                                        mListView.setAdapter(adapter);
                                    }else {
                                        circleOfFriendsInfo.data.items.clear();
                                        circleOfFriendsInfo.data.items.addAll(circleOfFriendsTruly.data.items);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }else {
                        Message msg = new Message();
                        // The server's own message is shown instead of the generic error text.
                        msg.obj = circleOfFriendsTruly.msg;
                        handler.sendMessage(msg);
                    }
                }
                else {
                    // A null response shows the same generic error as getPYQ.
                    Message msg = new Message();
                    msg.obj = "出错了";
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }).start();
    }

    /**
     * Binds member rows from the item list it was given, by reference. At most one row is expanded
     * at a time, tracked by currentItem.
     */
    class CircleOfFriendsAdapter extends BaseAdapter {

        private Context context;
        private List<CircleOfFriendsInfo.data.items> items;
        /**
         * Position of the expanded row, or -1 when every row is collapsed.
         */
        private int currentItem = -1;

        CircleOfFriendsAdapter(Context context,List<CircleOfFriendsInfo.data.items> items){
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Inflates a row only when there is no recycled view, and caches its child views in a
            // ViewHolder stored as the view's tag.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.circle_of_friends_style,parent,false);
                holder = new ViewHolder();

                holder.unfold_img = (ImageButton) convertView.findViewById(R.id.unfold_img);
                holder.title_shopping_number = (TextView) convertView.findViewById(R.id.title_shopping_number);
                holder.recommend_title = (TextView) convertView.findViewById(R.id.recommend_title);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.recommend = (TextView) convertView.findViewById(R.id.recommend);
                holder.mailbox = (TextView) convertView.findViewById(R.id.mailbox);
                holder.QQ = (TextView) convertView.findViewById(R.id.QQ);
                holder.register_number = (TextView) convertView.findViewById(R.id.register_number);
                holder.shopping_number = (TextView) convertView.findViewById(R.id.shopping_number);
                holder.join_time = (TextView) convertView.findViewById(R.id.join_time);
                holder.company_circle = (TextView) convertView.findViewById(R.id.company_circle);
                holder.valid_member = (TextView) convertView.findViewById(R.id.valid_member);
                holder.hideArea = (LinearLayout) convertView.findViewById(R.id.layout_hideArea);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The position is stored on the button so the click listener knows which row was
            // tapped, even after the view is recycled.
            holder.unfold_img.setTag(position);

            // Shows daishu in parentheses before ddusername; for example, daishu "2" and
            // ddusername "amy" give "(2)amy".
            holder.userName.setText("("+items.get(position).daishu+")"+items.get(position).ddusername);
            holder.time.setText(items.get(position).regtime);
            holder.title_shopping_number.setText(items.get(position).level);
            holder.recommend_title.setText(items.get(position).tjr2);
            holder.recommend.setText(items.get(position).tjr2);
            holder.mailbox.setText(items.get(position).email);
            holder.QQ.setText(items.get(position).qq);
            holder.register_number.setText(items.get(position).loginnum);
            holder.shopping_number.setText(items.get(position).level);
            holder.join_time.setText(items.get(position).regtime);
            holder.company_circle.setText(items.get(position).haoyou);
            holder.valid_member.setText(items.get(position).youxiao);

            // Recycled views carry the previous row's state, so both the expanded and collapsed
            // looks are set every time a row is bound.
            if (currentItem == position){

                holder.hideArea.setVisibility(View.VISIBLE);
                holder.unfold_img.setImageResource(R.mipmap.ic_income_detail_up);
            }else {
                holder.hideArea.setVisibility(View.GONE);
                holder.unfold_img.setImageResource(R.mipmap.ic_income_detail_below);
            }

            holder.unfold_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the expanded row collapses it to -1. Tapping any other row expands
                    // that row and collapses the previous one. notifyDataSetChanged then rebinds
                    // the visible rows.
                    int tag = (int) view.getTag();
                    if (tag == currentItem){
                        currentItem = -1;
                    }else {
                        currentItem = tag;
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is inflated.
         */
        private class ViewHolder{
            private ImageButton unfold_img;
            private TextView title_shopping_number,recommend_title, userName, time, recommend, mailbox,
                             QQ,register_number,shopping_number,join_time,company_circle,valid_member;
            private LinearLayout hideArea;
        }
    }

}
