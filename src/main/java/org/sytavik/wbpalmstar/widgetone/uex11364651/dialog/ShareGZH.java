/*
 * Lays out a full-width sheet along the bottom edge and passes taps on WX_img and friend_img to
 * the listener given at construction. It wires no cancel view and never dismisses itself, so the
 * listener has to tell the two views apart by id and close the dialog.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Asks where to share the official-account card: WeChat or WeChat Moments.
 */
public class ShareGZH extends Dialog {
    private final View.OnClickListener listener;

    public ShareGZH(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_gzh);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.WX_img).setOnClickListener(listener);
        findViewById(R.id.friend_img).setOnClickListener(listener);
    }
}
