/*
 * Holds no state; only the type distinguishes its instances.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus;

/**
 * 通知重新登录的事件
 */

public class EventReLogin {

    public EventReLogin() {

    }

}
