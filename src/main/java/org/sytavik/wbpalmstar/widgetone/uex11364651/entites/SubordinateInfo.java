/*
 * Reply shape: code and msg, plus data with a text total and a list of items, each holding two
 * username strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class SubordinateInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String total;
        public List<items> items;

        public class items {
            public String ddusername;
            public String jg_username;
        }
    }
}
