/*
 * Runs the password-recovery screen: the user enters a phone number, asks for a verification code,
 * then submits number and code to get a reset token. Each of the three server calls (code request,
 * code check, support lookup) shows the shared progress HUD, runs the blocking OkHttp call on a
 * new thread and posts the result to the UI thread. A response is a success only when its code is
 * 200; otherwise the server's msg or a fixed error text is shown. On a successful check it opens
 * FinishModificationActivity with the token and number, then sets RESULT_OK and closes itself.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BindingInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MobilePhoneInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class FindPassWordActivity extends Activity implements View.OnClickListener {

    /**
     * Phone number input. Spaces are stripped each time it is read, so "138 0000 0000" is sent as
     * "13800000000".
     */
    private EditText mNumber_edit;

    private EditText mVerification_code_edit;

    /**
     * One progress dialog shared by all requests. It is shown on the UI thread before each worker
     * starts and dismissed by the worker after the result has been posted.
     */
    private KProgressHUD hud;
    private TimeButton gain_verification_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_layout);
        gain_verification_btn = (TimeButton) findViewById(R.id.gain_verification_btn);
        // The countdown button gets the saved state here and is told of destruction in onDestroy,
        // so these two calls stay paired.
        gain_verification_btn.onCreate(savedInstanceState);
        init();
        // Must come after init(), because mNumber_edit is only assigned there and would still be
        // null before it.
        Util.Change(mNumber_edit);

    }

    /**
     * 初始化各种参数
     */
    private void init() {
        hud = MainApplication.dialog(this);
        mNumber_edit = (EditText) findViewById(R.id.number_edit);
        mVerification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
        findViewById(R.id.open_qq).setOnClickListener(this);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.find_password);
        gain_verification_btn.setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onClick(View v) {
        // Routes the four clickable views by id. Any other id is ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.next_btn:
                Request();
                break;
            case R.id.gain_verification_btn:
                verification();
                break;
            case R.id.open_qq:
                qqrobot();
                break;
            default:
                break;
        }
    }

    /**
     * 效验下一步提交下一个界面
     */
    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // TreeMap keeps the keys sorted, so "code" always comes before "mobile" in the map
                // passed to OkHttp.
                Map<String, String> map = new TreeMap<String, String>();
                map.put("code", mVerification_code_edit.getText().toString().replace(" ", ""));
                map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));
                // Blocking network call, allowed here because it runs off the UI thread. A null
                // result is handled below as an unknown error.
                final JsonInfo jsonInfo = OkHttp.forgotPwdCode(map);
                // Views and activity navigation are touched only inside this runnable, which runs
                // on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonInfo != null) {
                            // Only code 200 counts as success. Any other code shows the
                            // server's msg, and a null result shows a generic error.
                            if (jsonInfo.code == 200) {
                                Intent intent = new Intent(FindPassWordActivity.this, FinishModificationActivity.class);
                                // The token comes only from a 200 response. The number is read
                                // from the field again at this moment, with spaces stripped the
                                // same way as in the request.
                                intent.putExtra("token", jsonInfo.data.token);
                                intent.putExtra("mobile", mNumber_edit.getText().toString().replace(" ", ""));
                                startActivity(intent);
                                // The result is set before finish() so the calling screen receives
                                // RESULT_OK when this one closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Util.show(jsonInfo.msg);
                            }
                        } else {
                            Util.show("未知错误");
                        }
                    }
                });
                // Runs on the worker thread right after posting, so the dialog may close before
                // the posted runnable has shown its result.
                hud.dismiss();
            }
        }.start();

    }

    /**
     * 请求联系客服
     */
    private void qqrobot() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // The support lookup sends no parameters, only an empty map.
                Map<String, String> map = new TreeMap<String, String>();
                final BindingInfo bindingInfo = OkHttp.qqrobot(map);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bindingInfo != null) {
                            if (bindingInfo.code == 200) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The QQ number comes from the response and is only used
                                        // when code is 200.
                                        Util.isQQClientAvailable(FindPassWordActivity.this, bindingInfo.data.qq);
                                    }
                                });
                            } else {
                                Util.show(bindingInfo.msg);
                            }
                        } else {
                            Util.show("未知错误");
                        }
                    }
                });
                hud.dismiss();
            }
        }.start();
    }

    /**
     * 验证码请求后台
     */
    private void verification() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                // Sends the fixed type value "1" together with the stripped phone number.
                map.put("type", "1");
                map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));
                final MobilePhoneInfo mobilePhoneInfo = OkHttp.postMobilePhone(map);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mobilePhoneInfo != null) {
                            // Here the response code is compared as the string "200", whereas the
                            // other two responses compare an int.
                            if (mobilePhoneInfo.code.equals("200")) {
                                // The countdown starts only after the server accepts the request,
                                // so a failed request leaves the button ready for another tap.
                                gain_verification_btn.startTime(FindPassWordActivity.this, gain_verification_btn);
                                Util.show(getString(R.string.code_succeed));
                            } else {
                                Util.show(mobilePhoneInfo.msg);
                            }
                        } else {
                            Util.show("未知错误");
                        }
                    }
                });
                hud.dismiss();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog in case a request is still running when the screen is destroyed.
        hud.dismiss();
        gain_verification_btn.onDestroy();
        super.onDestroy();
    }
}
