/*
 * Shows a login form with a number field and a password field, and keeps the finish button enabled
 * only while both are non-empty, using two flags that text watchers update. Pressing finish sends
 * a login request and then a second, sign-based request built from the first reply. Only when both
 * replies carry code 200 is the user stored through Util.applyUser, using fields from both
 * replies; the host activity then gets result 1001 and is finished. A non-200 code shows the
 * server's msg, and a network failure shows the connection-error string. The progress hud from the
 * base class is shown at the start and dismissed on every path that ends the flow.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.content.Intent;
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
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FindPassWordActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.NewLoginInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

import retrofit2.Call;

public class AccountRegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText mNumber_edit;
    private EditText mPassword_Edit;
    /**
     * Both flags start false, so they are never null when unboxed in the watchers' if checks. Each
     * flag records whether its field currently holds at least one character.
     */
    private Boolean isNumber = false;
    private Boolean isPassword = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.account_register, container, false);
        init(view);
        return view;
    }

    /**
     * Wires both click targets and attaches one watcher to each field; the two watchers share the
     * flags, so each can decide whether the other field allows enabling.
     */
    private void init(View view) {
        view.findViewById(R.id.find_pass_text).setOnClickListener(this);
        final Button finish_btn = (Button) view.findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(this);
        mNumber_edit = (EditText) view.findViewById(R.id.number_edit);
        mPassword_Edit = (EditText) view.findViewById(R.id.password_edit);
        // Example: typing "a" as the number sets isNumber, but the button is enabled only if
        // isPassword is already true. Typing "b" as the password then enables it. Clearing either
        // field disables it again at once.
        mNumber_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() < 1) {
                    finish_btn.setEnabled(false);
                    isNumber = false;
                } else {
                    isNumber = true;
                    // Enabling here, and not in the else of the other watcher, means the button
                    // turns on only through whichever field becomes non-empty last.
                    if (isPassword)
                        finish_btn.setEnabled(true);
                }
            }
        });
        mPassword_Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() < 1) {
                    finish_btn.setEnabled(false);
                    isPassword = false;
                } else {
                    isPassword = true;
                    if (isNumber)
                        finish_btn.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 1001 is the same value this fragment later passes to setResult after a
            // successful login.
            case R.id.find_pass_text:
                // 找回密码
                startActivityForResult(new Intent(getActivity(), FindPassWordActivity.class), 1001);
                break;
            case R.id.finish_btn:
                Request();
                break;
        }
    }

    /**
     * Two requests run in sequence: login returns la_sign plus the user fields, and loginBySign
     * uses that sign to return the access token. Both replies are needed to call applyUser.
     */
    private void Request() {
        hud.show();
        // TreeMap keeps the keys in sorted order, so they are iterated as pwd, type, user.
        Map<String, String> map = new TreeMap<>();
        map.put("type", "0");
        // Every space is removed from both values before sending, not only spaces at the ends; for
        // example, "12 34" is sent as "1234".
        map.put("user", mNumber_edit.getText().toString().replace(" ", ""));
        map.put("pwd", mPassword_Edit.getText().toString().replace(" ", ""));

        DataManager.getInstance().login(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                // On a non-200 code the second request is never made; the else branch below
                // dismisses the hud and shows the server's msg.
                if (jsonInfo.code == 200) {
                    // This new map holds only the sign; it is separate from the outer request's
                    // map.
                    final Map<String, String> map = new TreeMap<>();
                    map.put("sign", jsonInfo.data.la_sign);
                    DataManager.getInstance().loginBySign(map, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo newLoginInfo) {
                            // The hud is dismissed before the code check, so it is closed whether
                            // login succeeds or is rejected.
                            hud.dismiss();
                            if (newLoginInfo.code == 200) {
                                // name, uid, token, ecode and is_exist come from the first reply,
                                // captured as final; the access token comes from the second.
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token,
                                        jsonInfo.data.ecode, jsonInfo.data.is_exist,
                                        newLoginInfo.data.original.access_token, mContext);

                                mActivity.setResult(1001);
                                mActivity.finish();
                            } else {
                                ToastUtil.showToast(mContext, newLoginInfo.msg);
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
                    ToastUtil.showToast(mContext, jsonInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                // Both network-failure handlers show the same string resource.
                hud.dismiss();
                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
