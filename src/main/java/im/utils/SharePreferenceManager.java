package im.utils;

import android.content.Context;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;

/**
 * What the IM pages keep between starts.
 */
public class SharePreferenceManager {
    private static final String FILE = "im";
    private static final String NEW_FRIEND_NUM = "new_friend_num";

    /**
     * The friend requests not looked at yet.
     */
    public static int getCachedNewFriendNum() {
        return MainApplication.sInstance.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(NEW_FRIEND_NUM, 0);
    }
}
