package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.Unicorn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SafeModeSeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.HttpHelperRetrofitImpl;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

public class Util {
    private static final String TAG = "Util";

    /**
     * Logs in to the IM as the chat user the server gave; a user the IM does not know yet
     * (isExist other than "1") is registered first. The password is derived from the name.
     */
    public static void JMessageClient(Context context, final String chatUser, String isExist) {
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
    public static void setJPushAlias(Context context, String uid) {
        JPushInterface.setAlias(context, 1, uid);
    }

    /**
     * Keeps the login (see StorageUserInfo.storage) and signs in to push and the IM with it.
     *
     * @param name    the IM user name
     * @param isExist "1" when the IM already knows the user
     */
    public static void applyUser(String name, String uid, String token, String ecode, String isExist, String accessToken, Context context) {
        StorageUserInfo.storage(uid, token, ecode, accessToken);
        setJPushAlias(context, uid);
        if (!TextUtils.isEmpty(name)) {
            JMessageClient(context, name, isExist);
        }
    }

    /**
     * Logs out: the stored login and settings go, push stops for the user, customer service
     * forgets the session, and the screens that show the user hear "setNull".
     */
    public static void quit(Activity activity) {
        activity.getSharedPreferences(StorageUserInfo.STORAGE_KEY, Context.MODE_PRIVATE).edit().clear().apply();
        JPushInterface.deleteAlias(activity, 1);
        BroadCastManager.getInstance().sendBroadCast(activity, new Intent("setNull"));
        Unicorn.logout();
        Unicorn.clearCache();
    }

    public static void show(String msg) {
        ToastUtil.showToast(MainApplication.sInstance, msg);
    }

    public static void show(int resId) {
        show(MainApplication.sInstance.getString(resId));
    }

    /**
     * @return true when the text has content (not null, not empty)
     */
    public static boolean NullOrEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * @return true when the field has content; otherwise says "name不能为空"
     */
    public static boolean judgeNull(String text, String name) {
        if (TextUtils.isEmpty(text)) {
            show(name + "不能为空");
            return false;
        }
        return true;
    }

    /**
     * Opens a QQ chat with the number when QQ is installed; otherwise says so.
     */
    public static void isQQClientAvailable(Activity activity, String qq) {
        if (isAppInstalled(activity, "com.tencent.mobileqq")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } else {
            show("请先安装QQ");
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The stored login (kept encrypted) in plain form, for the older screens' requests.
     */
    public static String decodeUid(Context context) {
        return StorageUserInfo.getUID();
    }

    public static String decodeToken(Context context) {
        return StorageUserInfo.getToken();
    }

    public static String decodeEcode(Context context) {
        return StorageUserInfo.getEcode();
    }

    /**
     * @return 0 no network, 1 Wi-Fi, 2 mobile data
     */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * Shows a phone number as 3-4-4 digit groups while it is typed ("138 0000 0001").
     */
    public static void Change(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                if (!sb.toString().equals(s.toString())) {
                    editText.setText(sb);
                    editText.setSelection(sb.length());
                }
            }
        });
    }

    /**
     * A phone number with its middle four digits hidden: "138****0001".
     */
    public static String settingPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * A title that is a phone number is shown hidden as by settingPhone; other titles stay.
     */
    public static String checkAndTransformPhone(String title) {
        return title != null && title.matches("1\\d{10}") ? settingPhone(title) : title;
    }

    /**
     * An Alipay account hidden for display: a phone as by settingPhone, a mail address as
     * "a***@mail.com".
     */
    public static String convertAlipayAccount(String account) {
        if (account == null) {
            return "";
        }
        int at = account.indexOf('@');
        if (at > 0) {
            return account.charAt(0) + "***" + account.substring(at);
        }
        return settingPhone(account);
    }

    /**
     * A real name with all but its last character hidden: "*明".
     */
    public static String convertAlipayName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        return "*" + name.substring(name.length() - 1);
    }

    /**
     * 6 to 16 letters and digits.
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * A WeChat id: a letter, then 5 to 19 letters, digits, "-" or "_".
     */
    public static boolean isWxNumber(String wx) {
        return wx != null && wx.matches("[A-Za-z][-_A-Za-z0-9]{5,19}");
    }

    /**
     * The avatar of the logged-in user.
     */
    public static String getUserImageUrl() {
        return HttpHelperRetrofitImpl.HOST_MEMBER + "avatar/" + StorageUserInfo.getUID() + ".png";
    }

    /**
     * Saves the picture as a PNG in the pictures folder and tells the gallery.
     *
     * @return the file, or null when it could not be written
     */
    public static File saveImageToGallery(Bitmap bitmap, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        MainApplication.sInstance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }

    /**
     * Downloads a picture into the pictures folder; runs on the caller's (background) thread.
     *
     * @return the file, or null when the download failed
     */
    public static File saveInternetImage(String url, String fileName) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        return bitmap == null ? null : saveImageToGallery(bitmap, fileName);
    }

    /**
     * Safe mode is for when the server cannot be reached during the big sale windows
     * (StorageUserInfo's safe-mode times, taken by month, day and time of any year).
     */
    public static boolean canOpenSafeMode(Activity activity, Throwable t) {
        if (!(t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof UnknownHostException)) {
            return false;
        }
        String[] starts = StorageUserInfo.getAllSafeModeStartTime();
        String[] ends = StorageUserInfo.getAllSafeModeEndTime();
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < starts.length; i++) {
            if (TextUtils.isEmpty(starts[i]) || TextUtils.isEmpty(ends[i])) {
                continue;
            }
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(Long.parseLong(starts[i]) * 1000);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(Long.parseLong(ends[i]) * 1000);
            Calendar probe = (Calendar) now.clone();
            probe.set(Calendar.YEAR, start.get(Calendar.YEAR));
            if (!probe.before(start) && !probe.after(end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches to the safe-mode search, which asks the platforms directly.
     */
    public static void openSafeMode(Activity activity) {
        MainApplication.isSafeMode = true;
        activity.startActivity(new Intent(activity, SafeModeSeekActivity.class));
        activity.finish();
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

    /**
     * Hands pictures to the system share, to the app with the package name when it is installed
     * (WeChat "com.tencent.mm", QQ "com.tencent.mobileqq"), else to the chooser.
     */
    public static void shareImages(Activity activity, String packageName, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file));
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null && isAppInstalled(activity, packageName)) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        }
    }

    public static class LogUtil {
        public static void i(String msg) {
            Log.i(TAG, msg);
        }
    }
}
