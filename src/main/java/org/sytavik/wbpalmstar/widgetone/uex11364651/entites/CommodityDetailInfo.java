/*
 * Holds request metadata (api, v, a raw ret list) and a data object with two raw lists. The lists
 * have no element type, so each element needs a cast when read.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class CommodityDetailInfo {
    public String api;
    public String v;
    /**
     * Raw List: element types are not checked, so a wrong cast fails only when an element is read.
     */
    public List ret;
    public data data;

    public class data {
        public List images;
        public List pages;
    }
}
