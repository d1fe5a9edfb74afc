/*
 * Shows the signed-in member's profile, balances and account-setup notices, and routes taps on the
 * member screen to other activities or share flows. The stored login state decides which path
 * runs. When signed in, getData fetches a UsersInfo and caches it in usersInfo, and
 * registerSucceed fills the views from it. When signed out, or when a fetch fails,
 * registerDefeated resets the views. Several taps reuse the cached usersInfo when it is valid and
 * otherwise refetch with a type code, so the action runs once the data arrives. Refreshes are
 * triggered by onResume, pull-to-refresh, returning activities, an EventBus refresh event and a
 * local "setNull" broadcast.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.BindingActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.BrowseHistory;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ChangeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CircleOfFriendsActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CloudBillActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FindIndentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MonthIncomeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MyWallet;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SettingActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareAward;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.TeamActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.IncomeDetailFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.PtIndentFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.storeIndent.StoreIndentFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.tbIndent.TbIndentFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareGZH;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SettingUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareXcxInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventNewVersion;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventRefreshData;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.img.CircleImageView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * Implements View.OnClickListener itself, so the one onClick method handles every clickable view
 * wired up in init.
 */
public class MemberFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Image options for the portrait, built in init with the default member icon; setPortrait
     * needs them to be set first.
     */
    private DisplayImageOptions options;
    private BGABadgeImageView set_img;
    private TextView copy, mUserName, mNickname, mUserId;
    private TextView share_award, usable_balance;
    private UsersInfo usersInfo;
    private ViewFlipper viewFlipper;
    /**
     * Request code shared by the binding screen and every ChangeActivity launch; onActivityResult
     * refetches user info when it comes back.
     */
    private static final int REQUEST_BIND = 1;
    private ShareGZH shareGZH;
    private LocalReceiver mReceiver;

    private ImageView set_portrait;
    /**
     * Set to true only by shareXcx and reset to false in onResume; onStop dismisses the hud only
     * while it is true.
     */
    private Boolean isDismiss;
    private View myAdhibition;

    /**
     * Passed to getData to say what to open once the data arrives: TYPE_REFRESH only redraws, and
     * the other three also open the screen the user tapped.
     */
    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_INCOME_DETAIL = 1;
    public static final int TYPE_SHARE_AWARD = 2;
    public static final int TYPE_REGISTER_ALIPAY = 3;

    /**
     * Notice texts indexed by registerSucceed: 0 when checkWx is 2, 1 when mobile is empty or "0",
     * 2 when alipay is empty, 3 when checkPassword is 2.
     */
    public static final String[] content = new String[]{"微信快捷登录未绑定", "手机号码未绑定", "支付宝信息未填写", "密码过于简单，存在安全隐患"};

    /**
     * Inflates the member layout and wires it in init before returning it, so every view field is
     * set before onViewCreated and onResume run.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_layout, container, false);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after onCreateView has run init, so a sticky EventNewVersion delivered right
        // away finds set_img already set; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the views, attaches this fragment as the click handler, registers the local receiver
     * and the pull-to-refresh listener, and loads the portrait at once if the user is signed in.
     */
    private void init(View view) {
        View fakeStateBar = ViewUtil.getFakeStateBar(view);
        if (fakeStateBar != null) {
            fakeStateBar.setBackgroundColor(getResources().getColor(R.color.pink_2));
        }
        // Must come before setPortrait at the end of this method, because the image load uses
        // these options.
        options = MainApplication.getSimpleOptions(R.mipmap.ic_member_1);

        // Cast to CircleImageView but stored as a plain ImageView, since only setImageBitmap,
        // setImageResource and image loading are used on it.
        set_portrait = (CircleImageView) view.findViewById(R.id.set_portrait);
        share_award = (TextView) view.findViewById(R.id.share_award);
        usable_balance = (TextView) view.findViewById(R.id.usable_balance);

        mUserName = (TextView) view.findViewById(R.id.user_name);
        mUserId = (TextView) view.findViewById(R.id.user_id);
        mNickname = (TextView) view.findViewById(R.id.nick_name);
        set_img = (BGABadgeImageView) view.findViewById(R.id.set_img);
        copy = (TextView) view.findViewById(R.id.copy);
        copy.setOnClickListener(this);

        myAdhibition = view.findViewById(R.id.my_adhibition);

        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

        view.findViewById(R.id.my_browse_history_text).setOnClickListener(this);
        view.findViewById(R.id.income_detail_text).setOnClickListener(this);
        view.findViewById(R.id.store_indent_text).setOnClickListener(this);
        view.findViewById(R.id.pingTuan).setOnClickListener(this);
        view.findViewById(R.id.view1).setOnClickListener(this);
        view.findViewById(R.id.view2).setOnClickListener(this);
        view.findViewById(R.id.view3).setOnClickListener(this);
        view.findViewById(R.id.view4).setOnClickListener(this);
        view.findViewById(R.id.friend_circle).setOnClickListener(this);
        view.findViewById(R.id.home_web_text).setOnClickListener(this);
        view.findViewById(R.id.monthIncome).setOnClickListener(this);
        view.findViewById(R.id.team_management).setOnClickListener(this);
        view.findViewById(R.id.find_indent).setOnClickListener(this);
        view.findViewById(R.id.tb_indent).setOnClickListener(this);
        view.findViewById(R.id.set_portrait).setOnClickListener(this);
        view.findViewById(R.id.registerAlipay).setOnClickListener(this);
        view.findViewById(R.id.share_download).setOnClickListener(this);
        view.findViewById(R.id.binding_text).setOnClickListener(this);
        view.findViewById(R.id.applet_text).setOnClickListener(this);
        view.findViewById(R.id.shareGZH).setOnClickListener(this);
        view.findViewById(R.id.cloud_bill).setOnClickListener(this);

        set_img.setOnClickListener(this);
        // The receiver is registered against the hosting activity; onDestroy unregisters it with
        // the same activity.
        registerBroadcast();
        initRefresh(view);
        // Only the portrait loads here; the text fields are filled in onResume, which always runs
        // after view creation.
        if (StorageUserInfo.getRegisterState()) {
            setPortrait();
        }
    }

    /**
     * Chooses between a fresh fetch, redrawing from the cached usersInfo, and the signed-out view
     * each time the fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clears any pending share-dismiss request from an earlier shareXcx once the user is back
        // on this screen.
        isDismiss = false;
        if (StorageUserInfo.getRegisterState()) {
            // A missing response, missing data or a code other than 200 counts as no valid cache,
            // so the server is asked again; after a "setNull" broadcast usersInfo is null and this
            // branch runs.
            if (usersInfo == null || usersInfo.data == null || usersInfo.code != 200) {
                getData(TYPE_REFRESH);
            } else {
                registerSucceed();
            }
        } else {
            registerDefeated();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a shareXcx call that has not yet returned to this screen leaves isDismiss true, so
        // other screens left open over this fragment keep their hud.
        if (hud != null && isDismiss) {
            hud.dismiss();
        }
        viewFlipper.stopFlipping();
    }

    /**
     * Removes the broadcast receiver and the EventBus registration before the parent's own
     * teardown runs.
     */
    @Override
    public void onDestroy() {
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The notice flipper is stopped while the fragment is hidden, for example behind another tab,
     * and restarted when it shows again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            viewFlipper.stopFlipping();
        } else {
            // A single notice page has nothing to flip to, so flipping restarts only with two or
            // more pages.
            if (viewFlipper.getChildCount() > 1) {
                viewFlipper.startFlipping();
            }
        }
    }

    /**
     * Results from SettingActivity (100), from the REQUEST_BIND screens and from request code 1001
     * all lead to a full user-info refetch. Any other request with result code 100 carries a new
     * portrait bitmap to show at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100
                || requestCode == REQUEST_BIND
                || requestCode == 1001) {
            getData(TYPE_REFRESH);
        } else if (resultCode == 100) {
            Bitmap bm = data.getParcelableExtra("bitmap");
            if (bm != null) {
                set_portrait.setImageBitmap(bm);
            }
        }
    }

    /**
     * Pull-down only: load-more is switched off, and each pull refetches user info and the
     * portrait when signed in.
     */
    private void initRefresh(View view) {
        TwinklingRefreshLayout mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        mRefresh.setEnableLoadmore(false);
        mRefresh.setAutoLoadMore(false);
        mRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                if (StorageUserInfo.getRegisterState()) {
                    getData(TYPE_REFRESH);
                    setPortrait();
                }
                // The refresh animation ends at once; it does not wait for the getData response,
                // which shows the hud instead.
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * Every click comes here. A signed-out user is sent to registration whatever was tapped. A
     * signed-in user is routed by view id, and most branches also log an analytics event with
     * MobEventUtil.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Checked on every click, so a session that ends while the screen is open turns the next
        // tap into a registration prompt.
        if (StorageUserInfo.getRegisterState()) {
            switch (v.getId()) {
                case R.id.set_img:
                    MobEventUtil.MobEvent("new_setting", "type", "img");
                    MobEventUtil.MobEvent("new_setting", "sum", "count");
                    intent.setClass(mContext, SettingActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.set_portrait:
                    MobEventUtil.MobEvent("new_setting", "type", "icon");
                    MobEventUtil.MobEvent("new_setting", "sum", "count");
                    intent.setClass(mContext, SettingActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.copy:
                    // Copies the invitation code of the cached user to the clipboard and confirms
                    // with a toast.
                    ClipboardUtil.copy(MainApplication.sInstance, usersInfo.data.uidcode);
                    ToastUtil.showToast(MainApplication.sInstance, "复制成功");
                    break;
                case R.id.store_indent_text:
                    intent.setClass(mContext, StoreIndentFragmentActivity.class);
                    startActivity(intent);
                    MobEventUtil.MobEvent("new_indent", "type", "store");
                    break;
                case R.id.pingTuan:
                    intent.setClass(mContext, PtIndentFragmentActivity.class);
                    startActivity(intent);
                    MobEventUtil.MobEvent("new_indent", "type", "pt");
                    break;
                case R.id.tb_indent:
                    intent.setClass(mContext, TbIndentFragmentActivity.class);
                    startActivity(intent);
                    MobEventUtil.MobEvent("new_indent", "type", "tb");
                    break;
                // The income detail, share award and register-alipay cases all need the cached
                // data. With no valid cache they call getData with their own type, and getData's
                // success handler opens the same screen.
                case R.id.income_detail_text:
                    if (usersInfo == null || usersInfo.data == null || usersInfo.code != 200) {
                        getData(TYPE_INCOME_DETAIL);
                    } else {
                        MobEventUtil.MobEvent("new_income_detail", "sum", "count");
                        // all_money is shown with two decimals in the default locale, so a value
                        // of 12.5 is passed on as "12.50".
                        IncomeDetailFragmentActivity.startAction(mContext, String.format(Locale.getDefault(), "%.2f", Double.valueOf(usersInfo.data.all_money)), 0);
                    }
                    break;
                case R.id.view3:
                    if (usersInfo == null || usersInfo.data == null || usersInfo.code != 200) {
                        getData(TYPE_SHARE_AWARD);
                    } else {
                        MobEventUtil.MobEvent("new_share_award", "sum", "count");
                        ShareAward.startAction(mContext, String.format(Locale.getDefault(), "%.2f", Double.valueOf(usersInfo.data.all_money)));
                    }
                    break;
                case R.id.my_browse_history_text:
                    MobEventUtil.MobEvent("new_browse_history", "sum", "count");
                    intent.setClass(mContext, BrowseHistory.class);
                    startActivity(intent);
                    break;
                case R.id.team_management:
                    MobEventUtil.MobEvent("new_team_management", "sum", "count");
                    intent.setClass(mContext, TeamActivity.class);
                    startActivity(intent);
                    break;
                case R.id.find_indent:
                    intent.setClass(mContext, FindIndentActivity.class);
                    intent.putExtra("TAG", 0);
                    startActivity(intent);
                    MobEventUtil.MobEvent("new_find_indent", "sum", "count");
                    break;
                case R.id.friend_circle:
                    intent.setClass(mContext, CircleOfFriendsActivity.class);
                    startActivity(intent);
                    MobEventUtil.MobEvent("new_friend_circle", "sum", "count");
                    break;
                case R.id.monthIncome:
                    intent.setClass(mContext, MonthIncomeActivity.class);
                    startActivity(intent);
                    MobEventUtil.MobEvent("new_month_income", "sum", "count");
                    break;
                case R.id.view4:
                    MobEventUtil.MobEvent("new_my_wallet", "sum", "count");
                    intent.setClass(mContext, MyWallet.class);
                    startActivity(intent);
                    break;
                case R.id.binding_text:
                    intent.setClass(mContext, BindingActivity.class);
                    startActivityForResult(intent, REQUEST_BIND);
                    break;
                case R.id.registerAlipay:
                    if (usersInfo == null || usersInfo.data == null || usersInfo.code != 200) {
                        getData(TYPE_REGISTER_ALIPAY);
                    } else {
                        // Same ChangeActivity launch with mode 3 as the alipay notice in
                        // registerSucceed; the REQUEST_BIND result triggers a refetch.
                        ChangeActivity.startActivityForResult(this, REQUEST_BIND, 3);
                        MobEventUtil.MobEvent("new_register_alipay", "sum", "count");
                    }
                    break;
                case R.id.share_download:
                    new ShareDialog(getActivity(), ShareDialog.Tag.DOWNLOAD, "请选择分享").show();
                    MobEventUtil.MobEvent("new_share_download", "sum", "count");
                    break;
                case R.id.shareGZH:
                    // The dialog is built once with the shared listener and reused on later taps.
                    if (shareGZH == null) {
                        shareGZH = new ShareGZH(mContext, listener);
                    }
                    shareGZH.show();
                    break;
                case R.id.applet_text:
                    shareXcx();
                    break;
                case R.id.home_web_text:
                    getHomeWebUrl();
                    MobEventUtil.MobEvent("new_web", "sum", "count");
                    break;
                case R.id.cloud_bill:
                    intent.setClass(mContext, CloudBillActivity.class);
                    startActivity(intent);
                    break;
            }
        } else {
            // Signed-out branch: every view id opens the registration flow.
            intent.setClass(mContext, RegisterFragmentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Click handler for the buttons inside the ShareGZH dialog. It checks that the app with
     * package com.tencent.mm is installed, asks the server for the image URL for the chosen
     * target, then closes the dialog.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops before any network call when the target app is missing; the dialog stays open
            // in that case because dismiss is never reached.
            if (!Util.isAppInstalled(mContext, "com.tencent.mm")) {
                ToastUtil.showToast(mContext, getString(R.string.not_install_wx));
                return;
            }
            switch (v.getId()) {
                case R.id.WX_img:
                    getShareGZHUrl(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.friend_img:
                    getShareGZHUrl(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
            }
            // Runs for any view id, including ones outside the two cases, so any tap that gets
            // past the install check closes the dialog.
            shareGZH.dismiss();
        }
    };

    /**
     * Downloads the image at gzhUrl on a new thread, because saving a network image must not block
     * the main thread, then sends it to the share screen chosen by shareMedia. The hud is
     * dismissed on every path inside the thread.
     */
    private void startShareGZH(final SHARE_MEDIA shareMedia, final String gzhUrl) {
        hud.show();
        // Works on a raw Thread, so the toasts and the hud dismiss calls below run off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = Util.saveInternetImage(gzhUrl, "gzhQRCode");
                    if (file != null) {
                        Intent intent = new Intent();
                        ComponentName comp = null;
                        // Picks the target app's explicit share activity: one for WEIXIN and
                        // another for WEIXIN_CIRCLE. For any other media comp stays null and the
                        // intent carries no component.
                        if (shareMedia == SHARE_MEDIA.WEIXIN) {
                            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        }
                        intent.setComponent(comp);
                        // ACTION_SEND_MULTIPLE is used with a list holding exactly one file Uri
                        // under EXTRA_STREAM.
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        imageUris.add(Uri.fromFile(file));
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                    // Reached after both the success and the "file is null" branches, so the hud
                    // closes either way; the catch block closes it for exceptions.
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            }
        }
        ).start();
    }

    /**
     * Asks the server for the image URL for the current uid. A response code of 1, not 200 as in
     * the other calls, means success and starts startShareGZH with result.data as the URL.
     */
    private void getShareGZHUrl(final SHARE_MEDIA shareMedia) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("uid", StorageUserInfo.getUID());
        DataManager.getInstance().getShareGZHUrl(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo result) {
                hud.dismiss();
                // On any other code the server's own message is shown and nothing is shared.
                if (result.code == 1) {
                    startShareGZH(shareMedia, result.data);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Sticky subscription, so an EventNewVersion posted before this fragment registered is still
     * delivered; it shows a dot badge on the settings icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEventNewVersion(EventNewVersion eventNewVersion) {
        set_img.showCirclePointBadge();
    }

    /**
     * Lets other parts of the app force a user-info reload without any extra action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventRefreshData(EventRefreshData eventNewVersion) {
        getData(TYPE_REFRESH);
    }

    /**
     * Loads the user's image URL into the portrait view through ImageLoader, with the default
     * member icon from options.
     */
    private void setPortrait() {
        Util.LogUtil.i("-----------------" + Util.getUserImageUrl());
        ImageLoader.getInstance().displayImage(Util.getUserImageUrl(), set_portrait, options);
    }

    /**
     * Fills the signed-in view from usersInfo and rebuilds the notice flipper from it. Callers
     * must make sure usersInfo.data is non-null: onResume and getData only call it after checking
     * the response.
     */
    @SuppressLint("DefaultLocale")
    private void registerSucceed() {
        mUserName.setVisibility(View.VISIBLE);
        mNickname.setVisibility(View.VISIBLE);
        mUserId.setVisibility(View.VISIBLE);
        copy.setVisibility(View.VISIBLE);
        mUserName.setText(String.format(getString(R.string.user_name_symbol), usersInfo.data.ddusername));
        mUserId.setText(String.format(getString(R.string.invitation_code), usersInfo.data.uidcode));
        // Falls back to ddusername when nickName is null or empty, so the nickname line is never
        // left blank for a signed-in user.
        String nickName = !TextUtils.isEmpty(usersInfo.data.nickName) ? usersInfo.data.nickName
                : usersInfo.data.ddusername;
        mNickname.setText(nickName);
        usable_balance.setText(String.valueOf(usersInfo.data.withdraw_money));
        share_award.setText(String.valueOf(usersInfo.data.share));

        // Stopping and clearing the flipper first means repeated calls, from every onResume and
        // every refetch, rebuild the pages and do not stack duplicates.
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();

        // One notice page is added per unmet condition, each inflated from the same layout. For
        // example, checkWx of 2 plus an empty alipay gives two pages, and flipping starts.
        if (usersInfo.data.checkWx == 2) {
            View rootView = LayoutInflater.from(MainApplication.sInstance).inflate(R.layout.layout_scroll_notice, null);
            TextView content = (TextView) rootView.findViewById(R.id.tv_content);
            TextView operate = (TextView) rootView.findViewById(R.id.tv_operate);
            operate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            content.setText(MemberFragment.content[0]);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(), BindingActivity.class), REQUEST_BIND);
                }
            });
            viewFlipper.addView(rootView);
        }

        // A mobile value of "0" counts as unbound, the same as an empty one; the page opens
        // ChangeActivity in mode 2.
        if (TextUtils.isEmpty(usersInfo.data.mobile) || TextUtils.equals(usersInfo.data.mobile, "0")) {
            View rootView = LayoutInflater.from(MainApplication.sInstance).inflate(R.layout.layout_scroll_notice, null);
            TextView content = (TextView) rootView.findViewById(R.id.tv_content);
            TextView operate = (TextView) rootView.findViewById(R.id.tv_operate);
            operate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            content.setText(MemberFragment.content[1]);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeActivity.startActivityForResult(MemberFragment.this, REQUEST_BIND, 2);
                }
            });
            viewFlipper.addView(rootView);
        }

        // The alipay page first checks the mobile number when tapped. This is done at click time
        // against the current usersInfo, not the value at build time.
        if (TextUtils.isEmpty(usersInfo.data.alipay)) {
            View rootView = LayoutInflater.from(MainApplication.sInstance).inflate(R.layout.layout_scroll_notice, null);
            TextView content = (TextView) rootView.findViewById(R.id.tv_content);
            TextView operate = (TextView) rootView.findViewById(R.id.tv_operate);
            operate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            operate.setText(MainApplication.sInstance.getString(R.string.fill_now));
            content.setText(MemberFragment.content[2]);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no bound mobile the user is sent to mode 2 with a toast asking for the
                    // phone number first; mode 3 is opened only when a mobile exists.
                    if (TextUtils.isEmpty(usersInfo.data.mobile) || TextUtils.equals(usersInfo.data.mobile, "0")) {
                        ChangeActivity.startActivityForResult(MemberFragment.this, REQUEST_BIND, 2);
                        ToastUtil.showToast(MainApplication.sInstance, "请先绑定手机号码");
                    } else {
                        ChangeActivity.startActivityForResult(MemberFragment.this, REQUEST_BIND, 3);
                    }
                }
            });
            viewFlipper.addView(rootView);
        }
        // Same mobile precondition as the alipay page, with mode 4 for the password page.
        if (usersInfo.data.checkPassword == 2) {
            View rootView = LayoutInflater.from(MainApplication.sInstance).inflate(R.layout.layout_scroll_notice, null);
            TextView content = (TextView) rootView.findViewById(R.id.tv_content);
            TextView operate = (TextView) rootView.findViewById(R.id.tv_operate);
            operate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            operate.setText(MainApplication.sInstance.getString(R.string.modify_now));
            content.setText(MemberFragment.content[3]);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(usersInfo.data.mobile) || TextUtils.equals(usersInfo.data.mobile, "0")) {
                        ChangeActivity.startActivityForResult(MemberFragment.this, REQUEST_BIND, 2);
                        ToastUtil.showToast(MainApplication.sInstance, "请先绑定手机号码");
                    } else {
                        ChangeActivity.startActivityForResult(MemberFragment.this, REQUEST_BIND, 4);
                    }
                }
            });
            viewFlipper.addView(rootView);
        }

        // If at least one notice exists, the flipper replaces the my_adhibition view; with none,
        // my_adhibition is shown and the flipper is hidden.
        if (viewFlipper.getChildCount() > 0) {
            myAdhibition.setVisibility(View.GONE);
            viewFlipper.setVisibility(View.VISIBLE);
            if (viewFlipper.getChildCount() > 1) {
                viewFlipper.startFlipping();
            }
        } else {
            myAdhibition.setVisibility(View.VISIBLE);
            viewFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the screen to its signed-out look. It hides the name, id and copy views, shows the
     * login prompt in the nickname view, zeroes both amounts, restores the default portrait, and
     * shows my_adhibition instead of the stopped flipper. onResume, and getData on failure, call
     * it.
     */
    private void registerDefeated() {
        mUserName.setVisibility(View.GONE);
        mUserId.setVisibility(View.GONE);
        copy.setVisibility(View.GONE);
        mNickname.setVisibility(View.VISIBLE);
        mNickname.setText(R.string.login_and_registration);
        usable_balance.setText(getString(R.string.zero));
        share_award.setText(getString(R.string.zero));
        set_portrait.setImageResource(R.mipmap.ic_member_1);
        myAdhibition.setVisibility(View.VISIBLE);
        viewFlipper.stopFlipping();
        viewFlipper.setVisibility(View.GONE);
    }

    /**
     * Fetches the user's profile with an explicit field list and stores the response in usersInfo
     * even when its code is not 200, so onResume's validity check will refetch later. On code 200
     * it redraws and then runs the deferred action for type.
     */
    private void getData(final int type) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // The comma-separated field list names every UsersInfo.data field read in this class,
        // including checkWx, checkPassword and withdraw_money used by registerSucceed.
        map.put("field", "id,ddusername,alipay,realname,share,all_money,nickName,uidcode,qq,mobile,checkWx,checkPassword,withdraw_money");
        DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>() {
            @Override
            public void onSuccess(UsersInfo result) {
                hud.dismiss();
                usersInfo = result;
                // registerSucceed runs before the switch, so the screen is already redrawn when
                // the tapped screen opens on top of it.
                if (usersInfo.code == 200) {
                    registerSucceed();
                    // TYPE_REFRESH has no case and only redraws. The other types repeat the action
                    // their onClick branch would have taken with a valid cache.
                    switch (type) {
                        case TYPE_INCOME_DETAIL:
                            MobEventUtil.MobEvent("new_income_detail", "sum", "count");
                            IncomeDetailFragmentActivity.startAction(mContext, String.format(Locale.getDefault(), "%.2f", Double.valueOf(usersInfo.data.all_money)), 0);
                            break;
                        case TYPE_SHARE_AWARD:
                            MobEventUtil.MobEvent("new_share_award", "sum", "count");
                            ShareAward.startAction(mContext, String.format(Locale.getDefault(), "%.2f", Double.valueOf(usersInfo.data.all_money)));
                            break;
                        case TYPE_REGISTER_ALIPAY:
                            ChangeActivity.startActivityForResult(MemberFragment.this, REQUEST_BIND, 3);
                            MobEventUtil.MobEvent("new_register_alipay", "sum", "count");
                            break;
                    }
                } else {
                    registerDefeated();
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                registerDefeated();
            }
        });
    }

    /**
     * Opens the home web page in X5WebViewActivity. It uses the server-provided website when the
     * call returns 200, and the locally built URL on any other code or on failure, so the tap
     * always opens a page.
     */
    private void getHomeWebUrl() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("tag", "1");
        DataManager.getInstance().getSettingUrlWithLogin(map, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo result) {
                hud.dismiss();
                // Request tag "1" selects which setting URL the server returns; only code 200 is
                // trusted to carry result.data.website.
                if (result.code == 200) {
                    X5WebViewActivity.startAction(mActivity, result.data.website);
                } else {
                    X5WebViewActivity.startAction(mActivity, assembleHomeWebUrl());
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                X5WebViewActivity.startAction(mActivity, assembleHomeWebUrl());
            }
        });
    }

    /**
     * Builds the fallback login URL. The app parameter is the Aes.md5 digest of a fixed string,
     * then the digest of today's date in yyyy/MM/dd (China locale), then "@" and the Base64 of the
     * stored UID.
     */
    private String assembleHomeWebUrl() {
        String date = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date());
        String result = "https://www.sample.example/index.php?mod=user&act=login";
        try {
            // The UID's UTF-8 bytes are Base64-encoded with NO_WRAP, so no line break ends up
            // inside the query string.
            String param = new String(Base64.encode(StorageUserInfo.getUID().getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            // If encoding throws, result keeps the plain URL without the app parameter; Java
            // platforms always support UTF-8, so the plain form is the path only in theory.
            result = "https://www.sample.example/index.php?mod=user&act=login&app=" + Aes.md5("sample") + Aes.md5(date) + "@" + param;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches mini-program share data and passes it to the share library's ShareAction, sending it
     * to the WEIXIN platform.
     */
    private void shareXcx() {
        // Marks that the hud may stay up after a successful share; onStop then dismisses it when
        // the share screen covers this fragment.
        isDismiss = true;
        hud.show();
        DataManager.getInstance().getShareXcx(new IHttpResponseListener<ShareXcxInfo>() {
            @Override
            public void onSuccess(ShareXcxInfo result) {
                // On code 200 the hud is not dismissed here; only the failure and error branches
                // close it directly.
                if (result.code == 200) {
                    UMMin umMin = new UMMin(result.data.url);
                    umMin.setThumb(new UMImage(mActivity, result.data.img));
                    umMin.setTitle(result.data.title);
                    umMin.setDescription(result.data.description);
                    //设置小程序页面路径
                    umMin.setPath(result.data.path);
                    //小程序原始id
                    umMin.setUserName(result.data.xcxId);
                    // Path and xcxId set above identify the mini-program page; thumb, title and
                    // description come from the same response.
                    new ShareAction(mActivity)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .share();
                } else {
                    // A non-200 code closes the hud and shows the server's message without
                    // sharing.
                    hud.dismiss();
                    ToastUtil.showToast(mActivity, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(mActivity, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Registers the local receiver for the "informIcon" and "setNull" actions through
     * BroadCastManager; any exception is only printed, so the fragment still works without
     * broadcast updates.
     */
    private void registerBroadcast() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("informIcon");
            filter.addAction("setNull");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so it can clear the fragment's cached usersInfo and reload the portrait
     * directly.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // "setNull" drops the cached user info, so the next onResume fetches fresh data, and
            // it reloads the portrait at once if still signed in.
            if (action.equals("setNull")) {
                usersInfo = null;
                if (StorageUserInfo.getRegisterState()) {
                    setPortrait();
                }
            }
        }
    }
}
