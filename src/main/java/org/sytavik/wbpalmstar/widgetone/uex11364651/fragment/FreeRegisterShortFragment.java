/*
 * Registers a user in two chained requests and then signs them in. register checks the optional QQ
 * number, takes phone and code from phoneAndCode, adds the referrer, QQ and third-party argument
 * values, and calls mobileRegister. On code 200 it passes the reply's la_sign to loginBySign. When
 * that also returns 200, it stores the user with Util.applyUser and closes the activity. layout
 * and phoneAndCode are package hooks that a subclass overrides, and hud stays up across both
 * requests and is dismissed on every outcome.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.NewLoginInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SettingUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * Registration after a verified phone number (arguments mobile and code, and for a third-party
 * sign-in openId, unionid, TAG, name, image): a referrer and a QQ number may be given. On success
 * the user is logged in and the screen answers 1001.
 */
public class FreeRegisterShortFragment extends BaseFragment {
    EditText etReferrer;
    EditText etQQ;
    TextView tvHintReferrer;
    TextView tvHintQQ;
    ImageView ivOperateReferrer;
    ImageView ivOperateQQ;
    Button btnRegister;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layout(), container, false);
        // ButterKnife binds by the runtime class, so a subclass's extra views are bound too;
        // mUnbinder is kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A subclass returns its own layout here, and that layout must hold every view id the binding
     * requires.
     */
    int layout() {
        return R.layout.fragment_free_register_short;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Subclass overrides handle their own clear buttons and pass the rest here; a view matched by
     * neither branch does nothing.
     */
    public void onIvDelClick(View view) {
        if (view == ivOperateReferrer) {
            etReferrer.setText("");
        } else if (view == ivOperateQQ) {
            etQQ.setText("");
        }
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_register) {
            register();
        } else if (view.getId() == R.id.protocolTv) {
            openProtocol();
        }
    }

    /**
     * The phone number and code of the registration.
     */
    Map<String, String> phoneAndCode() {
        // Never null here, because missing arguments become empty strings, so the base form always
        // goes on to the request.
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", argument("mobile"));
        map.put("code", argument("code"));
        return map;
    }

    String argument(String key) {
        // A missing arguments Bundle or key gives an empty string. For example, with no openId
        // argument, webid is sent empty.
        String value = getArguments() == null ? null : getArguments().getString(key);
        return value == null ? "" : value;
    }

    private void register() {
        String qq = etQQ.getText().toString().trim();
        // Cleared first so that a hint from an earlier attempt does not linger.
        tvHintQQ.setText("");
        // QQ is optional; when given, it must be 5 to 12 digits not starting with 0. For example,
        // 12345 passes, while 01234 and 1234 fail.
        if (!qq.isEmpty() && !qq.matches("[1-9]\\d{4,11}")) {
            tvHintQQ.setText(R.string.fill_in_QQ_number);
            return;
        }
        Map<String, String> map = phoneAndCode();
        // A null map from a subclass means its own check failed and has already shown a hint.
        if (map == null) {
            return;
        }
        map.put("tjr", etReferrer.getText().toString().trim());
        map.put("qq", qq);
        map.put("webid", argument("openId"));
        map.put("unionid", argument("unionid"));
        map.put("web", argument("TAG"));
        map.put("webname", argument("name"));
        map.put("image", argument("image"));
        hud.show();
        DataManager.getInstance().mobileRegister(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                // Any non-200 message goes to the referrer hint, not only referrer errors.
                if (jsonInfo.code != 200) {
                    hud.dismiss();
                    // the page closed before the reply came
                    if (isAdded()) {
                        tvHintReferrer.setText(jsonInfo.msg);
                    }
                    return;
                }
                Map<String, String> sign = new TreeMap<>();
                // The registration's la_sign is exchanged for a login; jsonInfo stays readable in
                // the inner callback because it is final.
                sign.put("sign", jsonInfo.data.la_sign);
                DataManager.getInstance().loginBySign(sign, new IHttpResponseListener<NewLoginInfo>() {
                    @Override
                    public void onSuccess(NewLoginInfo info) {
                        hud.dismiss();
                        if (info.code == 200) {
                            // The user data comes from both replies: name, uid, token, ecode and
                            // is_exist from registration, and access_token from the login.
                            Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode,
                                    jsonInfo.data.is_exist, info.data.original.access_token, mContext);
                            // The result is set before finish so that the caller receives it.
                            mActivity.setResult(1001);
                            mActivity.finish();
                        } else {
                            ToastUtil.showToast(mContext, info.msg);
                        }
                    }

                    @Override
                    public void onFailed(Call<NewLoginInfo> call, Throwable t) {
                        hud.dismiss();
                        ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                });
            }

            @Override
            public void onFailed(Call<JsonInfo> call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * The user agreement, from the site settings.
     */
    private void openProtocol() {
        Map<String, String> map = new TreeMap<>();
        map.put("tag", "1");
        DataManager.getInstance().getSettingUrl(map, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo info) {
                // Opens the page only on code 200 with a non-empty userAgreement; otherwise the
                // tap does nothing visible.
                if (info.code == 200 && !TextUtils.isEmpty(info.data.userAgreement)) {
                    X5WebViewActivity.startAction(mContext, info.data.userAgreement);
                }
            }

            @Override
            public void onFailed(Call<SettingUrlInfo> call, Throwable t) {
                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
