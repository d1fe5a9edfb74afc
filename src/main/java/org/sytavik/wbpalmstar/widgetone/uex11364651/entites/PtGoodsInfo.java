/*
 * Serializable holder of a message, a code and a goods data object with a title, a sales string,
 * double prices and a list of image links.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.io.Serializable;
import java.util.List;

public class PtGoodsInfo implements Serializable{
    public String msg;
    public int code;
    public data data;
    /**
     * Non-static and Serializable, so serializing a data instance also writes its enclosing
     * PtGoodsInfo.
     */
    public class data implements Serializable{
        public String fanli_je;
        public String sell;
        public double price_jian;
        public List<String> images;
        public double discount_price;
        public String title;
        public double quanhoujia;
    }
}
