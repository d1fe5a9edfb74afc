/*
 * Has no code or msg. The strings sit at data.wdescContent.pages, two inner levels down.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class TBCommodityDetailImageInfo {
    public data data;

    public class data {
        public wdescContent wdescContent;

        public class wdescContent {
            public List<String> pages;
        }
    }
}
