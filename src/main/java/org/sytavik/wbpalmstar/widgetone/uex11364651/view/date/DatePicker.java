/*
 * Shows a year picker and a month picker in a title-less dialog with an OK button. The range
 * setters only store bounds. setSelectedItem applies the year bounds, picks the year, narrows the
 * months through limitMonths and then picks the month, so it must come after the setters and
 * before show. Changing the year narrows the months again, and OK closes the dialog and reports
 * the year with a two-digit month.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.date;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * A year and month picker at the bottom of the screen.
 */
public class DatePicker {
    public interface OnYearMonthPickListener {
        /**
         * @param month two digits, "01" to "12"
         */
        void onDatePicked(String year, String month);
    }

    private final Dialog dialog;
    private final NumberPicker year;
    private final NumberPicker month;
    /**
     * The range defaults to January 2016 through December 2100 until the setters replace it.
     */
    private int startYear = 2016;
    private int startMonth = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private OnYearMonthPickListener listener;

    /**
     * @param mode 1: year and month
     */
    public DatePicker(Activity activity, int mode) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(activity);
        pickers.setGravity(Gravity.CENTER);
        year = new NumberPicker(activity);
        month = new NumberPicker(activity);
        pickers.addView(year);
        pickers.addView(month);
        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the months inside the range when the user moves onto or off a boundary
                // year.
                limitMonths();
            }
        });
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // The month is padded to two digits, so 3 reports as "03".
                    listener.onDatePicked(String.valueOf(year.getValue()), String.format(Locale.CHINA, "%02d", month.getValue()));
                }
            }
        });
        root.addView(pickers);
        root.addView(ok);
        dialog.setContentView(root);
    }

    public void setGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
    }

    public void setRangeEnd(int year, int month) {
        endYear = year;
        endMonth = month;
    }

    public void setSelectedItem(int year, int month) {
        this.year.setMinValue(startYear);
        this.year.setMaxValue(endYear);
        this.year.setValue(year);
        limitMonths();
        // The month is set after limitMonths so that its range already matches the chosen year.
        this.month.setValue(month);
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private void limitMonths() {
        // For example, with a start of May 2016 and an end of March 2100, year 2016 offers months
        // 5 to 12, year 2100 offers 1 to 3, and any year between offers 1 to 12.
        month.setMinValue(year.getValue() == startYear ? startMonth : 1);
        month.setMaxValue(year.getValue() == endYear ? endMonth : 12);
    }
}
