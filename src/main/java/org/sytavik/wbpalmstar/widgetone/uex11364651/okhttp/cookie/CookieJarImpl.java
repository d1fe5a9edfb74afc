/*
 * Lets OkHttp store cookies from each response into a PersistentCookieStore and send back the
 * stored ones for each request's host. Both methods lock the jar, so a save and a load never run
 * at once.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie.store.PersistentCookieStore;

public class CookieJarImpl implements CookieJar {
    private final PersistentCookieStore cookieStore;

    public CookieJarImpl(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
