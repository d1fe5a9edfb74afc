/*
 * Lets the user request a withdrawal of a typed amount to the account passed in by the caller.
 * actionActivity packs the account, the name and the available amount into extras, and init reads
 * them back under the same keys; onCreate binds the views before init uses them. The submit button
 * is enabled only while the amount field has text. Submitting posts that text to
 * DataManager.postWithdraw, whose response either shows a success dialog and broadcasts a refresh
 * event or shows a toast; a second view opens the withdrawal record screen.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.HintDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ExtractInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventRefreshData;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CashierInputFilter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;

import retrofit2.Call;

/**
 * Describe:提现页面
 */

public class WithdrawDeposit extends BaseActivity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.extractRecord)
    TextView extractRecord;
    @BindView(R.id.alipay)
    TextView alipay;
    @BindView(R.id.realName)
    TextView realName;
    @BindView(R.id.extractMoney)
    EditText extractMoney;//提现金额
    @BindView(R.id.money)
    TextView money;//可提现金额
    @BindView(R.id.extract)
    Button extract;//申请提现
    @BindView(R.id.explain)
    TextView explain;//提现说明
    private HintDialog mHintDialog;

    /**
     * The extra keys here must match the getStringExtra and getDoubleExtra calls in init; the
     * amount travels as a double.
     */
    public static void actionActivity(Context context, String alipay, String readname, double withdarw_money) {
        Intent intent = new Intent(context, WithdrawDeposit.class);
        intent.putExtra("alipay", alipay);
        intent.putExtra("realname", readname);
        intent.putExtra("withdraw_money", withdarw_money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window is adjusted before any
        // content is laid out.
        ViewUtil.setTransparentForWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_deposit);
        // Must follow setContentView, because the generated binding looks views up in the window
        // and throws if any of them is missing.
        ButterKnife.bind(this);
        ViewUtil.setStatusBarTextColor(this, true);
        View view = ViewUtil.getFakeStateBar(getWindow().getDecorView());
        if (view != null) {
            // The two-argument getColor, which takes a theme, exists only from API 23; older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setBackgroundColor(getResources().getColor(R.color.white, null));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.black));
            }
        }
        init();

    }

    private void init() {
        initParameter(true, "提现", false, false);
        Intent intent = getIntent();
        String accountNum = intent.getStringExtra("alipay");
        String realName = intent.getStringExtra("realname");
        // A missing extra reads as 0. String.valueOf on a double always keeps a decimal part, for
        // example 50 becomes "50.0", so the text goes through subZeroAndDot before it is
        // displayed.
        String money = String.valueOf(intent.getDoubleExtra("withdraw_money", 0));
        alipay.setText(Util.convertAlipayAccount(accountNum));
        this.realName.setText(Util.convertAlipayName(realName));
        money = CalculateUtil.subZeroAndDot(money);
        this.money.setText(money);

        // The rules are written as HTML so that fromHtml renders the line breaks and the red
        // asterisks.
        explain.setText(Html.fromHtml("提现说明：<br><font color=\"#FF4D4F\">*</font>每天可申请1次提现。<br><font color=\"#FF4D4F\">*</font>每次最低1元起提，最高可提45000元。<br><font color=\"#FF4D4F\">*</font>申请提现后1-3个工作日内到账。<br>如：张三在3月4日申请提现，最快3月5日即可<br>到账，最晚3月7日到账，非<font color=\"#FF4D4F\">工作日</font>不计算在内。"));
        // setFilters replaces any filters set in the layout, so CashierInputFilter is the only
        // filter applied to the amount field.
        InputFilter[] inputFilters = {new CashierInputFilter(extractMoney)};
        extractMoney.setFilters(inputFilters);
        extractMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness decides the button state; the typed value itself is sent
                // unchanged when the button is pressed.
                if (s.length() < 1) {
                    extract.setEnabled(false);
                } else {
                    extract.setEnabled(true);
                }
            }
        });

    }

    /**
     * Both IDs reach this method through the debouncing listeners set up in
     * WithdrawDeposit_ViewBinding, so a rapid repeat tap does not send a second request.
     */
    @OnClick({R.id.extract, R.id.extractRecord})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.extract:
                //申请提现
                tiXian();
                break;
            case R.id.extractRecord:
                //跳转到提现记录页
                Intent intent = new Intent();
                intent.setClass(WithdrawDeposit.this, ExtractRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void tiXian() {
        // hud is shown here and dismissed first in both callbacks, so every outcome of the request
        // removes it.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // The field's raw text is sent as the amount under a single key.
        map.put("money", extractMoney.getText().toString());
        DataManager.getInstance().postWithdraw(map, new IHttpResponseListener<ExtractInfo>() {
            @Override
            public void onSuccess(ExtractInfo data) {
                hud.dismiss();
                // Any code other than 200 counts as a refusal, and the server's msg is shown as a
                // toast.
                if (data.code == 200) {
                    // The event goes out before the dialog, so EventBus subscribers can refresh
                    // their data while the dialog is shown.
                    EventBus.getDefault().post(new EventRefreshData());
                    // mHintDialog is assigned before show, so the listener's reference to it is
                    // set by the time either button is pressed. Confirming closes this screen,
                    // while cancelling keeps it open.
                    mHintDialog = new HintDialog(WithdrawDeposit.this, 1, "提现申请成功\n申请后1~3个工作日内到账", new HintDialog.OperateListener() {
                        @Override
                        public void onConfirm() {
                            mHintDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            mHintDialog.dismiss();
                        }
                    });
                    mHintDialog.setConfirmText(R.string.ok);
                    mHintDialog.show();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, data.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // Transport failures get a fixed connection message rather than any server text.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
