/*
 * Stand-in for the JMessage IM SDK (see JMessageClient): a chat with one user and its messages;
 * each user logged in to the IM has their own.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;

public class Conversation {
    /** each IM user's conversations, by the user talked with */
    private static final Map<String, Map<String, Conversation>> ALL = new HashMap<>();

    private final String targetId;
    private final List<Message> messages = new ArrayList<>();

    private Conversation(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The conversation with the user, made if there is none yet.
     */
    public static synchronized Conversation createSingleConversation(String userName, String appKey) {
        Conversation conversation = mine().get(userName);
        if (conversation == null) {
            conversation = new Conversation(userName);
            mine().put(userName, conversation);
        }
        return conversation;
    }

    /**
     * The conversation with the user, or null (see JMessageClient.getSingleConversation).
     */
    public static synchronized Conversation find(String userName) {
        return mine().get(userName);
    }

    /** Every conversation (JMessageClient.getConversationList). */
    public static synchronized List<Conversation> all() {
        return new ArrayList<>(mine().values());
    }

    /** The conversations of the user logged in to the IM. */
    private static Map<String, Conversation> mine() {
        UserInfo me = JMessageClient.getMyInfo();
        String owner = me == null ? "" : me.getUserName();
        Map<String, Conversation> conversations = ALL.get(owner);
        if (conversations == null) {
            conversations = new HashMap<>();
            ALL.put(owner, conversations);
        }
        return conversations;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message createSendTextMessage(String text) {
        return new Message(this, text);
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    synchronized void add(Message message) {
        messages.add(message);
    }
}
