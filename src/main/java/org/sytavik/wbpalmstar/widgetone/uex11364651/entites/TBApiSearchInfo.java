/*
 * Has no code or msg, only result_list. ResultListBean is a static nested class, so its rows need
 * no enclosing instance, unlike the data classes beside it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class TBApiSearchInfo {
    public List<ResultListBean> result_list;

    public static class ResultListBean {
        public String title;
        public String coupon_info;
        public double zk_final_price;
        public int volume;
        public String shop_title;
        public String pict_url;
        public String num_iid;
        public double commission_rate;
    }
}
