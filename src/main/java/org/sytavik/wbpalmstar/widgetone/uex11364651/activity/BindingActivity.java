/*
 * Shows whether WeChat and QQ sign-ins are bound to the account, and binds an unbound one. getData
 * loads the state into mBindingInfo. A tap on an unbound platform asks that platform for
 * authorization through UMShareAPI. On completion, authListener calls bind, which sends the ids to
 * the server. A successful bind sets RESULT_OK and reloads the state.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BindingInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

/**
 * The WeChat and QQ sign-ins bound to the logged-in account; an unbound one is bound through the
 * platform's authorization. Answers RESULT_OK once something was bound.
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each shows "bound" or "unbound", taken from whether the server's value is empty.
     */
    private TextView mWechatState, mQQState;
    /**
     * Null until the first successful load. A later failed load keeps the previous value.
     */
    private BindingInfo mBindingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        initParameter(true, getString(R.string.binding_account), false, false);
        mWechatState = findViewById(R.id.wechat_state);
        mQQState = findViewById(R.id.qq_state);
        findViewById(R.id.wechat_layout).setOnClickListener(this);
        findViewById(R.id.qq_layout).setOnClickListener(this);
        getData();
    }

    /**
     * Shows the wait indicator, which both callbacks dismiss. Called at start and again after each
     * successful bind.
     */
    private void getData() {
        hud.show();
        DataManager.getInstance().checkBind(new TreeMap<String, String>(), new IHttpResponseListener<BindingInfo>() {
            @Override
            public void onSuccess(BindingInfo result) {
                hud.dismiss();
                // Only code 200 updates the state; any other code shows the server's message and
                // leaves the screen as it was.
                if (result.code == 200) {
                    mBindingInfo = result;
                    mWechatState.setText(TextUtils.isEmpty(result.data.wechat) ? R.string.unbound : R.string.bound);
                    mQQState.setText(TextUtils.isEmpty(result.data.qq) ? R.string.unbound : R.string.bound);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, getString(R.string.connected_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only an unbound sign-in is bound; the state is known once getData has answered.
        if (mBindingInfo == null) {
            return;
        }
        // A tap on an already bound platform does nothing.
        switch (v.getId()) {
            case R.id.wechat_layout:
                if (TextUtils.isEmpty(mBindingInfo.data.wechat)) {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                }
                break;
            case R.id.qq_layout:
                if (TextUtils.isEmpty(mBindingInfo.data.qq)) {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                }
                break;
        }
    }

    /**
     * Created with the activity, so it is set before any tap can use it.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // As at login: QQ is known by its uid, WeChat by its unionid.
            if (share_media == SHARE_MEDIA.QQ) {
                // The first argument fills the "openid" field: for QQ it is the uid, and the
                // unionid goes with it.
                bind("qq", map.get("uid"), map.get("unionid"));
            } else {
                // For WeChat the unionid fills both fields.
                bind("wechat", map.get("unionid"), map.get("unionid"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Authorization failures show the generic connection error; a cancel shows nothing.
            ToastUtil.showToast(MainApplication.sInstance, getString(R.string.connected_error));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    /**
     * Sends the platform tag and the two ids to the server through qqRegister, for QQ and WeChat
     * alike.
     */
    private void bind(String tag, String openid, String unionid) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("tag", tag);
        map.put("openid", openid);
        map.put("unionid", unionid);
        DataManager.getInstance().qqRegister(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo result) {
                hud.dismiss();
                // The server's message is shown whether or not the bind succeeded.
                ToastUtil.showToast(MainApplication.sInstance, result.msg);
                if (result.code == 200) {
                    // The caller learns something was bound even if the user leaves before the
                    // reload finishes.
                    setResult(RESULT_OK);
                    getData();
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, getString(R.string.connected_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI; without this, the platform's authorization result
        // would not reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
