/*
 * Provides static guards that turn a bad URL string or a null reference into an immediate
 * exception. Each guard returns the checked value, so it can be used inline.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import okhttp3.HttpUrl;

class Utils {

    private Utils() {
        throw new IllegalStateException("do not instantiation me");
    }

    static HttpUrl checkUrl(String url) {
        // OkHttp's HttpUrl.parse returns null for malformed or non-http(s) input instead of
        // throwing, so that null becomes InvalidUrlException here.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new InvalidUrlException(url);
        }
        return httpUrl;
    }

    static <T> T checkNotNull(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        }
        return t;
    }

}
