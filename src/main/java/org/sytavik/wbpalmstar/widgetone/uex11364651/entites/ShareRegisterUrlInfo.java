package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

/**
 * Reply of a call whose fields no screen reads.
 */
public class ShareRegisterUrlInfo {
    public int code;
    public String msg;
}
