/*
 * Shows a paged list of subordinates for one of eight levels picked from a horizontal tab strip,
 * plus shortcuts to the referrer, group and friend screens and a new-friend badge. Every list load
 * goes through subordinate(type), which fetches a page on a background thread and applies it on
 * the UI thread. The type decides whether the result replaces the list (tab switch), is appended
 * (scroll to end) or builds a fresh adapter (first load). The shared fields toPage, position and
 * hasMore carry paging state between the tab clicks, the scroll listener and those requests. The
 * hidden/shown state is saved and restored across recreation.
 */
package im.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.model.UserInfo;

import im.activity.FriendActivity;
import im.activity.GroupActivity;
import im.activity.ReferrerActivity;
import im.adapter.ImAdapter;
import im.utils.SharePreferenceManager;
import im.utils.pinyin.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SubordinateInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.CenterShowHorizontalScrollView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class ImAddressFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key shared by onSaveInstanceState and onCreate for the hidden flag.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    private ListView mListView;
    private TextView friend_verification_num;
    private KProgressHUD hud;
    private Context mContext;
    /**
     * Holds all eight tab TextViews so a click can reset every other tab's colour.
     */
    private List<TextView> list = new ArrayList<>();
    /**
     * Last page number requested; subordinate pre-increments it, so resetting it to 0 makes the
     * next request ask for page 1.
     */
    private int toPage = 0;
    /**
     * Index of the selected tab, 0 to 7; sent to the server as that index plus one and compared
     * against each response to drop stale results.
     */
    private int position;
    private ImAdapter adapter;
    private String[] setText={"一","二","三","四","五","六","七","八"};
    /**
     * Cleared once a load-more request reaches past the total, and set again on every tab switch.
     */
    private Boolean hasMore=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the framework would otherwise show the fragment again; re-applying the
        // saved hidden flag keeps a hidden instance hidden.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);       // 恢复 Fragment 状态

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_address_fragment, container, false);
        initView(view);
        setMoniter();
        // Type 0 creates the adapter, as does type 2 when none exists yet; type 1 does nothing to
        // the list until an adapter has been set.
        subordinate(0);//获取下级
        return view;
    }

    private void setMoniter() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:  //SCROLL_STATE_IDLE，当前为静止状态
                        // Loads more only when scrolling stops with the final row visible, so one
                        // fling to the end triggers at most one request.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (hasMore){    //如果hasMore标志符为true，则需要去加载
                                subordinate(1);//获取下级
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initView(View view) {
        mContext = getContext();
        hud = MainApplication.dialog(mContext);
        view.findViewById(R.id.referrer).setOnClickListener(this);
        view.findViewById(R.id.group).setOnClickListener(this);
        view.findViewById(R.id.friend).setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.listView);
        friend_verification_num = (TextView) view.findViewById(R.id.friend_verification_num);
        mListView.setFocusable(false);

        //设置顶部选项卡
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab is a fifth of the screen width, so five of the eight tabs fit at once and the
        // rest are reached by scrolling.
        LinearLayout.LayoutParams paramsCenter = new LinearLayout.LayoutParams(dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsCenterLine = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

        final CenterShowHorizontalScrollView mHScrollView = (CenterShowHorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        LinearLayout mShowLinear = mHScrollView.getLinear();
        // Builds eight tabs, indexes 0 to 7, each followed by a 1-pixel divider; tab 0 starts
        // highlighted to match position's initial 0.
        for (int i = 0; i <= 7; ++i) {
            TextView textView = new TextView(mContext);
            View viewLine = new View(mContext);
            textView.setId(i);
            textView.setText(setText[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(paramsCenter);
            viewLine.setLayoutParams(paramsCenterLine);
            mHScrollView.addItemView(textView, i);
            mShowLinear.addView(viewLine);
            viewLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.mGPS_segmentation));
            if (i == 0) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.im_pink));
            } else {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHScrollView.onClicked(v);
                    // The level index is read from the view's R.id.item_position tag, not from its
                    // id.
                    position = (int) v.getTag(R.id.item_position);
                    removeColour((TextView) v);
                    // Resetting toPage and hasMore before the request makes the new level start
                    // again from page 1 with paging re-enabled.
                    toPage=0;
                    hasMore=true;
                    subordinate(2);//获取下级
                }

                private void removeColour(TextView textView) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
                    }
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.im_pink));
                }
            });
            list.add(textView);
        }

        // 本地有提醒就显示红标
        int showNum = SharePreferenceManager.getCachedNewFriendNum();
        if (showNum != 0) {
            showNewFriends(showNum);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.referrer://我的推荐人界面
                intent.setClass(mContext, ReferrerActivity.class);
                // Passes the currently selected level index as a string extra.
                intent.putExtra("position",String.valueOf(position));
                startActivity(intent);
                break;
            case R.id.group://群界面
                intent.setClass(mContext, GroupActivity.class);
                startActivity(intent);
                break;
            case R.id.friend://朋友界面
                intent.setClass(mContext, FriendActivity.class);
                startActivity(intent);
                // Opening the friend screen hides the new-friend badge.
                friend_verification_num.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empties the shared friend list before refetching; if the fetch returns a non-zero code
        // the list stays empty rather than stale.
        if (MainApplication.mFriendInfoList != null) {
            MainApplication.mFriendInfoList.clear();
        }

        ContactManager.getFriendList(new GetUserInfoListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfoList) {
                if (responseCode == 0) {
                    MainApplication.mFriendInfoList = userInfoList;
                }
            }
        });
    }

    /**
     * 当有好友事件发生时，根据本地缓存显示好友界面中的新朋友标识
     *
     * @param event 好友通知事件
     */
    public void onEvent(ContactNotifyEvent event) {
        int showNum = SharePreferenceManager.getCachedNewFriendNum();
        showNewFriends(showNum);
    }

    /**
     * 新的朋友通知，显示到好友主界面
     */
    public void showNewFriends(int friendsNum) {
        friend_verification_num.setVisibility(View.VISIBLE);
        // Counts over 99 are capped for display: 150 shows "99+", 42 shows "42".
        if (friendsNum > 99) {
            friend_verification_num.setText("99+");
        } else {
            friend_verification_num.setText(String.valueOf(friendsNum));
        }
    }

    /**
     * Returns the upper-case first letter of the pinyin form of str, or "#" when that character is
     * not A to Z; for example "apple" gives "A" and "3d" gives "#". Tokens of type 2 contribute
     * their target spelling and others their source text. str must yield at least one character.
     */
    private String getLetter(String str) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        String sortString = sb.toString().substring(0, 1).toUpperCase();
        String sortLetters;
        if (sortString.matches("[A-Z]")) {
            sortLetters = sortString.toUpperCase(); //字符串转大写
        } else {
            sortLetters = "#";
        }
        return sortLetters;
    }

    /**
     * Type 0 is the first load, 1 appends the next page and 2 replaces the list after a tab
     * switch. page and pos are captured before the thread starts, so the request uses the values
     * current at the call even if the user switches tabs meanwhile.
     */
    private void subordinate(final int type){
        final int page = ++toPage;
        final int pos = position;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> map = new TreeMap<>();
                map.put("page",String.valueOf(page));
                map.put("daishu",String.valueOf(pos+1));
                // Runs the network call off the main thread; a null result is treated as a failure
                // on the UI thread.
                final SubordinateInfo subordinateInfo= OkHttp.subordinate(map, Util.decodeUid(mContext), Util.decodeToken(mContext), Util.decodeEcode(mContext));
                final Activity activity = getActivity();
                // The fragment may have been detached while the request ran; with no activity
                // there is no UI thread to post to, so the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response for a level other than the one now selected is discarded, so
                        // a slow reply cannot overwrite the list of a newer tab.
                        if (pos != position) {
                            return;
                        }
                        if (subordinateInfo!=null){
                            // A total of "0" hides the list entirely instead of showing an empty
                            // one.
                            if (subordinateInfo.data.total.equals("0")){
                                mListView.setVisibility(View.GONE);
                            }else {
                                mListView.setVisibility(View.VISIBLE);
                                // Assumes 10 items per page: with a total of 25, page 3 gives 25 -
                                // 20 = 5 and still appends, while page 4 gives 25 - 30 = -5 and
                                // sets hasMore to false.
                                if ((type==1)&&((Integer.parseInt(subordinateInfo.data.total))-(10*(page-1))<=0)){
                                    hasMore=false;
                                    Util.show("已经没有更多数据了");
                                }else {
                                    // An empty items list leaves the current list untouched for
                                    // every type.
                                    if (subordinateInfo.data.items.size()!=0){
                                        if (type==2 && adapter!=null){
                                            adapter.setData(subordinateInfo.data.items);
                                        }else if (type==1){
                                            if (adapter!=null){
                                                adapter.addData(subordinateInfo.data.items);
                                            }
                                        }else if (type==0 || adapter==null){
                                            adapter=new ImAdapter(mContext,subordinateInfo.data.items);
                                            mListView.setAdapter(adapter);
                                        }
                                    }
                                }
                            }
                        }else{
                            Util.show("出错了");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the hidden flag is written here; onCreate reads it back.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());//保存 Fragment 的显示和隐藏状态
    }
}
