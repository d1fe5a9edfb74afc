/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), which no registry here serves: a thin
 * layer over Android's own WebView with the members the app calls. A response the app hands the page instead of loading it.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {
    private final android.webkit.WebResourceResponse platform;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        platform = new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }

    public android.webkit.WebResourceResponse platform() {
        return platform;
    }
}
