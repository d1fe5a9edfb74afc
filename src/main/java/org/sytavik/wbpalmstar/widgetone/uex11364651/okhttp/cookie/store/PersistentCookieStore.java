/*
 * Keys each cookie by host and name in a private preferences file, so a newer cookie of the same
 * name replaces the older one. get rebuilds the list for a request's host from those entries.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in preferences, one entry per host and cookie name. The Taobao "_tb_token_" cookie
 * is also kept apart with the hour it arrived ("yyyy/MM/dd/HH").
 */
public class PersistentCookieStore {
    private static final String PREFS = "CookiePrefsFile";
    private static final String TB_TOKEN = "_tb_token_";
    private static final String TB_TOKEN_TIME = "tb_token_time";

    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void add(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Cookie cookie : cookies) {
            String key = url.host() + "|" + cookie.name();
            // A cookie that arrives already expired deletes the stored one, which is how a server
            // clears a cookie.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(key);
            } else {
                editor.putString(key, cookie.toString());
            }
            if (TB_TOKEN.equals(cookie.name())) {
                // Saved whatever the cookie's expiry, along with the current time to the hour.
                editor.putString(TB_TOKEN, cookie.value());
                editor.putString(TB_TOKEN_TIME, new SimpleDateFormat("yyyy/MM/dd/HH", Locale.CHINA).format(new Date()));
            }
        }
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply();
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String prefix = url.host() + "|";
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                // Stored entries are the cookie's own string, parsed back against the request URL.
                // Expired ones are skipped here but stay in the file until a later add replaces or
                // removes them.
                Cookie cookie = Cookie.parse(url, (String) entry.getValue());
                if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis()) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }

    public String getTBtoken() {
        return mPrefs.getString(TB_TOKEN, null);
    }

    public String getTBtokenTime() {
        return mPrefs.getString(TB_TOKEN_TIME, null);
    }
}
