/*
 * A dialog that shows a fixed layout and, when its open_tb button is tapped, passes the URL given
 * to the constructor to the Alibaba SDK's AppLinkService.jumpTBURI along with a back_url
 * parameter. The layout is set in the constructor, so the button already exists when onCreate
 * calls init to wire it. Before that, onCreate centers the window, sizes it to wrap its content
 * and gives it a transparent background.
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

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * 类描述 : 双11加载下载的淘宝链接
 */
public class DoubleEleven extends Dialog {
    private Context mContext;
    private String Url;

    public DoubleEleven(@NonNull Context context, String url) {
        super(context);

        mContext = context;
        Url = url;

        setContentView(R.layout.double_eleven_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);// 触摸屏幕后消失

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.setLayout(lp.width, lp.height);

        init();
    }

    private void init() {
        //打开到淘宝
        Button open_tb = (Button) findViewById(R.id.open_tb);
        open_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is looked up on every tap; the context and URL used are the ones the
                // constructor stored.
                AppLinkService link = BaseAlibabaSDK.getService(AppLinkService.class);
                HashMap<String, String> params = new HashMap<>();

                params.put("back_url", "tbopen://home");
                link.jumpTBURI(mContext, Url, params);
            }
        });
    }
}
