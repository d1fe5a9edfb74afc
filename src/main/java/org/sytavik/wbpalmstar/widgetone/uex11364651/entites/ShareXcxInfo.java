/*
 * Reply shape: code and msg, plus data holding url, img, title, description, path and xcxId
 * strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class ShareXcxInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String url;
        public String img;
        public String title;
        public String description;
        public String path;
        public String xcxId;
    }
}
