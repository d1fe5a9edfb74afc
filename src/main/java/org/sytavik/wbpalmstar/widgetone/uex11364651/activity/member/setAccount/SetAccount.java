/*
 * Shows the account details: QQ, mobile number, Alipay account, Alipay real name and a TJR name.
 * Each onResume starts a worker thread that asks OkHttp.getInfo for these five fields using the
 * decoded uid, token and ecode. On the UI thread the result is copied into the string fields, and
 * judge() switches each row between its add button and its text. onClick reads the same string
 * fields to choose between Change, with a "type" extra from 1 to 4, and BindingMobile, so the
 * choice reflects the last successful load. The hud dialog is shown before each request and
 * dismissed when it ends.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.setAccount;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

/**
 * 设置账户
 */
public class SetAccount extends Activity implements View.OnClickListener {

    /**
     * UI
     */
    private TextView QQ_text, alipay_text, TJR_name_text, alipay_name_text, mobile_number_text; // 显示
    /**
     * The add buttons are shown in place of the text views when a value is not set.
     */
    private ImageButton alipay_btn, QQ_btn, TJR_name_btn; // 添加

    /**
     * Assigned on the worker thread and read only in the callback that runs on the UI thread.
     */
    private UsersInfo usersInfo;
    /**
     * For mobile and alipay, both an empty value and "0" count as not set. For qq, only an empty
     * value does.
     */
    private String qq, mobile, alipay, TJRnm, alipayNm;
    private KProgressHUD hud;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_account);
        init();
    }

    /**
     * 初始化
     */
    private void init() {

        hud = App.dialog(this);

        // Click listeners go on the back button and the five row layouts. The add ImageButtons get
        // none here.
        findViewById(R.id.back_btn).setOnClickListener(this);

        /*头文件*/
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);

        /*布局*/
        LinearLayout QQ_layout = (LinearLayout) findViewById(R.id.QQ_layout);
        LinearLayout mobile_number_layout = (LinearLayout) findViewById(R.id.mobile_number_layout);
        LinearLayout alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
        LinearLayout retrieve_password = (LinearLayout) findViewById(R.id.retrieve_password);
        LinearLayout alipay_name = (LinearLayout) findViewById(R.id.alipay_name);


        /*添加*/
        QQ_btn = (ImageButton) findViewById(R.id.QQ_btn);
        alipay_btn = (ImageButton) findViewById(R.id.alipay_btn);
        TJR_name_btn = (ImageButton) findViewById(R.id.TJR_name_btn);

        /*显示*/
        QQ_text = (TextView) findViewById(R.id.QQ_text);
        alipay_name_text = (TextView) findViewById(R.id.alipay_name_text);
        TJR_name_text = (TextView) findViewById(R.id.TJR_name_text);
        mobile_number_text = (TextView) findViewById(R.id.mobile_number_text);
        alipay_text = (TextView) findViewById(R.id.alipay_text);

        mTitle_text.setText(R.string.set_account);
        QQ_layout.setOnClickListener(this);
        mobile_number_layout.setOnClickListener(this);
        alipay_layout.setOnClickListener(this);
        retrieve_password.setOnClickListener(this);
        alipay_name.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:                   // 返回
                finish();
                break;
            case R.id.QQ_layout:                  // QQ
                // The QQ row opens Change with type 1 only while no QQ is known; once one is
                // loaded, tapping it does nothing. Before the first load finishes qq is null, so a
                // tap opens the add screen.
                if (TextUtils.isEmpty(qq)) {
                    intent.setClass(SetAccount.this, Change.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.mobile_number_layout:       // 手机
                // If mobile is unset, for example "0", BindingMobile opens with type 2. If it is
                // set, Change opens with type 2 and the current alipay value.
                if (TextUtils.isEmpty(mobile) || mobile.equals("0")) {
                    intent.putExtra("type", 2);
                    intent.setClass(SetAccount.this, BindingMobile.class);
                    startActivity(intent);
                } else {
                    intent.setClass(SetAccount.this, Change.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("alipay", alipay);
                    startActivity(intent);
                }
                break;
            case R.id.alipay_layout:               // 支付宝
                // The Alipay row acts only while no account is set. The Alipay name row below
                // always opens the same Change type 3 and passes alipay, which may be null before
                // loading.
                if (TextUtils.isEmpty(alipay) || alipay.equals("0")) {
                    intent.setClass(SetAccount.this, Change.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("alipay", alipay);
                    startActivity(intent);
                }
                break;
            case R.id.alipay_name:                // 支付宝姓名
                intent.setClass(SetAccount.this, Change.class);
                intent.putExtra("type", 3);
                intent.putExtra("alipay", alipay);
                startActivity(intent);
                break;
            case R.id.retrieve_password:          // 找回密码
                // Type 4 is the password-retrieval mode of Change.
                intent.setClass(SetAccount.this, Change.class);
                intent.putExtra("type", 4);
                intent.putExtra("alipay", alipay);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on every resume, so values edited on Change or BindingMobile appear on
        // return. Each resume starts a new thread and shows the hud.
        Request();
    }

    /**
     * 请求账户信息
     */
    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // TreeMap keeps the parameter keys in sorted order. The "field" value lists the
                // comma-separated fields requested.
                Map<String, String> maps = new TreeMap<>();
                maps.put("field", "qq,alipay,mobile,realname,tjrname");
                // This call blocks the worker thread. A null result counts as failure: fields and
                // views keep their previous values, and only the hud is dismissed.
                usersInfo = OkHttp.getInfo(maps, Util.decodeUid(SetAccount.this), Util.decodeToken(SetAccount.this), Util.decodeEcode(SetAccount.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (usersInfo != null) {
                            // Relies on data being non-null whenever usersInfo is non-null.
                            qq = usersInfo.data.qq;
                            alipay = usersInfo.data.alipay;
                            mobile = usersInfo.data.mobile;
                            alipayNm = usersInfo.data.realname;
                            TJRnm = usersInfo.data.tjrname;
                            judge();
                        }
                        hud.dismiss();
                    }
                });
            }
        }.start();
    }

    /**
     * 调用信息进行判断
     */
    private void judge() {
        if (TextUtils.isEmpty(qq)) {  //QQ不显示就显示添加
            QQ_btn.setVisibility(View.VISIBLE);
            QQ_text.setVisibility(View.GONE);
        } else {
            QQ_btn.setVisibility(View.GONE);
            QQ_text.setVisibility(View.VISIBLE);
            QQ_text.setText(qq);
        }
        if (TextUtils.isEmpty(alipay) || alipay.equals("0")) {
            alipay_btn.setVisibility(View.VISIBLE);
            alipay_text.setVisibility(View.GONE);
        } else {
            alipay_btn.setVisibility(View.GONE);
            alipay_text.setVisibility(View.VISIBLE);
            alipay_text.setText(alipay);
        }
        // The TJR name only moves one way: a non-empty value hides its add button and sets the
        // text, and an empty value changes nothing.
        if (!TextUtils.isEmpty(TJRnm)) {
            TJR_name_btn.setVisibility(View.GONE);
            TJR_name_text.setText(TJRnm);
        }
        // Mobile has no add button, so only its text view is shown or hidden.
        if (TextUtils.isEmpty(mobile) || mobile.equals("0")) {
            mobile_number_text.setVisibility(View.GONE);
        } else {
            mobile_number_text.setVisibility(View.VISIBLE);
            mobile_number_text.setText(mobile);
        }
        if (TextUtils.isEmpty(alipayNm)) {
            alipay_name_text.setVisibility(View.GONE);  // 如果未填写支付宝姓名 则隐藏
        } else {
            alipay_name_text.setVisibility(View.VISIBLE);
            alipay_name_text.setText(alipayNm);
        }
    }
}
