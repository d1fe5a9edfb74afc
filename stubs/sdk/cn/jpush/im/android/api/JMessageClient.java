/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.*), which no registry here serves. Called members
 * only: users and conversations are kept in memory in the app's process, as the IM server would
 * hold them; register succeeds for new users, login for right passwords (a user of the site the
 * IM has not seen yet is taken as registered by the site); sending stores the message and reports
 * success. No connection is made.
 */
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    static final String APP_KEY = "YOUR_APP_KEY";

    private static final Map<String, String> sPasswords = new HashMap<>();
    private static final Map<String, UserInfo> sUsers = new HashMap<>();
    private static UserInfo sMe;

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
        // the site's server registers every user of the site on the IM
        if (!sPasswords.containsKey(userName)) {
            sPasswords.put(userName, password);
        }
        if (!sPasswords.get(userName).equals(password)) {
            callback.gotResult(801004, "invalid password");
        } else {
            sMe = user(userName);
            callback.gotResult(0, "Success");
        }
    }

    public static synchronized UserInfo getMyInfo() {
        return sMe;
    }

    /**
     * Every user of the site has an IM account (the server registers it); an empty name is none.
     */
    public static synchronized void getUserInfo(String userName, GetUserInfoCallback callback) {
        if (userName == null || userName.isEmpty()) {
            callback.gotResult(898002, "user not exist", null);
        } else {
            callback.gotResult(0, "Success", user(userName));
        }
    }

    public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (sMe == null) {
            callback.gotResult(871300, "not logged in");
        } else {
            if (field == UserInfo.Field.nickname) {
                sMe.setNickname(info.getNickname());
            }
            callback.gotResult(0, "Success");
        }
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return Conversation.find(userName);
    }

    /**
     * Stores the message in its conversation and reports the sending done.
     */
    public static void sendMessage(Message message) {
        message.sent();
    }

    /**
     * Every conversation, one per user talked with.
     */
    public static java.util.List<Conversation> getConversationList() {
        return Conversation.all();
    }

    static synchronized UserInfo user(String userName) {
        UserInfo info = sUsers.get(userName);
        if (info == null) {
            info = new UserInfo(userName, APP_KEY);
            sUsers.put(userName, info);
        }
        return info;
    }
}
