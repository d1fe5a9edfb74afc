/*
 * Keeps the user's login data and app settings in a single SharedPreferences file named by
 * STORAGE_KEY, fetched again from MainApplication.sInstance on every call, so that instance must
 * exist before any method here runs. storage encrypts the uid, token, ecode and access token with
 * Aes.encrypt, passing the preference key as the first argument, and the matching getters decrypt
 * with that same argument. All other values are stored as plain text. The inquire-time and
 * new-indent entries sit under an md5 key built from the decrypted UID, so each user has separate
 * values. The safe-mode start and end slots are filled by setFixationTime and read back
 * newest-slot-first by the getAll methods. Every write uses apply(), which updates the in-memory
 * copy at once and saves to disk in the background.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

public class StorageUserInfo {
    /**
     * Public key strings can be used by other classes to read or watch the same entries directly
     * in the "info" preferences file.
     */
    public static final String OPEN_TB = "open_tb";

    public static final String TB_BUY_AUTH = "tb_buy_auth";
    public static final String TB_SHARE_AUTH = "tb_share_auth";
    public static final String TB_SHARE_AUTH_TOAST = "tb_share_auth_toast";
    public static final String TB_NICK = "tb_nick";
    public static final String TB_AUTH_TIME = "tb_auth_time";


    /**
     * Four slots of stored safe-mode start values, each saved and read as a String under its own
     * key.
     */
    public static final String SAFE_MODE_START_TIME1 = "safe_mode_start_time1";
    public static final String SAFE_MODE_START_TIME2 = "safe_mode_start_time2";
    public static final String SAFE_MODE_START_TIME3 = "safe_mode_start_time3";
    public static final String SAFE_MODE_START_TIME4 = "safe_mode_start_time4";

    public static final String SAFE_MODE_END_TIME1 = "safe_mode_end_time1";
    public static final String SAFE_MODE_END_TIME2 = "safe_mode_end_time2";
    public static final String SAFE_MODE_END_TIME3 = "safe_mode_end_time3";
    public static final String SAFE_MODE_END_TIME4 = "safe_mode_end_time4";


    /**
     * Fixed start values that setFixationTime writes into start slots 1 to 3. They are kept as
     * strings because the slot setters store Strings.
     */
    public static final String START_TIMESTAMP1 = "961236000";
    public static final String START_TIMESTAMP2 = "976528800";
    public static final String START_TIMESTAMP3 = "973850400";

    /**
     * Fixed end values that setFixationTime writes into end slots 1 to 3, paired by number with
     * START_TIMESTAMP1 to 3.
     */
    public static final String END_TIMESTAMP1 = "961344000";
    public static final String END_TIMESTAMP2 = "976636800";
    public static final String END_TIMESTAMP3 = "973958400";


    /**
     * Private keys are reached only through the setters and getters below. TB_INQUIRE_TIME and
     * TB_NEW_INDENT are never used as keys on their own; they are suffixes inside an md5 per-user
     * key.
     */
    private static final String SEEK_CLIPBOARD_CONTENT = "seek_clipboard_content";
    private static final String VERSIONS = "versions";
    private static final String ADD_TIME = "add_time";
    private static final String OPEN_APP_TIME = "open_app_time";
    private static final String DOWNLOAD_APK_SIZE = "download_apk_size";
    private static final String CHOICENESS_PREFERENCE = "choiceness_switch";
    private static final String INCOME_PREFERENCE = "income_switch";
    private static final String SYSTEM_PREFERENCE = "system_switch";
    private static final String TB_INDENT_COOKIE = "tb_indent_cookie";
    private static final String TB_INQUIRE_TIME = "tb_inquire_time";
    private static final String TB_NEW_INDENT = "tb_new_indent";
    private static final String SHOW_NEXT = "show_next";


    /**
     * The name of the preferences file that every method opens.
     */
    public static final String STORAGE_KEY = "info";

    /**
     * Each value is encrypted with its own key name as the first argument, so reading it back
     * needs that same name. All four puts go into one editor and one apply(), so they are
     * committed together.
     */
    public static void storage(String uid, String token, String ecode, String accessToken) {
        // getSharedPreferences returns the same cached object for a given name, so opening it on
        // every call does not reload the file.
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String encryptUID = Aes.encrypt(MainApplication.mUID, uid);
        String encryptToken = Aes.encrypt(MainApplication.mTOKEN, token);
        String encryptEcode = Aes.encrypt(MainApplication.mECODE, ecode);
        String encryptAccessToken = Aes.encrypt(MainApplication.mACCESSTOKEN, accessToken);

        editor.putString(MainApplication.mUID, encryptUID);
        editor.putString(MainApplication.mTOKEN, encryptToken);
        editor.putString(MainApplication.mECODE, encryptEcode);
        editor.putString(MainApplication.mACCESSTOKEN, encryptAccessToken);
        editor.apply();
    }

    /**
     * Reads the ciphertext, or an empty string if nothing was stored, and decrypts it with the
     * same mUID argument that storage used. Renaming that key would orphan UIDs already saved.
     */
    public static String getUID() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String encryptUID = sp.getString(MainApplication.mUID, "");
        String uid = Aes.decrypt(MainApplication.mUID, encryptUID);
        return uid;
    }

    /**
     * Returns the stored ciphertext as it is, without decrypting it, for callers that need the
     * encrypted form.
     */
    public static String getEncryptUID() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String encryptUID = sp.getString(MainApplication.mUID, "");
        return encryptUID;
    }


    /**
     * Follows the same pattern as getUID, using the mTOKEN key for both the lookup and the
     * decryption.
     */
    public static String getToken() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String encryptToken = sp.getString(MainApplication.mTOKEN, "");
        String token = Aes.decrypt(MainApplication.mTOKEN, encryptToken);
        return token;
    }

    /**
     * Follows the same pattern as getUID, using the mECODE key.
     */
    public static String getEcode() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String encryptEcode = sp.getString(MainApplication.mECODE, "");
        String ecode = Aes.decrypt(MainApplication.mECODE, encryptEcode);
        return ecode;
    }

    /**
     * Follows the same pattern as getUID, using the mACCESSTOKEN key.
     */
    public static String getAccessToken() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String encryptAccessToken = sp.getString(MainApplication.mACCESSTOKEN, "");
        String accessToken = Aes.decrypt(MainApplication.mACCESSTOKEN, encryptAccessToken);
        return accessToken;
    }

    /**
     * 是否已存储token
     */

    public static boolean getRegisterState() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Checks only whether the token key exists, not what it holds, so any earlier call to
        // storage makes this return true.
        return sp.contains(MainApplication.mTOKEN);
    }


    /**
     * 推荐界面开关(默认开启)
     */

    public static void setChoicenessSwitch(Boolean itemState) {
        // itemState is a boxed Boolean, and putBoolean unboxes it, so passing null throws a
        // NullPointerException.
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(CHOICENESS_PREFERENCE, itemState);
        editor.apply();
    }

    public static Boolean getChoicenessSwitch() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns true when the switch has never been written, which makes the section on by
        // default.
        return sp.getBoolean(CHOICENESS_PREFERENCE, true);
    }

    /**
     * 收益界面开关(默认开启)
     */

    public static void setIncomeSwitch(Boolean itemState) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(INCOME_PREFERENCE, itemState);
        editor.apply();
    }

    public static Boolean getIncomeSwitch() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns true by default, the same as the choiceness switch.
        return sp.getBoolean(INCOME_PREFERENCE, true);
    }

    /**
     * 系统消息界面开关(默认开启)
     */

    public static void setSystemSwitch(Boolean itemState) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SYSTEM_PREFERENCE, itemState);
        editor.apply();
    }

    public static Boolean getSystemSwitch() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns true by default, the same as the other section switches.
        return sp.getBoolean(SYSTEM_PREFERENCE, true);
    }

    /**
     * 开启淘宝开关
     */

    public static void setOpenTBSwitch(Boolean itemState) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(OPEN_TB, itemState);
        editor.apply();
    }

    public static Boolean getOpenTBSwitch() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns true by default under the public OPEN_TB key.
        return sp.getBoolean(OPEN_TB, true);
    }


    /**
     * 存储淘宝昵称
     */

    public static void setTbNick(String tbNick) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TB_NICK, tbNick);
        editor.apply();
    }

    /**
     * 获取存储的淘宝昵称
     */

    public static String getTbNick() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns an empty string when no nickname has been stored.
        String tb_nick = sp.getString(TB_NICK, "");
        return tb_nick;
    }


    /**
     * 存储淘宝授权时间
     */

    public static void setTbAuthTime(long tbAuthTime) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(TB_AUTH_TIME, tbAuthTime);
        editor.apply();
    }

    /**
     * 获取存储的淘宝授权时间
     */

    public static long getTbAuthTime() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // A result of 0 means no auth time has been stored. Callers can only tell that apart from
        // a stored 0 by using contains on the key.
        long tb_auth_time = sp.getLong(TB_AUTH_TIME, 0);
        return tb_auth_time;
    }


    /**
     * 存储此次显示更新的时间
     */

    public static void setUserUpdateShowTime(String addTime) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ADD_TIME, addTime);
        editor.apply();
    }

    /**
     * 获取此次显示更新的时间
     */

    public static String getUserUpdateShowTime() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // This value is stored as a String, so any comparison with a time value has to be done by
        // the caller.
        String add_time = sp.getString(ADD_TIME, "");
        return add_time;
    }

    /**
     * 存储此次更新显示的类型
     */

    public static void setUserUpdateShowNext(int showNext) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SHOW_NEXT, showNext);
        editor.apply();
    }

    /**
     * 获取此次更新显示的类型
     */

    public static int getUserUpdateShowNext() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored, so callers should treat 0 as the default display
        // type.
        int showNext = sp.getInt(SHOW_NEXT, 0);
        return showNext;
    }

    /**
     * 存储此次弹出更新窗口的版本
     */

    public static void setUserVersions(String versions) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(VERSIONS, versions);
        editor.apply();
    }

    /**
     * 获取此次弹出更新窗口的版本
     */

    public static String getUserVersions() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns an empty string when no update dialog version has been recorded.
        String versions = sp.getString(VERSIONS, "");
        return versions;
    }

    /**
     * 存储此次打开的时间
     */

    public static void setUserOpenAppTime(long openAppTime) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(OPEN_APP_TIME, openAppTime);
        editor.apply();
    }

    /**
     * 获取存储的此次打开的时间
     */

    public static long getUserOpenAppTime() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns 0 when no open time has been stored.
        long openAppTime = sp.getLong(OPEN_APP_TIME, 0);
        return openAppTime;
    }


    /**
     * 存储检索剪切板内容
     */

    public static void setUserSeekClipboardContent(String seekClipboardContent) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SEEK_CLIPBOARD_CONTENT, seekClipboardContent);
        editor.apply();
    }

    /**
     * 获取检索剪切板内容
     */

    public static String getUserSeekClipboardContent() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns an empty string when no clipboard content has been recorded.
        String seekClipboardContent = sp.getString(SEEK_CLIPBOARD_CONTENT, "");
        return seekClipboardContent;
    }

    /**
     * 存储下载安装包的大小
     *
     * @param downloadApkSize
     */

    public static void setDownloadApkSize(long downloadApkSize) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(DOWNLOAD_APK_SIZE, downloadApkSize);
        editor.apply();
    }

    /**
     * 获取存储的下载安装包的大小
     */

    public static Long getDownloadApkSize() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // getLong returns a primitive long, which is boxed into the Long that is returned. The
        // result is never null and is 0 when nothing has been stored.
        Long downloadApkSize = sp.getLong(DOWNLOAD_APK_SIZE, 0);
        return downloadApkSize;
    }

    /**
     * 存储淘宝订单COOKIE
     *
     * @param cookie
     */

    public static void setTbIndentCookie(String cookie) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TB_INDENT_COOKIE, cookie);
        editor.apply();
    }

    /**
     * 获取存储的淘宝订单COOKIE
     */

    public static String getTbIndentCookie() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // The cookie is stored without encryption, unlike the login values written by storage.
        String tbIndentCookie = sp.getString(TB_INDENT_COOKIE, "");
        return tbIndentCookie;

    }

    /**
     * 存储拉取新订单的时候查询有效期起止时间，按用户区分
     *
     * @param time 开始时间或是结束时间
     */

    public static void setTBInquireTime(String time) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is md5(uid + "," + "tb_inquire_time"); for a UID of "42" it is the md5 of
        // "42,tb_inquire_time". Because getUID decrypts the current login, switching users changes
        // the key: the other user's value is left in the file but not read.
        editor.putString(Aes.md5(StorageUserInfo.getUID() + "," + TB_INQUIRE_TIME), time);
        // The key and the value are logged in full, which is why getUID and md5 run a second time
        // here.
        Util.LogUtil.i("-----time---存储的key--------" + Aes.md5(StorageUserInfo.getUID() + "," + TB_INQUIRE_TIME));
        Util.LogUtil.i("------time--存储的value--------" + time);
        editor.apply();
    }

    /**
     * 获取存储的拉取新订单的开始或是结束时间
     */

    public static String getTBInquireTime() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        Util.LogUtil.i("-----time---获取的的key--------" + Aes.md5(StorageUserInfo.getUID() + "," + TB_INQUIRE_TIME));
        // The value is read once for the log and once more for the result. Each read computes the
        // md5 key again, which also decrypts the UID again.
        Util.LogUtil.i("-----time---获取的的value--------" + sp.getString(Aes.md5(StorageUserInfo.getUID() + "," + TB_INQUIRE_TIME), ""));
        String time = sp.getString(Aes.md5(StorageUserInfo.getUID() + "," + TB_INQUIRE_TIME), "");
        return time;
    }

    /**
     * 存储查询淘宝新订单时上一次最后一个新订单号，按用户区分
     *
     * @param newIndent
     */

    public static void setTbNewIndent(String newIndent) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Uses the same per-user key scheme as setTBInquireTime, with "tb_new_indent" as the
        // suffix.
        editor.putString(Aes.md5(StorageUserInfo.getUID() + "," + TB_NEW_INDENT), newIndent);
        Util.LogUtil.i("-----indent---存储的key--------" + Aes.md5(StorageUserInfo.getUID() + "," + TB_NEW_INDENT));
        Util.LogUtil.i("-----indent---存储的value--------" + newIndent);
        editor.apply();
    }

    /**
     * 获取存储的上一次最后一个新订单号
     */

    public static String getTbNewIndent() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        Util.LogUtil.i("-----indent---获取的的key--------" + Aes.md5(StorageUserInfo.getUID() + "," + TB_NEW_INDENT));
        Util.LogUtil.i("-----indent---获取的的value--------" + sp.getString(Aes.md5(StorageUserInfo.getUID() + "," + TB_NEW_INDENT), ""));
        // Returns an empty string when this user has no stored order number, including right after
        // the UID changes.
        String newIndent = sp.getString(Aes.md5(StorageUserInfo.getUID() + "," + TB_NEW_INDENT), "");
        return newIndent;
    }


    /**
     * 淘宝购买广告淘宝授权
     */

    public static String getTBBuyAuth() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored under the public TB_BUY_AUTH key.
        String tbBuyAuth = sp.getString(TB_BUY_AUTH, "");
        return tbBuyAuth;
    }

    public static void setTBBuyAuth(String tbBuyAuth) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TB_BUY_AUTH, tbBuyAuth);
        editor.apply();
    }

    /**
     * 淘宝分享广告淘宝授权
     */

    public static String getTBShareAuth() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored under TB_SHARE_AUTH.
        String tbShareAuth = sp.getString(TB_SHARE_AUTH, "");
        return tbShareAuth;
    }

    public static void setTBShareAuth(String tbShareAuth) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TB_SHARE_AUTH, tbShareAuth);
        editor.apply();
    }


    /**
     * 分享广告淘宝授权提示
     */

    public static String getTBShareAuthToast() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored under TB_SHARE_AUTH_TOAST.
        String tbShareAuthToast = sp.getString(TB_SHARE_AUTH_TOAST, "");
        return tbShareAuthToast;
    }

    public static void setTBShareAuthToast(String tbShareAuthToast) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TB_SHARE_AUTH_TOAST, tbShareAuthToast);
        editor.apply();
    }


    /**
     * 存储安全模式开始时间
     */

    public static void setSafeModeStartTime1(String safeModeStartTime1) {
        // Slot setters 1 to 4 differ only in their key. getAllSafeModeStartTime reads all four
        // slots together, so each slot is one position in that array.
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAFE_MODE_START_TIME1, safeModeStartTime1);
        editor.apply();
    }

    public static String getSafeModeStartTime1() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String safeModeStartTime1 = sp.getString(SAFE_MODE_START_TIME1, "");
        return safeModeStartTime1;
    }

    public static void setSafeModeStartTime2(String safeModeStartTime2) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAFE_MODE_START_TIME2, safeModeStartTime2);
        editor.apply();
    }


    public static String getSafeModeStartTime2() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String safeModeStartTime2 = sp.getString(SAFE_MODE_START_TIME2, "");
        return safeModeStartTime2;
    }


    public static void setSafeModeStartTime3(String safeModeStartTime3) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAFE_MODE_START_TIME3, safeModeStartTime3);
        editor.apply();
    }


    public static String getSafeModeStartTime3() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String safeModeStartTime3 = sp.getString(SAFE_MODE_START_TIME3, "");
        return safeModeStartTime3;
    }


    public static void setSafeModeStartTime4(String safeModeStartTime4) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAFE_MODE_START_TIME4, safeModeStartTime4);
        editor.apply();
    }


    /**
     * The content of slot 4 decides the layout of both getAll arrays. It is the only start slot
     * that setFixationTime never writes.
     */
    public static String getSafeModeStartTime4() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String safeModeStartTime4 = sp.getString(SAFE_MODE_START_TIME4, "");
        return safeModeStartTime4;
    }




    /**
     * End slots mirror the start slots one for one. The pair with the same number together make up
     * one start and end entry.
     */
    public static void setSafeModeEndTime1(String safeModeEndTime1) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAFE_MODE_END_TIME1, safeModeEndTime1);
        editor.apply();
    }

    public static String getSafeModeEndTime1() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String safeModeEndTime1 = sp.getString(SAFE_MODE_END_TIME1, "");
        return safeModeEndTime1;
    }

    public static void setSafeModeEndTime2(String safeModeEndTime2) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAFE_MODE_END_TIME2, safeModeEndTime2);
        editor.apply();
    }

    public static String getSafeModeEndTime2() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String safeModeEndTime2 = sp.getString(SAFE_MODE_END_TIME2, "");
        return safeModeEndTime2;
    }

    public static void setSafeModeEndTime3(String safeModeEndTime3) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAFE_MODE_END_TIME3, safeModeEndTime3);
        editor.apply();
    }

    public static String getSafeModeEndTime3() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String safeModeEndTime3 = sp.getString(SAFE_MODE_END_TIME3, "");
        return safeModeEndTime3;
    }


    public static void setSafeModeEndTime4(String safeModeEndTime4) {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAFE_MODE_END_TIME4, safeModeEndTime4);
        editor.apply();
    }


    public static String getSafeModeEndTime4() {
        SharedPreferences sp = MainApplication.sInstance.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
        String safeModeEndTime4 = sp.getString(SAFE_MODE_END_TIME4, "");
        return safeModeEndTime4;
    }


    /**
     * Writes start and end slots 1 to 3 from the constants. Slot 4 keeps whatever it already
     * holds, so a slot 4 value set earlier makes the getAll methods return four entries.
     */
    public static void setFixationTime() {
        setSafeModeStartTime1(START_TIMESTAMP1);
        setSafeModeStartTime2(START_TIMESTAMP2);
        setSafeModeStartTime3(START_TIMESTAMP3);

        setSafeModeEndTime1(END_TIMESTAMP1);
        setSafeModeEndTime2(END_TIMESTAMP2);
        setSafeModeEndTime3(END_TIMESTAMP3);
    }


    /**
     * Returns slots from newest to oldest, always in an array of length 4. If slot 4 is non-empty
     * the array is {slot4, slot3, slot2, slot1}. Otherwise it is {slot3, slot2, slot1, null}, so
     * callers must allow for a null last element.
     */
    public static String[] getAllSafeModeStartTime() {
        String[] safeModeStartTimeArray = new String[4];


        if (!TextUtils.isEmpty(StorageUserInfo.getSafeModeStartTime4())) {
            safeModeStartTimeArray[0] = StorageUserInfo.getSafeModeStartTime4();
            safeModeStartTimeArray[1] = StorageUserInfo.getSafeModeStartTime3();
            safeModeStartTimeArray[2] = StorageUserInfo.getSafeModeStartTime2();
            safeModeStartTimeArray[3] = StorageUserInfo.getSafeModeStartTime1();
        } else {
            safeModeStartTimeArray[0] = StorageUserInfo.getSafeModeStartTime3();
            safeModeStartTimeArray[1] = StorageUserInfo.getSafeModeStartTime2();
            safeModeStartTimeArray[2] = StorageUserInfo.getSafeModeStartTime1();
        }

        return safeModeStartTimeArray;
    }

    /**
     * Uses the same layout as getAllSafeModeStartTime, but the branch is chosen from start slot 4,
     * not end slot 4. With start slot 4 set and end slot 4 empty, the result is {"", end3, end2,
     * end1}, which keeps each index aligned with the start array.
     */
    public static String[] getAllSafeModeEndTime() {
        String[] safeModeStartTimeArray = new String[4];

        if (!TextUtils.isEmpty(StorageUserInfo.getSafeModeStartTime4())) {
            safeModeStartTimeArray[0] = StorageUserInfo.getSafeModeEndTime4();
            safeModeStartTimeArray[1] = StorageUserInfo.getSafeModeEndTime3();
            safeModeStartTimeArray[2] = StorageUserInfo.getSafeModeEndTime2();
            safeModeStartTimeArray[3] = StorageUserInfo.getSafeModeEndTime1();
        } else {
            safeModeStartTimeArray[0] = StorageUserInfo.getSafeModeEndTime3();
            safeModeStartTimeArray[1] = StorageUserInfo.getSafeModeEndTime2();
            safeModeStartTimeArray[2] = StorageUserInfo.getSafeModeEndTime1();
        }

        return safeModeStartTimeArray;
    }


}
