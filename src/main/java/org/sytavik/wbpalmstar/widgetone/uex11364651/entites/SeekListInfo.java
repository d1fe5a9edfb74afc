/*
 * Holds a code and message plus two parts: info, with an ok flag, a message and a pvid, and data,
 * with a list of pageList rows, an onoff flag, a content string, an if_see flag and a url.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class SeekListInfo {
    public int code;
    public String msg;
    public info info;
    public data data;

    public class data {
        public List<pageList> pageList;
        public int onoff;
        public String content;
        public int if_see;
        public String url;

        /**
         * couponAmount, zkPrice and tkRate are doubles and biz30day is an int, while fanli_je and
         * auctionId stay Strings.
         */
        public class pageList {
            public String shopTitle;
            public String title;
            public String fanli_je;
            public double couponAmount;
            public String auctionId;
            public String pictUrl;
            public double zkPrice;
            public String userType;
            public double tkRate;
            public int biz30day;
        }
    }

    public class info {
        /**
         * Boxed Boolean, so it can be null; unboxing it in a condition throws NullPointerException
         * when no value was set.
         */
        public Boolean ok;
        public String message;
        public String pvid;
    }
}
