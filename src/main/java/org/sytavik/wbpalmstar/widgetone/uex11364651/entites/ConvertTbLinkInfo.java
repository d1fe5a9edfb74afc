/*
 * Holds a request id and a single result object. That object holds one results record with coupon
 * counts and times, a commission rate and item identifiers.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class ConvertTbLinkInfo {

    public String request_id;
    public ResultBean result;

    public static class ResultBean {
        /**
         * A single object, not a list, despite the plural name.
         */
        public ResultsBean results;

        public static class ResultsBean {
            /**
             * Coupon info, the start and end times and the commission rate stay as raw Strings,
             * while the counts and category id are ints.
             */
            public String coupon_info;
            public String max_commission_rate;
            public int coupon_total_count;
            public String item_url;
            public int category_id;
            public String coupon_start_time;
            public String coupon_end_time;
            public int campaign_type;
            public int coupon_remain_count;
            public String coupon_click_url;
            /**
             * long, not int, so an id above 2147483647 still fits.
             */
            public long item_id;
        }

    }
}
