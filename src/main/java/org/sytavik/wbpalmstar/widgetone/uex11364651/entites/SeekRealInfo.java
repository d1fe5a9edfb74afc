/*
 * Holds a code and message whose data has a list of query rows, each a keyword with a highlight
 * string.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class SeekRealInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public List<query> query;

        public class query {
            public String keyword;
            public String highlight;
        }
    }
}
