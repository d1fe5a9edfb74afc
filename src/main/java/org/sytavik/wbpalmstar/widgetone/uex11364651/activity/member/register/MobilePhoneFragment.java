/*
 * Serves a page with a phone-number field and a second field whose text is sent as the password:
 * one button asks the server to send a code, the other logs in. Each click shows the progress
 * dialog and starts a worker thread. That thread builds a TreeMap of parameters, calls OkHttp, and
 * reports the outcome to `handler` as a String in `msg.obj`. The string "0" marks a successful
 * login and closes the host activity; any other string is shown to the user. The TimeButton is
 * found and given `onCreate` before `init` attaches listeners to it, and it receives `onDestroy`
 * with the fragment.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.register;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MobilePhoneInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class MobilePhoneFragment extends Fragment implements View.OnClickListener {

    private TimeButton gain_verification_btn;
    private EditText mNumber_edit, mSearch_edit;
    private Context mContext;
    private KProgressHUD hud;

    /**
     * Built without a Looper, so it runs on the thread that constructs the fragment. The worker
     * threads send their results here instead of touching the activity or showing text themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            String str = (String) msg.obj;
            // Only `Request` sends "0". The code-sent confirmation from `postMobilePhone` is never
            // "0", so it falls through and is just shown.
            if (str.equals("0")) {
                // Result code 100 is the same value `RegisterFragmentActivity` returns after its
                // own third-party login succeeds.
                getActivity().setResult(100);
                getActivity().finish();
            } else {
                Util.show(str);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.mobile_phone_fragment, container, false);

        gain_verification_btn = (TimeButton) view.findViewById(R.id.gain_verification_btn);
        // Receives the saved state before `init` wires the click listener, and is paired with the
        // `onDestroy` call in this fragment's `onDestroy`.
        gain_verification_btn.onCreate(savedInstanceState);

        init(view);

        return view;
    }

    private void init(View view) {

        // Read while the fragment is attached and kept, because the worker thread in `Request`
        // later passes this context to `Util.applyUser`.
        mContext = getContext();

        hud = App.dialog(mContext);

        mNumber_edit = (EditText) view.findViewById(R.id.number_edit);

        mSearch_edit = (EditText) view.findViewById(R.id.search_edit);

        gain_verification_btn.setOnClickListener(this);

        view.findViewById(R.id.register_btn).setOnClickListener(this);

        mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);

        mSearch_edit.setInputType(InputType.TYPE_CLASS_PHONE);

        Util.Change(mNumber_edit);
    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener, so the view id decides which network call starts.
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
        // Stops the TimeButton before the superclass tears the fragment down.
        gain_verification_btn.onDestroy();
        super.onDestroy();

    }

    /**
     * Posts type "1" with both fields, spaces stripped, so "138 0000 0000" becomes "13800000000".
     * Code "200" stores uid, token and ecode and then sends "0". Another code sends the server's
     * `msg`, and a null reply sends a fixed error text.
     */
    private void Request() {

        hud.show();
        new Thread() {
            @Override
            public void run() {

                Map<String, String> map = new TreeMap<>();

                map.put("type", "1");

                // The EditText contents are read from the worker thread, not copied before the
                // thread starts.
                map.put("user", mNumber_edit.getText().toString().replace(" ", ""));

                map.put("pwd", mSearch_edit.getText().toString().replace(" ", ""));

                JsonInfo jsonInfo = OkHttp.postPassword(map);

                if (jsonInfo != null) {

                    if (jsonInfo.code.equals("200")) {

                        Util.applyUser(jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, mContext);

                        Message msg = new Message();

                        msg.obj = "0";

                        handler.sendMessage(msg);

                    } else {
                        Message msg = new Message();

                        msg.obj = jsonInfo.msg;

                        handler.sendMessage(msg);
                    }

                } else {

                    Message msg = new Message();

                    msg.obj = "未知错误 登录失败";

                    handler.sendMessage(msg);
                }

                // Reached on every branch, after that branch's message has been queued.
                hud.dismiss();

            }
        }.start();
    }

    /**
     * Requests a code for the entered number, spaces stripped. On "200" the TimeButton countdown
     * starts and the `code_succeed` string is queued for display. Otherwise the server message, or
     * a fixed text for a null reply, is shown and the countdown does not start.
     */
    private void postMobilePhone() {

        hud.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> map = new TreeMap<>();

                map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));

                MobilePhoneInfo mobilePhoneInfo = OkHttp.postMobilePhone(map);

                if (mobilePhoneInfo != null) {

                    if (mobilePhoneInfo.code.equals("200")) {

                        gain_verification_btn.startTime(getActivity(),gain_verification_btn);

                        Message msg = new Message();

                        msg.obj = getString(R.string.code_succeed);

                        handler.sendMessage(msg);

                    } else {
                        Message msg = new Message();

                        msg.obj = mobilePhoneInfo.msg;

                        handler.sendMessage(msg);
                    }

                } else {

                    Message msg = new Message();

                    msg.obj = "未知错误";

                    handler.sendMessage(msg);
                }

                hud.dismiss();

            }
        }).start();

    }
}
