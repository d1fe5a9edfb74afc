/*
 * Shows the signed-in user's account settings (QQ, Alipay account and name, mobile number,
 * password and a TJR name) and sends each row to an edit screen. Each time the activity resumes,
 * Request fetches the profile on a worker thread and copies it into fields on the UI thread. judge
 * then switches each row between its set-up button and its stored text. onClick reads those same
 * fields to choose whether a row opens ChangeActivity with a TAG or first sends the user to
 * BindingMobileActivity, so its choices follow the most recent successful fetch.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class SetAccountActivity extends Activity implements View.OnClickListener{

    private ImageButton QQ_btn,alipay_btn,TJR_name_btn;
    private TextView TJR_name_text;
    private KProgressHUD hud;
    private UsersInfo usersInfo;
    /**
     * Profile values copied from the last non-null response; they stay null until the first fetch
     * completes and keep their old values if a later fetch returns null.
     */
    private String qq,alipay,mobile,realname,TJRnm;
    /**
     * Amounts from the profile that are never displayed; they only choose which ChangeActivity TAG
     * the Alipay name row sends.
     */
    private double yitixian,jifenbao_in,tbyitixian,money_in;
    private TextView QQ_text,alipay_text,alipay_name_text,mobile_number_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_account);
        init();
    }
    /**
     * Looks up the views and registers this activity as the click listener; runs once from
     * onCreate, before onResume, so hud exists when Request first shows it.
     */
    @SuppressWarnings("ResourceType")
    private void init(){
        hud = MainApplication.dialog(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        LinearLayout QQ_layout = (LinearLayout) findViewById(R.id.QQ_layout);
        LinearLayout mobile_number_layout = (LinearLayout) findViewById(R.id.mobile_number_layout);
        LinearLayout alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
        LinearLayout retrieve_password = (LinearLayout) findViewById(R.id.retrieve_password);
        LinearLayout alipay_name = (LinearLayout) findViewById(R.id.alipay_name);
        QQ_btn = (ImageButton) findViewById(R.id.QQ_btn);
        alipay_btn = (ImageButton) findViewById(R.id.alipay_btn);
        TJR_name_btn = (ImageButton) findViewById(R.id.TJR_name_btn);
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
        // A fresh Intent per click; each branch fills in the target class and extras before
        // starting it.
        Intent i= new Intent();
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.QQ_layout:
                // The row opens ChangeActivity only when Util.NullOrEmpty(mobile) is true and
                // mobile is not "0"; otherwise the user goes to the binding screen and a toast
                // asks them to bind a phone number first. If qq is already set, a tap does
                // nothing.
                if(Util.NullOrEmpty(mobile) && !mobile.equals("0")) {
                    if (TextUtils.isEmpty(qq)) {
                        i.setClass(this, ChangeActivity.class);
                        i.putExtra("TAG", ChangeActivity.CHANGE_QQ);
                        startActivity(i);
                    }
                }else {
                    // type 2 and the current mobile value go unchanged to BindingMobileActivity,
                    // the same pair every binding branch here passes.
                    i.putExtra("type",2);
                    i.putExtra("mobile",mobile);
                    i.setClass(SetAccountActivity.this,BindingMobileActivity.class);
                    startActivity(i);
                    Util.show("请先绑定手机号码");
                }
                break;
            case R.id.alipay_layout:
                // Same mobile check as the QQ row, but the Alipay row opens the editor even when
                // an account is already stored.
                if(Util.NullOrEmpty(mobile) && !mobile.equals("0")){
                    i.setClass(this,ChangeActivity.class);
                    i.putExtra("TAG",ChangeActivity.CHANGE_ALIPAY);
                    startActivity(i);
                }else {
                    i.putExtra("type",2);
                    i.putExtra("mobile",mobile);
                    i.setClass(SetAccountActivity.this,BindingMobileActivity.class);
                    startActivity(i);
                    Util.show("请先绑定手机号码");
                }
                break;
            // The mobile row skips the check and always opens the binding screen with the current
            // number as an extra.
            case R.id.mobile_number_layout:
                    i.putExtra("type",2);
                    i.putExtra("mobile",mobile);
                    i.setClass(SetAccountActivity.this,BindingMobileActivity.class);
                    startActivity(i);
                break;
            case R.id.alipay_name:
                if(Util.NullOrEmpty(mobile) && !mobile.equals("0")){
                    // Only the name is changed when all four are zero; any nonzero value changes the
                    // Alipay account as well.
                    if (tbyitixian==0 && yitixian==0 && jifenbao_in==0 && money_in==0){
                        // Reached only when all four are exactly 0; yitixian 12.5 with the other
                        // three at 0 takes the else branch and sends CHANGE_ALIPAY.
                        i.putExtra("TAG",ChangeActivity.CHANGE_ALIPAY_NAME);
                    }else{
                        i.putExtra("TAG",ChangeActivity.CHANGE_ALIPAY);
                    }

                    i.setClass(this,ChangeActivity.class);
                    startActivity(i);
                }else {
                    i.putExtra("type",2);
                    i.putExtra("mobile",mobile);
                    i.setClass(SetAccountActivity.this,BindingMobileActivity.class);
                    startActivity(i);
                    Util.show("请先绑定手机号码");
                }
                break;
            case R.id.retrieve_password:
                // Unlike the other rows, an unbound mobile still opens ChangeActivity, to bind
                // the mobile, instead of BindingMobileActivity.
                if(Util.NullOrEmpty(mobile) && !mobile.equals("0")) {
                    i.putExtra("TAG", ChangeActivity.CHANGE_PASSWORD);
                }else {
                    i.putExtra("TAG", ChangeActivity.CHANGE_MOBILE);
                    Util.show("请先绑定手机号码");
                }
                // Both outcomes share this start, so ChangeActivity opens once the TAG has been
                // chosen.
                i.setClass(this,ChangeActivity.class);
                startActivity(i);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the return from ChangeActivity or
        // BindingMobileActivity, so edits made there show up on this screen.
        Request();
    }

    private void Request(){
        // The progress dialog stays up until the UI-thread callback dismisses it, whether or not a
        // profile came back.
        hud.show();
        // OkHttp.getInfo runs on a plain background thread to keep the network call off the main
        // thread; fields and views are touched only inside runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                Map<String, String> maps = new TreeMap<>();
                // One comma-separated field list names every profile value the callback below
                // reads.
                maps.put("field","qq,alipay,mobile,realname,tjrname,tbyitixian,yitixian,money_in,jifenbao_in");
                // uid, token and ecode are decoded through Util from this activity's context and
                // passed along with the field map.
                usersInfo = OkHttp.getInfo(maps, Util.decodeUid(SetAccountActivity.this), Util.decodeToken(SetAccountActivity.this), Util.decodeEcode(SetAccountActivity.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the fields and views as they were after the
                        // previous fetch.
                        if(usersInfo != null){
                            qq = usersInfo.data.qq;
                            alipay = usersInfo.data.alipay;
                            mobile = usersInfo.data.mobile;
                            realname = usersInfo.data.realname;
                            TJRnm = usersInfo.data.tjrname;
                            tbyitixian = usersInfo.data.tbyitixian;
                            yitixian = usersInfo.data.yitixian;
                            money_in = usersInfo.data.money_in;
                            jifenbao_in = usersInfo.data.jifenbao_in;
                            judge();
                        }
                        hud.dismiss();
                    }
                });
            }
        }.start();
    }


    /**
     * For QQ and Alipay, an empty value shows the button and hides the text, and a stored value
     * hides the button and shows the text.
     */
    private void judge(){
        if(TextUtils.isEmpty(qq)){
            QQ_btn.setVisibility(View.VISIBLE);
            QQ_text.setVisibility(View.GONE);
        }else {
            QQ_btn.setVisibility(View.GONE);
            QQ_text.setVisibility(View.VISIBLE);
            QQ_text.setText(qq);
        }
        if (TextUtils.isEmpty(alipay)){
            alipay_btn.setVisibility(View.VISIBLE);
            alipay_text.setVisibility(View.GONE);
        }else {
            alipay_btn.setVisibility(View.GONE);
            alipay_text.setVisibility(View.VISIBLE);
            alipay_text.setText(alipay);
        }
        // The TJR row changes only one way: an empty TJRnm leaves the button and text as they
        // were, so a name shown earlier is not cleared.
        if (!TextUtils.isEmpty(TJRnm)){
            TJR_name_btn.setVisibility(View.GONE);
            TJR_name_text.setText(TJRnm);
        }
        // Empty and "0" both hide the number, which matches the "0" test in onClick.
        if(TextUtils.isEmpty(mobile) || mobile.equals("0")){
            mobile_number_text.setVisibility(View.GONE);
        }else {
            mobile_number_text.setVisibility(View.VISIBLE);
            mobile_number_text.setText(mobile);
        }
        // The name row has no button to swap; an empty realname only hides the text.
        if(TextUtils.isEmpty(realname)){
            alipay_name_text.setVisibility(View.GONE);
        }else{
            alipay_name_text.setVisibility(View.VISIBLE);
            alipay_name_text.setText(realname);
        }

    }
}
