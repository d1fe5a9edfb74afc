/*
 * Extends the FreeRegisterShortFragment form with phone entry and SMS code sending by overriding
 * its hooks. layout swaps in a layout with the extra views. The click overrides take the phone
 * clear button and the send-code button and pass every other view to the base. phoneAndCode reads
 * phone and code from the form instead of the arguments, and the base register stops when it
 * returns null. sendCode asks the server for a code and starts the button's countdown on success.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;

import retrofit2.Call;

/**
 * Registration from scratch: the phone number and its SMS code, then as FreeRegisterShortFragment.
 */
public class FreeRegisterFragment extends FreeRegisterShortFragment {
    /**
     * These fields are package-private and never assigned here. The ButterKnife.bind call in the
     * base onCreateView fills them, so they are null before it runs.
     */
    EditText etPhone;
    EditText verificationEdit;
    TimeButton gainVerificationBtn;
    ImageView ivOperatePhone;
    TextView tvHintPhone;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super inflates layout() and binds the views, so it has to run before gainVerificationBtn
        // is used.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        gainVerificationBtn.onCreate(savedInstanceState);
        Util.Change(etPhone);
        return view;
    }

    @Override
    int layout() {
        return R.layout.fragment_free_register;
    }

    @Override
    public void onDestroyView() {
        // Called before super, because super's unbind clears the bound views and would leave
        // gainVerificationBtn null.
        gainVerificationBtn.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onIvDelClick(View view) {
        if (view == ivOperatePhone) {
            etPhone.setText("");
        } else {
            super.onIvDelClick(view);
        }
    }

    @Override
    public void onViewClicked(View view) {
        if (view.getId() == R.id.gain_verification_btn) {
            sendCode();
        } else {
            super.onViewClicked(view);
        }
    }

    @Override
    Map<String, String> phoneAndCode() {
        // Spaces are stripped before the check, so 138 0013 8000 becomes 13800138000, which passes
        // as eleven digits starting with 1.
        String phone = etPhone.getText().toString().replace(" ", "");
        String code = verificationEdit.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            tvHintPhone.setText(R.string.fill_in_mobile_phone);
            // A null return tells register to stop; the hint line already says why.
            return null;
        }
        if (code.isEmpty()) {
            tvHintPhone.setText(R.string.verification_code_empty);
            return null;
        }
        tvHintPhone.setText("");
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        return map;
    }

    private void sendCode() {
        String phone = etPhone.getText().toString().replace(" ", "");
        if (!phone.matches("1\\d{10}")) {
            tvHintPhone.setText(R.string.fill_in_mobile_phone);
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("type", "6");
        // hud is dismissed first in both callbacks, before the isAdded check, so it never stays on
        // screen.
        hud.show();
        DataManager.getInstance().getSMSCode(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                hud.dismiss();
                // the page closed before the reply came
                if (!isAdded()) {
                    return;
                }
                // Only code 200 starts the countdown; any other code shows the server's msg in the
                // phone hint.
                if (info.code == 200) {
                    gainVerificationBtn.startTime(mActivity, gainVerificationBtn);
                    ToastUtil.showToast(mContext, getString(R.string.code_succeed));
                } else {
                    tvHintPhone.setText(info.msg);
                }
            }

            @Override
            public void onFailed(Call<BasicInfo> call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
