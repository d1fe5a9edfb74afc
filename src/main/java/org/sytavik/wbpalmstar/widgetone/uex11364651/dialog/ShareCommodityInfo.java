/*
 * Shows a bottom-anchored, full-width share sheet titled with the share string. Only two of its
 * four options are visible and wired; each launches an app by package name when it is installed
 * and shows a toast otherwise. A tap on either option, like the cancel button, ends by dismissing
 * the dialog.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

public class ShareCommodityInfo extends Dialog implements View.OnClickListener{
    private  Activity activity;
    private KProgressHUD hud;

    public ShareCommodityInfo(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        Window dialogWindow = getWindow();
        // Clearing the decor view's default padding lets the match-parent width reach both screen
        // edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.ShareAnimBottom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A transparent window background leaves the look to the share layout itself.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setLayout(lp.width,lp.height);
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    private void init(){
        // onClick relies on this progress indicator, and clicks can only arrive after init has set
        // the listeners, so it is never null there.
        hud = KProgressHUD.create(activity);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        TextView WX =(TextView) findViewById(R.id.WX_img);
        TextView friend =(TextView) findViewById(R.id.friend_img);
        TextView QQ =(TextView) findViewById(R.id.QQ_img);
        TextView QQ_interspace =(TextView) findViewById(R.id.QQ_interspace_img);
        title_text.setText(activity.getString(R.string.share));
        WX.setOnClickListener(this);
        QQ.setOnClickListener(this);
        // These two options are hidden and get no listener, so onClick only sees the two ids it
        // handles.
        friend.setVisibility(View.GONE);
        QQ_interspace.setVisibility(View.GONE);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        hud.show();
        switch (v.getId()){
            // Each branch checks installation first, so openPackage is called only for a package
            // that is present.
            case R.id.WX_img:
                if(Util.isAppInstalled(activity, "com.tencent.mm")){
                    ClipboardUtil.openPackage(activity,"com.tencent.mm");
                } else {
                    ToastUtil.showToast(activity,"请安装微信");
                }
                break;
            case R.id.QQ_img:
                if(Util.isAppInstalled(activity, "com.tencent.mobileqq")){
                    ClipboardUtil.openPackage(activity,"com.tencent.mobileqq");
                } else {
                    ToastUtil.showToast(activity,"请安装QQ");
                }
                break;
        }
        hud.dismiss();
        // Dismisses after either branch, including when only the toast was shown.
        dismiss();
    }
}
