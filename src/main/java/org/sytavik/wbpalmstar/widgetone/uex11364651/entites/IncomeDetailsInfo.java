/*
 * Holds a code and message whose data has a list of details rows and a String total. Every detail
 * field is a String, including money and leave_je, so any sum or comparison must parse the values
 * first.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class IncomeDetailsInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public List<details> details;
        /**
         * A String, so it can hold values that an int could not and must be parsed before use.
         */
        public String total;

        public class details {
            public String money;
            public String source;
            public String daishu;
            public String addTime;
            public String jifenbao;
            public String status;
            public String shijian;
            public String haoyou;
            public String trade_id_former;
            public String createTime;
            public String pay_time;
            public String islook;
            public String leave_je;
            public String type;
        }
    }
}
