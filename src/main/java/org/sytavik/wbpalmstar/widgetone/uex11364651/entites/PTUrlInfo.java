/*
 * Holds a code and message whose data has four link strings: short, mobile short, mobile and full.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class PTUrlInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String shorturl;
        public String mobile_shorturl;
        public String mobile_url;
        public String url;
    }
}
