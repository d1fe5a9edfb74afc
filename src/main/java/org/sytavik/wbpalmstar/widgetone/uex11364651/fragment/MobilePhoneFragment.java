/*
 * Runs a phone number plus SMS code sign-in screen. Two text watchers share the isNumber and
 * isPassword flags: the code button is enabled whenever the number field has text, and the finish
 * button only when both fields do. Tapping the code button requests an SMS code with type 6 and
 * starts the button's countdown on success. Tapping finish calls login, then on code 200 chains a
 * second loginBySign call with the returned sign; on success the user is stored, the host activity
 * gets result 1001 and finishes, while code -1 opens the short register screen instead.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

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
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FreeRegisterShortActivity;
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

public class MobilePhoneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Views looked up in init; they are read when building each request.
     */
    private EditText mNumber_edit;
    private EditText mVerification_edit;
    private TimeButton gain_verification_btn;

    /**
     * Set by the two text watchers; each watcher reads the other's flag to decide whether finish
     * can be enabled.
     */
    private Boolean isNumber = false; //判断手机号是否输入
    private Boolean isPassword = false; //判断验证码是否输入

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.mobile_phone_fragment, container, false);
        gain_verification_btn = (TimeButton) rootView.findViewById(R.id.gain_verification_btn);
        // Gives the countdown button the saved state; paired with the onDestroy call when the
        // fragment is destroyed.
        gain_verification_btn.onCreate(savedInstanceState);
        // The button starts disabled and is enabled by the number watcher once the field has at
        // least one character.
        gain_verification_btn.setTimeButtomEnabled(false);
        init(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Null check covers a fragment destroyed before onCreateView assigned the button.
        if (gain_verification_btn != null){
            gain_verification_btn.onDestroy();
        }
        super.onDestroy();
    }

    private void init(View view) {
        mNumber_edit = (EditText) view.findViewById(R.id.number_edit);
        mVerification_edit = (EditText) view.findViewById(R.id.verification_edit);
        // The fragment itself handles this button's taps through onClick below.
        gain_verification_btn.setOnClickListener(this);
        Util.Change(mNumber_edit);

        final Button finish_btn = (Button) view.findViewById(R.id.finish_btn);
        finish_btn.setText(R.string.login_and_registration);

        // A no-double-click listener keeps a fast double tap from sending two login requests.
        finish_btn.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Request();
            }
        });

        mNumber_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty field: both buttons are disabled and isNumber is cleared, so typing a code
                // alone cannot enable finish.
                if (editable.length() < 1) {
                    finish_btn.setEnabled(false);
                    gain_verification_btn.setTimeButtomEnabled(null, false);
                    isNumber = false;
                } else {
                    isNumber = true;
                    gain_verification_btn.setTimeButtomEnabled(null, true);
                    // Finish is enabled only if a code is already present, e.g. typing a number
                    // after the code field holds text.
                    if (isPassword) {
                        finish_btn.setEnabled(true);
                    }
                }
            }
        });

        // Mirrors the number watcher for the code field; it never touches the code button, which
        // depends on the number alone.
        mVerification_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the code disables finish regardless of the number field.
                if (editable.length() < 1) {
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
    public void onClick(View v) {
        // Only the verification button is routed here; any other id is ignored.
        switch (v.getId()) {
            case R.id.gain_verification_btn:
                // The progress display is shown here and dismissed in both callbacks of
                // getJGVerification.
                hud.show();
                getJGVerification();
                break;
            default:
                break;
        }

    }

    /**
     * Sends phone and code with type 1; spaces are stripped first, so "12 34" is sent as "1234".
     */
    private void Request() {
        hud.show();
        // TreeMap keeps keys in sorted order, so iteration always yields pwd, type, user.
        Map<String, String> param = new TreeMap<>();
        param.put("type", "1");
        param.put("user", mNumber_edit.getText().toString().replace(" ", ""));
        param.put("pwd", mVerification_edit.getText().toString().replace(" ", ""));
        DataManager.getInstance().login(param, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                // On 200 the progress display stays visible through the second call and is
                // dismissed in its callbacks.
                if (jsonInfo.code == 200) {
                    Map<String, String> mapSign = new TreeMap<>();
                    mapSign.put("sign", jsonInfo.data.la_sign);
                    // The sign from the first response is the only parameter of the follow-up
                    // call.
                    DataManager.getInstance().loginBySign(mapSign, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo newLoginInfo) {
                            // Dismissed before branching, so every outcome of the second call
                            // hides the progress display.
                            hud.dismiss();
                            if (newLoginInfo.code == 200) {
                                // Combines name, uid, token, ecode and is_exist from the first
                                // response with the access token from the second.
                                Util.applyUser(jsonInfo.data.name,
                                        jsonInfo.data.uid,
                                        jsonInfo.data.token,
                                        jsonInfo.data.ecode,
                                        jsonInfo.data.is_exist,
                                        newLoginInfo.data.original.access_token,
                                        mContext);
                                // The host activity receives 1001 as its result before it closes.
                                mActivity.setResult(1001);
                                mActivity.finish();
                            } else {
                                ToastUtil.showToast(mContext, newLoginInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    // Non-200 from the first call: the progress display is hidden before either
                    // branch runs.
                    hud.dismiss();
                    // Code -1 hands the cleaned phone and code to the short register screen with
                    // "2" as its third argument, instead of showing an error.
                    if (jsonInfo.code == -1) {
                        //跳转到注册页面
                        FreeRegisterShortActivity.startActionForResult(mActivity,
                                mNumber_edit.getText().toString().replace(" ", ""),
                                mVerification_edit.getText().toString().replace(" ", ""), "2");
                    } else {
                        // Any other code shows the server's message.
                        ToastUtil.showToast(mContext, jsonInfo.msg);
                    }

                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // Network or parsing failure of the first call shows a generic connection error.
                hud.dismiss();
                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Requests an SMS code for the phone number in the field, with spaces removed.
     */
    private void getJGVerification() {
        Map<String, String> param = new TreeMap<>();
        param.put("phone", mNumber_edit.getText().toString().replace(" ", ""));
        param.put("type", "6"); //登陆验证码为特用type：6
        DataManager.getInstance().getSMSCode(param, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                // Both callbacks dismiss the progress display that onClick showed.
                hud.dismiss();
                if (basicInfo.code == 200) {
                    // The countdown starts only when the server returns 200, so a rejected request
                    // leaves the button usable.
                    gain_verification_btn.startTime(getActivity(), gain_verification_btn);
                    ToastUtil.showToast(mContext, getString(R.string.code_succeed));
                } else {
                    ToastUtil.showToast(mContext, basicInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // A failed request shows the generic connection error and leaves the countdown
                // unstarted.
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
