/*
 * Holds a code and message plus a data object with a list of items, an int if_see and a String
 * total. Each item carries text, an image, a time and its own list of goodsInfo entries, so the
 * goods sit three levels deep.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class FaddishGoodsInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public List<items> items;
        public int if_see;
        public String total;

        /**
         * All fields here are Strings; addtime is not parsed into a time type.
         */
        public class items {
            public String baokuan_id;
            public String title;
            public String contents;
            public String type;
            public String shareimg;
            public String addtime;
            public List<goodsInfo> goodsInfo;

            /**
             * sell, fanli_je and laiyuan_type are Strings here, unlike the int sell and
             * laiyuan_type in CommodityInfo.items, while the two prices are double.
             */
            public class goodsInfo {
                public String url;
                public String img;
                public String data_id;
                public String goods_title;
                public String goodsContent;
                public String laiyuan_type;
                public String nick;
                public String sell;
                public String fanli_je;
                public double discount_price;
                public double price_jian;

            }
        }
    }
}
