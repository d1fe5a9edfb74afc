/*
 * Holds a message, a String code and a data object with two String fields, share and count.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class IsShareInfo {
    public String msg;
    public String code;
    public data data;

    public class data {
        public String share;
        public String count;
    }
}
