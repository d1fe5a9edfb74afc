/*
 * Holds a code and message whose data carries search and deletion flags, an int tao_fanli, an int
 * total and a list of items. Each item mixes user names with goods fields. Field types differ from
 * same-named fields elsewhere in the package, so values cannot be copied across classes without
 * conversion.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class InformInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String search_lm;
        public List<items> items;
        public String del;
        /**
         * if_see is a String here but an int in CommodityInfo and SeekListInfo.
         */
        public String if_see;
        public int tao_fanli;
        public int total;

        public class items {
            public String xj_username;
            public String ddusername;
            public int operation;
            public String addtime;
            public String title;
            public String goods_title;
            public String data;
            public String img;
            public String nick;
            public String url;
            public String content;
            public String jg_username;
            public String data_id;
            public int sell;
            public double discount_price;
            public double price_jian;
            public int see;
            /**
             * fanli_je is a double here, while CommodityInfo and FaddishGoodsInfo store it as a
             * String.
             */
            public double fanli_je;
            public double quanhoujia;
            public String xj_uid;
            /**
             * msgid, operation, see and sell are ints here; CommodityInfo keeps msgid, operation
             * and see as Strings.
             */
            public int msgid;
            public int laiyuan_type;
        }
    }
}
