/*
 * Fragment that links a third-party login to a phone number confirmed by an SMS code; the login's
 * id, name, source tag and image arrive as arguments. Text watchers on the phone and code fields
 * keep the finish button enabled only while both fields are non-empty, and tapping the code button
 * requests an SMS. Finishing sends quickRegister. On success it chains a loginBySign call with the
 * returned sign, stores the user through Util.applyUser and finishes the activity with result
 * 1001, while code -20007 opens FreeRegisterShortActivity with everything entered instead. hud is
 * shown before each request and dismissed on every callback path.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGAOnNoDoubleClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.NewLoginInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;

import retrofit2.Call;

public class BindingAccount extends BaseFragment implements View.OnClickListener{
    private TimeButton gain_verification_btn;
    private EditText mNumber_edit;
    /**
     * Set by the phone field's watcher: true while that field is non-empty.
     */
    private Boolean isNumber = false;
    /**
     * Set by the verification-code field's watcher, not by any password field: true while the code
     * field is non-empty.
     */
    private Boolean isPassword = false;
    /**
     * These empty defaults remain only when no arguments bundle is given; a bundle that lacks a
     * key sets that field to null instead.
     */
    private String name = "";
    private String openID = "";
    private String unionid = "";
    private EditText mVerification_edit;
    private String tag = "";
    private String image = "";
    /**
     * Fixed value passed on to FreeRegisterShortActivity; nothing in this class changes it.
     */
    private String label = "1";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.mobile_phone_fragment, container, false);
        gain_verification_btn = (TimeButton) inflate.findViewById(R.id.gain_verification_btn);
        // The TimeButton is handed the saved state and starts with setTimeButtomEnabled(false),
        // matching the empty phone field.
        gain_verification_btn.onCreate(savedInstanceState);
        gain_verification_btn.setTimeButtomEnabled(false);
        init(inflate);
        // Arguments are read after the views are set up; neither step depends on the other.
        Bundle bundle = getArguments();
        if (bundle != null) {
            openID = bundle.getString("openId");
            unionid = bundle.getString("unionid");
            tag = bundle.getString("TAG");
            name = bundle.getString("name");
            image = bundle.getString("image");
        }
        return inflate;
    }

    /**
     * 初始化控件；手机号和验证码都填写后才可点击完成
     *
     * @param view
     */
    private void init(View view) {
        final Button finish_btn = (Button) view.findViewById(R.id.finish_btn);
        mNumber_edit = (EditText) view.findViewById(R.id.number_edit);
        mVerification_edit = (EditText) view.findViewById(R.id.verification_edit);
        gain_verification_btn.setOnClickListener(this);
        Util.Change(mNumber_edit);
        view.findViewById(R.id.register_hint).setVisibility(View.VISIBLE);

        finish_btn.setText(R.string.binding_account);
        // Tapping finish sends the register-and-bind request through verifyCode.
        finish_btn.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                verifyCode();
            }
        });
        mNumber_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enable rule: if the phone is typed while the code field is empty, finish stays
                // as it was; once the code field also gets text, its watcher sees isNumber true
                // and enables finish. Clearing either field disables finish at once, and the code
                // button follows the phone field only.
                if (s.length() < 1) {
                    finish_btn.setEnabled(false);
                    gain_verification_btn.setTimeButtomEnabled(null, Boolean.valueOf(false));
                    isNumber = false;
                } else {
                    isNumber = true;
                    gain_verification_btn.setTimeButtomEnabled(null, Boolean.valueOf(true));
                    if (isPassword) {
                        finish_btn.setEnabled(true);
                    }
                }
            }
        });
        mVerification_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the phone watcher, checking isNumber before enabling finish.
                if (s.length() < 1) {
                    finish_btn.setEnabled(false);
                    isPassword = false;
                } else {
                    isPassword = true;
                    if (isNumber) {
                        finish_btn.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.gain_verification_btn:
                // hud is shown here and dismissed in both callbacks of getJGVerification.
                hud.show();
                getJGVerification();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getJGVerification() {
        Map<String, String> map = new TreeMap<>();
        // Spaces are stripped, so an entry like "123 4567 8901" is sent as "12345678901"; the
        // TreeMap keeps parameters in key order.
        map.put("phone", mNumber_edit.getText().toString().replace(" ", ""));
        map.put("type", "6");
        DataManager.getInstance().getSMSCode(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                hud.dismiss();
                // Only code 200 counts as sent and calls startTime on the button; any other code
                // shows the server's msg and leaves the button alone.
                if (200 == info.code) {
                    gain_verification_btn.startTime(mActivity, gain_verification_btn);
                    ToastUtil.showToast(mContext, MainApplication.sInstance.getString(R.string.code_succeed));
                } else {
                    ToastUtil.showToast(mContext, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        hud.show();
        // Every value is sent, including empty or null ones from missing arguments; tab is fixed
        // at "1".
        Map<String, String> map = new TreeMap<>();
        map.put("webname", name);
        map.put("webid", openID);
        map.put("web", tag);
        map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));
        map.put("unionid", unionid);
        map.put("code", mVerification_edit.getText().toString().replace(" ", ""));
        map.put("tab", "1");
        DataManager.getInstance().quickRegister(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                // Two-step flow: quickRegister must succeed first because its la_sign is the only
                // parameter of loginBySign, and hud stays visible across both calls.
                if (200 == jsonInfo.code) {
                    Map<String, String> parameters = new TreeMap<>();
                    parameters.put("sign", jsonInfo.data.la_sign);
                    DataManager.getInstance().loginBySign(parameters, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo info) {
                            hud.dismiss();
                            if (200 == info.code) {
                                // The stored user combines fields from the register response with
                                // the access token from the login response, so both calls must
                                // have returned 200.
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid,
                                        jsonInfo.data.token, jsonInfo.data.ecode, jsonInfo.data.is_exist, info.data.original.access_token, mContext);
                                // The hosting activity is finished with result code 1001 for
                                // whoever started it.
                                mActivity.setResult(1001);
                                mActivity.finish();
                            } else {
                                ToastUtil.showToast(mContext, info.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable e) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    // -20007 shows no error; it hands the third-party fields, the stripped phone
                    // and code, the image and the label to FreeRegisterShortActivity, started for
                    // a result.
                    if (-20007 == jsonInfo.code) {
                        FreeRegisterShortActivity.startActionForResult(mActivity, openID, unionid, tag, name, mNumber_edit.getText().toString().replace(" ", ""),
                                mVerification_edit.getText().toString().replace(" ", ""), image, label);
                    } else {
                        ToastUtil.showToast(mContext, jsonInfo.msg);
                    }
                }
            }

            @Override
            public void onFailed(Call<JsonInfo> call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens without onCreateView having assigned the
        // button.
        if (gain_verification_btn != null) {
            gain_verification_btn.onDestroy();
        }
    }
}
