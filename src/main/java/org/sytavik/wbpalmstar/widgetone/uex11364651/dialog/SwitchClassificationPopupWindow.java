/*
 * Builds a drop-down popup that shows a grid of radio buttons, four per row, one per title string,
 * and reports which one the user picks. The constructor splits the title count into full rows and
 * a remainder, and initPopupWindow creates the buttons in order, so each button's view id equals
 * its index in the title array. A check change passes that index to the OnCheckListener and closes
 * the popup. showAsDropDown preselects an index without firing the listener, and dismissing
 * detaches the listener until the next show.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.MyRadioGroup;

public class SwitchClassificationPopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private MyRadioGroup mRadioGroup;
    private String[] title;
    private OnCheckListener mOnCheckListener;
    /**
     * Running index into title while buttons are built; newRadioButton reads it for both the id
     * and the label, so every caller must increment it after each call.
     */
    private int subscript = 0;
    private int rank;
    private int line;
    private Activity mActivity;

    public SwitchClassificationPopupWindow(Context context, String[] title, OnCheckListener onCheckListener) {
        this.title = title;
        mContext = context;
        mOnCheckListener = onCheckListener;
        // Example: 10 titles give line = 2 full rows of four and rank = 2 buttons for the last
        // row; 8 titles give line = 2 and rank = 0.
        line = this.title.length / 4;
        rank = this.title.length % 4;
        initPopupWindow();
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.switch_classification, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, with outside touches enabled and a non-null background, so a tap outside
        // the popup dismisses it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Detaching here keeps the programmatic check in showAsDropDown from reaching the
                // callback; showAsDropDown reattaches it just before showing.
                mRadioGroup.setOnCheckedChangeListener(null);
            }
        });

        view.findViewById(R.id.close_dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mRadioGroup = (MyRadioGroup) view.findViewById(R.id.radioGroup);

        // One params object is passed to every button and every row; weight 1 spreads the buttons
        // of a row evenly across its width.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        Params.setMargins(ScreenUtils.dip2px(mContext, 10), ScreenUtils.dip2px(mContext, 10), ScreenUtils.dip2px(mContext, 10), 0);
        for (int i = 0; i < line; i++) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                newRadioButton(Params, layout);
                subscript = subscript + 1;
            }
            mRadioGroup.addView(layout, Params);
        }
        // The last row holds the rank leftover buttons and is added to the group even when rank is
        // 0.
        LinearLayout layout1 = new LinearLayout(mContext);
        Params.setMargins(ScreenUtils.dip2px(mContext, 10), ScreenUtils.dip2px(mContext, 10), 0, 0);
        layout1.setPadding(0, 0, ScreenUtils.dip2px(mContext, 15), ScreenUtils.dip2px(mContext, 10));
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        for (int j = 0; j < rank; j++) {
            newRadioButton(Params, layout1);
            subscript = subscript + 1;
        }
        mRadioGroup.addView(layout1, Params);
        // Button ids are title indexes, so id 0 is the first title; it is checked before the
        // listener is attached, so building the grid fires no callback.
        RadioButton checked = (RadioButton) view.findViewById(0);
        int id = checked.getId();
        mRadioGroup.check(id);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private void newRadioButton(LinearLayout.LayoutParams Params, LinearLayout layout) {
        RadioButton radioButton = new RadioButton(mContext);
        radioButton.setButtonDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));//隐藏按钮
        // The id doubles as the value later handed to OnCheckListener, so it must stay equal to
        // the title index.
        radioButton.setId(subscript);
        radioButton.setBackgroundResource(R.drawable.switch_classification_radiobutton);
        radioButton.setText(title[subscript]);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.color_radiobutton));
        radioButton.setLayoutParams(Params);
        layout.addView(radioButton);
    }

    private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // The checked button's id is its title index, so the listener receives the position in
            // the title array.
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            execute(radioButton.getId());
        }
    };

    private void execute(int checkedId) {
        if (mOnCheckListener != null) {
            mOnCheckListener.onCheck(checkedId);
        }
        // Every selection closes the popup, even when no listener was supplied.
        mPopupWindow.dismiss();
    }

    public void showAsDropDown(int id, View anchor, int xOff, int yOff) {
        // With the listener off, checking the given index does not call onCheck or dismiss the
        // popup before it is shown.
        mRadioGroup.setOnCheckedChangeListener(null);
        mRadioGroup.check(id);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public interface OnCheckListener {
        public void onCheck(int checkedId);
    }

}
