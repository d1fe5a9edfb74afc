/*
 * Sends a message to Android's error log under the OkHttp tag, but only while the static debug
 * flag is true.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.utils;

import android.util.Log;

public class L {
    private static boolean debug;

    public static void e(String msg) {
        if (debug) {
            Log.e("OkHttp", msg);
        }
    }
}
