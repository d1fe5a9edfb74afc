/*
 * Reply shape: code and msg, plus data holding url, kl and fanli_je, all as strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class TaoCommandInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String url;
        public String kl;
        public String fanli_je;
    }
}
