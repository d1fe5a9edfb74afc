package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;

public class Util {
    private static final String TAG = "Util";

    /**
     * Logs in to the IM as the chat user the server gave; a user the IM does not know yet
     * (isExist other than "1") is registered first. The password is derived from the name.
     */
    public static void JMessageClient(Activity activity, final String chatUser, String isExist) {
        final String password = Aes.md5(chatUser);
        final BasicCallback login = new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
                LogUtil.i("IM login " + chatUser + ": " + code + " " + msg);
            }
        };
        if ("1".equals(isExist)) {
            JMessageClient.login(chatUser, password, login);
        } else {
            JMessageClient.register(chatUser, password, new BasicCallback() {
                @Override
                public void gotResult(int code, String msg) {
                    JMessageClient.login(chatUser, password, login);
                }
            });
        }
    }

    /**
     * Pushes for this user reach this device under the user's id.
     */
    public static void setJPushAlias(Activity activity, String uid) {
        JPushInterface.setAlias(activity, 1, uid);
    }

    /**
     * The first IPv4 address of the device that is not the loopback one, or "" when there is none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.i("getIPAddress " + e);
        }
        return "";
    }

    /**
     * Hands the downloaded package to the system installer.
     */
    public static void installApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static class LogUtil {
        public static void i(String msg) {
            Log.i(TAG, msg);
        }
    }
}
