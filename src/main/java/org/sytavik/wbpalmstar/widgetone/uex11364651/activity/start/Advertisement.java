/*
 * Splash activity that shows the advertisement layout, makes sure storage and camera permissions
 * are granted, then opens MainActivity after one second and closes itself. If the launch intent
 * carries the Unicorn notification extra, it opens the customer-service screen and finishes
 * instead. Permissions are re-checked on every resume. When any are missing, control passes to
 * PermissionActivity and resumes in onActivityResult. A separate path decrypts stored credentials,
 * fetches the user's profile on a worker thread, and attaches it to a service session.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.start;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CheckPermission;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.PermissionActivity;

public class Advertisement extends Activity {

    private Intent nextIntent;
    /**
     * Matches the PermissionActivity result in onActivityResult.
     */
    private final int REQUEST_CODE = 0;
    private CheckPermission checkPermission;

    private String decryToken;
    private String decryEcode;
    private String decryUid;
    private UsersInfo usersInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        parseIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without replacing the stored intent, parseIntent would still read the original launch
        // intent.
        setIntent(intent);
        parseIntent();
    }

    private void parseIntent() {
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            // Swapping in an empty intent drops the extra, so a later parseIntent call does not
            // reopen the service screen.
            setIntent(new Intent());
            Unicorn.openServiceActivity(this, "消费者联盟", null);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the check here rather than in onCreate means returning from PermissionActivity
        // or from the background checks again.
        checkPermission = new CheckPermission(this);
        // A true result sends the user to the permission screen; otherwise the splash proceeds.
        if (checkPermission.permissionSet(PERMISSION)) {
            startPermissionActivity();
        } else {
            setContentView(R.layout.advertisement);
            nextIntent = new Intent(this, MainActivity.class);
            // onActivityResult runs before onResume and may already have posted message 0.
            // Clearing it first leaves one pending navigation, so MainActivity is not started
            // twice.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void startPermissionActivity() {
        PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSION);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message, so a destroyed activity never starts MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 1: permissions were denied
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        } else {
            // Any other outcome, including a different request code, takes the same delayed path
            // as the granted case.
            setContentView(R.layout.advertisement);
            nextIntent = new Intent(this, MainActivity.class);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    /**
     * Opens a service session the user can close or leave the queue from, then registers the
     * fetched profile as user info. It reads usersInfo.data, so it needs usersInfo set; register
     * calls it only after a non-null fetch.
     */
    public void consultService() {
        //定义咨询对象
        ConsultSource source = new ConsultSource(null, "自定义入口", null);
        SessionLifeCycleOptions sessionOptions = new SessionLifeCycleOptions();
        sessionOptions.setCanCloseSession(true).setCanQuitQueue(true).setQuitQueuePrompt("退出");
        source.sessionLifeCycleOptions = sessionOptions;


        Unicorn.openServiceActivity(Advertisement.this, "消费者联盟", source);


        //定义用户信息对象
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = usersInfo.data.id;
        userInfo.authToken = "auth-token-from-user-server";
        // Builds a JSON array of key/value entries. The indexed entries carry display labels, and
        // real_name carries the user id.
        userInfo.data = "[\n" +
                "    {\"key\":\"real_name\", \"value\":\"" + usersInfo.data.id + "\"},\n" +
                "    {\"key\":\"mobile_phone\", \"value\":\"" + usersInfo.data.mobile + "\"},\n" +
                "    {\"key\":\"email\", \"value\":\"" + usersInfo.data.email + "\"},\n" +
                "    {\"index\":0, \"key\":\"alipay\", \"label\":\"支付宝\", \"value\":\"" + usersInfo.data.alipay + "\"},\n" +
                "    {\"index\":1, \"key\":\"yitixian_money\", \"label\":\"已提现金额\", \"value\":\"" + usersInfo.data.yitixian + "\"},\n" +
                "    {\"index\":5, \"key\":\"jifenbao\", \"label\":\"余额集分宝\", \"value\":\"" + usersInfo.data.jifenbao + "\"},\n" +
                "    {\"index\":6, \"key\":\"regtime\", \"label\":\"注册日期\", \"value\":\"" + usersInfo.data.regtime + "\"},\n" +
                "    {\"index\":7, \"key\":\"valid_members\", \"label\":\"有效会员\", \"value\":\"" + usersInfo.data.valid_members + "\"}\n" +
                "]";
        Unicorn.setUserInfo(userInfo);


        // Clears the intent before finishing, as parseIntent does.
        setIntent(new Intent());
        finish();

    }

    private void register() {
        if (decode()) {
            new Thread() {
                @Override
                public void run() {

                    // TreeMap keeps the request parameters ordered by key.
                    Map<String, String> maps = new TreeMap<>();
                    // user fields to request from the server
                    maps.put("field", "id,ddusername,mobile,email,alipay,yitixian,jifenbao,regtime,valid_members");

                    // Blocking network call, which is why it runs on this worker thread. A null
                    // result leaves the service screen unopened.
                    usersInfo = OkHttp.getInfo(maps, decryUid, decryToken, decryEcode);

                    if (usersInfo != null) {
                        if (Unicorn.isServiceAvailable()) {
                            consultService();
                        }
                    }

                }
            }.start();
        }
    }


    /**
     * 解密 SharedPreference 对象
     *
     * @return whether a token is stored
     */
    private Boolean decode() {
        // Each stored value is decrypted with its own preference key as the key argument. A
        // missing entry is read as an empty string.
        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        decryUid = Aes.decrypt(App.mUID, preferences.getString(App.mUID, ""));
        decryToken = Aes.decrypt(App.mTOKEN, preferences.getString(App.mTOKEN, ""));
        decryEcode = Aes.decrypt(App.mECODE, preferences.getString(App.mECODE, ""));

        // The return depends only on the token entry existing; uid and ecode are not checked.
        if (preferences.contains(App.mTOKEN)) {
            return true;
        }
        return false;
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there. Any
     * message triggers navigation, whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            startActivity(nextIntent);
            finish();
            // Applies the slide animation to the transition just started.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    };

    /**
     * The same array goes to CheckPermission and PermissionActivity, so both check the same three
     * permissions.
     */
    static final String[] PERMISSION = new String[]{  //权限列表
            Manifest.permission.WRITE_EXTERNAL_STORAGE,  //写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,  //读取权限
            Manifest.permission.CAMERA,  //相机权限
    };

}
