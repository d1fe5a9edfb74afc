/*
 * Shows the user's wallet figures and opens the withdrawal screen. On every resume it shows a
 * progress dialog and fetches seven user fields on a background thread, using the uid, token and
 * ecode taken from the launching intent. It then writes them into six text views on the UI thread.
 * The two extract buttons both start WithdrawDeposit and differ only in the "type" extra they
 * pass. Because the refresh lives in onResume, coming back from a withdrawal reloads the figures.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.myWallet;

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

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class My_wallet extends Activity implements View.OnClickListener {
    /**
     * Looked up once in init and written only inside the UI-thread callback of Request.
     */
    private TextView already_extraction_of_jifenbao,already_extraction_of_money, not_extraction_of_jifenbao, all_jifenbao, usable_money,extraction_of_jifenbao;
    private UsersInfo usersInfo;
    /**
     * Passed unchanged to OkHttp.getInfo; if an extra is missing, the field is null.
     */
    private String decryUid, decryToken, decryEcode;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        setWindowStatusBarColor(this, R.color.mSignificant_pink);
        // init must run before the first onResume, because Request needs hud and the three
        // credentials that init sets.
        init();
    }

    /**
     * 控件初始化
     */
    private void init() {
        hud = App.dialog(this);
        Intent intent = getIntent();
        decryUid = intent.getStringExtra("uid");
        decryToken = intent.getStringExtra("token");
        decryEcode = intent.getStringExtra("ecode");
        already_extraction_of_jifenbao = ((TextView) findViewById(R.id.already_extraction_of_jifenbao));//已提取集分宝
        already_extraction_of_money = ((TextView) findViewById(R.id.already_extraction_of_money));    //已提取余额
        not_extraction_of_jifenbao = ((TextView) findViewById(R.id.not_extraction_of_jifenbao));  //未提取集分宝
        extraction_of_jifenbao = ((TextView) findViewById(R.id.extraction_of_jifenbao));           //可提取集分宝
        all_jifenbao = ((TextView) findViewById(R.id.all_jifenbao));                //所有集分宝
        usable_money = ((TextView) findViewById(R.id.usable_money));
        findViewById(R.id.immediately_extract).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.extract).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and again on each return to this screen, so the figures never go
        // stale after a withdrawal.
        Request();
    }

    /**
     * view点击事件
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.extract:   //点击提取余额
                intent.setClass(My_wallet.this, WithdrawDeposit.class);
                // WithdrawDeposit treats "2" as a balance withdrawal; any other value, here "1",
                // means a jifenbao withdrawal.
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.immediately_extract:     //点击提取积分宝
                intent.setClass(My_wallet.this, WithdrawDeposit.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求
     */
    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> maps = new TreeMap<>();
                // All seven requested fields are read in the callback below, some combined, so
                // removing one from this list changes what is displayed.
                maps.put("field", "jifenbao,jifenbao_in,tbyitixian,jifenbao_frozen,money,yitixian,money_frozen");
                // Assigned on the worker thread and read in the posted Runnable; a null result
                // leaves every text view showing its previous value.
                usersInfo = OkHttp.getInfo(maps, decryUid, decryToken, decryEcode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (usersInfo != null) {
                            // If jifenbao is 500 and jifenbao_frozen is 120, this view shows 380.
                            all_jifenbao.setText(String.valueOf(usersInfo.data.jifenbao - usersInfo.data.jifenbao_frozen));//所有集分宝 - 未提取集分宝
                            extraction_of_jifenbao.setText(String.valueOf(usersInfo.data.jifenbao_in));//可提取集分宝
                            already_extraction_of_jifenbao.setText(String.valueOf(usersInfo.data.tbyitixian));//已提取集分宝
                            not_extraction_of_jifenbao.setText(String.valueOf(usersInfo.data.jifenbao_frozen));//未提取集分宝
                            // The available balance is total money minus frozen money, computed
                            // with BigDecimal and shown through its toString.
                            usable_money.setText(new BigDecimal(usersInfo.data.money).subtract(new BigDecimal(usersInfo.data.money_frozen)).toString());//可用余额
                            already_extraction_of_money.setText(String.valueOf(usersInfo.data.yitixian));//已提取余额
                        }
                    }
                });
                // Reached whether or not data came back, so the dialog also closes after a failed
                // request.
                hud.dismiss();
            }
        }.start();
    }

    /**
     * 设置状态栏颜色
     * @param activity
     * @param colorResId  颜色id
     */
    private void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // The colour is applied only on API 21 and above; older devices keep the theme's bar.
            // Any exception is printed, so onCreate still continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
