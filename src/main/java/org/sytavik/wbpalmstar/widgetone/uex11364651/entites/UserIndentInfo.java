/*
 * Response holder for a user's orders: code, msg, and data with a total, counts for all, wait,
 * finish, invalid and history, and a list of items. Each item's fields are grouped under the
 * comment that heads each group.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

/**
 *  类描述 : 用户请求的订单bean类
 *          这里把关于user的信息都归为同一个类
 */
public class UserIndentInfo {

    public String code;
    public String msg;
    public data data;

    public class data {
        public String total;
        public String all;
        public String wait;
        public String finish;
        public String invalid;
        public String history;
        public List<items> items;
        public class items{

            //所有
            public String addTime;
            public String title;
            public String img;
            public String itemNum;
            /**
             * Price is the only numeric field, and as a boxed Double it can be null.
             */
            public Double price;
            public String createTime;
            public String orderId;
            public String status;

            //系统
            public String iid;
            public String ID;
            public String jifen;

            //极速
            public String mallName;
            public String money;
            public String jifenbao;//极速专享

            //待结算
            public String payTime;
            public String shop;
        }

    }
}
