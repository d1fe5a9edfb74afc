/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), which no registry here serves: a thin
 * layer over Android's own WebView with the members the app calls. A request of a page.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
