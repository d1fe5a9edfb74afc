/*
 * Holds a paged list of records under data.haoyou. The page has position counters and page links
 * next to a list of DataBean rows. SeekXiaJiInfo reuses HaoyouBean as the type of each of its four
 * fields, so a change to HaoyouBean or DataBean changes that class's shape as well. Every member
 * is a public mutable field with no methods, so the code that fills these objects decides which
 * fields end up set and which stay at their defaults.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.io.Serializable;
import java.util.List;

public class CircleOfFriendsInfo implements Serializable {
    public DataBeanX data;
    public int code;
    public String msg;

    public static class DataBeanX {
        public HaoyouBean haoyou;

        /**
         * Page envelope: current_page, last_page, from, to and total are ints, but per_page is a
         * String, so it must be parsed before any arithmetic with the int counters.
         */
        public static class HaoyouBean {
            public int last_page;
            /**
             * Rows of the current page; this list sits two levels below the top-level data field,
             * which has a different type.
             */
            public List<DataBean> data;
            public int current_page;
            public String first_page_url;
            public int from;
            public String last_page_url;
            public String next_page_url;
            public String path;
            public String per_page;
            /**
             * Declared as Object rather than String, so it can hold whatever value type is
             * assigned, and callers must check the type before treating it as a link.
             */
            public Object prev_page_url;
            public int to;
            public int total;

            /**
             * One row of the page and the only nested type here declared Serializable. Most
             * counters are Strings, while the money-like fields use double, so sums over rows mix
             * parsing with plain arithmetic.
             */
            public static class DataBean implements Serializable {
                public String email;
                public String times_1;
                public String pdd_times;
                /**
                 * The double fields (total_money*, jd_money*, pdd_money*) default to 0.0 when
                 * never set, which looks the same as a real zero.
                 */
                public double total_money_2;
                public String members;
                public String shoppingtimes;
                public String members_1;
                public String regtime;
                public String loginnum;
                public String times;
                public String times_2;
                public String totaltimes;
                public String id;
                public String members_total_2;
                /**
                 * Kept as a String like the other count-like fields; compare it with equals, not
                 * ==.
                 */
                public String daishu;
                public String uidcode;
                public String jd_totaltimes;
                public String members_2;
                public String members_total_1;
                public String t_id;
                public double jd_money;
                public String totalshoptimes;
                public String jd_times_1;
                public String pdd_times_2;
                public String uid;
                public String members_total;
                public String pdd_times_1;
                public String shoppingtimes_2;
                public String tuijianren;
                public double total_money_1;
                public String shoppingtimes_1;
                public double pdd_money_1;
                public String ddusername;
                public String webname;
                public String jd_times_2;
                public double total_money;
                public String pdd_totaltimes;
                public double jd_money_2;
                public double pdd_money;
                public String tjr;
                public double jd_money_1;
                public String jd_times;
                public String qq;
                public String d_id;
                public double pdd_money_2;
                public String sharebonuses;
                public String jg_username;
                public String friends_total;
                public String friends_total_1;
                public String friends_total_2;
                public String sharebonuses_1;
                public String sharebonuses_2;
                public String lastlogintime;
                public String friends;
                public String friends_1;
                public String friends_2;

            }
        }

    }
}
