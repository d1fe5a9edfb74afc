/*
 * Signs a user in with a mobile number and a verification code. The code button asks
 * OkHttp.postMobilePhone to send a code for the entered number and, on a 200 reply, starts the
 * TimeButton countdown. The register button sends the number and the code through
 * OkHttp.postPassword with type "1". On success it stores the returned user and finishes the host
 * activity with result 100. Both requests run on their own worker thread, hand the reply to the UI
 * thread through the activity, and share one progress dialog.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MobilePhoneInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class MobilePhoneFragment extends Fragment implements View.OnClickListener {

    private EditText mNumber_edit;
    private EditText mSearch_edit;
    /**
     * A TimeButton whose onCreate and onDestroy calls are forwarded from this fragment's
     * lifecycle.
     */
    private TimeButton gain_verification_btn;
    private Context mContext;
    private KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mobile_phone_fragment, container, false);
        // Looked up before init because init attaches the click listener to it; its onCreate gets
        // the same saved state as this view creation.
        gain_verification_btn = (TimeButton) view.findViewById(R.id.gain_verification_btn);
        gain_verification_btn.onCreate(savedInstanceState);
        init(view);
        return view;
    }

    private void init(View view) {
        mContext = getContext();
        hud = MainApplication.dialog(mContext);
        mNumber_edit = (EditText) view.findViewById(R.id.number_edit);
        mSearch_edit = (EditText) view.findViewById(R.id.search_edit);
        gain_verification_btn.setOnClickListener(this);
        view.findViewById(R.id.register_btn).setOnClickListener(this);
        mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The code field also uses phone input type, so the keyboard offers digits.
        mSearch_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        Util.Change(mNumber_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                Request();
                break;
            case R.id.gain_verification_btn:
                postMobilePhone();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Lets the TimeButton tear down with the fragment; the dialog is not dismissed here,
        // unlike in JoinFragment.
        gain_verification_btn.onDestroy();
        super.onDestroy();
    }

    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("type", "1");
                // The verification code is sent under the pwd key, the same key the password
                // sign-in uses, but with type "1" instead of "0".
                map.put("user", mNumber_edit.getText().toString().replace(" ", ""));
                map.put("pwd", mSearch_edit.getText().toString().replace(" ", ""));
                final JsonInfo jsonInfo = OkHttp.postPassword(map);
                final FragmentActivity activity = getActivity();
                // If the fragment is detached, the reply is dropped, but the dialog below is still
                // dismissed.
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonInfo != null) {
                            if (jsonInfo.code.equals("200")) {
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid,
                                        jsonInfo.data.token, jsonInfo.data.ecode,
                                        jsonInfo.data.is_exist, mContext);
                                // Result 100 matches the one used by the account-password sign-in
                                // fragment.
                                getActivity().setResult(100);
                                getActivity().finish();
                            } else {
                                Util.show(jsonInfo.msg);
                            }
                        } else {
                            Util.show("未知错误 登录失败");
                        }
                    }
                });
                hud.dismiss();
            }
        }.start();
    }

    private void postMobilePhone() {
        hud.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                // Spaces are removed before sending, so "12 34" is sent as "1234".
                map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));
                final MobilePhoneInfo mobilePhoneInfo = OkHttp.postMobilePhone(map);
                final FragmentActivity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mobilePhoneInfo != null) {
                            if (mobilePhoneInfo.code.equals("200")) {
                                // The countdown starts only on a 200 reply; any other reply just
                                // shows the server's msg.
                                gain_verification_btn.startTime(getActivity(), gain_verification_btn);
                                Util.show(getString(R.string.code_succeed));
                            } else {
                                Util.show(mobilePhoneInfo.msg);
                            }
                        } else {
                            Util.show("未知错误");
                        }
                    }
                });
                // Runs on the worker thread right after posting, whether or not an activity was
                // found.
                hud.dismiss();
            }
        }).start();
    }
}
