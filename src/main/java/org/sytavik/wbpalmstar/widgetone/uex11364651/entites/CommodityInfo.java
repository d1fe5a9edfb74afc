/*
 * Holds a listing response. The data part has a total, a list of goods items, a list of navigation
 * entries and an if_see flag. Each type is Serializable and static-nested, so items can be passed
 * around in serialized form and built without an outer instance. Numeric values use mixed types
 * across fields, so a consumer has to check each field's declared type rather than assume one.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.io.Serializable;
import java.util.List;

public class CommodityInfo implements Serializable {
    public String msg;
    public int code;
    /**
     * The field and its type share the name data; Java keeps type and variable names apart, so
     * both resolve.
     */
    public data data;

    public static class data implements Serializable {
        public String cio;
        public int total;
        /**
         * The field name matches its element type's name, as with data above.
         */
        public List<items> items;
        public List<Nav> nav;
        public int if_see;

        public static class Nav implements Serializable{
            public String title;
            public String catid;
            public String img;
        }

        /**
         * One goods entry. price is a String while price_jian, discount_price and quanhoujia are
         * double, so comparing price with the others needs parsing first.
         */
        public static class items implements Serializable {
            public String price;
            public String content;
            public String url;
            public String addtime;
            public String cid;
            /**
             * A String field named data inside a class named items, unrelated to the enclosing
             * data type.
             */
            public String data;
            public String data_id;
            public double price_jian;
            public String price_man;
            public double discount_price;
            public String fanli_je;
            public String goods_title;
            public String id;
            public String img;
            public String isshare;
            /**
             * laiyuan_type and sell are ints here, but other classes in this package store
             * laiyuan_type as a String.
             */
            public int laiyuan_type;
            public String lq_url;
            public String msgid;
            public String nick;
            public String operation;
            public String quan_condition;
            public double quanhoujia;
            public String see;
            public int sell;
            public String title;
            public String shopType;
            public String tg_url;
        }
    }


}
