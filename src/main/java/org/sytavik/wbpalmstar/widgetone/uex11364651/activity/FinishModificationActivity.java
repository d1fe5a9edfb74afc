/*
 * Sets a new password after a verification step, for both the change-password and the
 * recover-password flows, and sends it with the mobile and token given by the caller. Two text
 * watchers enable the finish button only while both fields hold text. comparison then checks the
 * format and that both entries match before Request calls DataManager.resetPwd. On a 200 reply the
 * screen sets result 1001, finishes and opens RegisterFragmentActivity.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

import retrofit2.Call;

/**
 * Description:修改密码/找回密码-设置新密码页面
 */
public class FinishModificationActivity extends BaseActivity {

    private EditText mNew_password_edit;
    private EditText mAgain_new_password_edit;
    /**
     * "modificationPassword" selects the change-password title; any other value, null included,
     * gives the find-password title.
     */
    private String tag;
    private TextView mTvWrong;
    /**
     * True while the first field holds text; it says nothing about digits.
     */
    private Boolean isNumber = false;
    /**
     * True while the second field holds text.
     */
    private Boolean isPassword = false;
    private String token;
    private String mobile;
    private String pwd;

    /**
     * Request code 1001 is also the result code set on success, so the caller can match both.
     */
    public static void startActionForResult(Activity activity, String token, String mobile, String tag) {
        Intent intent = new Intent(activity, FinishModificationActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("mobile", mobile);
        intent.putExtra("TAG", tag);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_modification);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        mobile = intent.getStringExtra("mobile");
        tag = intent.getStringExtra("TAG");
        // TextUtils.equals accepts a null extra without throwing.
        if (TextUtils.equals(tag, "modificationPassword")) {
            initParameter(true, getString(R.string.modification_password), false, false);
        } else {
            initParameter(true, getString(R.string.find_password), false, false);
        }
        mNew_password_edit = findViewById(R.id.new_password_edit);
        mAgain_new_password_edit = findViewById(R.id.again_new_password_edit);
        mTvWrong = findViewById(R.id.tv_wrong);
        Button finish_btn = findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comparison();
            }
        });
        mNew_password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher disables the button when its own field empties and enables it only
                // if the other flag is also set, so the button tracks "both fields hold text".
                if (s.length() < 1) {
                    finish_btn.setEnabled(false);
                    isNumber = false;
                } else {
                    isNumber = true;
                    if (isPassword) {
                        finish_btn.setEnabled(true);
                    }
                }
                // Any edit hides the previous error message.
                mTvWrong.setVisibility(View.INVISIBLE);
            }
        });
        mAgain_new_password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < 1) {
                    finish_btn.setEnabled(false);
                    isPassword = false;
                } else {
                    isPassword = true;
                    if (isNumber) {
                        finish_btn.setEnabled(true);
                    }
                }
                mTvWrong.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 比较密码
     */
    private void comparison() {
        // Format is checked before equality, so an invalid password shows the format error even
        // when both entries match.
        if (!(Util.isPassword(mNew_password_edit.getText().toString()))) {
            mTvWrong.setText(getString(R.string.fill_in_new_password));
            mTvWrong.setVisibility(View.VISIBLE);
        } else if (mNew_password_edit.getText().toString().equals(mAgain_new_password_edit.getText().toString())) {
            Request();
        } else {
            mTvWrong.setText(getString(R.string.import_password_inconformity));
            mTvWrong.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发起修改密码请求
     */
    private void Request() {
        // The inherited hud stays visible until one of the two callbacks dismisses it.
        hud.show();
        pwd = mNew_password_edit.getText().toString().replace(" ", "");
        // TreeMap keeps the parameters sorted by key: mobile, pwd, token.
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("token", token);
        map.put("pwd", pwd);
        DataManager.getInstance().resetPwd(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    Util.quit(FinishModificationActivity.this);
                    // The result is set before finish so the caller's onActivityResult receives
                    // 1001.
                    setResult(1001);
                    finish();
                    ToastUtil.showToast(FinishModificationActivity.this, getString(R.string.modification_password_succeed));
                    // RegisterFragmentActivity opens after this screen finishes, so the user lands
                    // there.
                    startActivity(new Intent(FinishModificationActivity.this, RegisterFragmentActivity.class));
                } else {
                    // Replies other than 200 show the server's msg and keep the screen open for
                    // another try.
                    ToastUtil.showToast(FinishModificationActivity.this, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                // Failures show a generic connection error toast through the application instance
                // rather than this activity.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
