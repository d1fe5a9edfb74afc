/*
 * Form that submits a wx number to request a robot of the type given by the TAG extra. The trimmed
 * input is checked with Util.isWxNumber, then applyRobot is called with wxName and robotType. On
 * success it shows ApplyRobotResultDialog: confirm finishes with RESULT_OK, and cancel finishes
 * without setting a result. Text changes enable the apply button only for non-empty input and hide
 * the error line.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ApplyRobotResultDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.ClearEditText;

import retrofit2.Call;

/**
 * 申请机器人页面
 */
public class ApplyRobotActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.et_wx_number)
    ClearEditText etWxNumber;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(R.id.tv_wrong)
    TextView tvWrong;

    /**
     * Also sent to the server as robotType, giving "1" for TAG_TB and "2" for TAG_PDD.
     */
    public static final int TAG_TB = 1;
    public static final int TAG_PDD = 2;

    private int mTag;
    private Dialog mDialog;

    /**
     * 启动当前Activity
     */
    public static void actionStartForResult(Activity context, int requestCode, int tag) {
        // Callers receive RESULT_OK only when the user confirms the result dialog; every other way
        // of leaving gives the default canceled result.
        Intent intent = new Intent(context, ApplyRobotActivity.class);
        intent.putExtra("TAG", tag);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_robot);
        ButterKnife.bind(this);
        // A missing extra defaults to TAG_TB, and any value other than TAG_TB gets the pdd title
        // while still being sent as robotType.
        mTag = getIntent().getIntExtra("TAG", TAG_TB);
        if (mTag == TAG_TB) {
            initParameter(true, getString(R.string.tb_robot), false, false);
        } else {
            initParameter(true, getString(R.string.pdd_robot), false, false);
        }
    }

    @Override
    @OnClick({R.id.tv_apply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply:
                // Validation uses the trimmed text; on failure tvWrong stays visible until the
                // next edit hides it.
                if (Util.isWxNumber(etWxNumber.getText().toString().trim())) {
                    apply();
                } else {
                    tvWrong.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void apply() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // The same trimmed text that passed validation is sent.
        map.put("wxName", etWxNumber.getText().toString().trim());
        map.put("robotType", String.valueOf(mTag));
        DataManager.getInstance().applyRobot(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                hud.dismiss();
                if (basicInfo.code == 200) {
                    // The dialog is stored in a field so that its own callbacks can dismiss it
                    // before finishing.
                    mDialog = new ApplyRobotResultDialog(ApplyRobotActivity.this, new ApplyRobotResultDialog.OperateListener() {
                        @Override
                        public void onConfirm() {
                            mDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            // Finishing without setResult leaves the caller with a canceled
                            // result.
                            mDialog.dismiss();
                            finish();
                        }
                    });
                    mDialog.show();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, basicInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @OnTextChanged(value = R.id.et_wx_number, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterTextChanged(CharSequence editable) {
        // The untrimmed length is checked, so spaces alone enable the button, and such input then
        // fails validation after trimming.
        if (editable.length() > 0) {
            tvApply.setEnabled(true);

        } else {
            tvApply.setEnabled(false);
        }
        tvWrong.setVisibility(View.GONE);
    }
}
