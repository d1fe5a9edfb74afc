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
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

import retrofit2.Call;

/**
 * Password recovery screen: requests a verification code for the entered number, checks the code
 * against that number, then passes the returned token and the number to
 * FinishModificationActivity.
 */
public class FindPassWordActivity extends Activity implements View.OnClickListener {

    private EditText mNumber_edit;

    private EditText mVerification_code_edit;

    private KProgressHUD hud;
    private TimeButton gain_verification_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_layout);
        gain_verification_btn = (TimeButton) findViewById(R.id.gain_verification_btn);
        // TimeButton gets the saved state here and is released in onDestroy; it must be looked up
        // before init() sets its click listener.
        gain_verification_btn.onCreate(savedInstanceState);
        init();
        // Must run after init(), which assigns mNumber_edit; earlier it would still be null.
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
        Map<String, String> map = new TreeMap<String, String>();
        // Spaces are stripped from the code and the number, so formatted input such as
        // "138 0000 0000" is sent as one run of digits.
        map.put("code", mVerification_code_edit.getText().toString().replace(" ", ""));
        map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));
        DataManager.getInstance().getTokenForPwd(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo jsonInfo) {
                // The progress dialog is dismissed once the request returns, whatever the outcome.
                hud.dismiss();
                // Only 200 counts as success. Any other code shows the server's msg.
                if (jsonInfo.code == 200) {
                    Intent intent = new Intent(FindPassWordActivity.this, FinishModificationActivity.class);
                    intent.putExtra("token", jsonInfo.data.token);
                    intent.putExtra("mobile", mNumber_edit.getText().toString().replace(" ", ""));
                    startActivity(intent);
                    // The result is set before finish() so the calling screen sees
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Util.show(jsonInfo.msg);
                }
            }

            @Override
            public void onFailed(Call<JsonInfo> call, Throwable t) {
                hud.dismiss();
                Util.show("未知错误");
            }
        });

    }

    /**
     * 请求联系客服
     */
    private void qqrobot() {
        hud.show();
        // This request sends no parameters.
        DataManager.getInstance().getQQRobotInfo(new IHttpResponseListener<BindingInfo>() {
            @Override
            public void onSuccess(BindingInfo bindingInfo) {
                hud.dismiss();
                if (bindingInfo.code == 200) {
                    // The QQ number comes from the response and is only used when code is 200.
                    Util.isQQClientAvailable(FindPassWordActivity.this, bindingInfo.data.qq);
                } else {
                    Util.show(bindingInfo.msg);
                }
            }

            @Override
            public void onFailed(Call<BindingInfo> call, Throwable t) {
                hud.dismiss();
                Util.show("未知错误");
            }
        });
    }

    /**
     * 验证码请求后台
     */
    private void verification() {
        hud.show();
        Map<String, String> map = new TreeMap<String, String>();
        map.put("type", "1");
        map.put("phone", mNumber_edit.getText().toString().replace(" ", ""));
        DataManager.getInstance().getSMSCode(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                hud.dismiss();
                if (basicInfo.code == 200) {
                    // The countdown starts only after the server accepts the request,
                    // so after a failure the button can be pressed again at once.
                    gain_verification_btn.startTime(FindPassWordActivity.this, gain_verification_btn);
                    Util.show(getString(R.string.code_succeed));
                } else {
                    Util.show(basicInfo.msg);
                }
            }

            @Override
            public void onFailed(Call<BasicInfo> call, Throwable t) {
                hud.dismiss();
                Util.show("未知错误");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed and the TimeButton released before super.onDestroy().
        hud.dismiss();
        gain_verification_btn.onDestroy();
        super.onDestroy();
    }
}
