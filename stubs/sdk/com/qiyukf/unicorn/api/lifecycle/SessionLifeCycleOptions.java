/*
 * Stand-in for the Qiyu customer-service SDK: how a chat session may end.
 */
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {
    boolean canCloseSession;
    boolean canQuitQueue;
    String quitQueuePrompt;

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        this.canCloseSession = canCloseSession;
        return this;
    }

    public SessionLifeCycleOptions setCanQuitQueue(boolean canQuitQueue) {
        this.canQuitQueue = canQuitQueue;
        return this;
    }

    public SessionLifeCycleOptions setQuitQueuePrompt(String quitQueuePrompt) {
        this.quitQueuePrompt = quitQueuePrompt;
        return this;
    }
}
