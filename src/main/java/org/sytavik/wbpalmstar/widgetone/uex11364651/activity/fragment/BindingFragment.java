/*
 * Links an identity, passed in as openid and tag arguments, to an existing account by signing in
 * with an account name and password. init reads the arguments and wires two buttons: one starts
 * Request, and the other just finishes the host activity. Request sends the credentials plus
 * openid and tag through OkHttp.postPassword on a worker thread. On the UI thread it then either
 * stores the user data and finishes with RESULT_OK, or shows a message.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment;

import android.app.Activity;
import android.content.Context;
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
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class BindingFragment extends Fragment implements View.OnClickListener {

    /**
     * Both come from the fragment arguments and stay null when no arguments were given; in that
     * case they are put into the request map as null values.
     */
    private String openid;
    private String tag;
    private EditText tag_edit;
    private EditText password_edit;
    private KProgressHUD hud;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.binding, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mContext = getContext();

        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            openid = bundle.getString("openid");
            tag = bundle.getString("tag");
            assert tag != null;
            // Lowercased with the default locale, so a tag passed as "QQ" is sent as "qq".
            tag = tag.toLowerCase();
        }
        hud = MainApplication.dialog(mContext);
        tag_edit = (EditText) view.findViewById(R.id.tag_edit);
        password_edit = (EditText) view.findViewById(R.id.password_edit);
        view.findViewById(R.id.register_btn).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                Request();
                break;
            case R.id.register:
                // Leaves without binding; no result is set before finishing.
                getActivity().finish();
                break;
        }
    }

    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // Sorted key order here is openid, pwd, tag, type, user.
                Map<String, String> map = new TreeMap<>();
                map.put("type", "0");
                map.put("user", tag_edit.getText().toString().replace(" ", ""));
                map.put("pwd", password_edit.getText().toString().replace(" ", ""));
                map.put("openid", openid);
                map.put("tag", tag);
                final JsonInfo jsonInfo = OkHttp.postPassword(map);
                final Activity activity = getActivity();
                if (activity == null) {
                    hud.dismiss();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonInfo != null) {
                            // Parsed as an integer, so both "200" and "0200" count as success,
                            // while a non-numeric code throws NumberFormatException on the UI
                            // thread.
                            if (Integer.parseInt(jsonInfo.code) == 200) {
                                // The result is set before applyUser and finish; RESULT_OK here
                                // differs from the 100 used by the two sign-in fragments.
                                activity.setResult(Activity.RESULT_OK);
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid,
                                        jsonInfo.data.token, jsonInfo.data.ecode,
                                        jsonInfo.data.is_exist, mContext);
                                activity.finish();
                            } else {
                                Util.show(jsonInfo.msg);
                            }
                        } else {
                            Util.show("未知原因 绑定失败");
                        }
                    }
                });
                // Called on the worker thread straight after the UI runnable is posted, not after
                // it has run.
                hud.dismiss();
            }
        }.start();
    }
}
