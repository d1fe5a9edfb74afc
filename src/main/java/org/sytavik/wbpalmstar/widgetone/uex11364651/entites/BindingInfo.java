/*
 * Holds a message, an integer code and a nested data object with two string fields.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class BindingInfo {
    public String msg;
    public int code;
    public data data;

    /**
     * Non-static inner class, so creating it directly needs an enclosing BindingInfo instance.
     */
    public class data {
        public String wechat;
        public String qq;
    }


}
