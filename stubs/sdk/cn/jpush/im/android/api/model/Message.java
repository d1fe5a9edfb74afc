/*
 * Stand-in for the JMessage IM SDK (see JMessageClient): a text message.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.api.BasicCallback;

public class Message {
    private final Conversation conversation;
    private final String text;
    private BasicCallback onSendComplete;

    Message(Conversation conversation, String text) {
        this.conversation = conversation;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    /**
     * Called by JMessageClient.sendMessage.
     */
    public void sent() {
        // Stores the message and reports success at once, on the calling thread; JMessage sends
        // over the network and calls back later.
        conversation.add(this);
        if (onSendComplete != null) {
            onSendComplete.gotResult(0, "Success");
        }
    }
}
