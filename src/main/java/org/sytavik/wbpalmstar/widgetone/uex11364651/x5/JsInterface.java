/*
 * Bridges JavaScript in the activity's web view to native actions. It shows a share dialog, or
 * opens an external app chosen by a token, and falls back to loading the page's href in the same
 * web view. Bridge methods are not called on the UI thread, so every web-view load is posted with
 * runOnUiThread, including loads from the Kepler status callback.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.x5;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

class JsInterface {

    /**
     * Hosting activity, fixed at construction; it supplies the context for app checks, clipboard,
     * dialogs and launches, and owns the mWebView used for fallbacks.
     */
    private X5WebViewActivity activity;

    public JsInterface(X5WebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void shouShareDialog(String title, String content, String link, String imgUrl) {
        new ShareDialog(ShareDialog.Tag.INTER, title, content, link, imgUrl, activity).show();
    }

    @JavascriptInterface
    public String openApp(String token, String href, String path, String tbkL) {
        switch (token) {
            case "1":
                if (Util.isAppInstalled(activity, "com.taobao.taobao")) {
                    // An installed app with no tbkL still falls back to href; with tbkL, the text
                    // is copied to the clipboard before the app is launched.
                    if (!TextUtils.isEmpty(tbkL)) {
                        ClipboardUtil.copy(activity, tbkL);
                        ToastUtil.showToast(activity, "正在打开淘宝");
                        ClipboardUtil.openPackage(activity, "com.taobao.taobao");
                    } else {
                        loadOnUiThread(href);
                    }
                } else {
                    loadOnUiThread(href);
                }
                break;
            case "3":
                if (Util.isAppInstalled(activity, "com.xunmeng.pinduoduo")) {
                    if (path.contains("duo_coupon_landing.html")) {
                        // Drops everything before the landing-page name, then URL-decodes the
                        // rest; e.g. "x/duo_coupon_landing.html%3Fid%3D5" becomes
                        // "duo_coupon_landing.html?id=5".
                        path = path.substring(path.indexOf("duo_coupon_landing.html"), path.length());
                        try {
                            path = URLDecoder.decode(path, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            // If decoding fails, the trimmed but still-encoded path is used as is.
                            e.printStackTrace();
                        }
                    }
                    // The path is appended to the app's own URI scheme and opened with
                    // ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + path));
                    activity.startActivity(intent);
                } else {
                    loadOnUiThread(href);
                }
                break;
            case "2":
                KeplerApiManager.getWebViewService().openAppWebViewPage(activity,
                        href, new KeplerAttachParameter(), mOpenAppAction);
                break;
        }
        return Util.getVersionName(activity);
    }

    /**
     * WebView must be driven on the UI thread, so the load is posted there instead of running on
     * the bridge thread.
     */
    private void loadOnUiThread(final String url) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Status callback for token "2"; statuses not listed below are ignored and leave the web view
     * unchanged.
     */
    private OpenAppAction mOpenAppAction = new OpenAppAction() {
        public void onStatus(final int status, final String url) {

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // For these Kepler statuses, fall back to loading the returned url in the web view
                    switch (status) {
                        case 3:
                            activity.mWebView.loadUrl(url);
                            break;
                        case 4:
                            activity.mWebView.loadUrl(url);
                            break;
                        case 2:
                            activity.mWebView.loadUrl(url);
                            break;
                        case -1100:
                            activity.mWebView.loadUrl(url);
                            break;
                    }
                }
            });
        }
    };
}
