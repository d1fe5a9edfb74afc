/*
 * Reply shape: code and msg, plus data with two int flags, if_see and tanChuang, and a list of
 * slides. Each slide keeps most values as Strings, including sale and fanli_je, while price and
 * coupon are doubles and position is an int.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class SlidesInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public int if_see;
        public int tanChuang;
        public List<slides> slides;

        public class slides {
            public String img;
            public String url;
            public String title;
            public String choose;
            public String time;
            public String kl;
            public String shopid;
            public String shareimg;
            public String android_package;
            public String nick;
            public String sale;
            public String fanli_je;
            public double price;
            public double coupon;
            public int position;
        }
    }
}
