/*
 * Shows one tab of the notification list: it pages messages in from the server, opens the linked
 * product, web page or chat when a row is tapped, and lets the host activity switch the list into
 * a select-and-delete mode. The tab index given to newInstance picks the server message type from
 * nowItem and the tab-wide delete key from deleteNowTab. getData fills the shared inform list,
 * which Adapter draws and isData uses to choose between the list and the empty view. The isCheck
 * map, keyed by row position, is shared by the adapter, the click handlers, removeData and the
 * host activity.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import im.activity.ChatActivity;
import im.entity.Event;
import im.entity.EventType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PTCommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.InformFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.InformInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * mActivity, mContext, isVisible and hud are inherited; lazyLoad only fetches once the view has
 * been built and the tab is visible.
 */
public class NewInformFragment extends LazyFragment {
    private View view;
    private InformFragmentActivity informFragmentActivity;
    private ListView mListView;
    private ConstraintLayout inform_no_data;
    private DisplayImageOptions options;
    /**
     * Number of the last page requested. getData increments it before sending, so the first
     * request asks for page 1, and a refresh first resets it to 0.
     */
    private int page = 0;
    private Adapter adapter;

    // 存放CheckBox的勾选状况，true为选中，false为取消
    private Map<Integer, Boolean> isCheck = new HashMap<>();
    private CheckBox ActivityCheckAllCb;
    /**
     * Comma-joined msgid values built by removeData, for example "12,15,". deleteData trims the
     * trailing comma before sending.
     */
    private String delId = "";
    /**
     * True while the host activity has edit mode on. Row clicks then toggle selection instead of
     * opening the item.
     */
    private Boolean state = false;
    /**
     * Controls only whether the row checkboxes are visible. Selection itself is kept in isCheck.
     */
    private Boolean isCheckBoxShow = false;
    private List<InformInfo.data.items> inform = new ArrayList<>();
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Total message count reported by the last successful page, exposed through getTotal.
     */
    private int total = 0;

    /**
     * Maps the tab position to the server message type, so tab 0 requests type 1, tab 1 type 2 and
     * tab 2 type 0. positions must be 0 to 2, or this lookup and the one in deleteNowTab throw.
     */
    private final int[] nowItem = {1, 2, 0};
    /**
     * Sent as delId by removeTabData to clear a whole tab, for example "del_2" for tab 1.
     */
    private final String[] deleteNowTab = {"del_1", "del_2", "del_0"};
    private TextView ActivityCompile;
    /**
     * Set when the view is first inflated and cleared after the first successful load. From then
     * on lazyLoad stops fetching and onVisible updates the edit button.
     */
    private boolean isPrepared;
    private static final String ARG_POSITION = "positions";
    private int positions;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The host must be an InformFragmentActivity, or this cast throws. The edit button and
            // the select-all checkbox are looked up in the activity's layout, not in this
            // fragment's view.
            informFragmentActivity = (InformFragmentActivity) mActivity;
            ActivityCompile = informFragmentActivity.findViewById(R.id.compile);
            ActivityCheckAllCb = informFragmentActivity.findViewById(R.id.check_all_cb);
        }
    }

    @Override
    protected void lazyLoad() {
        // Both conditions are needed: the view must exist to show results, and the tab must be on
        // screen, so hidden tabs wait until they are shown.
        if (!isPrepared || !isVisible) {
            return;
        }
        getData(0);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs only after a successful load has cleared isPrepared, so the edit button tracks
        // whether this tab has any messages.
        if (!isPrepared && ActivityCompile != null) {
            ActivityCompile.setVisibility(inform.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static NewInformFragment newInstance(int position) {
        NewInformFragment fragment = new NewInformFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; without arguments getArguments returns
        // null and this line throws.
        positions = getArguments().getInt(ARG_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls. A View can have only one parent, so it is
        // detached from the old container before being returned again.
        if (view != null) {
            ViewGroup parent = ((ViewGroup) view.getParent());
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.extract_record_listview, null);
            // Set before lazyLoad so that its isPrepared check passes on the first inflate.
            isPrepared = true;
            init(view);
            lazyLoad();
        }
        return view;
    }

    private void init(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.all_title).setVisibility(View.GONE);
        inform_no_data = (ConstraintLayout) view.findViewById(R.id.inform_no_data);
        options = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_circle_holder);
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap flips the row's selection. isCheck.get is unboxed here, which
                // relies on getView having stored false for every row it drew.
                if (state) {
                    Adapter.ViewHold vh = (Adapter.ViewHold) view.getTag();
                    if (isCheck.get(position)) {
                        isCheck.put(position, false);
                        vh.delete_select.setChecked(false);
                    } else {
                        isCheck.put(position, true);
                        vh.delete_select.setChecked(true);
                    }
                    adapter.isCheckAll();
                } else {
                    // operation 1 opens a product, chosen by laiyuan_type: 1 opens the commodity
                    // detail, 2 opens a JD link, and any other value opens the PT product.
                    // operation 2 opens url in the in-app web view. Any other operation does
                    // nothing.
                    if (inform.get(position).operation == 1) {
                        switch (inform.get(position).laiyuan_type) {
                            case 1:
                                CommodityDetail.actionStart(mContext, inform.get(position).img,
                                        inform.get(position).goods_title, inform.get(position).discount_price,
                                        String.valueOf(inform.get(position).sell), inform.get(position).price_jian,
                                        inform.get(position).data_id, inform.get(position).nick,
                                        String.valueOf(inform.get(position).fanli_je), false);
                                break;
                            case 2:
                                // 京东
                                getJDLink(inform.get(position).url, inform.get(position).data_id,
                                        String.valueOf(inform.get(position).price_jian), String.valueOf(inform.get(position).fanli_je));
                                break;
                            default:
                                getPtData(inform.get(position).data_id, inform.get(position).img);
                                break;
                        }
                    } else if (inform.get(position).operation == 2) {
                        // 跳转页面
                        X5WebViewActivity.startAction(mActivity, inform.get(position).url);
                    }
                }
            }
        });

        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down refresh sends sign 2, which restarts paging at page 1 and replaces
                // the list. Loading more sends sign 1 to append the next page.
                getData(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                getData(1);
            }
        });
    }

    /**
     * Rebuilds the selection map with one entry per loaded row, all set to flag. Callers use this
     * to select or clear every row.
     */
    public void initCheck(boolean flag) {
        isCheck.clear();
        for (int i = 0; i < inform.size(); i++) {
            isCheck.put(i, flag);
        }
    }

    public void setState(Boolean flag) {
        state = flag;
    }

    public void showDeleteSelect(Boolean flag) {
        isCheckBoxShow = flag;
        adapter.notifyDataSetChanged();
    }

    public void removeData() {
        delId = "";
        int start_length = inform.size();
        for (int i = 0; i < start_length; i++) {
            // index in the list after the items already removed
            int index = i - (start_length - inform.size());
            // With five rows and rows 1 and 3 checked: i=1 gives index 1, and that row is removed,
            // leaving four rows. i=3 then gives index 3-(5-4)=2, which is the old row 3.
            if (isCheck.get(i) != null && isCheck.get(i)) {
                isCheck.remove(i);
                delId += inform.get(index).msgid + ",";
                inform.remove(index);
            }
        }
        // Sends the collected ids. The list view is redrawn in deleteData's success callback.
        deleteData(false);
        if (inform.isEmpty()) {
            isData(inform.size());
        }
    }

    /**
     * The tab-wide delete is sent, and the local list is emptied at once without waiting for the
     * reply; isData(0) then shows the empty view.
     */
    public void removeTabData() {
        deleteData(true);
        inform.clear();
        isData(inform.size());
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public int getCount() {
        return inform.size();
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in the row
     * checkboxes on the next redraw.
     */
    public Map<Integer, Boolean> getMap() {
        return isCheck;
    }

    /**
     * code is the number of items in the page just received. Zero turns off load-more. If rows are
     * already shown, only a no-more-data toast appears; otherwise the empty view replaces the list
     * and the edit button is hidden.
     */
    private void isData(int code) {
        if (code == 0) {
            if (!inform.isEmpty()) {
                ToastUtil.showToast(mContext, getString(R.string.not_data));
                refreshLayout.setTargetView(mListView);
            } else {
                mListView.setVisibility(View.GONE);
                inform_no_data.setVisibility(View.VISIBLE);
                refreshLayout.setTargetView(inform_no_data);
                if (ActivityCompile != null) {
                    ActivityCompile.setVisibility(View.INVISIBLE);
                }
            }
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setAutoLoadMore(false);
        } else {
            // A non-empty page restores the list, load-more and the edit button.
            mListView.setVisibility(View.VISIBLE);
            inform_no_data.setVisibility(View.GONE);
            refreshLayout.setTargetView(mListView);
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setAutoLoadMore(true);
            if (ActivityCompile != null) {
                ActivityCompile.setVisibility(View.VISIBLE);
            }
        }
    }

    private int getDrawable(int position) {
        // Picks a local icon by comparing the message title with fixed string resources. Any title
        // that matches none of them gets img_inform_9.
        if (inform.get(position).title.equals(getString(R.string.versions_update))) {
            return R.mipmap.img_inform_1;
        } else if (inform.get(position).title.equals(getString(R.string.system_recover))) {
            return R.mipmap.img_inform_2;
        } else if (inform.get(position).title.equals(getString(R.string.system_error))) {
            return R.mipmap.img_inform_3;
        } else if (inform.get(position).title.equals(getString(R.string.withdraw_Introductions))) {
            return R.mipmap.img_inform_4;
        } else if (inform.get(position).title.equals(getString(R.string.extract_detail))) {
            return R.mipmap.img_inform_5;
        } else if (inform.get(position).title.equals(getString(R.string.user_take))) {
            return R.mipmap.img_inform_6;
        } else if (inform.get(position).title.equals(getString(R.string.predict_income))) {
            return R.mipmap.img_inform_7;
        } else if (inform.get(position).title.equals(getString(R.string.shopping_income))) {
            return R.mipmap.img_inform_8;
        } else {
            return R.mipmap.img_inform_9;
        }
    }

    private void getData(final int sign) {
        Map<String, String> map = new TreeMap<>();
        if (sign == 2) {
            page = 0;
        }
        // Pre-increment: on the first call page goes from 0 to 1. After a refresh it is 0 again,
        // so the request asks for page 1.
        map.put("page", String.valueOf(++page));
        map.put("pageSize", "10");
        // pageSize stays at 10, and the message type comes from this tab's entry in nowItem.
        map.put("type", String.valueOf(nowItem[positions]));
        DataManager.getInstance().getMsgList(map, new IHttpResponseListener<InformInfo>() {
            @Override
            public void onSuccess(InformInfo informInfo) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                // A missing item list or a non-200 code is treated like an empty page. The
                // server's msg is shown, and the global fanli flag is turned off.
                if (informInfo.data == null || informInfo.data.items == null || informInfo.code != 200) {
                    MainApplication.sInstance.setShowTbFanli(false);
                    isData(0);
                    ToastUtil.showToast(mContext, informInfo.msg);
                    return;
                }
                // Each response also updates the app-wide fanli flag from tao_fanli, where 1 means
                // true.
                MainApplication.sInstance.setShowTbFanli(informInfo.data.tao_fanli == 1);
                // isData runs before the new items are merged. On an empty page it therefore
                // judges emptiness by the items already shown, which a refresh clears first.
                if (sign == 2) {
                    inform.clear();
                }
                isData(informInfo.data.items.size());
                total = informInfo.data.total;
                // Clearing this after the first success stops lazyLoad from fetching again when
                // the tab becomes visible.
                isPrepared = false;
                // Every sign appends the page and redraws. The only difference for a refresh is
                // that the list was cleared above.
                if (sign == 2) {
                    inform.addAll(informInfo.data.items);
                    notifyDataSetChanged();
                } else if (sign == 1) {
                    inform.addAll(informInfo.data.items);
                    notifyDataSetChanged();
                } else {
                    inform.addAll(informInfo.data.items);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                // A network failure is handled like an empty page, so load-more is switched off
                // until the next refresh.
                isData(0);
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    class Adapter extends BaseAdapter {
        {
            // Runs when the adapter is built in init. inform is still empty then, so this only
            // clears the map.
            initCheck(false);
        }

        @Override
        public int getCount() {
            return inform.size();
        }

        @Override
        public Object getItem(int position) {
            return inform.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold vh;
            // Standard view-holder reuse: row views are inflated once, and the holder is kept in
            // the view's tag, which onItemClick also reads.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.inform_style, null);
                vh = new ViewHold();
                vh.title_text = convertView.findViewById(R.id.title_text);
                vh.time = convertView.findViewById(R.id.time);
                vh.content = convertView.findViewById(R.id.content);
                vh.img = convertView.findViewById(R.id.img);
                vh.delete_select = convertView.findViewById(R.id.delete_select);
                vh.linearLayout = convertView.findViewById(R.id.linearLayout);
                convertView.setTag(vh);
            } else {
                vh = (ViewHold) convertView.getTag();
            }
            // A see value of 0 draws the row at full opacity. Any other value dims it to half.
            if (inform.get(position).see == 0) {
                vh.linearLayout.setAlpha(1f);
            } else {
                vh.linearLayout.setAlpha(0.5f);
            }
            vh.title_text.setText(inform.get(position).title);
            vh.time.setText(inform.get(position).addtime);
            vh.content.setText(inform.get(position).content);
            // Tab 0 loads each row's img URL with ImageLoader. The other tabs use a local icon
            // chosen by title and attach their own row click handlers.
            if (positions == 0) {
                ImageLoader.getInstance().displayImage(inform.get(position).img, vh.img, options);
            } else {
                vh.img.setImageResource(getDrawable(position));
                final ViewHold finalVh = vh;
                // Listeners are set again on every bind because a recycled view may still carry a
                // listener for another position.
                vh.linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (state) {
                            if (finalVh.delete_select.isChecked()) {
                                isCheck.put(position, false);
                                finalVh.delete_select.setChecked(false);
                            } else {
                                isCheck.put(position, true);
                                finalVh.delete_select.setChecked(true);
                            }
                            isCheckAll();
                        } else {
                            // Outside edit mode, a long press copies ddusername for the two
                            // member-related titles and does nothing for the others.
                            if (inform.get(position).title.equals(getString(R.string.user_take)) ||
                                    inform.get(position).title.equals(getString(R.string.predict_income))) {
                                ClipboardUtil.copy(mContext, inform.get(position).ddusername);
                                ToastUtil.showToast(mContext, "会员名已复制");
                            }
                        }
                        return true;
                    }
                });
                // This click listener is set on the row's inner layout for tabs other than 0. It
                // toggles selection in edit mode; outside edit mode it opens a chat for the two
                // member-related titles.
                vh.linearLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (state) {
                            if (finalVh.delete_select.isChecked()) {
                                isCheck.put(position, false);
                                finalVh.delete_select.setChecked(false);
                            } else {
                                isCheck.put(position, true);
                                finalVh.delete_select.setChecked(true);
                            }
                            isCheckAll();
                        } else {
                            if (inform.get(position).title.equals(getString(R.string.user_take)) ||
                                    inform.get(position).title.equals(getString(R.string.predict_income))) {
                                // 會話
                                openConversation(inform.get(position).jg_username);
                            }
                        }
                    }
                });
            }
            // Fades the row image in over 2000 ms on every bind.
            FadeInBitmapDisplayer.animate(vh.img, 2000);
            final ViewHold finalVh1 = vh;
            vh.delete_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox has already flipped its own state by the time onClick runs, so
                    // this branch copies the new state into isCheck.
                    if (finalVh1.delete_select.isChecked()) {
                        isCheck.put(position, true);
                        finalVh1.delete_select.setChecked(true);
                    } else {
                        isCheck.put(position, false);
                        finalVh1.delete_select.setChecked(false);
                    }
                    isCheckAll();
                }
            });

            // Every drawn row gets an entry, so that later unboxing of isCheck.get, here and in
            // onItemClick, never sees null.
            if (isCheck.get(position) == null) {
                isCheck.put(position, false);
            }
            if (isCheckBoxShow) {
                vh.delete_select.setVisibility(View.VISIBLE);
                vh.delete_select.setChecked(isCheck.get(position));
            } else {
                vh.delete_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHold {
            TextView title_text;
            TextView time;
            TextView content;
            CheckBox delete_select;
            LinearLayout linearLayout;
            ImageView img;
        }

        /**
         * Counts the checked rows among the current positions and ticks the activity's select-all
         * box when every row is checked. This is done only while the activity's isDeleteNowTab
         * flag is set. An empty list counts as fully checked, since 0 equals 0.
         */
        private void isCheckAll() {
            int check = 0;
            for (int i = 0; i < inform.size(); i++) {
                if (isCheck.get(i) != null && isCheck.get(i)) {
                    check++;
                }
            }
            if (informFragmentActivity.isDeleteNowTab) {
                ActivityCheckAllCb.setChecked(check == inform.size());
            }
        }
    }

    private void openConversation(String username) {
        JMessageClient.getUserInfo(username, new GetUserInfoCallback() {
            @Override
            public void gotResult(int i, String s, UserInfo userInfo) {
                // Result code 0 means the user lookup succeeded. Any other code is shown in the
                // error toast.
                if (i == 0) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("targetId", userInfo.getUserName());
                    intent.putExtra("targetAppKey", userInfo.getAppKey());
                    // The chat title falls back from the note name to the nickname, then to the
                    // user name. A user name starting with "xfz" is not used, so the title then
                    // stays empty.
                    String convTitle = userInfo.getNotename();
                    if (TextUtils.isEmpty(convTitle)) {
                        convTitle = userInfo.getNickname();
                        if (TextUtils.isEmpty(convTitle)) {
                            if (!userInfo.getUserName().startsWith("xfz")) {
                                convTitle = userInfo.getUserName();
                            }
                        }
                    }
                    // The chosen title is passed through Util.checkAndTransformPhone before being
                    // sent to ChatActivity.
                    convTitle = Util.checkAndTransformPhone(convTitle);
                    intent.putExtra("conv_title", convTitle);
                    //如果会话为空，使用EventBus通知会话列表添加新会话
                    Conversation conversation = JMessageClient.getSingleConversation(
                            userInfo.getUserName(), userInfo.getAppKey());
                    if (conversation == null) {
                        // The conversation is created locally, and the event is posted before
                        // ChatActivity starts.
                        conversation = Conversation.createSingleConversation(userInfo.getUserName(),
                                userInfo.getAppKey());
                        EventBus.getDefault().post(new Event.Builder()
                                .setType(EventType.createConversation)
                                .setConversation(conversation)
                                .build());
                    }
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "抱歉，网络出现错误，请稍后重试(" + i + ")");
                }
            }
        });
    }

    private void deleteData(final Boolean tag) {
        if (!tag) {
            if (!TextUtils.isEmpty(delId)) {
                // Removes the trailing comma added by removeData, so "12,15," becomes "12,15". An
                // empty delId is sent as it is.
                delId = delId.substring(0, delId.length() - 1);
            }
        }
        Map<String, String> map = new TreeMap<>();
        // Deletion reuses the message-list endpoint, with type 4 and delId holding either the id
        // list or the tab key.
        map.put("type", "4");
        map.put("delId", tag ? deleteNowTab[positions] : delId);
        DataManager.getInstance().getMsgList(map, new IHttpResponseListener<InformInfo>() {
            @Override
            public void onSuccess(InformInfo informInfo) {
                if (informInfo.data == null || informInfo.code != 200) {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(mContext, informInfo.msg);
                    return;
                }
                MainApplication.sInstance.setShowTbFanli(informInfo.data.tao_fanli == 1);
                ToastUtil.showToast(mContext, informInfo.data.del);
                // On success the server's del text is shown as a toast, and the list is redrawn to
                // reflect the local removals.
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    public void getPtData(final String pid, final String image) {
        // The inherited progress dialog stays up until either callback dismisses it.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    // A null or empty image is passed on as an empty string.
                    PTCommodityDetail.actionStart(mContext, pid,
                            TextUtils.isEmpty(image) ? "" : image,
                            ptGoodsInfo, false);
                } else {
                    ToastUtil.showToast(mContext, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getJDLink(String url, String sku, String coupon, String fanliJE) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo info) {
                hud.dismiss();
                // A non-200 code or a missing link shows the server's msg and does not open
                // anything.
                if (info.code != 200 || info.data == null || info.data.url == null) {
                    ToastUtil.showToast(mContext, info.msg);
                    return;
                }
                KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, info.data.url, new KeplerAttachParameter(), new OpenAppAction() {
                    @Override
                    public void onStatus(int key, String msg) {
                        // key 3 opens msg as a page in X5WebViewActivity. Keys 4, 2 and -1100 show
                        // only a toast, and any other key is ignored.
                        if (key == 3) {
                            X5WebViewActivity.startAction(mActivity, msg);
                        } else if (key == 4) {
                            ToastUtil.showToast(mContext, "不在白名单");
                        } else if (key == 2) {
                            ToastUtil.showToast(mContext, "协议错误");
                        } else if (key == -1100) {
                            ToastUtil.showToast(mContext, "网络异常");
                        }
                    }
                });
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // coupon is the text form of price_jian. BigDecimal.compareTo ignores scale, so "0" and
        // "0.0" both take the no-coupon request, which sends only url.
        if (new BigDecimal(coupon).compareTo(BigDecimal.ZERO) == 0) {
            map.put("url", url);
            DataManager.getInstance().getNotCouponJDUrl(map, listener);
        } else {
            map.put("url", url);
            map.put("sku", sku);
            map.put("coupon", coupon);
            map.put("fanli_je", fanliJE);
            // With a coupon, the request also sends sku, coupon and fanli_je. Both paths share the
            // same listener.
            DataManager.getInstance().getCouponJDUrl(map, listener);
        }
    }
}
