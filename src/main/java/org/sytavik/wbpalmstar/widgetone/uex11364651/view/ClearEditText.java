/*
 * The field watches its own text and puts the clear mark in the right compound-drawable slot only
 * while text is present. A touch released over that mark empties the text, which in turn hides the
 * mark, and then the optional listener is told.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * A text field with a clear mark at its end while it holds text; a tap on the mark empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {
    public interface OnOperateListener {
        void onClearClick();
    }

    private final Drawable clear;
    private OnOperateListener listener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = ContextCompat.getDrawable(context, R.drawable.ic_close);
        // The mark is a square of 1.2 times the text size: 14 px text gives 16 px.
        int size = (int) (getTextSize() * 1.2f);
        clear.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        showClear(false);
    }

    public void setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes, and the other three drawables are kept.
        setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a 300 px field with 20 px right padding and a 16 px mark, a release right of x 264
        // clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            if (listener != null) {
                listener.onClearClick();
            }
            // The release is consumed and never reaches EditText's own handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        showClear(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
