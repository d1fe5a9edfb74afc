/*
 * An untitled message dialog with a confirm button, plus a cancel button only for type 2. The
 * button texts default to the cancel and ok strings and can be changed with the chained setters.
 * onCreate reads those texts once, so the setters take effect only before the dialog is first
 * shown. Neither button dismisses the dialog; closing it is left to the listener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * A message with a confirm button, and with type 2 also a cancel button.
 */
public class HintDialog extends Dialog implements View.OnClickListener {
    private final int type;
    private String content;
    private int cancelText = R.string.cancel;
    private int confirmText = R.string.ok;
    private final OperateListener listener;

    public interface OperateListener {
        void onConfirm();

        void onCancel();
    }

    public HintDialog(Context context, int type, String content, OperateListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.type = type;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView cancel = findViewById(R.id.tv_cancel);
        TextView confirm = findViewById(R.id.tv_confirm);
        cancel.setText(cancelText);
        confirm.setText(confirmText);
        // Any type other than 2 hides cancel, and GONE also removes the space it would take.
        cancel.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public HintDialog setCancelText(int cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public HintDialog setConfirmText(int confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * Before onCreate has set the layout, the view lookup finds nothing, so the text is only
     * stored here and onCreate applies it later; afterwards the view is updated at once.
     */
    public void setContentText(String content) {
        this.content = content;
        TextView view = findViewById(R.id.tv_content);
        if (view != null) {
            view.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons use this listener, so any click other than confirm is the cancel
        // button and goes to onCancel.
        if (v.getId() == R.id.tv_confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
