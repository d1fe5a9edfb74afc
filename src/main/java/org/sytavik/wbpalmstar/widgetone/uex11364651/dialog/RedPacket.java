/*
 * Shows a centered red-packet dialog. Its button opens the given URL for registered users and
 * sends everyone else to the registration screen. A tag of "1" always opens the URL in the in-app
 * web view. Any other tag opens it through the SDK's AppLinkService when the checked package is
 * installed, and in the web view otherwise. After the URL opens, a type "1" red-packet request is
 * sent and the dialog closes.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RedPacketInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

public class RedPacket extends Dialog {

    /**
     * The link opened by the button, used as passed.
     */
    private String Url;
    private String title;
    /**
     * Compared with "1" on each button tap, so it must be non-null.
     */
    private String tag;
    /**
     * Kept as an Activity so the dialog can start activities and resolve resource ids.
     */
    private Activity activity;

    public RedPacket(@NonNull Activity context, String title, String url, String tag) {
        super(context);
        this.activity = context;
        Url = url;
        this.title = title;
        this.tag = tag;
        // Content is set here, before onCreate, so the views exist when init runs.
        setContentView(R.layout.double_eleven_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Unlike the other dialogs here, a touch outside closes this one.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // Color 0 is fully transparent, so the default window frame doesn't show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(attributes.width, attributes.height);

        // Looks up the platform title divider by name at runtime; the null check covers windows
        // that have no such view.
        View sDividerView = findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (sDividerView != null) {
            sDividerView.setBackgroundColor(0);
        }

        init();
    }

    private void init() {
        Button cancel = (Button) findViewById(R.id.open_tb);
        TextView content = (TextView) findViewById(R.id.title2);
        content.setText(title);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StorageUserInfo.getRegisterState()) {
                    // A tag of "1" skips the installed-app check.
                    if (tag.equals("1")) {
                        X5WebViewActivity.startAction(activity, Url);
                    } else {
                        // Falls back to the web view when that package is not installed.
                        if (!Util.isAppInstalled(activity, "com.taobao.taobao"))
                            X5WebViewActivity.startAction(activity, Url);
                        else {
                            BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(activity, Url);
                        }
                    }
                    // Sent before the dialog is dismissed; its result is ignored.
                    redPacket();
                    RedPacket.this.dismiss();
                } else {
                    // For unregistered users the dialog stays open while the registration activity
                    // starts.
                    Intent intent = new Intent(activity, RegisterFragmentActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts a single parameter, "type" = "1"; the success and failure callbacks are both empty.
     */
    private void redPacket() {
        Map<String, String> stringStringMap = new TreeMap<>();
        stringStringMap.put("type", "1");
        DataManager.getInstance().setRedPacketInfo(stringStringMap, new IHttpResponseListener<RedPacketInfo>() {
            @Override
            public void onSuccess(RedPacketInfo redPacketInfo) {

            }

            @Override
            public void onFailed(Call<RedPacketInfo> call, Throwable t) {

            }
        });
    }

}
