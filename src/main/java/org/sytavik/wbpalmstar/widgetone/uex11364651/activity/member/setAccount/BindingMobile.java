/*
 * Screen for binding a mobile number: the user enters a number, requests a verification code, then
 * submits the number and the code. onClick routes each click to bindPhone or Request. Each of
 * these runs its network call on a new thread and reports back by posting a String message to
 * handler, which hands the text to Util.show on the thread that built the activity. The progress
 * dialog hud is shown before each worker starts and is dismissed when the worker ends. The
 * intent's type sets the title and is sent as the submitted type field.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.setAccount;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.AddBrowseHistoryInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MobilePhoneInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class BindingMobile extends Activity implements View.OnClickListener {
    /**
     * Read from the intent extra "type" in init, defaulting to 10 when absent, and sent verbatim
     * as the "type" parameter on submit, so a launch without the extra submits "10".
     */
    private int type;
    private TextView mTitle_text; //标题
    private EditText mNumber_edit; //编辑框
    private EditText mSearch_edit; //验证码
    private Button mRegister_btn;//完成按钮
    private KProgressHUD hud;
    private TimeButton gain_verification_btn;  //获取验证码
    /**
     * Created while the activity is constructed, so the no-argument constructor binds it to the
     * main looper; worker threads put display text in msg.obj and this handler casts it back to
     * String.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String str = (String) msg.obj;
            Util.show(str);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_mobile);
        init(savedInstanceState);
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against the
     * binding_mobile layout; the TimeButton gets savedInstanceState through its own onCreate
     * before its click listener is set.
     */
    private void init(Bundle savedInstanceState) {
        hud = App.dialog(this);
        gain_verification_btn = (TimeButton) findViewById(R.id.gain_verification_btn);
        gain_verification_btn.onCreate(savedInstanceState);
        gain_verification_btn.setOnClickListener(this);
        mNumber_edit = (EditText) findViewById(R.id.number_edit);
        mSearch_edit = (EditText) findViewById(R.id.search_edit);
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mRegister_btn = (Button) findViewById(R.id.register_btn);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mRegister_btn.setText("提交");
        mRegister_btn.setOnClickListener(this);
        mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        mSearch_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The cast assumes the number field sits in a LinearLayout; setMargins takes raw pixels,
        // so the top margin is 30px regardless of screen density.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNumber_edit.getLayoutParams();
        layoutParams.setMargins(0, 30, 0, 0);
        mNumber_edit.setLayoutParams(layoutParams);
        // Read last because setTitle changes mNumber_edit and mTitle_text, which must already be
        // looked up.
        type = getIntent().getIntExtra("type", 10);
        setTitle(type);
    }

    /**
     * Only type 2 changes anything: it puts the phone icon, sized to its minimum width and height,
     * left of the number field and sets the title. Any other value, including the default 10,
     * leaves the layout's title and field untouched. setBounds is needed because
     * setCompoundDrawables draws with the drawable's existing bounds.
     */
    public void setTitle(int type) {
        switch (type) {
            case 2:
                Drawable drawable_b = getResources().getDrawable(R.mipmap.ic_mobile_phone_edit);
                drawable_b.setBounds(0, 0, drawable_b.getMinimumWidth(), drawable_b.getMinimumHeight());
                mNumber_edit.setCompoundDrawables(drawable_b, null, null, null);
                mTitle_text.setText(R.string.bidding_mobile);
                Util.Change(mNumber_edit);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                // Spaces are stripped before checking, so "138 0013" is checked and later sent as
                // "1380013"; Request runs only when both the number and the code pass
                // Util.judgeNull.
                if (Util.judgeNull(mNumber_edit.getText().toString().replace(" ",""), "账号")) {
                    if (Util.judgeNull(mSearch_edit.getText().toString().replace(" ",""), "验证码")) {
                        Request();
                    }
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            // The code request goes out without the empty check used on submit; the number field's
            // text, spaces removed, is sent as it is.
            case R.id.gain_verification_btn:
                bindPhone();
                break;
        }
    }

    /**
     * Sends the number as "mobile" with the decoded uid, token and ecode. The response code is
     * compared as the string "200": on a match the countdown starts and code_succeed is posted;
     * otherwise the server's msg is posted, or a fixed text when the response is null.
     */
    private void bindPhone() {
        hud.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("mobile", mNumber_edit.getText().toString().replace(" ",""));
                MobilePhoneInfo mobilePhoneInfo = OkHttp.bindPhone(map, Util.decodeUid(BindingMobile.this),
                        Util.decodeToken(BindingMobile.this),Util.decodeEcode(BindingMobile.this));

                if (mobilePhoneInfo != null) {
                    if (mobilePhoneInfo.code.equals("200")) {
                        gain_verification_btn.startTime(BindingMobile.this, gain_verification_btn);
                        android.os.Message msg = new android.os.Message();
                        msg.obj = getString(R.string.code_succeed);
                        handler.sendMessage(msg);
                    } else {
                        android.os.Message msg = new android.os.Message();
                        msg.obj = mobilePhoneInfo.msg;
                        handler.sendMessage(msg);
                    }
                } else {
                    android.os.Message msg = new android.os.Message();
                    msg.obj = "未知原因 获取验证码失败";
                    handler.sendMessage(msg);
                }
                // Reached after each of the three outcomes above, so the dialog shown at the start
                // closes once the call returns normally.
                hud.dismiss();
            }
        }).start();
    }

    /**
     * Submits type, value (the number) and code through OkHttp.addInfo; the TreeMap orders the
     * keys code, type, value.
     */
    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("type", String.valueOf(type));
                map.put("value", mNumber_edit.getText().toString().replace(" ",""));
                map.put("code", mSearch_edit.getText().toString().replace(" ",""));
                AddBrowseHistoryInfo addBrowseHistoryInfo = OkHttp.addInfo(map, Util.decodeUid(BindingMobile.this),
                        Util.decodeToken(BindingMobile.this),Util.decodeEcode(BindingMobile.this));
                if (addBrowseHistoryInfo != null) {
                    // Here the code is parsed as an int, so the text must be numeric; "200"
                    // matches, and finish() is called from the worker right after the success text
                    // is queued.
                    if (Integer.parseInt(addBrowseHistoryInfo.code) == 200) {
                        android.os.Message msg = new android.os.Message();
                        msg.obj = "修改成功";
                        handler.sendMessage(msg);
                        finish();
                    } else {
                        android.os.Message msg = new android.os.Message();
                        msg.obj = addBrowseHistoryInfo.msg;
                        handler.sendMessage(msg);
                    }
                } else {
                    android.os.Message msg = new android.os.Message();
                    msg.obj = "未知错误";
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }.start();
    }

    /**
     * Dismisses the progress dialog on teardown, which also covers a worker thread that has not
     * yet reached its own dismiss.
     */
    protected void onDestroy() {
        super.onDestroy();
        hud.dismiss();
    }
}
