/*
 * Shows the settings screen: on creation it routes every row and the logout button to one click
 * handler, greys out logout when the stored register state is false, and fills in the cache size
 * and app version. onClick switches on the clicked view id to open the help or web screens, clear
 * caches or log out. Logging out clears the "info" preferences, sends a "setNull" broadcast
 * through BroadCastManager, logs out of Unicorn and closes the screen. mClear_cache_text is the
 * only view kept as a field because the cache-clearing branch rewrites it after setup.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.FileUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * 设置
 */
public class SettingActivity extends Activity implements View.OnClickListener{

    /** UI */
    private TextView mClear_cache_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // The whole setup is in one try, so an exception at any step is printed and the later
        // steps are skipped. For example, findViewById returning null for an absent id leaves the
        // screen partly wired.
        try {
            Button mExit_account_btn = (Button) findViewById(R.id.exit_account_btn);
            mClear_cache_text = (TextView) findViewById(R.id.clear_cache_text);

            /*头文件中 TextView*/
            TextView mTitle_text = (TextView) findViewById(R.id.title_text);
            TextView versions = (TextView) findViewById(R.id.versions);

            findViewById(R.id.back_btn).setOnClickListener(this);
            findViewById(R.id.clear_cache_layout).setOnClickListener(this);
            findViewById(R.id.help_layout).setOnClickListener(this);
            findViewById(R.id.user_agreement_layout).setOnClickListener(this);
            findViewById(R.id.About_Us_layout).setOnClickListener(this);
            findViewById(R.id.quit_TB).setOnClickListener(this);
            // The logout button goes to the same onClick as the rows and is told apart by its id.
            mExit_account_btn.setOnClickListener(this);

            mTitle_text.setText(R.string.set);

            // StorageUserInfo.getRegisterState() decides whether logout is offered. When false, the
            // button is disabled and greyed out.
            if (StorageUserInfo.getRegisterState()) {
                mExit_account_btn.setEnabled(true);
            } else {
                // A disabled button delivers no clicks, so the exit_account_btn branch of onClick
                // can only run when the register state is true.
                mExit_account_btn.setEnabled(false);
                mExit_account_btn.setTextColor(ContextCompat.getColor(this,R.color.mUnimportant_text));
            }

            // The cache size is read once here. After a successful clear it is replaced by the
            // accomplish_cache text rather than measured again.
            mClear_cache_text.setText(String.format(getResources().getString(R.string.use_cache), FileUtil.getTotalCacheSize(getApplicationContext())));
            versions.setText(String.format(getResources().getString(R.string.versions), Util.getVersionName(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent and Bundle are made on each click but used only by the navigation branches.
        // Both web-page rows open X5WebViewActivity and differ only in the address put under
        // "URL".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back_btn:                  // 回退
                finish();
                break;
            case R.id.help_layout:               // 帮助
                intent.setClass(SettingActivity.this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.user_agreement_layout:     // 用户协议
                intent.setClass(SettingActivity.this, X5WebViewActivity.class);
                // X5WebViewActivity reads the page address from the "URL" key.
                String User_agreement_URL = "http://www.shop.example/m/static/agreement.html";
                bundle.putString("URL", User_agreement_URL);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.About_Us_layout:           // 关于我们
                intent.setClass(SettingActivity.this, X5WebViewActivity.class);
                String About_Us_URL = "http://www.shop.example/m/static/aboutme.html";
                bundle.putString("URL", About_Us_URL);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.quit_TB:                   // 退出淘宝
                // The result of clearCache is not checked, so the success message appears whatever
                // happens.
                FileUtil.clearCache(this);
                Util.show("退出成功");
                break;
            case R.id.clear_cache_layout:        // 清除缓存
                // Cache clearing has three steps: WebView cache, then the "shop" folder under
                // external storage, then clearAllCache. Only the boolean from the last step
                // decides the message and whether the size label is replaced.
                FileUtil.clearWebViewCache(this);   // webview 缓存
                FileUtil.DeleteFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/shop");
                if (FileUtil.clearAllCache(getApplicationContext())) {
                    Util.show("清除成功");
                    mClear_cache_text.setText(R.string.accomplish_cache);
                } else {
                    Util.show("清除失败");
                }
                break;
            case R.id.exit_account_btn:          // 退出登录
                // Stored user data is cleared before the broadcast is sent, so receivers reacting
                // to it find the preferences already empty.
                clearInfo();
                Util.show("退出成功");
                /*退出登陆发个广播*/
                broadcast();
                finish();
                break;
        }
    }


    /**
     * 清除用户信息
     */
    private void clearInfo() {
        /*创建实例*/
        SharedPreferences sharedPreferences = getSharedPreferences("info", 0);
        // clear() removes every key in the "info" file, where mode 0 is private mode. apply()
        // updates the in-memory copy at once and writes to disk later, so reads made straight
        // after already see the empty store.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 发送退出登录广播
     */
    private void broadcast(){
        // The intent carries only the "setNull" action and no extras. After it is sent, the
        // Unicorn session is logged out and its cache cleared.
        Intent intent = new Intent();
        intent.setAction("setNull");
        BroadCastManager.getInstance().sendBroadCast(this, intent);
        Unicorn.logout();
        Unicorn.clearCache();
    }

}
