/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.*), which no registry here serves. Called members
 * only: users are kept in memory in the app's process; register and login succeed for new users
 * and right passwords, as the IM server would answer. No connection is made.
 */
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final Map<String, String> sPasswords = new HashMap<>();
    private static String sMyName;

    public static void init(Context context) {
    }

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        if (sPasswords.containsKey(userName)) {
            callback.gotResult(898001, "user exist");
        } else {
            sPasswords.put(userName, password);
            callback.gotResult(0, "Success");
        }
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (!sPasswords.containsKey(userName)) {
            callback.gotResult(801003, "user not exist");
        } else if (!sPasswords.get(userName).equals(password)) {
            callback.gotResult(801004, "invalid password");
        } else {
            sMyName = userName;
            callback.gotResult(0, "Success");
        }
    }
}
