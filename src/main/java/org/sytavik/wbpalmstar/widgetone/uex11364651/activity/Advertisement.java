/*
 * Entry activity that prepares a few app-wide things and then forwards to MainActivity. On create
 * it quits if it was relaunched from the launcher on top of an existing task. It then handles a
 * customer-service notification extra, sets the push alias and registers IM for a registered user,
 * and loads the rate into MainApplication.sTbRate. Each onResume either opens PermissionActivity
 * when a permission is missing or queues message 0. MyHandler turns that message into starting
 * MainActivity and finishing this one. flag keeps at most one message queued, and onPause removes
 * it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qiyukf.unicorn.api.Unicorn;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RegisterIm;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SettingUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CheckPermission;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.PermissionActivity;

import retrofit2.Call;

public class Advertisement extends Activity {

    private Handler handler;
    /**
     * Request code for PermissionActivity, checked in onActivityResult.
     */
    private final int REQUEST_CODE = 0x00;
    /**
     * True while no navigation message is queued; set false when one is posted, and reset in
     * onPause after the message is removed.
     */
    private Boolean flag = true;
    private static final String[] PERMISSION = new String[]{ //所有需要的权限数组
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity is already at the root of this task and the launcher intent
        // arrives again, this instance closes so that it does not open a second copy of the app on
        // top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.advertisement);
        parseIntent();
        handler = new MyHandler(this);
        // The alias and IM registration run only when StorageUserInfo reports a registered user,
        // using the stored UID.
        if (StorageUserInfo.getRegisterState()) {
            Util.setJPushAlias(this, StorageUserInfo.getUID());
            subordinate();
        }
        getTbRate();
    }

    private void getTbRate() {
        Map<String, String> m = new TreeMap<>();
        // Tag "3" asks for the setting carrying the rate; failures are ignored, so sTbRate keeps
        // whatever value it already had.
        m.put("tag", "3");
        DataManager.getInstance().getSettingUrl(m, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo urlInfo) {
                if (urlInfo.code == 200) {
                    MainApplication.sTbRate = urlInfo.data.rate;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored first so that parseIntent reads it instead of the one that
        // created the activity.
        setIntent(intent);
        parseIntent();
    }


    private void parseIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            // The intent is replaced with an empty one so a later parseIntent on this instance
            // does not open the service screen again.
            setIntent(new Intent());
            Unicorn.openServiceActivity(this, getString(R.string.app_name), null);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //利用工具类来判断权限集合中的权限是否全部获得，是则返回false，否则返回true
        if (new CheckPermission(this).permissionSet(PERMISSION)) {
            //如果缺少需要的权限，则跳转到权限管理页面
            startPermissionActivity();
        } else {
            //跳转到主界面
            if (flag) {
                // The flag stops repeated resumes from queuing a second navigation; the 1000 ms
                // delay keeps this layout visible for a second.
                flag = false;
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending message stops MainActivity from starting while this activity is
        // paused; resetting flag lets the next onResume queue it again.
        handler.removeMessages(0);
        flag = true;
    }

    /**
     * 跳转到权限设置界面
     */
    private void startPermissionActivity() {
        PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //权限设置界面返回结果码1时直接退出，否则进入主界面
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            // Any other combination, including a different request code, queues the navigation
            // once, just like a resume with every permission granted.
            finish();
        } else {
            if (flag) {
                flag = false;
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * 下级注册
     */
    private void subordinate() {
        // Here the response code is compared as a string. An is_chat_ok of "1" logs into IM with
        // chat_user and is_exist, "2" reports a bad user-name format, and any other value shows
        // the server message.
        DataManager.getInstance().registerIM(new IHttpResponseListener<RegisterIm>() {
            @Override
            public void onSuccess(RegisterIm registerIm) {
                if (registerIm.code.equals("200")) {
                    switch (registerIm.data.is_chat_ok) {
                        case "1":
                            //登录IM
                            Util.JMessageClient(Advertisement.this, registerIm.data.chat_user, registerIm.data.is_exist);
                            break;
                        case "2":
                            ToastUtil.showToast(Advertisement.this, "用户名格式错误，请联系客服修改");
                            break;
                        default:
                            ToastUtil.showToast(Advertisement.this, registerIm.msg);
                            break;
                    }
                } else {
                    ToastUtil.showToast(Advertisement.this, registerIm.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
            }
        });
    }

    /**
     * Declared static and holding only a weak reference, so a queued message does not keep the
     * activity alive; if the activity has been collected, the message is ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        public MyHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                        // Called after finish so the slide animation applies to this switch.
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                }
            }
        }
    }
}
