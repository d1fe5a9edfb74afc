package im.entity;

/**
 * What an IM event is about.
 */
public enum EventType {
    createConversation
}
