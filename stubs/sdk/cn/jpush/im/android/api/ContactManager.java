/*
 * Stand-in for the JMessage IM SDK (see JMessageClient): the user's contacts. The app sends no
 * friend invitations, so the contacts here are the users the user has a conversation with.
 */
package cn.jpush.im.android.api;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

public class ContactManager {
    public static void getFriendList(GetUserInfoListCallback callback) {
        List<UserInfo> friends = new ArrayList<>();
        for (Conversation conversation : Conversation.all()) {
            friends.add(JMessageClient.user(conversation.getTargetId()));
        }
        callback.gotResult(0, "Success", friends);
    }
}
