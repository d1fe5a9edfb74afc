/*
 * Hosts the five bottom tabs in one container: each tab's fragment is added the first time it is
 * chosen and afterwards only shown or hidden, with the tab buttons' selected state kept in step.
 * onCreate also starts a version check that may open an update dialog, a once-a-day open report
 * and a patch check. A local broadcast receiver and EventBus subscriptions, both registered in
 * onCreate and released in onDestroy, let other screens close this one, hide the hot-goods dot,
 * force a relogin or ask for a clipboard check. mUpdateDialogShowing holds the clipboard offer
 * back while the update dialog is up.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.SeekClipboardDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.UpdateDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.VersionsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventCheckClipboard;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventHomeRedDot;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventLocationNotice;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventNewVersion;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventReLogin;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventUpdateDialogShowState;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.FaddishGoods;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.HomeFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.MemberFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.ShopReturnFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

import retrofit2.Call;

/**
 * The main screen: the tab bar and its tabs, which are shown and hidden rather than replaced.
 * Tab 0 is the home tab, 1 hot goods, 2 the coupon tab, 3 the mall rebate, 4 the member tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The position of an id in this array is the tab index used by setTabSelection, createTab and
     * the fragment tags, so the order of ids must match the cases in createTab.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_faddish_goods, R.id.tab_coupon,
            R.id.tab_shop_return, R.id.tab_member};

    /**
     * Set once a last known location has been found; while it stays false, every onPostResume
     * tries locate again, for example after the user grants the location permission.
     */
    public boolean mHasLocated;
    /**
     * The last selected tab, starting at -1 so that no tab counts as selected before the first
     * setTabSelection call.
     */
    private int mIndex = -1;
    /**
     * True from the moment this screen opens the update dialog until an EventUpdateDialogShowState
     * sets it otherwise; onCheckClipboard returns early while it is true.
     */
    private boolean mUpdateDialogShowing;
    private View mFaddishGoodsDot;
    /**
     * Handles the two actions of the filter built in onCreate: finishMainActivity closes this
     * screen and faddishGoodsMessageClose hides the dot on the hot-goods tab.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finishMainActivity".equals(intent.getAction())) {
                finish();
            } else if ("faddishGoodsMessageClose".equals(intent.getAction())) {
                mFaddishGoodsDot.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Looked up before the receiver is registered, so the receiver never meets a null dot
        // field.
        mFaddishGoodsDot = findViewById(R.id.faddish_goods_dot);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter("finishMainActivity");
        filter.addAction("faddishGoodsMessageClose");
        // Registered here and unregistered in onDestroy, so both the receiver and the EventBus
        // subscriptions stay live while the screen is in the background.
        BroadCastManager.getInstance().registerReceiver(this, mReceiver, filter);
        EventBus.getDefault().register(this);
        // Tab 0 is selected first; since mIndex is still -1, this sets mIndex to 0 without sending
        // the hot-goods broadcast.
        setTabSelection(0);
        checkVersion();
        postOpenAppTime();
        DataManager.getInstance().checkPatch(new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
            }

            @Override
            public void onFailed(Call call, Throwable t) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so any subscriber can refresh the home red dot when the user
        // comes back from another screen.
        EventBus.getDefault().post(new EventHomeRedDot());
        // informIcon is broadcast only when DataManager's unread count is above zero; at zero
        // nothing is sent.
        if (DataManager.getInstance().getUserAllUnReadCount() > 0) {
            BroadCastManager.getInstance().sendBroadCast(this, new Intent("informIcon"));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // the tabs are there now, so the home tab hears where the user is
        if (!mHasLocated) {
            locate();
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations from onCreate are undone before super.onDestroy, so this screen stops
        // receiving events and broadcasts before it is torn down.
        EventBus.getDefault().unregister(this);
        BroadCastManager.getInstance().unregisterReceiver(this, mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id back to its index in TAB_IDS; a view whose id is not in
        // TAB_IDS selects nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                setTabSelection(i);
            }
        }
    }

    /**
     * Shows the tab at index and hides the others; a tab's fragment is created on first show.
     */
    public void setTabSelection(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // For an index outside 0 to 4 no i matches, so every existing tab fragment is hidden and
        // no tab button is selected.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            // Fragments are found by the tags tab0 to tab4, so a fragment the FragmentManager
            // restored after recreation is reused instead of being added a second time.
            Fragment fragment = fm.findFragmentByTag(tag(i));
            if (i == index) {
                if (fragment == null) {
                    fragment = createTab(i);
                    if (fragment != null) {
                        ft.add(R.id.main_content, fragment, tag(i));
                    }
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved; such a change may not be restored if the activity is recreated.
        ft.commitAllowingStateLoss();
        // The hot-goods open broadcast fires only on entering tab 1 from another tab: tapping tab
        // 1 twice sends it once, since mIndex is already 1 on the second tap.
        if (index == 1 && mIndex != 1) {
            BroadCastManager.getInstance().sendBroadCast(this, new Intent("faddishGoodsMessageOpen"));
        }
        mIndex = index;
    }

    private static String tag(int index) {
        return "tab" + index;
    }

    /**
     * The fragment of each tab.
     */
    private Fragment createTab(int index) {
        // Each call makes a new fragment; setTabSelection calls this only when no fragment with
        // that tab's tag exists yet.
        switch (index) {
            case 0:
                return new HomeFragment(this);
            case 1:
                return new FaddishGoods();
            case 2:
                return new CouponFragment();
            case 3:
                return new ShopReturnFragment();
            case 4:
                return new MemberFragment();
            default:
                return null;
        }
    }

    /**
     * Takes the last location the device knows; once there is one, the home tab may show the
     * notice for that place.
     */
    private void locate() {
        // Without the fine location permission this returns at once and leaves mHasLocated false,
        // so the next onPostResume tries again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, in the order LocationManager returns them; the first
        // non-null last known location wins and no fresh fix is requested.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                // Stored as a latitude,longitude string, for example 30.5,114.3, in a static field
                // of MainApplication before the event is posted, so subscribers of
                // EventLocationNotice can read it.
                MainApplication.latitudeAndLongitude = location.getLatitude() + "," + location.getLongitude();
                mHasLocated = true;
                EventBus.getDefault().post(new EventLocationNotice());
                return;
            }
        }
    }

    /**
     * The server answers 200 only when it has a newer version. The dialog shows for a forced
     * update, for a version not shown before, and once a day while the user has not taken it.
     */
    private void checkVersion() {
        // A TreeMap keeps the request parameters sorted by key; here only the current version name
        // is sent.
        Map<String, String> map = new TreeMap<>();
        map.put("version", Util.getVersionName(this));
        DataManager.getInstance().checkVersion(map, new IHttpResponseListener<VersionsInfo>() {
            @Override
            public void onSuccess(VersionsInfo info) {
                // Any code other than 200 means no newer version, and an answer arriving after the
                // screen started finishing is dropped so no dialog opens on it.
                if (!"200".equals(info.code) || isFinishing()) {
                    return;
                }
                // Posted sticky, so a subscriber that registers later still receives the newest
                // version info.
                EventBus.getDefault().postSticky(new EventNewVersion(info));
                String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
                // Worked case: isup is 0, the stored version equals the server's, showNext is 1
                // and the stored show date is yesterday, so the dialog shows; on a second open the
                // same day the date matches and it stays hidden. An isup of 1 or a new version
                // shows it regardless of date.
                boolean show = "1".equals(info.data.isup)
                        || !info.data.version.equals(StorageUserInfo.getUserVersions())
                        || (StorageUserInfo.getUserUpdateShowNext() == 1 && !today.equals(StorageUserInfo.getUserUpdateShowTime()));
                if (show) {
                    // The version, today's date and showNext of 1 are saved before the dialog
                    // opens, which is what makes the next same-day check false.
                    StorageUserInfo.setUserVersions(info.data.version);
                    StorageUserInfo.setUserUpdateShowTime(today);
                    StorageUserInfo.setUserUpdateShowNext(1);
                    // Set before show, so a clipboard event that arrives while the dialog is up is
                    // held back.
                    mUpdateDialogShowing = true;
                    new UpdateDialog(MainActivity.this, info).show();
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
            }
        });
    }

    /**
     * Tells the server of the first opening each day.
     */
    private void postOpenAppTime() {
        // Two openings on the same calendar day, say at 9:00 and 18:00, compare equal as
        // yyyy-MM-dd strings, so only the first reaches the server.
        long now = System.currentTimeMillis();
        if (DateFormat.format("yyyy-MM-dd", now).equals(DateFormat.format("yyyy-MM-dd", StorageUserInfo.getUserOpenAppTime()))) {
            return;
        }
        // The open time is stored before the request and both callbacks do nothing, so a request
        // that fails is not sent again until the next day.
        StorageUserInfo.setUserOpenAppTime(now);
        DataManager.getInstance().postOpenAppTime(new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
            }

            @Override
            public void onFailed(Call call, Throwable t) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDialogShowState(EventUpdateDialogShowState event) {
        // Whoever posts EventUpdateDialogShowState sets mUpdateDialogShowing through this, which
        // decides whether onCheckClipboard goes ahead.
        mUpdateDialogShowing = event.isShowing();
    }

    /**
     * The server no longer knows the session: the user logs in again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(EventReLogin event) {
        // Each event starts a new RegisterFragmentActivity; this screen itself stays open
        // underneath.
        startActivity(new Intent(this, RegisterFragmentActivity.class));
    }

    /**
     * Offers to search for text the user copied, unless the update dialog is up or the text was
     * offered before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCheckClipboard(EventCheckClipboard event) {
        // The sticky event is removed first, so it is handled once and not delivered again on a
        // later registration, even when the checks below return early.
        EventBus.getDefault().removeStickyEvent(event);
        if (mUpdateDialogShowing) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // Only the first clip item's text is used; an empty clipboard or a first item without text
        // ends the check.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        // The text is trimmed before the empty and repeat checks, so copying the same words with
        // extra surrounding spaces does not offer them again.
        if (TextUtils.isEmpty(text) || text.equals(StorageUserInfo.getUserSeekClipboardContent())) {
            return;
        }
        // Saved before the dialog shows, so the same text is offered only once even if the user
        // dismisses the dialog.
        StorageUserInfo.setUserSeekClipboardContent(text);
        final String keyword = text;
        SeekClipboardDialog dialog = new SeekClipboardDialog(this, keyword);
        dialog.setOnSeekListener(new SeekClipboardDialog.OnSeekListener() {
            @Override
            public void onSeek(int type) {
                // The search type comes from the user's choice in the dialog; keyword is the
                // trimmed clipboard text.
                SeekCommodityResultActivity.actionStart(MainActivity.this, type, keyword, false);
            }
        });
        dialog.show();
    }
}
