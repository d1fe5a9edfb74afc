/*
 * Reply shape: code and msg, plus data holding url and kl strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class TmallSelectInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String url;
        public String kl;
    }
}
