/*
 * Wraps a non-cancelable, untitled dialog that holds only a spinner. show and dismiss check
 * isShowing first, so repeated calls do nothing, and delayDismiss defers the dismiss by 500 ms on
 * the main thread.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.await;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The wait indicator of the older screens: a spinner over the screen.
 */
public class KProgressHUD {
    private static final long DELAY = 500;

    private final Dialog dialog;

    public KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back presses and outside taps do not close it; only dismiss does.
        dialog.setCancelable(false);
        // A transparent window background leaves just the spinner visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses after a short moment, so a quick load does not flash.
     */
    public void delayDismiss() {
        // Each call posts its own runnable, and a later show does not cancel it, so a show within
        // the 500 ms is closed when the post fires.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DELAY);
    }
}
