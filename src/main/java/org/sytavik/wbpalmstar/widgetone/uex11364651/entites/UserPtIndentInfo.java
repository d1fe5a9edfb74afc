/*
 * Reply shape: code and msg, plus data.items, a list of rows. Every row field is a String except
 * status, which is an int, so price, itemNum and fanli_je stay text.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class UserPtIndentInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public List<items> items;

        public class items {
            public String title;
            public String shop_title;
            public String img;
            public String price;
            public String orderId;
            public String createTime;
            public String itemNum;
            public String fanli_je;
            public int status;
        }
    }
}
