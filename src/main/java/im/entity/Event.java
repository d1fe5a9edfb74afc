/*
 * An immutable event holding a type and a conversation, made through its Builder. Its fields are
 * set only when it is built.
 */
package im.entity;

import cn.jpush.im.android.api.model.Conversation;

/**
 * An IM event on the SDK's event bus, e.g. a conversation was made.
 */
public class Event {
    private final EventType type;
    private final Conversation conversation;

    /**
     * Private, so an Event can only come from Builder.build.
     */
    private Event(EventType type, Conversation conversation) {
        this.type = type;
        this.conversation = conversation;
    }

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * A field left unset is null in the built event.
     */
    public static class Builder {
        private EventType type;
        private Conversation conversation;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        public Event build() {
            // Each call makes a new event from the builder's current values.
            return new Event(type, conversation);
        }
    }
}
