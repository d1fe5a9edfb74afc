/*
 * Presents a sort-and-range filter as a popup and hands the chosen settings to a listener each
 * time it closes. Clicks on the type grid and the order group update mType and mOrder, and each
 * group keeps only the clicked child selected. Two text fields hold a low and a high bound. Every
 * dismissal, whether from confirm, the root area, Enter in the high field or an outside touch,
 * runs onDismiss, which tidies the bounds and then calls onDismiss and onFilter on the listener.
 * reset restores income, descending order and empty bounds, and it runs once at construction.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.math.BigDecimal;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.FilterBar;

public class TeamManagerFilterPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * Type values are passed unchanged to onFilter as the chosen sort field.
     */
    public static final String TYPE_SUM_SHOPPING_NUMBER = "c.times";
    public static final String TYPE_SUM_INCOME = "c.total_money";
    public static final String TYPE_TB_SHOPPING_NUMBER = "c.shoppingtimes";
    public static final String TYPE_JD_SHOPPING_NUMBER = "c.jd_times";
    public static final String TYPE_PT_SHOPPING_NUMBER = "c.pdd_times";
    public static final String TYPE_VALID_MEMBER = "c.members";

    public static final String ORDER_ASC = "asc";
    public static final String ORDER_DESC = "desc";

    @BindView(R.id.tv_sum_shop_number)
    TextView tvSumShopNumber;
    @BindView(R.id.tv_sum_shop_income)
    TextView tvSumShopIncome;
    @BindView(R.id.tv_tb_shop_number)
    TextView tvTbShopNumber;
    @BindView(R.id.tv_jd_shop_number)
    TextView tvJdShopNumber;
    @BindView(R.id.tv_pt_shop_number)
    TextView tvPtShopNumber;
    @BindView(R.id.tv_valid_member)
    TextView tvValidMember;
    @BindView(R.id.gl_type)
    GridLayout glType;
    @BindView(R.id.tv_low_to_high)
    TextView tvLowToHigh;
    @BindView(R.id.tv_high_to_low)
    TextView tvHighToLow;
    @BindView(R.id.fl_order)
    FrameLayout flOrder;
    @BindView(R.id.et_low)
    EditText etLow;
    @BindView(R.id.et_high)
    EditText etHigh;
    private OnOperateListener mOnOperateListener;

    /**
     * These defaults match what reset sets.
     */
    private String mType = TYPE_SUM_INCOME;
    private String mOrder = ORDER_DESC;
    private String mLow = "";
    private String mHigh = "";

    public TeamManagerFilterPopupWindow(Context context, int height) {
        super();
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.popup_team_filter, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height comes from the caller; the width spans the parent.
        setHeight(height);
        ButterKnife.bind(this, view);
        setOnDismissListener(this);
        etLow.addTextChangedListener(new FilterBar.ZeroTextWatcher(etLow));
        etHigh.addTextChangedListener(new FilterBar.ZeroTextWatcher(etHigh));
        // Enter closes the popup only on key down, so one key press dismisses once. Returning
        // false lets the EditText still handle the key.
        etHigh.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismiss();
                    }
                }
                return false;
            }
        });
        // Resetting here makes the income type and the high-to-low order show as selected when the
        // popup first appears.
        reset();
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.mOnOperateListener = onOperateListener;
    }

    @OnClick({R.id.tv_sum_shop_number, R.id.tv_sum_shop_income, R.id.tv_tb_shop_number, R.id.tv_jd_shop_number,
            R.id.tv_pt_shop_number, R.id.tv_valid_member, R.id.tv_low_to_high, R.id.tv_high_to_low,
            R.id.tv_confirm, R.id.tv_reset, R.id.fl_root, 2131296900})
    public void onClick(View view) {
        // The keyboard is hidden on every click, including clicks that change nothing.
        hideSoftInput();
        switch (view.getId()) {
            case R.id.tv_sum_shop_number:
                // Clicking the option that is already selected does nothing.
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_SUM_SHOPPING_NUMBER;
                }
                break;
            case R.id.tv_sum_shop_income:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_SUM_INCOME;
                }
                break;
            case R.id.tv_tb_shop_number:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_TB_SHOPPING_NUMBER;
                }
                break;
            case R.id.tv_jd_shop_number:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_JD_SHOPPING_NUMBER;
                }
                break;
            case R.id.tv_pt_shop_number:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_PT_SHOPPING_NUMBER;
                }
                break;
            case R.id.tv_valid_member:
                if (!view.isSelected()) {
                    selectType(view);
                    mType = TYPE_VALID_MEMBER;
                }
                break;
            case R.id.tv_low_to_high:
                if (!view.isSelected()) {
                    selectOrder(view);
                    mOrder = ORDER_ASC;
                }
                break;
            case R.id.tv_high_to_low:
                if (!view.isSelected()) {
                    selectOrder(view);
                    mOrder = ORDER_DESC;
                }
                break;
            case R.id.tv_reset:
                reset();
                break;
            case R.id.tv_confirm:
                dismiss();
                break;
            case R.id.fl_root:
                dismiss();
                break;
            // Other bound ids, including the numeric one, fall through here with only the keyboard
            // hidden.
            default:
                break;
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) etLow.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etLow.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Deselects every child of the type grid before selecting the clicked view, so only that view
     * stays selected among them.
     */
    private void selectType(View view) {
        for (int i = 0; i < glType.getChildCount(); i++) {
            glType.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
    }

    private void selectOrder(View view) {
        for (int i = 0; i < flOrder.getChildCount(); i++) {
            flOrder.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * This also clears both text fields. The reset values reach the listener only on the next
     * dismissal.
     */
    private void reset() {
        selectType(tvSumShopIncome);
        selectOrder(tvHighToLow);
        etLow.setText("");
        etHigh.setText("");
        mType = TYPE_SUM_INCOME;
        mOrder = ORDER_DESC;
        mLow = "";
        mHigh = "";
    }

    @Override
    public void onDismiss() {

        // The bounds are tidied before reporting. If both are "0" they are cleared. If low is
        // greater than high they are swapped, so 50 and 20 become 20 and 50. An empty low with a
        // non-empty high becomes "0". Anything else passes through, such as 5 with an empty high.
        String tempLow = etLow.getText().toString();
        String tempHigh = etHigh.getText().toString();

        if (TextUtils.equals(tempLow, "0") && TextUtils.equals(tempHigh, "0")) {
            mLow = "";
            mHigh = "";
            etLow.setText(mLow);
            etHigh.setText(mHigh);
        } else if (!TextUtils.isEmpty(tempLow) && !TextUtils.isEmpty(tempHigh) && new BigDecimal(tempLow).compareTo(new BigDecimal(tempHigh)) > 0) {
            mLow = tempHigh;
            mHigh = tempLow;
            etLow.setText(mLow);
            etHigh.setText(mHigh);
        } else if (TextUtils.isEmpty(tempLow) && !TextUtils.isEmpty(tempHigh)) {
            mLow = "0";
            mHigh = tempHigh;
            // Only the low field is rewritten; the high field already holds what the user typed.
            etLow.setText(mLow);
        } else {
            mLow = tempLow;
            mHigh = tempHigh;
        }

        // The listener is told about the dismissal before it receives the filter values.
        if (mOnOperateListener != null) {
            mOnOperateListener.onDismiss();
            mOnOperateListener.onFilter(mType, mOrder, mLow, mHigh);
        }
    }

    /**
     * Both callbacks fire together on each dismissal, with onDismiss first.
     */
    public interface OnOperateListener {
        void onFilter(String type, String order, String low, String high);

        void onDismiss();
    }
}
