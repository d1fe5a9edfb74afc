/*
 * Response holder for fetched browse history: a code and msg, plus data with a total and a list of
 * items. Each item carries a shop's id, prices, coupon, image, name, type and url, all as strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

/**
 *  类描述 : 获取浏览记录请求返回
 */
public class GainBrowseHistoryInfo {
    public String code;
    public String msg;
    public data data;

    public class data{
        public String total;
        public List<items> items;

        public class items{

            //商家id
            public String shopId;
            public String  discount_price;
            public String coupon;
            public String sell;
            public String laiyuan_type;
            public String image;
            public String shopName;
            public String shopType;
            public String url;
        }
    }

}
