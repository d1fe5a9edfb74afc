/*
 * Builds a two-row filter bar for goods lists in code: a row of four sort labels, and a row with a
 * coupon-only checkbox, two price fields and a confirm label. Taps on the sort labels update
 * sortType, repaint the labels through showSort and then report through notifyChange. The checkbox
 * and the confirm label report without touching the sort. Each report hands the listener the sort
 * type, the checkbox state and both price texts, trimmed and possibly empty.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sort and filter bar of goods lists: sort by default, sales, coupon or price (each of the
 * last three toggles between ascending and descending), coupon-only, and a price range.
 * Sort types: 0 default, 1/2 sales asc/desc, 3/4 coupon asc/desc, 5/6 price asc/desc.
 */
public class FilterBar extends LinearLayout implements View.OnClickListener {
    public interface OnFilterChangeListener {
        void onFilterChange(int sortType, boolean isCouponSelect, String startPrice, String endPrice);
    }

    /**
     * Indexed like the tags set below: 0 default, 1 sales, 2 coupon, 3 price.
     */
    private final TextView[] sorts = new TextView[4];
    private final CheckBox couponOnly;
    private final EditText startPrice;
    private final EditText endPrice;
    /**
     * Encoded as 2 × label index − 1 for ascending and one more for descending, with 0 for
     * default.
     */
    private int sortType;
    private boolean couponCanSort = true;
    private OnFilterChangeListener listener;

    public FilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        String[] names = {"综合", "销量", "优惠券", "价格"};
        for (int i = 0; i < names.length; i++) {
            sorts[i] = new TextView(context);
            sorts[i].setText(names[i]);
            sorts[i].setGravity(Gravity.CENTER);
            sorts[i].setPadding(0, 24, 0, 24);
            // The tag is the label index that onClick reads back.
            sorts[i].setTag(i);
            sorts[i].setOnClickListener(this);
            row.addView(sorts[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
        LinearLayout filter = new LinearLayout(context);
        couponOnly = new CheckBox(context);
        couponOnly.setText("仅看有券");
        couponOnly.setOnClickListener(this);
        startPrice = new EditText(context);
        startPrice.setHint("最低价");
        endPrice = new EditText(context);
        endPrice.setHint("最高价");
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(24, 24, 24, 24);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyChange();
            }
        });
        filter.addView(couponOnly);
        filter.addView(startPrice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        filter.addView(endPrice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        filter.addView(confirm);
        addView(filter);
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the coupon sort can be chosen.
     */
    public void setCouponCanSort(boolean couponCanSort) {
        this.couponCanSort = couponCanSort;
        // Hiding the label keeps it from being tapped, and onClick also ignores the coupon index
        // while this is false.
        sorts[2].setVisibility(couponCanSort ? VISIBLE : GONE);
    }

    /**
     * Default sort, no filter.
     */
    public void setDefault() {
        sortType = 0;
        couponOnly.setChecked(false);
        startPrice.setText("");
        endPrice.setText("");
        // Only repaints the labels; the listener is not told of the reset.
        showSort();
    }

    @Override
    public void onClick(View v) {
        // The checkbox carries no tag, so it skips the sort handling and only reports.
        if (v != couponOnly) {
            int index = (Integer) v.getTag();
            if (index == 0) {
                sortType = 0;
            } else if (index != 2 || couponCanSort) {
                int asc = index * 2 - 1;
                // a second tap on the same sort turns it round; sales start descending
                if (sortType == asc) {
                    sortType = asc + 1;
                } else if (sortType == asc + 1) {
                    sortType = asc;
                } else {
                    // On a first tap, sales (index 1) starts at 2, descending, while coupon gets 3
                    // and price gets 5, ascending. A further tap on price toggles 5 to 6 and back.
                    sortType = index == 1 ? asc + 1 : asc;
                }
            }
            showSort();
        }
        notifyChange();
    }

    private void showSort() {
        for (int i = 0; i < sorts.length; i++) {
            // Maps a sort type back to its label: (sortType + 1) / 2 gives 0 for 0, 1 for 1 and 2,
            // 2 for 3 and 4, and 3 for 5 and 6.
            sorts[i].setSelected(i == (sortType + 1) / 2);
            sorts[i].setTextColor(i == (sortType + 1) / 2 ? 0xFFE8343C : 0xFF333333);
        }
    }

    private void notifyChange() {
        if (listener != null) {
            // Prices go out as trimmed, unparsed strings; an empty field reports "".
            listener.onFilterChange(sortType, couponOnly.isChecked(), startPrice.getText().toString().trim(),
                    endPrice.getText().toString().trim());
        }
    }

    /**
     * Keeps a price field free of leading zeros: "007" becomes "7", a lone "0" stays.
     */
    public static class ZeroTextWatcher implements TextWatcher {
        private final EditText editText;

        public ZeroTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // "0.5" passes through untouched because it starts with "0.".
            if (text.length() > 1 && text.startsWith("0") && !text.startsWith("0.")) {
                // The lookahead keeps at least one character, so "00" becomes "0". setText runs
                // this watcher again, and that second pass finds no leading zero to strip.
                editText.setText(text.replaceFirst("^0+(?=.)", ""));
                // Places the cursor after the last character so typing continues at the end.
                editText.setSelection(editText.getText().length());
            }
        }
    }
}
