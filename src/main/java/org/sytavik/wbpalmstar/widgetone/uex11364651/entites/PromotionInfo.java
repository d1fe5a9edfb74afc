/*
 * Holds a code and message whose data has an int if_see and two lists, tuiguang and haibao, that
 * share the Res type. Each Res holds display fields, an int choose and its own list of Good
 * entries, so goods sit three levels deep. Res is nested in PromotionInfo itself, not in Data, so
 * both lists use the same class.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class PromotionInfo {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        public int if_see;
        /**
         * Both lists have Res elements, so code written for one list works for the other.
         */
        public List<Res> tuiguang;
        public List<Res> haibao;
    }

    public class Res {
        public String url;
        public String img;
        public String nick;
        public String title;
        public String order;
        public List<Good> goods;
        public String cid;
        /**
         * choose is an int here, unlike the String choose in SelectPromotionInfo.Res.
         */
        public int choose;

        public class Good {
            public String img;
            public String isshare;
            public String nick;
            public String lq_url;
            public String data_id;
            public String title;
            public int cid;
            public String bankuai;
            public String laiyuan_type;
            public String fanli_je;
            public double discount_price;
            public String quanhoujia;
            /**
             * addtime is a long here, while CommodityInfo and FaddishGoodsInfo keep it as a
             * String.
             */
            public long addtime;
            public double price_jian;
            public String sell;
            /**
             * Compile-time String constants, which an inner class may declare as static; being
             * Strings, they should be compared with equals rather than ==.
             */
            public static final String CODE_TB = "1";
            public static final String CODE_JD = "2";
            public static final String CODE_PDD = "3";
        }
    }
}
