/*
 * Holds no state; only the type distinguishes its instances.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus;

public class EventRefreshData {
    public EventRefreshData() {
    }
}
