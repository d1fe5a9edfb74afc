/*
 * Shows a paged list of friends, filtered by a category chosen from a popup, in a RecyclerView
 * inside a pull-to-refresh layout. getPYQ is the single load path: type 0 is the first load with a
 * progress indicator, type 1 is load-more, and type 2 is a refresh or a filter change. Each call
 * sends page, limit and daishu parameters and then updates the list according to the response. The
 * adapter keeps the same list object as CircleOfFriends.data.haoyou.data, so changing that list in
 * place and then calling notifyDataSetChanged updates the rows. Tapping a row expands it, and at
 * most one row is expanded at a time, tracked by currentItem.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CircleOfFriendsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.popup.TopRightPopup;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.DividerItem;

import retrofit2.Call;

public class CircleOfFriendsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mNo_indent_img;
    /**
     * The last response used to build the adapter, or null before the first successful load. While
     * it is null, the adapter reports zero items.
     */
    private CircleOfFriendsInfo CircleOfFriends;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CircleOfFriendsAdapter adapter;
    /**
     * The number of the last page that was requested. Because it is incremented before it is sent,
     * pages sent to the server start at 1.
     */
    private int page = 0;
    private TextView title_text;
    /**
     * Labels shown in the filter popup. The chosen index also becomes mType, which is sent as
     * daishu.
     */
    private String item[] = new String[]{"全部", "超级好友", "好友"};
    private TextView showTv;
    private TopRightPopup topRightPopup;
    /**
     * The index of the selected filter. It starts at 0, the first label.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_of_friends);
        init();
        // Type 0 shows the progress indicator and builds the adapter on success.
        getPYQ(0);
    }

    private void init() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        title_text = findViewById(R.id.title_text);
        title_text.setText(getString(R.string.friend_circles));
        mNo_indent_img = findViewById(R.id.no_indent_img);
        showTv = findViewById(R.id.showTv);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItem dividerItem = new DividerItem(recyclerView.getContext(), DividerItemDecoration.VERTICAL, ScreenUtils.dip2px(5), R.color.main_back);
        recyclerView.addItemDecoration(dividerItem);
        showTv.setOnClickListener(this);
        findViewById(R.id.seekTv).setOnClickListener(this);
        // Adds an 8dp gap above the first row only, on top of the 5dp dividers added above.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.set(0, ScreenUtils.dip2px(8), 0, 0);
                }
            }
        });
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setStartNestedScroll(false);
        // The refresh layout is pointed at the RecyclerView so that it knows when the list is
        // scrolled to its top or bottom.
        refreshLayout.setTargetView(recyclerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //refresh data here
                getPYQ(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //load more data here
                getPYQ(1);
            }
        });
    }

    /**
     * Requests one page of up to 10 friends for the current filter. On a success code it either
     * shows the empty state or builds, replaces or appends to the list, depending on type. It also
     * enables load-more only while more rows remain on the server.
     */
    private void getPYQ(final int type) {
        if (type == 0) {
            hud.show();
        }
        Map<String, String> map = new TreeMap<>();
        // The page number before this call, restored if a load-more or refresh fails.
        final int oldPage = page;
        if (type == 2) {
            // A refresh restarts from page 0, and the increment below turns that into page 1.
            page = 0;
        }
        // The page number is raised before the request goes out. A failed load-more or refresh
        // puts it back, so the next attempt asks for the same page.
        map.put("page", String.valueOf(++page));
        // This 10 must match the 10 in the remaining-rows check below, or load-more would stop too
        // early or too late.
        map.put("limit", "10");
        map.put("daishu", String.valueOf(mType));
        DataManager.getInstance().getFriendData(map, new IHttpResponseListener<CircleOfFriendsInfo>() {
            @Override
            public void onSuccess(CircleOfFriendsInfo info) {
                hud.dismiss();
                // Both finish calls run on every response, so whichever spinner is showing stops.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (info.code == 200) {
                    // With no friends at all, the list is hidden and the empty image is shown.
                    // Pure scroll mode then turns off pulling for refresh and load-more.
                    if (info.data.haoyou.total == 0) {
                        recyclerView.setVisibility(View.GONE);
                        mNo_indent_img.setVisibility(View.VISIBLE);
                        refreshLayout.setPureScrollModeOn();
                        return;
                    }
                    refreshLayout.setPureScrollModeOff();
                    // For example, with total 25 and page 3, 25 - 30 = -5, so load-more is turned
                    // off. With page 2, 25 - 20 = 5, so it stays on.
                    if (info.data.haoyou.total - page * 10 <= 0) {
                        refreshLayout.setEnableLoadmore(false);
                        refreshLayout.setAutoLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.setAutoLoadMore(true);
                    }
                    if (type == 1) {
                        // A load-more result is dropped if no adapter has been built yet.
                        if (adapter != null) {
                            // Appending to this list also appends to the adapter's mData, because
                            // both are the same list object.
                            CircleOfFriends.data.haoyou.data.addAll(info.data.haoyou.data);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishLoadmore();
                        }
                    } else if (type == 2) {
                        recyclerView.setVisibility(View.VISIBLE);
                        mNo_indent_img.setVisibility(View.GONE);
                        // A refresh can be the first success if the initial load failed, so the
                        // adapter may still need to be created here.
                        if (CircleOfFriends == null) {
                            // first successful load came from a refresh
                            CircleOfFriends = info;
                            adapter = new CircleOfFriendsAdapter(CircleOfFriendsActivity.this, CircleOfFriends.data.haoyou.data);
                            recyclerView.setAdapter(adapter);
                        } else {
                            // The list is replaced in place rather than swapped for a new one, so
                            // the adapter's reference stays valid.
                            CircleOfFriends.data.haoyou.data.clear();
                            CircleOfFriends.data.haoyou.data.addAll(info.data.haoyou.data);
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishRefreshing();
                    } else if (type == 0) {
                        CircleOfFriends = info;
                        adapter = new CircleOfFriendsAdapter(CircleOfFriendsActivity.this, CircleOfFriends.data.haoyou.data);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    ToastUtil.showToast(CircleOfFriendsActivity.this, info.msg);
                    if (type == 1 || type == 2) {
                        page = oldPage;
                    }
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                if (type == 1 || type == 2) {
                    page = oldPage;
                }
            }
        });
    }

    /**
     * Binds friend rows from the shared list and keeps track of which single row is expanded.
     */
    protected class CircleOfFriendsAdapter extends RecyclerView.Adapter<CircleOfFriendsAdapter.ViewHolder> {
        private Context context;
        private List<CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean> mData;

        CircleOfFriendsAdapter(Context context, List<CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean> mData) {
            this.context = context;
            this.mData = mData;
        }

        @NonNull
        @Override
        public CircleOfFriendsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CircleOfFriendsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_of_friends_style, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CircleOfFriendsAdapter.ViewHolder holder, int position) {
            holder.bindData(position, mData.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 until a response has been stored, even though mData is already set.
            return CircleOfFriends == null ? 0 : mData.size();
        }

        /**
         * The adapter position of the expanded row, or -1 when no row is expanded.
         */
        private int currentItem = -1;

        public void setOnOperateListener(OnOperateListener onOperateListener) {
            mOnOperateListener = onOperateListener;
        }

        private OnOperateListener mOnOperateListener;

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.time)
            TextView time;
            @BindView(R.id.title_shopping_number)
            TextView titleShoppingNumber;
            @BindView(R.id.recommend_title)
            TextView recommendTitle;
            @BindView(R.id.layout_showArea)
            RelativeLayout layoutShowArea;
            @BindView(R.id.recommend)
            TextView recommend;
            @BindView(R.id.mailbox)
            TextView mailbox;
            @BindView(R.id.QQ)
            TextView QQ;
            @BindView(R.id.invitation_code)
            TextView invitationCode;
            @BindView(R.id.register_number)
            TextView registerNumber;
            @BindView(R.id.shopping_number)
            TextView shoppingNumber;
            @BindView(R.id.join_time)
            TextView joinTime;
            @BindView(R.id.company_circle)
            TextView companyCircle;
            @BindView(R.id.valid_member)
            TextView validMember;
            @BindView(R.id.layout_hideArea)
            LinearLayout layoutHideArea;
            /**
             * The position from the latest bind. The lookUser click uses it to pick the bean to
             * open.
             */
            private int mPosition;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @SuppressLint("SetTextI18n")
            public void bindData(final int position, final CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean bean) {
                // A row is shown expanded only if its position equals currentItem.
                boolean isExpanded = false;
                mPosition = position;
                if (position == currentItem) {
                    isExpanded = true;
                }

                // The position is stored as a tag so that onViewClicked can tell which row's
                // header was tapped.
                layoutShowArea.setTag(position);
                Drawable drawable;
                // A daishu value of "1" gets the super-friend icon, and every other value gets the
                // plain friend icon.
                if (bean.daishu.equals("1")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_bfb_super_friend);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_bfb_friend);
                }
                // setCompoundDrawablesRelative draws a drawable at its own bounds, so the bounds
                // must be set first or the icon would not appear at its natural size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userName.setCompoundDrawablesRelative(drawable, null, null, null);
                userName.setText(bean.ddusername);
                time.setText(bean.regtime);
                titleShoppingNumber.setText(bean.shoppingtimes);
                recommendTitle.setText(String.format(getString(R.string.fill_in_referrer_symbol), bean.tuijianren));
                recommend.setText(bean.tuijianren);
                mailbox.setText(bean.email);
                QQ.setText(bean.qq);
                invitationCode.setText(bean.uidcode);
                registerNumber.setText(bean.loginnum);
                shoppingNumber.setText(bean.totaltimes);
                joinTime.setText(bean.regtime);
                companyCircle.setText(bean.friends_total);
                validMember.setText(bean.members_total);

                if (isExpanded) {
                    layoutHideArea.setVisibility(View.VISIBLE);
                } else {
                    layoutHideArea.setVisibility(View.GONE);
                }
                // Opening a context menu on the referrer view copies the referrer's name to the
                // clipboard and shows a toast. Nothing is copied when the name is empty.
                recommend.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        if (!TextUtils.isEmpty(bean.tuijianren)) {
                            ClipboardUtil.copy(CircleOfFriendsActivity.this, bean.tuijianren);
                            ToastUtil.showToast(CircleOfFriendsActivity.this, "分享人已复制");
                        }
                    }
                });
            }

            @OnClick({R.id.layout_showArea, R.id.lookUser})
            public void onViewClicked(View view) {
                switch (view.getId()) {
                    case R.id.layout_showArea:
                        //记录当前展开的item的position
                        int currentPosition = (int) view.getTag();
                        //判断当前item是否已经展开
                        if (currentPosition == currentItem) {
                            currentItem = -1;
                        } else {
                            currentItem = currentPosition;
                        }
                        //通知更新
                        notifyDataSetChanged();
                        break;
                    case R.id.lookUser:
                        // Opens the detail screen for this row's friend.
                        UserInfo.actionActivity(context, mData.get(mPosition));
                        break;
                    case R.id.rootLayout:
                        if (mOnOperateListener != null) {
                            mOnOperateListener.onItemClick(mPosition, mData.get(mPosition));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Callback for item clicks. Its first argument is the row position, even though it is named
     * type.
     */
    public interface OnOperateListener {
        void onItemClick(int type, CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean data);
    }

    /**
     * Handles a pick from the filter popup. The picked position becomes the label, the highlight
     * and the daishu value. Picking the filter that is already active only closes the popup and
     * does not reload.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            topRightPopup.dismiss();
            showTv.setText(item[position]);
            if (position == 1) {
                title_text.setPadding(ScreenUtils.dip2px(10), 0, 0, 0);
            }
            if (mType != position) {
                mType = position;
                topRightPopup.resetColors(parent, position);
                // A refresh resets page to 1 for the new filter.
                getPYQ(2);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.showTv:
                // Index 2 of the compound drawables is the right-hand drawable. The popup opens
                // only while that arrow is present.
                Drawable drawable = showTv.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return;
                // The popup is created on first use and reused after that.
                if (topRightPopup == null) {
                    topRightPopup = new TopRightPopup(this, onItemClickListener, item);
                }
                topRightPopup.show(showTv, showTv.getWidth());
                break;
            case R.id.seekTv:
                startActivity(new Intent(this, SeekXiaJiUser.class));
                break;
        }
    }
}
