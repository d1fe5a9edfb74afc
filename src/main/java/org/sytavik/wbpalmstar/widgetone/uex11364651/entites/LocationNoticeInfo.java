/*
 * Holds a code and message whose data has an image, a link and an int if_tanchuang flag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class LocationNoticeInfo {
        public int code;
        public String msg;
        public DataBean data;

        public class DataBean {
            public String img;
            public String url;
            public int if_tanchuang;
        }
}
