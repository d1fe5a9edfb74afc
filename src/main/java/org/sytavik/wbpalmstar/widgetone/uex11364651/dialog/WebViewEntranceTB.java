/*
 * Shows a bottom-anchored dialog with a three-second countdown before opening a link through
 * AppLinkService.jumpTBURI. onCreate starts fetching the link through DataManager and starts the
 * timer right away; the fetch callback fills urlInfo and hasUrl, and both the button and the timer
 * read them. The button jumps at once if the link is present, the timer jumps on the tick that
 * shows one second, and onFinish dismisses. The back key needs two presses within two seconds to
 * cancel.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.WebUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

public class WebViewEntranceTB extends Dialog {
    private Context mContext;
    private CountDownTimer timer;
    /**
     * Becomes true only after the fetch returns a non-null WebUrlInfo with a non-null r; a failed
     * fetch leaves it false.
     */
    private Boolean hasUrl = false;
    private WebUrlInfo urlInfo;
    private String URL;
    private long mExitTime;

    public WebViewEntranceTB(@NonNull Context context, String url) {
        super(context);
        mContext = context;
        URL = url;
        // The content view is set in the constructor, so the findViewById calls in init find their
        // views when onCreate runs.
        setContentView(R.layout.webview_entrance_tb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(layoutParams.width, layoutParams.height);
        // getUrl only registers a callback; hasUrl stays false until onSuccess runs, and init does
        // not wait for it.
        getUrl(URL);
        init();
    }

    private void init() {

        Button count = (Button) findViewById(R.id.count);
        TextView content = (TextView) findViewById(R.id.content);
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing the button skips the rest of the countdown; without a link it shows an
                // error toast and closes instead.
                if (hasUrl) {
                    timer.cancel();
                    AppLinkService appLinkService = BaseAlibabaSDK.getService(AppLinkService.class);
                    appLinkService.jumpTBURI(mContext, urlInfo.r);
                    dismiss();
                } else {
                    ToastUtil.showToast(mContext, "发生未知错误");
                    timer.cancel();
                    dismiss();
                }
            }
        });

        // 3000 ms in total with 1000 ms ticks; l is the time left, so for example 1999 ms shows as
        // 1s and triggers the jump.
        timer = new CountDownTimer(3 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
                content.setText(String.format(mContext.getResources().getString(R.string.goTB), l / 1000 + "s"));
                // The jump happens on a single tick; afterwards the dialog stays open until
                // onFinish dismisses it. If the link still has not arrived by then, the dialog
                // shows an error and closes.
                if (l / 1000 == 1) {
                    if (hasUrl) {
                        AppLinkService appLinkService = BaseAlibabaSDK.getService(AppLinkService.class);
                        appLinkService.jumpTBURI(mContext, urlInfo.r);
                    } else {
                        ToastUtil.showToast(mContext, "发生未知错误");
                        timer.cancel();
                        dismiss();
                    }
                }
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    private void getUrl(String url) {
        DataManager.getInstance().getEntranceTBUrl(url, new IHttpResponseListener<WebUrlInfo>() {
            @Override
            public void onSuccess(WebUrlInfo webUrlInfo) {
                urlInfo = webUrlInfo;
                hasUrl = urlInfo != null && urlInfo.r != null;
            }

            @Override
            public void onFailed(Call call, Throwable ex) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores auto-repeated events from holding the key; returning true keeps
        // the default back handling from closing the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            call();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void call() {
        // A first press, or one more than 2000 ms after the previous press, only warns and records
        // the time; a second press within 2000 ms stops the timer and closes without jumping.
        // mExitTime starts at 0, so the first press always warns.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(mContext, "再按一次取消进入淘宝", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            timer.cancel();
            dismiss();
        }
    }
}
