/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry here
 * serves. Called members only: the chat screen is not rebuilt; opening it shows its title as a
 * toast, and the user info is kept in memory.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public class Unicorn {
    private static YSFUserInfo sUserInfo;

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
    }

    public static boolean isServiceAvailable() {
        return true;
    }

    public static synchronized boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static synchronized void logout() {
        sUserInfo = null;
    }

    public static void clearCache() {
    }
}
