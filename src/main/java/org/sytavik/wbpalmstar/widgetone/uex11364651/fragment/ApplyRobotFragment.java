/*
 * A lazily loaded page that lists robot rows under a header with two apply buttons. The first
 * onCreateView inflates and binds the layout, builds a header-wrapped adapter over mRobotList, and
 * calls lazyLoad; later calls reuse the same root view. lazyLoad runs only after inflation and
 * while isVisible is true. It fetches the apply state, sets both buttons from it, and then fetches
 * the robot list. The list is refilled in place, so the adapter, which holds the same List object,
 * sees the new rows. The apply buttons do nothing until the first state reply has been stored, and
 * refresh just runs lazyLoad again.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ApplyRobotActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CloudBillActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RobotInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SettingUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.LazyFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

public class ApplyRobotFragment extends LazyFragment implements View.OnClickListener {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Kept for the fragment's lifetime, so the inflated layout and its header survive view
     * destruction.
     */
    private View mRootView;
    /**
     * Replaced on every onCreateView, so it always belongs to the most recent bind.
     */
    Unbinder unbinder;
    private HeaderAndFooterWrapper mWrapper;
    private TextView mTvApplyTb;
    private TextView mTvApplyPdd;
    private TextView mTvRobotList;
    /**
     * The adapter is given this same object, so it must be cleared and refilled, never reassigned.
     */
    private List<RobotInfo.DataBean> mRobotList = new ArrayList<>();
    /**
     * Stays null until a state reply with code 200 arrives, and onClick ignores clicks while it is
     * null.
     */
    private SettingUrlInfo mSettingUrlInfo;
    /**
     * Set once the root view exists, so a lazyLoad call made before the first inflation does
     * nothing.
     */
    private boolean isViewInit;

    public ApplyRobotFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls. A view can have only one parent, so it
        // is detached from its old container before being returned again. The views are bound on
        // every call; init and the first load run only once.
        if (mRootView != null) {
            ViewGroup group = (ViewGroup) mRootView.getParent();
            if (group != null)
                group.removeView(mRootView);
            unbinder = ButterKnife.bind(this, mRootView);
        } else {
            // init relies on mRecyclerView, so it must run after the bind on the previous line.
            mRootView = inflater.inflate(R.layout.fragment_apply_robot, container, false);
            unbinder = ButterKnife.bind(this, mRootView);
            isViewInit = true;
            init(mRootView);
            lazyLoad();
        }
        return mRootView;
    }

    private void init(View view) {
        // The inner adapter and the fragment share mRobotList, and the wrapper adds the header in
        // front of its rows.
        mWrapper = new HeaderAndFooterWrapper<>(new ApplyRobotAdapter(mRobotList));
        // The header is inflated without a parent and is attached only through the wrapper.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_apply_robot, null);
        mTvApplyTb = (TextView) header.findViewById(R.id.tv_apply_tb);
        mTvApplyTb.setOnClickListener(this);
        mTvApplyPdd = (TextView) header.findViewById(R.id.tv_apply_pdd);
        mTvApplyPdd.setOnClickListener(this);
        mTvRobotList = (TextView) header.findViewById(R.id.tv_robot_list);
        mWrapper.addHeaderView(header);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With one header, adapter position 0 is the header and 1 is the first robot. Rows at
        // position 2 and above get a 1dp top gap, so the gap falls only between robot rows. For
        // example, the second robot, at position 2, gets the gap; the first does not.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int i = parent.getChildAdapterPosition(view);
                if (i > 1) {
                    outRect.top = ScreenUtils.dip2px(1);
                }

            }
        });
        mRecyclerView.setAdapter(mWrapper);
    }

    /**
     * Both requests run in sequence under one hud, which stays visible across the first reply and
     * is dismissed on each exit path except the early isAdded return in the first callback.
     */
    @Override
    protected void lazyLoad() {
        if (isViewInit && isVisible) {
            hud.show();
            Map<String, String> map = new TreeMap<>();
            // The tag sent is the string "4"; the list request below sends type "1".
            map.put("tag", "4");
            DataManager.getInstance().getRobotApplyState(map, new IHttpResponseListener<SettingUrlInfo>() {
                @Override
                public void onSuccess(SettingUrlInfo settingUrlInfo) {
                    // the page closed before the reply came
                    if (!isAdded()) {
                        return;
                    }
                    if (settingUrlInfo.code == 200) {
                        // Stored before the list request, so the apply buttons work even if that
                        // second request fails.
                        mSettingUrlInfo = settingUrlInfo;
                        // Button state is set before the list loads; the two robots are passed in
                        // the order taoRobot, then pddRobot.
                        setApplyState(settingUrlInfo.data.taoRobot, settingUrlInfo.data.pddRobot);
                        Map<String, String> map1 = new TreeMap<>();
                        map1.put("type", "1");
                        DataManager.getInstance().getRobotList(map1, new IHttpResponseListener<RobotInfo>() {
                            @Override
                            public void onSuccess(RobotInfo robotInfo) {
                                // The hud is dismissed before the isAdded check, so it closes even
                                // if the page is gone.
                                hud.dismiss();
                                // the page closed before the reply came
                                if (!isAdded()) {
                                    return;
                                }
                                if (robotInfo.code == 200) {
                                    // The shared list is refilled in place, and the header label
                                    // is hidden when the result is empty.
                                    mRobotList.clear();
                                    mRobotList.addAll(robotInfo.data);
                                    if (mRobotList.isEmpty()) {
                                        mTvRobotList.setVisibility(View.GONE);
                                    } else {
                                        mTvRobotList.setVisibility(View.VISIBLE);
                                    }
                                    // Scrolls back to the header before the adapter is told the
                                    // data changed.
                                    mRecyclerView.scrollToPosition(0);
                                    mWrapper.notifyDataSetChanged();
                                } else {
                                    // A non-200 code shows the server's msg, and the host activity
                                    // is cast to CloudBillActivity so it can show its error state.
                                    ToastUtil.showToast(MainApplication.sInstance, robotInfo.msg);
                                    ((CloudBillActivity)getActivity()).showError();
                                }
                            }

                            @Override
                            public void onFailed(Call call, Throwable e) {
                                hud.dismiss();
                                // Both network-failure handlers check getActivity() for null
                                // before the cast, since the fragment may be detached when the
                                // reply arrives.
                                if (getActivity() != null) {
                                    ((CloudBillActivity)getActivity()).showError();
                                }
                            }
                        });
                    } else {
                        hud.dismiss();
                        ToastUtil.showToast(MainApplication.sInstance, settingUrlInfo.msg);
                        ((CloudBillActivity)getActivity()).showError();
                    }
                }

                @Override
                public void onFailed(Call call, Throwable e) {
                    hud.dismiss();
                    if (getActivity() != null) {
                        ((CloudBillActivity)getActivity()).showError();
                    }
                }
            });
        }
    }

    /**
     * Applies the same mapping to each button: status 0 shows disabled "applying", 1 shows
     * disabled "applied", and any other value shows an enabled "apply" button. For example, status
     * 2 falls to the default branch and enables the button.
     */
    private void setApplyState(SettingUrlInfo.data.RobotInfo taobaoRobot, SettingUrlInfo.data.RobotInfo pddRobot) {
        switch (taobaoRobot.status) {
            case 0:
                mTvApplyTb.setEnabled(false);
                mTvApplyTb.setText(MainApplication.sInstance.getString(R.string.applying));
                mTvApplyTb.setBackgroundResource(R.mipmap.img_bg_btn_apply_robot_disable);
                break;
            case 1:
                mTvApplyTb.setEnabled(false);
                mTvApplyTb.setText(MainApplication.sInstance.getString(R.string.applied));
                mTvApplyTb.setBackgroundResource(R.mipmap.img_bg_btn_apply_robot_disable);
                break;
            default:
                mTvApplyTb.setEnabled(true);
                mTvApplyTb.setText(MainApplication.sInstance.getString(R.string.apply));
                mTvApplyTb.setBackgroundResource(R.mipmap.img_bg_btn_apply_robot_enable);
                break;
        }

        switch (pddRobot.status) {
            case 0:
                mTvApplyPdd.setEnabled(false);
                mTvApplyPdd.setText(MainApplication.sInstance.getString(R.string.applying));
                mTvApplyPdd.setBackgroundResource(R.mipmap.img_bg_btn_apply_robot_disable);
                break;
            case 1:
                mTvApplyPdd.setEnabled(false);
                mTvApplyPdd.setText(MainApplication.sInstance.getString(R.string.applied));
                mTvApplyPdd.setBackgroundResource(R.mipmap.img_bg_btn_apply_robot_disable);
                break;
            default:
                mTvApplyPdd.setEnabled(true);
                mTvApplyPdd.setText(MainApplication.sInstance.getString(R.string.apply));
                mTvApplyPdd.setBackgroundResource(R.mipmap.img_bg_btn_apply_robot_enable);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws, so this must stay paired with the bind done on each
        // onCreateView call.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first successful state reply are ignored, since the checks below read
        // fields from it.
        if (mSettingUrlInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_apply_tb:
                // if_apply equal to 1 opens ApplyRobotActivity for a result; any other value shows
                // the server-provided message instead.
                if (mSettingUrlInfo.data.taoRobot.checkMembersTotal.if_apply == 1) {
                    // The third argument differs between the two buttons: 1 here and 2 for the pdd
                    // button.
                    ApplyRobotActivity.actionStartForResult(getActivity(), 1, 1);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, mSettingUrlInfo.data.taoRobot.checkMembersTotal.message);
                }
                break;
            case R.id.tv_apply_pdd:
                if (mSettingUrlInfo.data.pddRobot.checkMembersTotal.if_apply == 1) {
                    ApplyRobotActivity.actionStartForResult(getActivity(), 1, 2);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, mSettingUrlInfo.data.pddRobot.checkMembersTotal.message);
                }
                break;
        }
    }

    /**
     * Holds a reference to the fragment's list, not a copy, so clearing and refilling that list
     * changes what this adapter shows.
     */
    class ApplyRobotAdapter extends RecyclerView.Adapter<ApplyRobotAdapter.ViewHolder> {

        private List<RobotInfo.DataBean> mRobotList;

        public ApplyRobotAdapter(List<RobotInfo.DataBean> robotList) {
            mRobotList = robotList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_robot, parent, false));
        }

        /**
         * The header wrapper subtracts the header count before calling here, so position indexes
         * mRobotList directly.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(position, mRobotList.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list instead of throwing.
            return mRobotList == null ? 0 : mRobotList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_img)
            ImageView ivImg;
            @BindView(R.id.tv_wx_number)
            TextView tvWxNumber;
            @BindView(R.id.tv_nick)
            TextView tvNick;

            /**
             * Set on each bind; onViewClicked reads only mData.
             */
            private int mPosition;
            /**
             * Replaced on each bind, so after recycling it always refers to the row currently
             * shown.
             */
            private RobotInfo.DataBean mData;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * robot_type "1" picks the tb icon, and any other value, including null, picks the pdd
             * icon, since TextUtils.equals accepts null. The text is formatted with the outer
             * fragment's getString, so binding needs the fragment attached.
             */
            public void bindData(int position, RobotInfo.DataBean data) {
                mPosition = position;
                mData = data;
                if (TextUtils.equals(data.robot_type, "1")) {
                    ivImg.setImageResource(R.mipmap.ic_robot_tb);
                } else {
                    ivImg.setImageResource(R.mipmap.ic_robot_pdd);
                }
                tvWxNumber.setText(String.format(getString(R.string.wx_number), data.robot_name));
                tvNick.setText(String.format(getString(R.string.wx_nick), data.nick));
            }

            /**
             * Copies the robot_name of the row most recently bound to this holder, then shows a
             * toast.
             */
            @OnClick(R.id.tv_copy)
            public void onViewClicked() {
                ClipboardUtil.copy(MainApplication.sInstance, mData.robot_name);
                ToastUtil.showToast(MainApplication.sInstance, "复制成功");
            }
        }
    }

    /**
     * Runs the same guarded load; it does nothing unless the view has been created and isVisible
     * is true.
     */
    public void refresh() {
        lazyLoad();
    }
}
