/*
 * Shows a top-anchored panel that lays out a list of category tags as rows of four radio buttons
 * inside a MyRadioGroup. Choosing one moves the shared CategoryTabStrip and CustomViewpager to
 * that tag's index and closes the panel. The constructors store the list and work out the number
 * of full rows (line) and the leftover count (rank). show() builds the buttons with ids equal to
 * list indices, so the tag order must match the pager's page order.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.CustomViewpager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.MyRadioGroup;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.CategoryTabStrip;

/**
 * DESC   : 切换分类Dialog
 */
public class SwitchClassificationDialog extends Dialog {
    private Context mContext;
    //标签数组
    private List<String> arrayList = new ArrayList<>();
    //下标
    private int subscript = 0;
    //标签总行数
    private int line;
    //标签不够行的余数
    private int rank;
    //上部菜单
    private CategoryTabStrip TabStrip;
    private CustomViewpager pager;
    public SwitchClassificationDialog(Context context, int theme,List<String> strings, CategoryTabStrip tabStrip
            , CustomViewpager customViewpager) {
        super(context);
        this.setContentView(theme);
        arrayList = strings;
        mContext = context;
        TabStrip = tabStrip;
        pager = customViewpager;
        line = arrayList.size()/4;
        rank = arrayList.size()%4;
    }

    /**
     * The title feature must be removed before setContentView, which is why requestWindowFeature
     * comes first.
     */
    public SwitchClassificationDialog(Context context,List<String> strings, CategoryTabStrip tabStrip
            , CustomViewpager customViewpager) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.switch_classification);
        arrayList = strings;
        mContext = context;
        TabStrip = tabStrip;
        pager = customViewpager;
        line = arrayList.size()/4;
        rank = arrayList.size()%4;
    }

    @Override
    public void show() {
        // Window size, gravity and background are set before super.show() so the panel first
        // appears full width at the top.
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.setLayout(lp.width, lp.height);
        super.show();
        findViewById(R.id.close_dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //添加标签
        final MyRadioGroup mMyRadioGroup = (MyRadioGroup) findViewById(R.id.radioGroup);
        // subscript keeps counting across all rows, so button ids run 0 to size-1 in list order.
        // The leftover row is added after the full rows, so fewer than four tags still get
        // buttons.
        for (int i = 0; i < line; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // The same params1, with weight 1, is shared by every button in the row and by the row
            // itself, so the four buttons split the width evenly.
            params1.setMargins(ScreenUtils.dip2px(mContext,10),ScreenUtils.dip2px(mContext,20), 0, 0);
            linearLayout.setPadding(0,0, ScreenUtils.dip2px(mContext,15),0);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                RadioButton radioButton = new RadioButton(getContext());
                // A transparent button drawable hides the radio circle, leaving the background
                // drawable to show the checked state.
                radioButton.setButtonDrawable(ContextCompat.getDrawable(mContext,android.R.color.transparent));
                radioButton.setId(subscript);
                radioButton.setBackgroundResource(R.drawable.switch_classification_radiobutton);
                radioButton.setText(arrayList.get(subscript));
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextColor(mContext.getResources().getColorStateList(R.drawable.color_radiobutton));
                radioButton.setLayoutParams(params1);
                linearLayout.addView(radioButton);
                subscript++;
            }
            mMyRadioGroup.addView(linearLayout,params1);
        }
        //判断是不是最后一行
        if (line > 0 || rank > 0) {
                LinearLayout linearLayout1 = new LinearLayout(mContext);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.setMargins(ScreenUtils.dip2px(mContext,15),ScreenUtils.dip2px(mContext,20), 0, 0);
                linearLayout1.setPadding(0,0, ScreenUtils.dip2px(mContext,15),ScreenUtils.dip2px(mContext,25));
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                for (int k = 0; k < rank ; k++) {
                    RadioButton radioButton = new RadioButton(getContext());
                    radioButton.setButtonDrawable(ContextCompat.getDrawable(mContext,android.R.color.transparent));
                    radioButton.setId(subscript);
                    radioButton.setBackgroundResource(R.drawable.switch_classification_radiobutton);
                    radioButton.setText(arrayList.get(subscript));
                    radioButton.setGravity(Gravity.CENTER);
                    radioButton.setTextColor(mContext.getResources().getColorStateList(R.drawable.color_radiobutton));
                    radioButton.setLayoutParams(params2);
                    linearLayout1.addView(radioButton);
                    subscript++;
                }
                mMyRadioGroup.addView(linearLayout1, params2);
        }
        // Button id 0 is the first tag, so the checked id becomes the strip's current position
        // plus 0; e.g. position 3 checks the fourth tag.
        final int RADIO = 0;
        final RadioButton check =  (RadioButton) findViewById(RADIO);
        // The preselection happens before the listener is attached, so it does not call execute
        // and close the panel at once.
        mMyRadioGroup.check(TabStrip.getCurrentPosition()+check.getId());
        mMyRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // checkedId is the list index of the chosen tag, which execute uses as both tab
                // and page position.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                execute(rb.getId());
            }
        });
    }

    /**
     * 执行切换项目的方法
     *
     * @param id 标签 id
     */
    private void execute(int id) {
        // Strip and pager get the same index, keeping the tab highlight and the visible page in
        // step before the panel closes.
        TabStrip.setCurrentPosition(id);
        pager.setCurrentItem(id);
        dismiss();
    }

}
