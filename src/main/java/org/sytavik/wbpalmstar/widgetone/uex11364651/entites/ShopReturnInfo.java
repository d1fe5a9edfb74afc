/*
 * Reply shape that is Serializable at every level, so it can travel as a whole. The nested classes
 * are inner, so each one also carries its enclosing instance. total is text, and nav and malls are
 * lists of ID and title rows, with malls adding img, type and url.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.io.Serializable;
import java.util.List;

public class ShopReturnInfo implements Serializable {
    public int code;
    public String msg;
    public data data;

    public class data implements Serializable {
        public String total;
        public List<nav> nav;
        public List<malls> malls;

        public class nav implements Serializable {
            public String ID;
            public String title;
        }

        public class malls implements Serializable {
            public String ID;
            public String title;
            public String img;
            public String type;
            public String url;
        }
    }
}
