/*
 * Holds a code and message whose data has a link, a tag, a title and an int onoff flag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class RedPacketInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String url;
        public String tag;
        public String title;
        public int onoff;
    }


}
