/*
 * Accepts an edit only when the whole text it would leave is empty, or digits with at most one dot
 * and two decimals.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Money input: digits with at most one dot and two decimals.
 */
public class CashierInputFilter implements InputFilter {
    private final EditText editText;

    public CashierInputFilter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.matches("\\d+(\\.\\d{0,2})?")) {
            return null;
        }
        // Returning the replaced span keeps the old text; typing 5 after 12.34 would give 12.345,
        // so it is refused.
        return dest.subSequence(dstart, dend);
    }
}
