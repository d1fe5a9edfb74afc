/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), which no registry here serves: a thin
 * layer over Android's own WebView with the members the app calls. The browser-chrome callbacks.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    public static class FileChooserParams {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onHideCustomView() {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
    }
}
