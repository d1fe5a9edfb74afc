/*
 * Holds no state; only the type distinguishes its instances.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus;

/**
 * 检测剪贴板
 */

public class EventCheckClipboard {

    public EventCheckClipboard() {

    }
}
