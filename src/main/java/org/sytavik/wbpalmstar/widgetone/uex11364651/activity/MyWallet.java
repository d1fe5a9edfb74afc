/*
 * Wallet screen that shows withdrawable, total and already-withdrawn amounts plus a per-platform
 * breakdown of income. It also opens income details, withdrawal records and the withdraw flow.
 * onResume sends two requests each time: getData stores the account reply in usersInfo, and
 * getUserData fills the breakdown tiles. The click handlers read usersInfo, so until getData
 * answers with code 200 the detail tiles and withdraw button do nothing. The hide_money checkbox
 * masks or shows the already-withdrawn total.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.IncomeDetailFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.WalletUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

public class MyWallet extends BaseActivity implements View.OnClickListener {
    /**
     * Already-withdrawn total; shows "******" while hide_money is unchecked.
     */
    private TextView all_already_extract;
    private TextView all_extract_in;
    private TextView all,all_tb,all_pt,all_other;
    private TextView tb_share_award,shop_share_award,pt_share_award;
    private TextView tb_passivity_income,shop_passivity_income,pt_passivity_income;
    private TextView all_shop;
    /**
     * The latest getUserInfo reply, stored even when its code is not 200, so readers also check
     * code.
     */
    private UsersInfo usersInfo;
    private CheckBox hide_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        init();
    }

    private void init(){
        initParameter(false,null,false,false);

        all  = (TextView) findViewById(R.id.all);
        all_extract_in  = (TextView) findViewById(R.id.all_extract_in);
        all_already_extract  = (TextView) findViewById(R.id.all_already_extract);

        all_tb  = (TextView) findViewById(R.id.all_tb);
        all_shop  = (TextView) findViewById(R.id.all_shop);
        all_pt  = (TextView) findViewById(R.id.all_pt);
        all_other  = (TextView) findViewById(R.id.all_other);

        tb_share_award  = (TextView) findViewById(R.id.tb_share_award);
        shop_share_award  = (TextView) findViewById(R.id.shop_share_award);
        pt_share_award  = (TextView) findViewById(R.id.pt_share_award);

        tb_passivity_income  = (TextView) findViewById(R.id.tb_passivity_income);
        shop_passivity_income  = (TextView) findViewById(R.id.shop_passivity_income);
        pt_passivity_income  = (TextView) findViewById(R.id.pt_passivity_income);

        hide_money  = (CheckBox) findViewById(R.id.hide_money);

        findViewById(R.id.share_award_layout).setOnClickListener(this);
        findViewById(R.id.shop_layout).setOnClickListener(this);
        findViewById(R.id.pt_layout).setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.extract_btn).setOnClickListener(this);
        findViewById(R.id.extractRecord).setOnClickListener(this);

        // The checkbox toggles itself before onClick runs, so onClick sees the new checked state.
        findViewById(R.id.hide_money).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so amounts are fresh again after returning from
        // withdraw or record screens.
        getData();
        getUserData();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.share_award_layout:
                MobEventUtil.MobEvent("new_my_wallet","type","share_award");
                // Nothing opens until getData has stored a response with code 200. The last argument (1, 2 or 3)
                // tells which tile was tapped. The total goes to two decimals, so "12.5" becomes
                // "12.50".
                if (usersInfo != null && usersInfo.code == 200){
                    IncomeDetailFragmentActivity.startAction(this,String.format("%.2f", Double.valueOf(usersInfo.data.all_money)),1);
                }
                break;
            case R.id.shop_layout:
                MobEventUtil.MobEvent("new_my_wallet","type","shop");
                if (usersInfo != null && usersInfo.code == 200){
                    IncomeDetailFragmentActivity.startAction(this,String.format("%.2f", Double.valueOf(usersInfo.data.all_money)),2);
                }
                break;
            case R.id.pt_layout:
                MobEventUtil.MobEvent("new_my_wallet","type","pt");
                if (usersInfo != null && usersInfo.code == 200){
                    IncomeDetailFragmentActivity.startAction(this,String.format("%.2f", Double.valueOf(usersInfo.data.all_money)),3);
                }
                break;
            case R.id.extractRecord:
                Intent intent = new Intent();
                intent.setClass(this, ExtractRecordActivity.class);
                startActivity(intent);
                MobEventUtil.MobEvent("new_my_wallet","type","extract_record");
                break;
            case R.id.hide_money:
                // Checked means show. The amount appears only once a response is stored; before
                // that the text stays as it was.
                if (hide_money.isChecked()){
                    MobEventUtil.MobEvent("new_my_wallet","type","money_show");
                    if (usersInfo != null){
                        // all_yitixian is a numeric string parsed by Double.valueOf and shown with
                        // two decimals inside the Rmb format string.
                        all_already_extract.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(usersInfo.data.all_yitixian))));
                    }
                }else {
                    MobEventUtil.MobEvent("new_my_wallet","type","money_hide");
                    all_already_extract.setText("******");
                }
                break;
            case R.id.extract_btn:
                startWithdrawActivity();
                MobEventUtil.MobEvent("new_my_wallet","type","extract");
                break;
        }
    }

    /**
     * 启动提现页面
     */
    private void startWithdrawActivity(){
        if (usersInfo != null && usersInfo.code == 200){
            // The checks run in a fixed order (mobile, then alipay, then real name), and the first
            // one that fails opens ChangeActivity with its own mode (2, 3 or 10). A value of "0"
            // counts as unset, the same as empty.
            if (TextUtils.isEmpty(usersInfo.data.mobile) || usersInfo.data.mobile.equals("0")){
                // 设置 手机号
                ChangeActivity.startActivity(this,2);
                ToastUtil.showToast(this,"请先绑定手机号码");
            }else  if (TextUtils.isEmpty(usersInfo.data.alipay) || usersInfo.data.alipay.equals("0")){
                ChangeActivity.startActivity(this,3);
                ToastUtil.showToast(this,"请先绑定支付宝");
            }else {
                 if (TextUtils.isEmpty(usersInfo.data.realname)){
                    ChangeActivity.startActivity(this,10);
                    ToastUtil.showToast(this,"请先绑定支付宝");
                }else {
                    // Reached only when mobile, alipay and real name are all set; the withdrawable
                    // amount is passed as the raw string from the response.
                    WithdrawDeposit.actionActivity(this, usersInfo.data.alipay, usersInfo.data.realname, usersInfo.data.withdraw_money);
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void getData() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // Asks the server for just the fields that this screen and the withdraw flow read from
        // usersInfo.data.
        map.put("field", "alipay,realname,mobile,all_money,all_yitixian,withdraw_money");
        DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>() {
            @Override
            public void onSuccess(UsersInfo info) {
                hud.dismiss();
                usersInfo = info;
                // Any other code shows the server's message and leaves the amount labels as they
                // were.
                if (usersInfo.code == 200){
                    all.setText(String.format(getString(R.string.Rmb), String.format("%.2f", Double.valueOf(usersInfo.data.withdraw_money))));
                    all_extract_in.setText(String.format(getString(R.string.Rmb), String.format("%.2f", Double.valueOf(usersInfo.data.all_money))));
                    // Follows the checkbox, so a refresh on resume keeps the masked or shown state
                    // the user chose.
                    if (hide_money.isChecked()){
                        all_already_extract.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(usersInfo.data.all_yitixian))));
                    }else {
                        all_already_extract.setText("******");
                    }
                }else {
                    ToastUtil.showToast(MainApplication.sInstance,usersInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable error) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void getUserData(){
        hud.show();
        DataManager.getInstance().getIncomeSummary(new IHttpResponseListener<WalletUserInfo>() {
            @Override
            public void onSuccess(WalletUserInfo info) {
                hud.dismiss();
                // Each value is a string parsed by Double.valueOf and shown to two decimals, so
                // "3" shows as "3.00" inside the Rmb format string.
                if (info.code == 200){
                    all_tb.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.tb_all))));
                    all_shop.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.mall_all))));
                    all_pt.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.pdd_all))));
                    all_other.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.other_all))));

                    tb_share_award.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.tb_sharemoney))));
                    tb_passivity_income.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.tb_passive))));

                    shop_share_award.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.mall_sharemoney))));
                    shop_passivity_income.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.mall_passive))));

                    pt_share_award.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.pdd_sharemoney))));
                    pt_passivity_income.setText(String.format(getString(R.string.Rmb),String.format("%.2f", Double.valueOf(info.data.pdd_passive))));

                }else {
                    ToastUtil.showToast(MyWallet.this,info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable error) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
