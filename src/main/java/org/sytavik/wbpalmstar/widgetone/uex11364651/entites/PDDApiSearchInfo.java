/*
 * Holds a search response with an int total_count and a goods_list of rows. Each row holds names,
 * links, counts, percentages and coupon data. Prices, coupon values and times are ints or doubles
 * as declared, and ids use String or List<Integer>.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class PDDApiSearchInfo {


    public GoodsSearchResponseBean goods_search_response;

    public static class GoodsSearchResponseBean {
        public int total_count;

        public List<GoodsListBean> goods_list;

        public static class GoodsListBean {
            public int opt_id;

            public String mall_name;

            public double lgst_pct;

            public int avg_desc;

            public int coupon_total_quantity;

            public String create_at;

            public String category_name;

            /**
             * min_normal_price is an int, but min_group_price below is a double, so compare the
             * two only after converting to one type.
             */
            public int min_normal_price;

            /**
             * The gallery arrives as a single String, not a list.
             */
            public String goods_gallery_urls;

            public String goods_desc;

            public boolean has_coupon;

            public double serv_pct;

            public double min_group_price;

            public int coupon_discount;

            public int goods_eval_count;

            public int category_id;

            public String goods_name;

            public double goods_eval_score;

            public int coupon_remain_quantity;

            /**
             * Element type Integer, so the list can hold null entries, and unboxing one throws
             * NullPointerException.
             */
            public List<Integer> opt_ids;

            public String goods_thumbnail_url;

            public int sold_quantity;

            public int merchant_type;

            public int avg_serv;

            public String goods_image_url;

            public int mall_cps;

            /**
             * goods_id is a String, unlike the int ids such as opt_id and category_id.
             */
            public String goods_id;

            public double desc_pct;

            public int coupon_min_order_amount;

            /**
             * Coupon times are ints, so a value beyond 2147483647 would not fit.
             */
            public int coupon_start_time;

            public int coupon_end_time;

            public int avg_lgst;

            /**
             * cat_ids is a list while cat_id below is a single String.
             */
            public List<Integer> cat_ids;

            public String cat_id;

            public int promotion_rate;

            public String opt_name;
        }
    }


}
