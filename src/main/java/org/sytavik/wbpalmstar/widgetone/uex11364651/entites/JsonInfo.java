/*
 * Holds a code and message whose data holds user and session strings; each value is a String,
 * including is_exist.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class JsonInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String uid;
        public String la_sign;
        public String name;
        public String token;
        public String is_exist;
       public String ecode;
    }
}
