/*
 * Reply shape: code and msg, plus a single string r.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class WebUrlInfo {
    public int code;
    public String msg;
    public String r;
}
