package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

/**
 * Reply of a call whose fields no screen reads.
 */
public class StoreIndentInfo {
    public int code;
    public String msg;
}
