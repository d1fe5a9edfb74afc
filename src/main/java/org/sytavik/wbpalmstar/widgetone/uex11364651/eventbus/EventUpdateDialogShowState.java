/*
 * Carries one boolean that is fixed at construction and read through isShowing; nothing can change
 * it afterward.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus;

/**
 * 更新版本 Dialog 状态事件
 */

public class EventUpdateDialogShowState {

    private boolean mIsShowing;

    public EventUpdateDialogShowState(boolean isShowing) {
        this.mIsShowing = isShowing;
    }

    public boolean isShowing() {
        return this.mIsShowing;
    }

}
