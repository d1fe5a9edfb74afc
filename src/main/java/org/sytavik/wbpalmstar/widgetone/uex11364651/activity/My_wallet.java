/*
 * Shows the wallet balances for the user whose decrypted credentials arrive as intent extras. Each
 * onResume() fetches the user record on a worker thread and fills the balance views on the UI
 * thread. The two withdrawal buttons share startActivity(Intent, String). It checks the mobile,
 * Alipay and real-name fields of the loaded record in that order and opens a binding, change or
 * withdrawal screen to match.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class My_wallet extends Activity implements View.OnClickListener {
    /**
     * Filled only from the launching intent's extras "uid", "token" and "ecode"; no preferences
     * are read here.
     */
    private String decryUid, decryToken, decryEcode;
    private TextView share_award, usable_balance, all_jifenbao;
    private TextView usable_money, extract_in;
    private TextView already_extract, already_extraction_of_money;
    private KProgressHUD hud;
    /**
     * Written by the worker thread in Request() and read on the UI thread. It is null until a
     * fetch returns data.
     */
    private UsersInfo usersInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        setWindowStatusBarColor(this, R.color.mSignificant_pink);
        init();
    }

    private void init() {
        hud = MainApplication.dialog(this);
        Intent intent = getIntent();
        decryUid = intent.getStringExtra("uid");
        decryToken = intent.getStringExtra("token");
        decryEcode = intent.getStringExtra("ecode");
        already_extract = (TextView) findViewById(R.id.already_extract);
        already_extraction_of_money = (TextView) findViewById(R.id.already_extraction_of_money);
        extract_in = (TextView) findViewById(R.id.extract_in);
        extract_in = (TextView) findViewById(R.id.extract_in);
        share_award = (TextView) findViewById(R.id.share_award);
        usable_balance = (TextView) findViewById(R.id.usable_balance);
        all_jifenbao = (TextView) findViewById(R.id.all_jifenbao);
        usable_money = (TextView) findViewById(R.id.usable_money);
        findViewById(R.id.immediately_extract).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.extract).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched on every resume, so balances are refreshed after returning from the
        // binding or withdrawal screens.
        Request();

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.extract:
                // extract passes type "2" and immediately_extract passes "1". The value is
                // forwarded only when the withdrawal screen is the one chosen.
                startActivity(intent, "2");
                break;
            case R.id.immediately_extract:
                startActivity(intent, "1");
                break;
            default:
                break;
        }
    }

    /**
     * Picks the target screen from the loaded record's fields and starts it; every branch that
     * runs ends in a single startActivity call.
     */
    private void startActivity(Intent intent, String type) {
        // Without a loaded record the tap does nothing.
        if (usersInfo != null) {
            // First check: Util.NullOrEmpty(mobile) must return true and mobile must not equal
            // "0". Otherwise the mobile-binding screen opens with type 2 and the current mobile
            // value.
            if (Util.NullOrEmpty(usersInfo.data.mobile) && !usersInfo.data.mobile.equals("0")) {
                // Same test for alipay. If it fails, the change screen opens with type 3 after a
                // toast.
                if (Util.NullOrEmpty(usersInfo.data.alipay) && !usersInfo.data.alipay.equals("0")) {
                    // When Util.NullOrEmpty(realname) returns false, the change screen opens with
                    // type 3 and no toast. Only the other case reaches the withdrawal screen with
                    // all wallet extras and the button's type.
                    if (!Util.NullOrEmpty(usersInfo.data.realname)) {
                        intent.setClass(this, ChangeActivity.class);
                        intent.putExtra("type", 3);
                    } else {
                        intent.setClass(this, WithdrawDeposit.class);
                        intent.putExtra("alipay", usersInfo.data.alipay);
                        intent.putExtra("realname", usersInfo.data.realname);
                        intent.putExtra("tbyitixian", usersInfo.data.tbyitixian);
                        intent.putExtra("yitixian", usersInfo.data.yitixian);
                        intent.putExtra("mobile", usersInfo.data.mobile);
                        intent.putExtra("type", type);
                    }
                } else {
                    intent.setClass(this, ChangeActivity.class);
                    intent.putExtra("type", 3);
                    Util.show("请先绑定支付宝");
                }
            } else {
                intent.putExtra("type", 2);
                intent.putExtra("mobile", usersInfo.data.mobile);
                intent.setClass(this, BindingMobileActivity.class);
                Util.show("请先绑定手机号码");
            }
            startActivity(intent);
        }
    }

    @SuppressLint("DefaultLocale")
    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> maps = new TreeMap<>();
                // Asks the server only for the fields drawn below and those that
                // startActivity(Intent, String) checks.
                maps.put("field", "jifenbao,jifenbao_in,tbyitixian,jifenbao_frozen,money,yitixian,money_frozen,alipay,realname,mobile,share,tg");
                usersInfo = OkHttp.getInfo(maps, decryUid, decryToken, decryEcode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (usersInfo != null) {

                            // The jifenbao difference is divided by 100.0 before formatting. For
                            // jifenbao 12345 and jifenbao_frozen 345, that is 12000 / 100.0 =
                            // 120.0, shown as "120.00" in the element_symbol template.
                            all_jifenbao.setText(
                                    String.format(getString(R.string.element_symbol),
                                            String.format("%.2f", (
                                                    (usersInfo.data.jifenbao - usersInfo.data.jifenbao_frozen) / 100.0
                                            ))
                                    )
                            );
                            // share, tg and yitixian are formatted as returned, without division
                            // by 100.
                            share_award.setText(String.format(getString(R.string.element_symbol), String.format("%.2f", usersInfo.data.share)));
                            usable_balance.setText(String.format(getString(R.string.element_symbol), String.format("%.2f", usersInfo.data.tg)));
                            // tbyitixian and jifenbao_in use the same division by 100.0 as the
                            // total above.
                            already_extract.setText(
                                    String.format(getString(R.string.element_symbol), String.format("%.2f", (usersInfo.data.tbyitixian / 100.0)))
                            );
                            extract_in.setText(
                                    String.format(getString(R.string.element_symbol),
                                            String.format("%.2f", (usersInfo.data.jifenbao_in / 100.0))
                                    )
                            );

                            //计算可提现余额
                            BigDecimal bigDecimal1 = new BigDecimal(usersInfo.data.money);
                            BigDecimal bigDecimal2 = new BigDecimal(usersInfo.data.money_frozen);
                            BigDecimal bigDecimal3 = bigDecimal1.subtract(bigDecimal2);
                            // money minus money_frozen is shown with String.valueOf, with no
                            // element_symbol template and no two-decimal rounding, so its digits
                            // follow the BigDecimal scale.
                            usable_money.setText(String.valueOf(bigDecimal3));
                            already_extraction_of_money.setText(String.format(getString(R.string.element_symbol), String.format("%.2f", usersInfo.data.yitixian)));
                        }
                    }
                });

                // Called on the worker thread right after the update is posted, so the dialog can
                // close before the posted Runnable has run.
                hud.dismiss();
            }
        }.start();
    }

    private void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // Status bar colouring needs API 21 or later. Older versions keep the default bar, and
            // any exception is only printed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
