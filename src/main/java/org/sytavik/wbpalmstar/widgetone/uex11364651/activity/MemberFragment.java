/*
 * Shows the member page: login state, avatar, the name, two balances and a grid of entries that
 * each open another screen. On every resume, decode() reads and decrypts the stored uid, token and
 * ecode from the "info" preferences. If a token is stored, the user record is either fetched on a
 * worker thread by Request() or redrawn from the cached copy; if not, the page is reset to the
 * logged-out look. A local broadcast receiver can clear the cached record or swap the notice icon.
 * onClick() reads the shared logged-in flag that onResume() and registerDefeated() set to decide
 * where each tap goes.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.StoreIndentFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.TbIndentFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.img.CircleImageView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.ProgressLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;

public class MemberFragment extends Fragment implements View.OnClickListener {
    private TextView mRegister_text;
    private TextView share_award, usable_balance;
    /**
     * Decrypted credentials filled by decode(). Request() sends them with each user-info fetch,
     * and the wallet entries pass them on as intent extras.
     */
    private String decryUid, decryToken, decryEcode;
    private DisplayImageOptions options;
    /**
     * Last fetched user record. While it is null, the next onResume() fetches again instead of
     * redrawing cached values.
     */
    private UsersInfo usersInfo;
    private KProgressHUD hud;
    private Context mContext;
    private ImageView set_portrait;
    /**
     * Avatar path segment that decode() derives from the decrypted uid; setPortrait() builds the
     * image URL from it.
     */
    private String key;
    private LocalReceiver mReceiver;
    private TextView inform_text;
    /**
     * Set by the "setNull" broadcast and cleared at the start of each Request(). A fetch that was
     * already running when the broadcast arrived still draws its result, but the record is dropped
     * afterwards.
     */
    private boolean infoCleared;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.member_layout, container, false);
        mContext = getContext();
        init(view);
        ShareSDK.initSDK(mContext);

        return view;
    }

    private void init(View view) {
        // A single progress dialog is created per view and reused by every Request() call.
        hud = MainApplication.dialog(mContext);
        options = MainApplication.getNOCacheOptions();
        set_portrait = (CircleImageView) view.findViewById(R.id.set_portrait);
        share_award = ((TextView) view.findViewById(R.id.share_award));
        usable_balance = ((TextView) view.findViewById(R.id.usable_balance));
        mRegister_text = ((TextView) view.findViewById(R.id.register_text));
        inform_text = ((TextView) view.findViewById(R.id.inform_text));
        view.findViewById(R.id.my_browse_history_text).setOnClickListener(this);
        view.findViewById(R.id.income_detail_text).setOnClickListener(this);
        view.findViewById(R.id.store_indent_text).setOnClickListener(this);
        view.findViewById(R.id.share_layout).setOnClickListener(this);
        view.findViewById(R.id.usable_balance_layout).setOnClickListener(this);
        view.findViewById(R.id.extract_record).setOnClickListener(this);
        view.findViewById(R.id.friend_circle).setOnClickListener(this);
        view.findViewById(R.id.set_account).setOnClickListener(this);
        view.findViewById(R.id.monthIncome).setOnClickListener(this);
        view.findViewById(R.id.find_indent).setOnClickListener(this);
        view.findViewById(R.id.share_text).setOnClickListener(this);
        view.findViewById(R.id.tb_indent).setOnClickListener(this);
        view.findViewById(R.id.set_text).setOnClickListener(this);
        view.findViewById(R.id.extract_cash).setOnClickListener(this);
        view.findViewById(R.id.registerAlipay).setOnClickListener(this);
        view.findViewById(R.id.share_download).setOnClickListener(this);
        view.findViewById(R.id.binding).setOnClickListener(this);
        mRegister_text.setOnClickListener(this);
        set_portrait.setOnClickListener(this);
        inform_text.setOnClickListener(this);
        // The receiver is registered before any data is loaded so broadcasts are handled from the
        // start; registerBroadcast() ignores repeat calls.
        registerBroadcast();
        TwinklingRefreshLayout(view);
        // The avatar is drawn straight away only when a token is stored. A logged-out user gets
        // the placeholder from registerDefeated() in onResume().
        if (decode()) {
            setPortrait();
        }
    }

    /**
     * Only configures pull-to-refresh: a ProgressLayout header 70 high, load-more disabled and
     * overscroll refresh hidden. It does not load data itself.
     */
    private void TwinklingRefreshLayout(View view) {

        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);

        ProgressLayout headerView = new ProgressLayout(getContext());

        refreshLayout.setHeaderView(headerView);
        //设置下拉高度
        refreshLayout.setHeaderHeight(70);
        //设置是否开启越界回弹
        refreshLayout.setOverScrollBottomShow(true);
        //设置是否开启上拉加载
        refreshLayout.setAutoLoadMore(true);
        //设置是否显示越界刷新
        refreshLayout.setOverScrollRefreshShow(false);
        //关闭上提加载
        refreshLayout.setEnableLoadmore(false);
        //设置监听回调
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Request() runs on its own thread, so finishRefreshing() below closes the header
                // before the fetch ends. The progress dialog shown by Request() covers the rest of
                // the wait.
                Request();
                setPortrait();
                refreshLayout.finishRefreshing();
            }

        });
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // When the shared logged-in flag is false, set_text still opens settings. Every other view
        // opens registration with request code 100 instead of its own target.
        if (MainApplication.getCondition()) {
            switch (v.getId()) {
                case R.id.set_portrait:
                    intent.setClass(mContext, SetPortraitActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.register_text:
                    intent.setClass(mContext, RegisterFragmentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.set_text:
                    intent.setClass(mContext, SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.inform_text:
                    // Tapping the notice entry resets its top icon to ic_inform_0. LocalReceiver
                    // switches it back to ic_inform_1 on a "change_inform_icon" broadcast.
                    Drawable top = getResources().getDrawable(R.mipmap.ic_inform_0);
                    inform_text.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                    intent.setClass(mContext, InformActivity.class);
                    startActivity(intent);
                    break;
                case R.id.share_layout:
                    intent.setClass(mContext, ShareAward.class);
                    startActivity(intent);
                    break;
                case R.id.usable_balance_layout:
                    intent.setClass(mContext, My_wallet.class);
                    // The wallet screen gets the decrypted credentials as extras instead of
                    // reading preferences itself.
                    intent.putExtra("uid", decryUid);
                    intent.putExtra("token", decryToken);
                    intent.putExtra("ecode", decryEcode);
                    startActivity(intent);
                    break;
                case R.id.tb_indent:
                    intent.setClass(mContext, TbIndentFragmentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.store_indent_text:
                    intent.setClass(mContext, StoreIndentFragmentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.find_indent:
                    intent.setClass(mContext, FindIndentActivity.class);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                    break;
                case R.id.my_browse_history_text:
                    intent.setClass(mContext, BrowseHistory.class);
                    startActivity(intent);
                    break;
                case R.id.registerAlipay:
                    // usersInfo is null until a fetch returns data, and again after a "setNull"
                    // broadcast. In those cases only an error toast appears.
                    if (usersInfo != null) {
                        intent.setClass(mContext, ChangeActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("alipay", usersInfo.data.alipay);
                        intent.putExtra("realname", usersInfo.data.realname);
                        startActivity(intent);
                    } else {
                        Util.show(getString(R.string.unknown_error));
                    }
                    break;
                case R.id.extract_cash:
                    // extract_cash opens the same wallet screen with the same three extras as
                    // usable_balance_layout.
                    intent.setClass(mContext, My_wallet.class);
                    intent.putExtra("uid", decryUid);
                    intent.putExtra("token", decryToken);
                    intent.putExtra("ecode", decryEcode);
                    startActivity(intent);
                    break;
                case R.id.extract_record:
                    intent.setClass(mContext, ExtractRecordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.monthIncome:
                    intent.setClass(mContext, MonthIncomeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.income_detail_text:
                    intent.setClass(mContext, IncomeDetailActivity.class);
                    startActivity(intent);
                    break;
                case R.id.friend_circle:
                    intent.setClass(mContext, CircleOfFriendsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.share_text:
                    // A new share dialog is built on every tap.
                    ShareDialog dialog = new ShareDialog(getActivity(), 2);
                    dialog.show();
                    break;
                case R.id.set_account:
                    intent.setClass(mContext, SetAccountActivity.class);
                    startActivity(intent);
                    break;
                case R.id.share_download:
                    intent.setClass(mContext, ShareDownloadActivity.class);
                    startActivity(intent);
                    break;
                case R.id.binding:
                    intent.setClass(mContext, BindingActivity.class);
                    startActivity(intent);
                    break;
            }
        } else if (v.getId() == R.id.set_text) {
            intent.setClass(mContext, SettingActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(mContext, RegisterFragmentActivity.class);
            startActivityForResult(intent, 100);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Credentials are reloaded on every resume, so a login or logout done in another screen
        // shows up here.
        if (decode()) {
            MainApplication.setCondition(true);
            // A cached record is redrawn without a network call. After a "setNull" broadcast has
            // cleared it, the data is fetched again.
            if (usersInfo == null) {
                Request();
            } else {
                registerSucceed();
            }
        } else {
            registerDefeated();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Any child screen that finishes with result code 100
        // triggers a credential reload and avatar refresh, whatever request code started it.
        switch (resultCode) {
            case 100:
                decode();
                setPortrait();
                break;
            default:
                break;
        }
    }

    private void setPortrait() {
        //附加随机参数以绕过缓存
        String url = "http://avatar.app.example/" + key + "?imageView2/1/w/200/h/200/format/jpg/q/100&v=" + new Random().nextInt(88888);
        // The image loader places the avatar into the CircleImageView asynchronously, using the
        // options set in init().
        ImageLoader.getInstance().displayImage(url, set_portrait, options);
    }

    @SuppressLint("DefaultLocale")
    private void registerSucceed() {
        // The name view is disabled once logged in, so tapping it no longer reaches registration.
        mRegister_text.setText(usersInfo.data.ddusername);
        mRegister_text.setEnabled(false);
        // tg and share are first formatted to two decimals and then placed into the element_symbol
        // template; for example, share 3.5 becomes the inner string "3.50".
        usable_balance.setText(String.format(mContext.getString(R.string.element_symbol), String.format("%.2f", usersInfo.data.tg)));
        share_award.setText(String.format(mContext.getString(R.string.element_symbol), String.format("%.2f", usersInfo.data.share)));
    }

    private void registerDefeated() {
        // Clears the shared logged-in flag that onClick() reads to send taps to registration.
        MainApplication.setCondition(false);
        set_portrait.setImageResource(R.mipmap.ic_member_0);
        mRegister_text.setText(R.string.login_and_registration);
        mRegister_text.setEnabled(true);
        usable_balance.setText(getString(R.string.zero));
        share_award.setText(getString(R.string.zero));
    }

    private void Request() {
        // Reset before the fetch so that only a "setNull" broadcast received during this request
        // drops its result.
        infoCleared = false;
        hud.show();
        new Thread() {
            @Override
            public void run() {

                Map<String, String> maps = new TreeMap<>();
                maps.put("field", "id,ddusername,alipay,realname,share,tg");
                // Blocking network call on the worker thread. A null result is treated as logged
                // out below.
                final UsersInfo info = OkHttp.getInfo(maps, decryUid, decryToken, decryEcode);
                Activity activity = getActivity();
                // The fragment may have been detached while the request ran; in that case the
                // result is not drawn.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // usersInfo is written here on the UI thread, the same thread that reads
                        // it in onClick() and onResume().
                        usersInfo = info;
                        if (usersInfo != null) {
                            registerSucceed();
                        } else {
                            registerDefeated();
                        }
                        // The result is still drawn, but a "setNull" that arrived mid-request
                        // leaves usersInfo null, so the next onResume() fetches again.
                        if (infoCleared) {
                            usersInfo = null;
                        }
                        hud.dismiss();
                    }
                });
            }
        }.start();
    }

    private Boolean decode() {
        // Missing entries default to an empty string before decryption.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Each stored value is decrypted with its own preference key name passed as the first
        // argument.
        decryUid = Aes.decrypt(MainApplication.mUID, sharedPreferences.getString(MainApplication.mUID, ""));
        decryToken = Aes.decrypt(MainApplication.mTOKEN, sharedPreferences.getString(MainApplication.mTOKEN, ""));
        decryEcode = Aes.decrypt(MainApplication.mECODE, sharedPreferences.getString(MainApplication.mECODE, ""));
        key = OkHttp.portraitKey(decryUid);
        // Login state depends only on whether a token entry exists, not on what decryption
        // produced.
        boolean contains = sharedPreferences.contains(MainApplication.mTOKEN);
        return contains;
    }

    /**
     * Inner class so it can change the fragment's fields and views directly when a broadcast
     * arrives.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter from registerBroadcast() only lets these two actions through.
            if (action.equals("setNull")) {
                usersInfo = null;
                infoCleared = true;
            } else if (action.equals("change_inform_icon")) {
                Drawable top = getResources().getDrawable(R.mipmap.ic_inform_1);
                inform_text.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            }
        }
    }

    private void registerBroadcast() {
        // mReceiver outlives view recreation, so init() running again on a new onCreateView() does
        // not register a second receiver.
        if (mReceiver != null) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("change_inform_icon");
            filter.addAction("setNull");
            mReceiver = new LocalReceiver();
            // Registered with the host activity through BroadCastManager; onDestroy() unregisters
            // the same receiver. If registration throws, the error is only printed and mReceiver
            // stays set, so later calls do not try again.
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy rather than with the view, matching registration that happens
        // once per fragment instance.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        super.onDestroy();
    }

    private void modification(Double d) {
        if (!(d <= 10000)) {
            double n = d / 10000;
            double value = Math.floor(n * 100) / 100;
        }
    }

}
