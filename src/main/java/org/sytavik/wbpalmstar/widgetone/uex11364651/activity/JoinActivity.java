/*
 * Shows a registration form for QQ, phone, password and referrer. The register button checks each
 * field in turn with Util.judgeNull, then sends the four values from a background thread. On code
 * 200 it stores the returned user details, returns RESULT_OK to the caller and closes. The back
 * button and the register layout both close the screen without sending.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class JoinActivity extends Activity implements View.OnClickListener {
    private EditText mQQ_edit;
    private EditText mNumber_edit;
    private EditText mPassword_edit;
    private EditText mReferrer_edit;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_activity);
        init();
        Util.Change(mNumber_edit);
    }

    //初始化
    private void init() {
        //实例化dialog
        hud = MainApplication.dialog(this);

        LinearLayout register = (LinearLayout) findViewById(R.id.register);
        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        mQQ_edit = (EditText) findViewById(R.id.QQ_edit);
        mNumber_edit = (EditText) findViewById(R.id.number_edit);
        mPassword_edit = (EditText) findViewById(R.id.password_edit);
        mReferrer_edit = (EditText) findViewById(R.id.referrer_edit);
        Button mRegister_btn = (Button) findViewById(R.id.register_btn);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_text.setText(R.string.new_user);
        //监听点击事件
        register.setOnClickListener(this);
        mRegister_btn.setOnClickListener(this);
        mBack_btn.setOnClickListener(this);
        //设置输入格式为电话号码
        mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        //设置禁止输入空格
        setEditTextInhibitInputSpace(mQQ_edit);
        setEditTextInhibitInputSpace(mNumber_edit);
        setEditTextInhibitInputSpace(mPassword_edit);
        setEditTextInhibitInputSpace(mReferrer_edit);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //注册
            case R.id.register_btn:
                // && stops at the first field that fails, so only that field's check runs and no
                // request is sent.
                if (Util.judgeNull(mQQ_edit.getText().toString(), "QQ") && Util.judgeNull(mNumber_edit.getText().toString(), "账号") && Util.judgeNull(mPassword_edit.getText().toString(), "密码") && Util.judgeNull(mReferrer_edit.getText().toString(), "推荐人")) {
                    Request();
                }
                break;
            //返回
            case R.id.back_btn:
                finish();
                break;
            // Tapping this layout closes the screen, the same as the back button.
            case R.id.register:
                finish();
                break;
        }
    }

    //向服务器发送注册请求
    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                //初始化键值对
                final Map<String, String> map = new TreeMap<>();
                map.put("qq", mQQ_edit.getText().toString());
                // The phone value has every space removed before it is sent, including spaces the
                // input filter lets through.
                map.put("phone", mNumber_edit.getText().toString().replace(" ", ""));
                map.put("pwd", mPassword_edit.getText().toString());
                map.put("tjr", mReferrer_edit.getText().toString());
                // Blocking call on the worker thread. A null result gives the generic failure
                // message.
                final JsonInfo jsonInfo = OkHttp.postMeanwhileRegister(map);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonInfo != null) {
                            if (jsonInfo.code == 200) {
                                // Set before finish so the calling screen receives RESULT_OK.
                                setResult(RESULT_OK);
                                // The returned name, uid, token, ecode and is_exist are stored
                                // before the screen closes; this registration gives no access
                                // token.
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, jsonInfo.data.is_exist, "", JoinActivity.this);
                                finish();
                            } else {
                                // On any code other than 200, the server's own message is shown
                                // and the screen stays open.
                                Util.show(jsonInfo.msg);
                            }
                        } else {
                            Util.show("未知原因 注册失败");
                        }
                    }
                });
                hud.dismiss();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the HUD so it does not stay up if the screen closes while a request is still
        // running.
        super.onDestroy();
        //关闭dialog
        hud.dismiss();
    }

    //设置禁止输入空格
    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dart, int deed) {

                // Drops input only when the inserted text is exactly one space; returning null
                // keeps the input as typed. Pasted text that contains spaces passes through.
                if (source.equals(" ")) return "";
                return null;
            }
        };
        // setFilters replaces the whole filter array, so this one filter becomes the field's only
        // filter.
        editText.setFilters(new InputFilter[]{filter});
    }
}
