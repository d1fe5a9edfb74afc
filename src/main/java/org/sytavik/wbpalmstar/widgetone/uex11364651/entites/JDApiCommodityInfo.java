/*
 * Holds a response object whose result arrives as a String in getpromotioninfo_result.
 * getpromotioninfo_resultBean describes a matching shape but no field refers to it, so reading the
 * structured result takes a second parse of that string into it. Its ResultBean rows carry goods,
 * category and shop ids, prices as Strings, commission ratios as doubles and start and end dates
 * as longs.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class JDApiCommodityInfo {

    public JingdongServicePromotionGoodsInfoResponceBean jingdong_service_promotion_goodsInfo_responce;

    public static class JingdongServicePromotionGoodsInfoResponceBean {
        public String code;
        /**
         * Raw string rather than a nested object; parse it into getpromotioninfo_resultBean to get
         * at the rows.
         */
        public String getpromotioninfo_result;
    }

    public static class getpromotioninfo_resultBean {
        public boolean sucessed;
        public String message;
        public List<ResultBean> result;

        public static class ResultBean {
            public String wlUnitPrice;
            public String imgUrl;
            public int cid2;
            /**
             * skuId is long, so ids above the int range fit; shopId, vid and the cid fields remain
             * int.
             */
            public long skuId;
            public int cid;
            public String goodsName;
            public String cid2Name;
            public String materialUrl;
            public int isJdSale;
            public int cid3;
            public int shopId;
            public String cid3Name;
            public int vid;
            /**
             * startDate and endDate are longs; their unit is not fixed here.
             */
            public long startDate;
            public long endDate;
            public int isSeckill;
            public int inOrderCount;
            public String cidName;
            public int isFreeShipping;
            public int isFreeFreightRisk;
            public String unitPrice;
            public double commisionRatioPc;
            public double commisionRatioWl;
        }
    }
}
