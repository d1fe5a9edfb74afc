/*
 * Resolves a product URL through a server request on a background thread into a UrlInfo, then
 * counts down and opens the result through the Alibaba AppLinkService. info and aBoolean are
 * written by the request thread and read on the UI thread by the countdown and the button.
 * aBoolean becomes true only once a non-null UrlInfo has been parsed. The 4-second timer jumps at
 * the tick showing one second if the link is ready, or else shows an error and closes. Tapping the
 * button jumps at once, and pressing back twice within 2 seconds cancels.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.dialog;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Toast;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;

import okhttp3.Response;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttpUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

/**
 * DESC   : 使用淘宝APP打开详情
 */
public class WebViewEntranceTB extends Dialog{
    private Context mContext;
    private String URL;
    private CountDownTimer timer;
    //第一次点击返回键的时间
    private long mExitTime;
    /**
     * Parsed server reply; its r field is the link passed to jumpTBURI.
     */
    private UrlInfo info;
    /**
     * Ready flag: stays false until the request thread has parsed a non-null info.
     */
    private Boolean aBoolean = false;
    public WebViewEntranceTB(@NonNull Context context,String url) {
        super(context);
        mContext = context;
        URL = url;
        setContentView(R.layout.webview_entrance_tb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.setLayout(lp.width, lp.height);
        // The request starts before the countdown so both run together; its result has to arrive
        // before the one-second tick, about three seconds later, or the dialog reports an error.
        Request(URL);
        init();
    }

    private void init() {
        final Button Count = (Button) findViewById(R.id.count);
        Count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled before jumping so a later tick cannot trigger a second
                // jump.
                if (aBoolean) {
                    timer.cancel();
                    AppLinkService service = BaseAlibabaSDK.getService(AppLinkService.class);
                    service.jumpTBURI(mContext, info.r);
                    dismiss();
                } else {
                    Util.show("发生未知错误");
                    timer.cancel();
                    dismiss();
                }
            }
        });
        // Ticks about once per second over 4 seconds; millisUntilFinished/1000 is integer
        // division, e.g. 1500 ms shows as 1s.
        timer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Count.setText(String.format(mContext.getResources().getString(R.string.goTB_hint)
                        ,millisUntilFinished/1000+"s"));
                if (millisUntilFinished/1000 == 1) {
                    // After a jump at this tick the dialog stays open until onFinish dismisses it.
                    if (aBoolean) {
                        AppLinkService service = BaseAlibabaSDK.getService(AppLinkService.class);
                        service.jumpTBURI(mContext, info.r);
                    } else {
                        Util.show("发生未知错误");
                        timer.cancel();
                        dismiss();
                    }
                }
            }

            @Override
            public void onFinish() {
                WebViewEntranceTB.this.dismiss();
            }

        }.start();
    }

    /**
     * POSTs with the target URL encoded as a UTF-8 query parameter; String.valueOf turns a null
     * url into the text "null". An unsuccessful response or any exception leaves aBoolean false.
     */
    private void Request(final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Response response = OkHttpUtils
                            .post()
                            .url("http://shop.example/goShoping.php?id=7&url="
                                    + URLEncoder.encode(String.valueOf(url), "UTF-8"))
                            .build()
                            .execute();
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // Gson maps the body onto UrlInfo; a null result keeps the flag false.
                        info = gson.fromJson(response.body().string(), new TypeToken<UrlInfo>() {
                        }.getType());
                        aBoolean = info != null;
                    } else {
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    aBoolean = false;
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press is handled (repeat count 0), so holding back does not
        // count as a second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            call();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    private void call() {
        // mExitTime starts at 0, so the first press always shows the hint; a second press within
        // 2000 ms, e.g. at 1500 ms, stops the timer and closes.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(mContext, "再按一次取消进入淘宝", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            timer.cancel();
            dismiss();
        }
    }
}
