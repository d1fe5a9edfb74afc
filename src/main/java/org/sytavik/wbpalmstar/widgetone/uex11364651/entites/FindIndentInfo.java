/*
 * Holds a code and message whose data is a list of order rows rather than a single object. Each
 * row holds string amounts and times and an int status.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class FindIndentInfo {
    public int code;
    public String msg;
    public List<data> data;

    public class data {

        public String fanli_je;
        public String pay_time;
        public String shop_title;
        public String real_pay_fee;
        public String trade_id_former;
        public String item_num;
        public String img;

        /**
         * The only int field in the row; every amount, time and count stays a String.
         */
        public int status;
        public String title;
        public String createTime;
    }
}
