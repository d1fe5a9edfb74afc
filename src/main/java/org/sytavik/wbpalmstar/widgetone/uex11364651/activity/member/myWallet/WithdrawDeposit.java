/*
 * Withdraws either account balance or jifenbao, depending on the "type" extra, in two steps. First
 * the user enters an amount and asks for a verification code; then they submit it together with
 * that code. Each network call runs on its own thread while the progress dialog is shown. Outcomes
 * come back through two Handlers: han shows a given text as it is, and handler turns a server
 * error code into a message through code(). A successful withdrawal sends a "setNull" broadcast
 * and finishes the screen. The TimeButton receives the activity's onCreate and onDestroy calls and
 * starts counting down only after a code request succeeds.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.myWallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ExtractInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MobilePhoneInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class WithdrawDeposit extends Activity implements View.OnClickListener {
    private KProgressHUD hud;
    private TextView Title_text;
    private EditText import_money, import_verification;
    private TimeButton gain_verification_btn;
    /**
     * Read from the intent in init. It selects the title, hint and icon, and is sent as the "type"
     * parameter in both requests.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_deposit);
        init(savedInstanceState);
    }

    /**
     * 控件初始化
     */
    private void init(Bundle savedInstanceState) {
        Title_text = (TextView) findViewById(R.id.title_text);//title
        findViewById(R.id.back_btn).setOnClickListener(this);
        import_money = (EditText) findViewById(R.id.import_money);//要提现的金额
        import_verification = (EditText) findViewById(R.id.import_verification);//验证码
        gain_verification_btn = (TimeButton) findViewById(R.id.gain_verification_btn);//获取验证码
        findViewById(R.id.extract).setOnClickListener(this);
        // Hands the saved state to the TimeButton; it is paired with its onDestroy call in this
        // activity's onDestroy.
        gain_verification_btn.onCreate(savedInstanceState);
        gain_verification_btn.setOnClickListener(this);
        hud = App.dialog(this);
        type = getIntent().getStringExtra("type");
        // Only "2" selects the balance title; any other value gets the jifenbao title, hint and
        // icon.
        if (type.equals("2")) {
            Title_text.setText(R.string.extract_money);
        } else {
            Title_text.setText(R.string.extract_jifenbao);
            import_money.setHint(R.string.import_jifenbao);
            Drawable drawable_a = getResources().getDrawable(R.mipmap.jifenbao_text);
            // setCompoundDrawables draws a drawable using its existing bounds, so they are set
            // here to its minimum size first.
            drawable_a.setBounds(0, 0, drawable_a.getMinimumWidth(), drawable_a.getMinimumHeight());
            import_money.setCompoundDrawables(drawable_a, null, null, null);//放在左边
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.gain_verification_btn:
                // The code request goes out only when Util.judgeNull accepts the amount text; the
                // current title text is passed as its second argument.
                if (Util.judgeNull(import_money.getText().toString(), Title_text.getText().toString())) {
                    extract_code();
                }
                break;
            case R.id.extract:
                // Submission checks only the verification code field here; the amount is read
                // again but not re-validated.
                if (Util.judgeNull(import_verification.getText().toString(), "验证码")) {
                    tiXian();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void extract_code() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("type", type);
                // Spaces are stripped before sending, so an entry of "1 00" is sent as "100".
                map.put("value", import_money.getText().toString().replace(" ", ""));
                MobilePhoneInfo mobilePhoneInfo = OkHttp.modifyInfo_code(map, Util.decodeUid(WithdrawDeposit.this), Util.decodeToken(WithdrawDeposit.this), Util.decodeEcode(WithdrawDeposit.this), "xfz.user.tiXian");
                if (mobilePhoneInfo != null) {
                    // Success here is the exact string "200"; any other code goes to handler,
                    // which passes it to code().
                    if (mobilePhoneInfo.code.equals("200")) {
                        // The countdown begins only after the server accepts the code request.
                        gain_verification_btn.startTime(WithdrawDeposit.this, gain_verification_btn);//开始倒数
                        Message msg = new Message();
                        msg.obj = getString(R.string.code_succeed);
                        han.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = mobilePhoneInfo.code;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = "未知错误";
                    han.sendMessage(msg);
                }
                // Runs after all three outcomes, so the dialog closes on success, server error or
                // no response.
                hud.dismiss();
            }
        }.start();
    }

    /**
     * Takes a server error code string and shows the mapped message through code().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            code(str);
        }
    };
    /**
     * Shows the message text exactly as given, for success notices and the generic failure text.
     */
    private Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            Util.show(str);
        }
    };

    /**
     * 提现
     */
    private void tiXian() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("type", type);
                map.put("value", import_money.getText().toString().replace(" ", ""));
                // Both amount and code are sent with spaces removed.
                map.put("code", import_verification.getText().toString().replace(" ", ""));
                ExtractInfo extractInfo = OkHttp.tiXian(map, Util.decodeUid(WithdrawDeposit.this), Util.decodeToken(WithdrawDeposit.this), Util.decodeEcode(WithdrawDeposit.this));
                if (extractInfo != null) {
                    // Here the code is parsed and compared as an integer, so "200" counts as
                    // success.
                    if (Integer.parseInt(extractInfo.code) == 200) {
                        Message msg = new Message();
                        msg.obj = "提取成功";
                        han.sendMessage(msg);
                        // The "setNull" broadcast goes out through BroadCastManager before the
                        // screen closes, so receivers are notified of the completed withdrawal.
                        broadcast();
                        finish();
                    } else {
                        Message msg = new Message();
                        msg.obj = extractInfo.code;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = "未知错误";
                    han.sendMessage(msg);
                }
                hud.dismiss();
            }
        }.start();
    }


    @Override
    public void onDestroy() {
        // Ends the TimeButton's lifecycle begun in init and closes the dialog, so it does not
        // outlive this activity.
        gain_verification_btn.onDestroy();
        hud.dismiss();
        super.onDestroy();
    }

    /**
     * 发送广播
     */
    private void broadcast() {
        Intent intent = new Intent();
        intent.setAction("setNull");
        BroadCastManager.getInstance().sendBroadCast(this, intent);
    }

    /**
     * 错误码
     */
    private String code(String str) {
        // Maps each known negative server code to a fixed message shown through Util.show; any
        // unlisted code gets the generic unknown-error text. It always returns an empty string,
        // which handler ignores.
        switch (str) {
            case "-20001":
                Util.show("需要登录");
                break;
            case "-30002":
                Util.show("找不到用户");
                break;
            case "-30003":
                Util.show("没有绑定手机");
                break;
            case "-30004":
                Util.show("验证码发送失败");
                break;
            case "-30005":
                Util.show("需要等待到指定时间戳后才能获取验证码");
                break;
            case "-30006":
                Util.show("没有绑定支付宝");
                break;
            case "-30007":
                Util.show("手机验证码错误");
                break;
            case "-30010":
                Util.show("type类型错误");
                break;
            case "-30011":
                Util.show("服务器错误");
                break;
            case "-30012":
                Util.show("内部错误");
                break;
            case "-30101":
                Util.show("恭喜你已提现满10元，是平台的伙伴会员，每月的21-30号，系统会自动结算你上个月的月收入到你支付宝！无需你提现，谢谢您的支持！");
                break;
            case "-30102":
                Util.show("提现额度不达标");
                break;
            case "-30103":
                Util.show("提现操作失败");
                break;
            case "-30104":
                Util.show("有一笔提现在审核中");
                break;
            case "-30105":
                Util.show("扣款失败");
                break;
            case "-30106":
                Util.show("输入正确的集分宝");
                break;
            default:
                Util.show("未知错误");
                break;
        }
        return "";
    }
}
