/*
 * Form for changing one account field picked by the intent's "type": 1 QQ, 2 mobile number, 3 name
 * with an optional Alipay account, 4 password. onCreate wires views in init, then decision sets
 * the title, hint, icon and validation label. onResume refreshes the decoded uid, token and ecode
 * that the request threads read. Submit goes to modifyInfo, or to Request for type 3 with a
 * non-empty alipay extra. Each request thread posts its outcome text to handler, and on success
 * returns the new value through setResult and finishes.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.setAccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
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

public class Change extends Activity implements View.OnClickListener {
    private TimeButton gain_verification_btn;  //获取验证码
    private TextView mTitle_text; //标题
    private EditText mEdit;  //账号编辑框
    /**
     * These three are decoded in onResume rather than in init, so they are refreshed each time the
     * screen comes back to the foreground; the worker threads read these fields and do not decode
     * again.
     */
    private String decryUid;
    private String decryToken;
    private String decryEcode;
    /**
     * Label passed to Util.judgeNull on submit; decision sets it only for types 1, 2 and 4, so for
     * type 3 or an unknown type it remains null.
     */
    private String str;
    private EditText mAlipay_edit; // 支付宝账号
    private int type;
    private EditText import_verification; // 验证
    /**
     * The intent's "alipay" extra; for type 3, whether it is empty decides both the title shown
     * and whether submit calls Request or modifyInfo.
     */
    private String alipay;
    private KProgressHUD hud;
    /**
     * Created during construction and so bound to the main looper; the worker threads send their
     * text in msg.obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            Util.show(str);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chang);
        init(savedInstanceState);
        // decision runs after init because it writes into the views that init looked up.
        decision();
    }

    private void init(Bundle savedInstanceState) {
        hud = App.dialog(this);
        mTitle_text = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mEdit = (EditText) findViewById(R.id.edit);
        mAlipay_edit = (EditText) findViewById(R.id.alipay_edit);
        import_verification = (EditText) findViewById(R.id.import_verification);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        gain_verification_btn = (TimeButton) findViewById(R.id.gain_verification_btn);
        gain_verification_btn.onCreate(savedInstanceState);
        gain_verification_btn.setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
        decryUid = Util.decodeUid(this);
        decryToken = Util.decodeToken(this);
        decryEcode = Util.decodeEcode(this);
    }

    /**
     * 判断
     */
    private void decision() {
        Intent intent = getIntent();
        // Defaults to 10 when the extra is missing, which matches no case below: the layout keeps
        // its defaults and str stays null.
        type = intent.getIntExtra("type", 10);
        alipay = intent.getStringExtra("alipay");
        switch (type) {
            case 1: //输入QQ
                mTitle_text.setText(R.string.set_account);
                mEdit.setHint(R.string.fill_in_QQ_number);
                Drawable drawable_a = getResources().getDrawable(R.mipmap.ic_qq_edit);
                drawable_a.setBounds(0, 0, drawable_a.getMinimumWidth(), drawable_a.getMinimumHeight());
                mEdit.setCompoundDrawables(drawable_a, null, null, null);
                mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                str="QQ";
                break;
            case 2:
                mTitle_text.setText(R.string.cell_phone_number);
                mEdit.setHint(R.string.fill_in_new_mobile_phone);
                Drawable drawable_b = getResources().getDrawable(R.mipmap.ic_mobile_phone_edit);
                drawable_b.setBounds(0, 0, drawable_b.getMinimumWidth(), drawable_b.getMinimumHeight());
                mEdit.setCompoundDrawables(drawable_b, null, null, null);
                mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                str="手机号";
                break;
            case 3:
                // A non-empty alipay reveals the Alipay account field and uses the Alipay title;
                // null or empty keeps that field as laid out and uses the name-only title.
                if (!Util.NullOrEmpty(alipay)) {
                    mAlipay_edit.setVisibility(View.VISIBLE);
                    mTitle_text.setText(R.string.alipay_title);
                } else {
                    mTitle_text.setText(R.string.alipay_name_title);
                }
                mEdit.setHint(R.string.give_name);
                Drawable drawable_c = getResources().getDrawable(R.mipmap.name_img);
                drawable_c.setBounds(0, 0, drawable_c.getMinimumWidth(), drawable_c.getMinimumHeight());
                mEdit.setCompoundDrawables(drawable_c, null, null, null);
                break;
            case 4:
                mTitle_text.setText(R.string.modification_password);
                mEdit.setHint(R.string.import_new_password);
                Drawable drawable_d = getResources().getDrawable(R.mipmap.ic_password);
                drawable_d.setBounds(0, 0, drawable_d.getMinimumWidth(), drawable_d.getMinimumHeight());
                mEdit.setCompoundDrawables(drawable_d, null, null, null);
                // Only masks the typed characters; the input type is left as the layout set it.
                mEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                str="密码";
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the gain_verification_btn.onCreate call made in init.
        gain_verification_btn.onDestroy();
        hud.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.gain_verification_btn:
                // Requires the account field to be non-empty, though modifyInfo_code sends only a
                // fixed type and not this text.
                if (Util.judgeNull(mEdit.getText().toString().replace(" ",""), "账号")) {
                    modifyInfo_code();
                }
                break;
            case R.id.submit_btn:
                if (Util.judgeNull(mEdit.getText().toString().replace(" ",""), str)) {
                    if (Util.judgeNull(import_verification.getText().toString().replace(" ",""), "验证码")) {
                        // Type 3 with a non-empty alipay goes to Request; type 3 without it, and
                        // every other type, goes to modifyInfo. For example, type 3 with an empty
                        // alipay calls modifyInfo(3).
                        if (type == 3) {
                            if (!Util.NullOrEmpty(alipay)) {
                                Request();
                            } else {
                                modifyInfo(type);
                            }
                        } else {
                            modifyInfo(type);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 修改账号信息
     *
     * @param type
     */
    private void modifyInfo(final int type) {
        // Sends type, value and code through OkHttp.modifyInfo using the fields refreshed in
        // onResume; the type parameter shadows the field but onClick passes the same value.
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("type", String.valueOf(type));
                map.put("value", mEdit.getText().toString().replace(" ",""));
                map.put("code", import_verification.getText().toString().replace(" ",""));
                AddBrowseHistoryInfo addBrowseHistoryInfo = OkHttp.modifyInfo(map, decryUid, decryToken,decryEcode);
                if (addBrowseHistoryInfo != null) {
                    // The response code must parse as an int; a numeric text equal to 200 counts
                    // as success.
                    if (Integer.parseInt(addBrowseHistoryInfo.code) == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("result", mEdit.getText().toString());
                        // The result code is the page type and the "result" extra holds the
                        // unstripped edit text. A caller reading resultCode therefore gets 1 to 4,
                        // e.g. 4 after a password change, not RESULT_OK (-1).
                        setResult(type, intent);
                        android.os.Message msg = new android.os.Message();
                        msg.obj = "更换成功";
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
                // Reached after each of the three outcomes, closing the dialog that was shown at
                // the start.
                hud.dismiss();
            }
        }.start();
    }

    /**
     * 获取验证码
     */
    private void modifyInfo_code() {
        // Always sends type "5" with the method name xfz.user.modifyInfo, whatever page type is
        // shown. Success is a string match on "200", which starts the TimeButton countdown and
        // posts code_succeed.
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("type", "5");
                MobilePhoneInfo mobilePhoneInfo = OkHttp.modifyInfo_code(map, decryUid, decryToken,decryEcode,"xfz.user.modifyInfo");
                if (mobilePhoneInfo != null) {
                    if (mobilePhoneInfo.code.equals("200")) {
                        gain_verification_btn.startTime(Change.this, gain_verification_btn);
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
                    msg.obj = "未知错误";
                    handler.sendMessage(msg);
                }
                hud.dismiss();
            }
        }.start();
    }

    /**
     * 请求
     */
    private void Request() {
        // Used only for type 3 with a non-empty alipay: value is the Alipay account from
        // mAlipay_edit and realName is the name from mEdit, sent through OkHttp.addInfo; the
        // TreeMap orders the keys code, realName, type, value.
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("type", "3");
                map.put("value", mAlipay_edit.getText().toString().replace(" ",""));
                map.put("code", import_verification.getText().toString().replace(" ",""));
                map.put("realName", mEdit.getText().toString().replace(" ",""));
                AddBrowseHistoryInfo addBrowseHistoryInfo = OkHttp.addInfo(map, decryUid, decryToken,decryEcode);
                if (addBrowseHistoryInfo != null) {
                    if (Integer.parseInt(addBrowseHistoryInfo.code) == 200) {
                        Intent intent = new Intent();
                        // The returned "result" is the name from mEdit, not the Alipay account,
                        // and the result code is the type field, which is 3 on this path.
                        intent.putExtra("result", mEdit.getText().toString());
                        setResult(type, intent);
                        android.os.Message msg = new android.os.Message();
                        msg.obj = "修改成功";
                        handler.sendMessage(msg);
                        // finish() is called from this worker thread after the success message has
                        // been queued to handler.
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
}
