/*
 * Lists the user's team one page at a time from DataManager.getFriendData. Sort figure, order and
 * an optional low/high range come from TeamManagerFilterPopupWindow through onFilter. The filter
 * fields mType, mOrder, mLow and mHigh are shared state: showFilter prints them, getData sends
 * them, and the adapter reads mType when it binds each row. Any filter change reloads from page 1.
 * Each code-200 reply replaces mData whole and resets mPage, mLastPage, the paging buttons and the
 * page box from the server's numbers. The paging and jump controls only call getData; the reply
 * decides the page actually shown.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CircleOfFriendsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.popup.TeamManagerFilterPopupWindow;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

/**
 * Team management: the user's whole team, a page at a time, ordered by the figure the filter
 * chooses (and kept within its range); a member opens their card.
 */
public class TeamActivity extends BaseActivity implements TeamManagerFilterPopupWindow.OnOperateListener {
    /**
     * Rows asked for per request, sent as "limit".
     */
    private static final int PAGE_SIZE = 10;

    TextView mTvCategory;
    TextView mTvSort;
    LinearLayout mLlSection;
    TextView mTvStart;
    TextView mTvEnd;
    TextView totalNumber;
    ImageView mIvUnfold;
    RecyclerView recyclerView;
    Button mBtnPrevious;
    EditText mEtPage;
    Button mBtnNext;
    TextView mNoData;
    /**
     * Dims the screen while the filter popup is open; onDismiss hides it again.
     */
    View mView;
    /**
     * The paging bar, shown only when there is more than one page.
     */
    View bottomLayout;
    TextView titleText;
    TextView showTv;

    private TeamManagerFilterPopupWindow mFilterPopup;
    /**
     * Current filter. Empty low and high mean no bound and are still sent, as empty strings.
     */
    private String mType = TeamManagerFilterPopupWindow.TYPE_SUM_INCOME;
    private String mOrder = TeamManagerFilterPopupWindow.ORDER_DESC;
    private String mLow = "";
    private String mHigh = "";
    /**
     * mPage is the page last loaded, as the server reports it. mLastPage is its last page, never
     * below 1, and is used to clamp typed page numbers.
     */
    private int mPage = 1;
    private int mLastPage = 1;
    /**
     * Rows of the page on screen, replaced whole on each successful load and read by TeamAdapter.
     */
    private final List<CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean> mData = new ArrayList<>();
    private final TeamAdapter mAdapter = new TeamAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        ButterKnife.bind(this);
        titleText.setText(R.string.team_management);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // Shows the default filter (total income, high to low, no range) before the first page is
        // fetched.
        showFilter();
        getData(1);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.seekTv:
                startActivity(new Intent(this, SeekXiaJiUser.class));
                break;
            case R.id.ll_filter:
                // The popup is built once, on the first tap, with the screen height below the
                // filter bar. For example, on a 1920 px screen with the bar's top at 300 px and a
                // height of 100 px, it gets 1520 px.
                if (mFilterPopup == null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    mFilterPopup = new TeamManagerFilterPopupWindow(this, getResources().getDisplayMetrics().heightPixels - location[1] - view.getHeight());
                    mFilterPopup.setOnOperateListener(this);
                }
                // The arrow and the dim view mark the popup as open; onDismiss reverts both.
                mIvUnfold.setSelected(true);
                mView.setVisibility(View.VISIBLE);
                mFilterPopup.showAsDropDown(view);
                break;
            case R.id.previous_page_btn:
                // After each load, these buttons are enabled only when a page exists on that side.
                getData(mPage - 1);
                break;
            case R.id.page_down_btn:
                getData(mPage + 1);
                break;
            case R.id.showTv:
                // the page typed in, within the pages there are
                String page = mEtPage.getText().toString();
                // An empty box does nothing.
                if (!TextUtils.isEmpty(page)) {
                    try {
                        // Clamps into 1..mLastPage. With 5 pages, "9" loads page 5 and "0" or "-3"
                        // loads page 1.
                        getData(Math.max(1, Math.min(mLastPage, Integer.parseInt(page))));
                    } catch (NumberFormatException e) {
                        // A digit string too long for an int counts as past the end and loads the
                        // last page. Other text that fails to parse, such as "1.5", is ignored.
                        if (TextUtils.isDigitsOnly(page)) {
                            getData(mLastPage);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        mIvUnfold.setSelected(false);
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onFilter(String type, String order, String low, String high) {
        mType = type;
        mOrder = order;
        mLow = low;
        mHigh = high;
        showFilter();
        getData(1);
    }

    /**
     * The range row is hidden only when both bounds are empty, so a single bound still shows it.
     */
    private void showFilter() {
        mTvCategory.setText(typeName(mType));
        // Any order other than ORDER_ASC reads as high to low.
        mTvSort.setText(TextUtils.equals(mOrder, TeamManagerFilterPopupWindow.ORDER_ASC) ? R.string.low_to_high : R.string.high_to_low);
        mLlSection.setVisibility(TextUtils.isEmpty(mLow) && TextUtils.isEmpty(mHigh) ? View.GONE : View.VISIBLE);
        mTvStart.setText(mLow);
        mTvEnd.setText(mHigh);
    }

    /**
     * Label resource for a sort type. Any unmatched type, TYPE_SUM_INCOME included, falls to total
     * income.
     */
    private int typeName(String type) {
        switch (type) {
            case TeamManagerFilterPopupWindow.TYPE_SUM_SHOPPING_NUMBER:
                return R.string.team_sum_shop_number;
            case TeamManagerFilterPopupWindow.TYPE_TB_SHOPPING_NUMBER:
                return R.string.team_tb_shop_number;
            case TeamManagerFilterPopupWindow.TYPE_JD_SHOPPING_NUMBER:
                return R.string.team_jd_shop_number;
            case TeamManagerFilterPopupWindow.TYPE_PT_SHOPPING_NUMBER:
                return R.string.team_pt_shop_number;
            case TeamManagerFilterPopupWindow.TYPE_VALID_MEMBER:
                return R.string.team_valid_member;
            default:
                return R.string.team_sum_income;
        }
    }

    /**
     * The figure of the member that the team is ordered by.
     */
    private String typeValue(CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean member) {
        // The cases mirror typeName's, so each label is paired with its own figure, and the
        // default again means total income.
        switch (mType) {
            case TeamManagerFilterPopupWindow.TYPE_SUM_SHOPPING_NUMBER:
                return member.times;
            case TeamManagerFilterPopupWindow.TYPE_TB_SHOPPING_NUMBER:
                return member.shoppingtimes;
            case TeamManagerFilterPopupWindow.TYPE_JD_SHOPPING_NUMBER:
                return member.jd_times;
            case TeamManagerFilterPopupWindow.TYPE_PT_SHOPPING_NUMBER:
                return member.pdd_times;
            case TeamManagerFilterPopupWindow.TYPE_VALID_MEMBER:
                return member.members;
            default:
                // in fen, as the friend's card reads it
                return CalculateUtil.round2AndSubZeroAndDot(String.valueOf(member.total_money / 100d));
        }
    }

    /**
     * Requests one page with the current filter; daishu is always "0" and the TreeMap keeps the
     * keys in sorted order. The list, the counters and the buttons change only on a code-200
     * reply. A failure leaves the current page on screen.
     */
    private void getData(final int page) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(PAGE_SIZE));
        map.put("daishu", "0");
        map.put("sort", mType);
        map.put("order", mOrder);
        map.put("low", mLow);
        map.put("high", mHigh);
        DataManager.getInstance().getFriendData(map, new IHttpResponseListener<CircleOfFriendsInfo>() {
            @Override
            public void onSuccess(CircleOfFriendsInfo info) {
                hud.dismiss();
                if (info.code != 200) {
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                    return;
                }
                // The page comes from the reply rather than the argument, so the buttons and the
                // page box follow what the server returned.
                mPage = info.data.haoyou.current_page;
                // A last_page of 0 (no members) is raised to 1, so clamping and the button checks
                // still have a page 1.
                mLastPage = Math.max(1, info.data.haoyou.last_page);
                mData.clear();
                mData.addAll(info.data.haoyou.data);
                mAdapter.notifyDataSetChanged();
                totalNumber.setText(String.format(getString(R.string.team_total), info.data.haoyou.total));
                mNoData.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
                bottomLayout.setVisibility(mLastPage > 1 ? View.VISIBLE : View.GONE);
                mBtnPrevious.setEnabled(mPage > 1);
                mBtnNext.setEnabled(mPage < mLastPage);
                // Writes the loaded page back into the box, replacing whatever was typed there.
                mEtPage.setText(String.valueOf(mPage));
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, getString(R.string.connected_error));
            }
        });
    }

    /**
     * Two-line rows from the platform's simple_list_item_2: the name above, and the current sort
     * label and figure below. Because typeValue reads mType at bind time, the notifyDataSetChanged
     * after a reload updates every figure.
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean member = mData.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(member.ddusername);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(getString(typeName(mType)) + " " + typeValue(member));
            // The listener captures this row's member, and each rebind of a recycled view sets a
            // new one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo.actionActivity(TeamActivity.this, member);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
