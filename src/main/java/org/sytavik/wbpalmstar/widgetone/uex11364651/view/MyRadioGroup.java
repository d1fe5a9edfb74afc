/*
 * Makes radio buttons anywhere in the subtree behave as one group. When a child is added through
 * the two-argument addView, watch walks it and gives each RadioButton it finds a click handler. A
 * click runs check, which walks the whole tree through select, checks only buttons with the
 * clicked id, and then reports to the listener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in rows (nested layouts): one button checked at a time.
 */
public class MyRadioGroup extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only this overload reaches watch, and the child's subtree is walked once, at add time, so
     * buttons put into a nested row afterwards get no handler.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        watch(child);
    }

    /**
     * Checks the button with the id; the others are unchecked.
     */
    public void check(int id) {
        // Calling this from code does not notify the listener; an id that no button has unchecks
        // them all.
        select(this, id);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            // Replaces any click listener the button already had.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(v.getId());
                    if (listener != null) {
                        listener.onCheckedChanged(MyRadioGroup.this, v.getId());
                    }
                }
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void select(View view, int id) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(view.getId() == id);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                select(((ViewGroup) view).getChildAt(i), id);
            }
        }
    }
}
