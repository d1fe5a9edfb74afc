/*
 * Shows a modal dialog with a title, a fixed message and a text field, and hands either the
 * trimmed field text or a cancel to an OperateListener. The chained setters store optional title,
 * confirm and cancel labels as string resource ids, and init() applies them when onCreate builds
 * the views. Only the title setter also updates views that already exist. Neither the back key nor
 * an outside touch closes the dialog, and it never dismisses itself, so the listener decides when
 * it goes away.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class InputDialog extends Dialog implements View.OnClickListener {

    /**
     * Message text for the content view, set once in the constructor.
     */
    private String mContent;
    /**
     * 0 means no custom title, and init then leaves the layout's own title text in place.
     */
    private int mTitleTextId;
    private int mConfirmTextId;
    private int mCancelTextId;
    private OperateListener mListener;
    private TextView mTvTitle;
    /**
     * The field whose text is read when confirm is tapped.
     */
    private EditText mEtPwd;

    public InputDialog(@NonNull Context context, String content, OperateListener listener) {
        super(context);

        this.mContent = content;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        // With both off, the two buttons are the only way to reach the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // A fully transparent window background, so only the layout's own background shows around
        // the wrap-content view.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(attributes.width, attributes.height);

        init();
    }

    private void init() {
        Button cancel = (Button) findViewById(R.id.cancel);
        Button confirm = (Button) findViewById(R.id.confirm);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        TextView content = (TextView) findViewById(R.id.content);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // For example, after setTitleText with a string id before show(), the id is non-zero and
        // replaces the layout title.
        if (mTitleTextId != 0) {
            mTvTitle.setText(mTitleTextId);
        }

        content.setText(mContent);

        if (mConfirmTextId != 0) {
            confirm.setText(mConfirmTextId);
        }

        if (mCancelTextId != 0) {
            cancel.setText(mCancelTextId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;

            case R.id.confirm:
                if (mListener != null) {
                    // Leading and trailing whitespace is dropped, so "  1234 " arrives as "1234";
                    // an empty field gives "".
                    mListener.onConfirm(mEtPwd.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Stores the id and, if the views already exist, applies it at once; returns this so calls can
     * be chained.
     */
    public InputDialog setTitleText(int titleTextId) {
        this.mTitleTextId = titleTextId;
        if (mTvTitle != null) {
            mTvTitle.setText(mTitleTextId);
        }

        return this;
    }

    /**
     * Applied only in init, so it must be called before the dialog is first shown; later calls
     * leave the button unchanged.
     */
    public InputDialog setConfirmText(int confirmTextId) {
        this.mConfirmTextId = confirmTextId;
        return this;
    }

    public InputDialog setCancelText(int cancelTextId) {
        this.mCancelTextId = cancelTextId;
        return this;
    }

    public interface OperateListener {
        void onConfirm(String pwd);

        void onCancel();
    }

}
