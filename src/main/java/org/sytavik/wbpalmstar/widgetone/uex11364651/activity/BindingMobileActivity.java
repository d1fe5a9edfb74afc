/*
 * Lets the user enter a phone number, request a verification code for it, and then submit the
 * number and code to the server. Tapping the code button runs bindPhone, which posts the number on
 * a worker thread and starts the TimeButton countdown when the reply code is "200". Tapping submit
 * runs Request only when both fields pass Util.judgeNull; it posts type, number and code through
 * OkHttp.addInfo and closes the screen on code 200. Both requests read the EditText contents on
 * their worker thread and share one progress dialog.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.AddBrowseHistoryInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MobilePhoneInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class BindingMobileActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the "type" intent extra; sent as the "type" field on submit and used by setTitle
     * to pick the layout variant.
     */
    private int type;
    private EditText mNumber_edit;
    private EditText mSearch_edit;
    private TextView mTitle_text;
    private TimeButton gain_verification_btn;
    private KProgressHUD hud;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_mobile);
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.getStringExtra("mobile");
        // Defaults to 10 when the extra is absent; setTitle has no case for 10, so the XML title
        // and hint stay as they are.
        type = intent.getIntExtra("type",10);

        // One progress dialog, shown by both requests and dismissed again in onDestroy.
        hud = MainApplication.dialog(this);

        gain_verification_btn = (TimeButton) findViewById(R.id.gain_verification_btn);
        // The TimeButton is given the saved state bundle before its click listener is attached.
        gain_verification_btn.onCreate(savedInstanceState);
        gain_verification_btn.setOnClickListener(this);
        mNumber_edit = (EditText) findViewById(R.id.number_edit);
        mSearch_edit = (EditText) findViewById(R.id.search_edit);
        mTitle_text = (TextView) findViewById(R.id.title_text);
        Button mRegister_btn = (Button) findViewById(R.id.register_btn);
        findViewById(R.id.back_btn).setOnClickListener(this);

        mRegister_btn.setText("提交");
        mRegister_btn.setOnClickListener(this);

        // Both fields get the phone keypad, including the verification code field.
        mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        mSearch_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The cast requires the number field's parent to be a LinearLayout; any other parent
        // throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mNumber_edit.getLayoutParams();
        layoutParams.setMargins(0,30,0,0);
        mNumber_edit.setLayoutParams(layoutParams);

        setTitle(type);
    }

    /**
     * Overrides Activity.setTitle(int), but the int is treated as a type code, not a string
     * resource, so the window title itself is never set here.
     */
    @Override
    public void setTitle(int type) {
        switch (type) {
            case 2:
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to the drawable's minimum size first.
                Drawable drawable_b = getResources().getDrawable(R.mipmap.ic_mobile_phone_edit);
                drawable_b.setBounds(0, 0, drawable_b.getMinimumWidth(), drawable_b.getMinimumHeight());
                mNumber_edit.setCompoundDrawables(drawable_b, null, null, null);
                mNumber_edit.setHint(R.string.fill_in_new_mobile_phone);
                mTitle_text.setText(R.string.bidding_mobile);
                Util.Change(mNumber_edit);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_btn:
                    // Spaces are stripped before each check; because of the short-circuit, the
                    // code field is checked only when the number check returns true, and Request
                    // runs only when both return true.
                    if (Util.judgeNull(mNumber_edit.getText().toString().replace(" ", ""), "账号")
                        && Util.judgeNull(mSearch_edit.getText().toString().replace(" ", ""), "验证码")){
                        Request();
                }
                break;
            case R.id.gain_verification_btn:
                bindPhone();
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }
    private void bindPhone(){
        hud.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // TreeMap keeps the request keys in sorted order.
                final Map<String, String> map = new TreeMap<>();
                map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));
                // The uid, token and ecode are decoded afresh on every call; this call blocks the
                // worker thread until the server replies.
                final MobilePhoneInfo mobilePhoneInfo = OkHttp.bindPhone(map,  Util.decodeUid(BindingMobileActivity.this),  Util.decodeToken(BindingMobileActivity.this), Util.decodeEcode(BindingMobileActivity.this));

                BindingMobileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply shows a generic failure message; otherwise the code is
                        // compared as the string "200", so an integer-looking "0200" does not
                        // count as success here.
                        if (mobilePhoneInfo != null){
                            if (mobilePhoneInfo.code.equals("200")){
                                gain_verification_btn.startTime(BindingMobileActivity.this,gain_verification_btn);
                                Util.show(getString(R.string.code_succeed));
                            }else {
                                Util.show(mobilePhoneInfo.msg);
                            }
                        }else {
                            Util.show("未知原因 获取验证码失败");
                        }
                    }
                });
                // The dialog is dismissed as soon as the result runnable is posted, not after it
                // has run.
                hud.dismiss();
            }
        }).start();
    }
    private void Request(){
        hud.show();
        new Thread(){
            @Override
            public void run() {
                final Map<String, String> map = new TreeMap<>();
                // The type code is sent as a decimal string, e.g. 2 becomes "2".
                map.put("type", String.valueOf(type));
                map.put("value", mNumber_edit.getText().toString().replace(" ", ""));
                map.put("code", mSearch_edit.getText().toString().replace(" ", ""));
                final AddBrowseHistoryInfo addBrowseHistoryInfo = OkHttp.addInfo(map, Util.decodeUid(BindingMobileActivity.this),Util.decodeToken(BindingMobileActivity.this), Util.decodeEcode(BindingMobileActivity.this));

                BindingMobileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (addBrowseHistoryInfo != null){
                            // Unlike bindPhone, the code is parsed as an integer, so "200" and
                            // "0200" both count as success.
                            if (Integer.parseInt(addBrowseHistoryInfo.code) == 200){
                                Util.show("修改成功");
                                finish();
                            }else {
                                Util.show(addBrowseHistoryInfo.msg);
                            }
                        }else {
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
        super.onDestroy();
        // Dismisses the dialog in case a request is still running when the screen closes.
        hud.dismiss();
    }
}
