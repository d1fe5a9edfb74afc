package org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp;

import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;

/**
 * Requests of the older screens.
 */
public class OkHttp {
    /**
     * The key of a user's avatar picture on the picture host.
     */
    public static String portraitKey(String uid) {
        return "portrait/" + Aes.md5(uid);
    }
}
