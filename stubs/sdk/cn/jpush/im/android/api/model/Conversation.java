/*
 * Stand-in for the JMessage IM SDK (see JMessageClient): a chat with one user and its messages.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conversation {
    private static final Map<String, Conversation> ALL = new HashMap<>();

    private final String targetId;
    private final List<Message> messages = new ArrayList<>();

    private Conversation(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The conversation with the user, made if there is none yet.
     */
    public static synchronized Conversation createSingleConversation(String userName, String appKey) {
        Conversation conversation = ALL.get(userName);
        if (conversation == null) {
            conversation = new Conversation(userName);
            ALL.put(userName, conversation);
        }
        return conversation;
    }

    /**
     * The conversation with the user, or null (see JMessageClient.getSingleConversation).
     */
    public static synchronized Conversation find(String userName) {
        return ALL.get(userName);
    }

    /** Every conversation (JMessageClient.getConversationList). */
    public static synchronized List<Conversation> all() {
        return new ArrayList<>(ALL.values());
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
