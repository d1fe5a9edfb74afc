/*
 * Holds a code, a message and a data object whose two fields are private with no accessors, so
 * only reflective code can set or read them.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class ExtractInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        private String value;
        private String tid;
    }
}
