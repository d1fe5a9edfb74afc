/*
 * Stand-in for the JMessage IM SDK (see JMessageClient): an IM user.
 */
package cn.jpush.im.android.api.model;

public class UserInfo {
    public enum Field {
        nickname
    }

    private final String userName;
    private final String appKey;
    private String nickname;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Always null in this stub, unlike JMessage, which returns the note name set for a friend.
     */
    public String getNotename() {
        return null;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
