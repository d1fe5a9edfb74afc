/*
 * An untitled dialog that cannot be cancelled and shows a fixed result layout. The confirm text
 * calls onConfirm on the listener and the close icon calls onCancel. The dialog never dismisses
 * itself, so the listener has to close it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Tells that the robot application was sent.
 */
public class ApplyRobotResultDialog extends Dialog {
    private final OperateListener listener;

    public interface OperateListener {
        void onConfirm();

        void onCancel();
    }

    public ApplyRobotResultDialog(Context context, OperateListener listener) {
        super(context);
        // Requested in the constructor because a window feature must be set before onCreate adds
        // the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_robot_result);
        // The back key and touches outside do nothing, so the two views are the only way out.
        setCancelable(false);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }
}
