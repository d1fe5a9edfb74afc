/*
 * Holds a message, a code and a data object with a url, a String fanli_je and an int tag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class JDSearchInfo {
    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {
        public String url;
        public String fanli_je;
        public int tag;
    }
}
