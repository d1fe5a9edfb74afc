/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt), which no registry here serves: a thin
 * layer over Android's own WebView with the members the app calls. A value handed back to the page.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
