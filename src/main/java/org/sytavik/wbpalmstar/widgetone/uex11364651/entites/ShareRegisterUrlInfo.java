/*
 * Reply shape: code and msg, plus data holding url, title, content and img strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class ShareRegisterUrlInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String url;
        public String title;
        public String content;
        public String img;
    }
}
