/*
 * Plain holder of a message, an integer code and a payload kept as one string.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class BasicInfo {
    public String msg;
    public int code;
    public String data;
}
