/*
 * Signs a user in with an account name and password. Clicks are routed by view id: the register
 * button starts Request, and the two text links open FindPassWordActivity or JoinActivity with
 * request code 1. Request reads both fields on a worker thread and sends them through
 * OkHttp.postPassword. It then returns to the UI thread, where it either stores the returned user
 * data and closes the host activity with result 100, or shows a message. The progress dialog
 * created in init is shown before the thread starts and dismissed from the worker thread.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FindPassWordActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.JoinActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class AccountPasswordRegisterFragment extends Fragment implements View.OnClickListener {

    private EditText mNumber_edit;
    private EditText mPassword_Edit;
    private Context mContext;
    /**
     * Created once in init from the fragment's context and shared by every Request call.
     */
    private KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.account_password_register_fragment, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mContext = getContext();
        // Must be set before any click can reach Request, which calls hud.show() first.
        hud = MainApplication.dialog(mContext);
        view.findViewById(R.id.find_pass_text).setOnClickListener(this);
        view.findViewById(R.id.join_text).setOnClickListener(this);
        view.findViewById(R.id.register_btn).setOnClickListener(this);
        mNumber_edit = (EditText) view.findViewById(R.id.number_edit);
        mPassword_Edit = (EditText) view.findViewById(R.id.password_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                Request();
                break;
            case R.id.find_pass_text:
                startActivityForResult(new Intent(getActivity(), FindPassWordActivity.class), 1);
                break;
            case R.id.join_text:
                startActivityForResult(new Intent(getActivity(), JoinActivity.class), 1);
                break;
        }
    }

    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // TreeMap keeps its keys sorted, so this map iterates as pwd, type, user.
                Map<String, String> map = new TreeMap<>();
                map.put("type", "0");
                // Only plain spaces are removed, so "12 34" becomes "1234"; tabs and other
                // whitespace stay.
                map.put("user", mNumber_edit.getText().toString().replace(" ", ""));
                map.put("pwd", mPassword_Edit.getText().toString().replace(" ", ""));
                final JsonInfo jsonInfo = OkHttp.postPassword(map);
                // The fragment may have been detached while the request ran. With no activity
                // there is nowhere to post the result, so the dialog is closed and the reply is
                // dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    hud.dismiss();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonInfo != null) {
                            // Compared as text, so only the exact string "200" counts as success;
                            // any other code shows the server's msg.
                            if (jsonInfo.code.equals("200")) {
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid,
                                        jsonInfo.data.token, jsonInfo.data.ecode,
                                        jsonInfo.data.is_exist, mContext);
                                // The host activity finishes with result code 100 only after
                                // applyUser has been given the returned user fields.
                                activity.setResult(100);
                                activity.finish();
                            } else {
                                Util.show(jsonInfo.msg);
                            }
                        } else {
                            Util.show("未知错误 登录失败");
                        }
                    }
                });
                // From a worker thread, runOnUiThread only posts the runnable, so this dismiss is
                // called right away rather than after the result has been handled.
                hud.dismiss();
            }
        }.start();
    }
}
