/*
 * Registers a new account tied to the identity passed in the openid and tag arguments. init reuses
 * the join_activity layout, retitles it, hides two views, makes the number field a phone field,
 * and puts a space-dropping filter on all four inputs. A register click checks the four fields
 * through Util.judgeNull and only then starts Request. Request posts QQ, phone, password,
 * referrer, openid and tag through OkHttp.postMeanwhileRegister on a worker thread. Back on the UI
 * thread, a code of 200 stores the returned user and finishes the host activity with RESULT_OK;
 * any other code shows a message.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class JoinFragment extends Fragment implements View.OnClickListener {

    private EditText mQQ_edit;
    private EditText mNumber_edit;
    private EditText mPassword_edit;
    private EditText mReferrer_edit;
    private KProgressHUD hud;
    /**
     * Read from the fragment arguments in init; tag is lowercased there.
     */
    private String openid;
    private String tag;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.join_activity, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mContext = getContext();
        // One dialog per view creation, shared by Request and onDestroy.
        hud = MainApplication.dialog(mContext);
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            openid = bundle.getString("openid");
            tag = bundle.getString("tag");
            assert tag != null;
            tag = tag.toLowerCase();
        }

        mQQ_edit = (EditText) view.findViewById(R.id.QQ_edit);
        mNumber_edit = (EditText) view.findViewById(R.id.number_edit);
        mPassword_edit = (EditText) view.findViewById(R.id.password_edit);
        mReferrer_edit = (EditText) view.findViewById(R.id.referrer_edit);
        Button mRegister_btn = (Button) view.findViewById(R.id.register_btn);
        TextView mTitle_text = (TextView) view.findViewById(R.id.title_text);
        view.findViewById(R.id.register).setOnClickListener(this);


        mTitle_text.setText(R.string.new_user);
        view.findViewById(R.id.frequently_title).setVisibility(View.GONE);
        view.findViewById(R.id.hint).setVisibility(View.GONE);
        mRegister_btn.setOnClickListener(this);
        // Phone input type gives the number field a dial-style keyboard; the space filter added
        // below still applies.
        mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);

        setEditTextInhibitInputSpace(mQQ_edit);
        setEditTextInhibitInputSpace(mNumber_edit);
        setEditTextInhibitInputSpace(mPassword_edit);
        setEditTextInhibitInputSpace(mReferrer_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                // The && chain short-circuits, so checking stops at the first field judgeNull
                // rejects, in the order QQ, account, password, referrer. Request starts only when
                // all four pass.
                if (Util.judgeNull(mQQ_edit.getText().toString(), "QQ")
                        && Util.judgeNull(mNumber_edit.getText().toString(), "账号")
                        && Util.judgeNull(mPassword_edit.getText().toString(), "密码")
                        && Util.judgeNull(mReferrer_edit.getText().toString(), "推荐人")) {
                    Request();
                }
                break;
            case R.id.register:
                // Cancels registration without setting a result.
                getActivity().finish();
                break;
        }
    }

    private void Request() {
        hud.show();
        new Thread() {
            @Override
            public void run() {
                // Sorted key order here is openid, phone, pwd, qq, tag, tjr.
                Map<String, String> map = new TreeMap<>();
                // Only the phone value has spaces stripped here; the other fields rely on the
                // input filter, which drops typed single spaces.
                map.put("qq", mQQ_edit.getText().toString());
                map.put("phone", mNumber_edit.getText().toString().replace(" ", ""));
                map.put("pwd", mPassword_edit.getText().toString());
                map.put("tjr", mReferrer_edit.getText().toString());
                map.put("openid", openid);
                map.put("tag", tag);
                final JsonInfo jsonInfo = OkHttp.postMeanwhileRegister(map);
                final Activity activity = getActivity();
                if (activity == null) {
                    hud.dismiss();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonInfo != null) {
                            // Parsed as an integer, so "200" and "0200" both succeed, while a
                            // non-numeric code throws NumberFormatException on the UI thread.
                            if (Integer.parseInt(jsonInfo.code) == 200) {
                                activity.setResult(Activity.RESULT_OK);
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid,
                                        jsonInfo.data.token, jsonInfo.data.ecode,
                                        jsonInfo.data.is_exist, mContext);
                                activity.finish();
                            } else {
                                Util.show(jsonInfo.msg);
                            }
                        } else {
                            Util.show("未知原因 注册失败");
                        }
                    }
                });
                hud.dismiss();
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the fragment is destroyed while a Request is still showing it.
        hud.dismiss();
    }

    /**
     * setFilters replaces the field's whole filter array with this one filter, so any filter set
     * earlier, such as a length limit from the layout, no longer applies.
     */
    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a source that is exactly one space is dropped. Typing a space returns ""
                // and nothing is inserted, but pasting "a b" passes through unchanged because the
                // source is not equal to " ". Returning null accepts the source as it is.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
}
