/*
 * Holds a code and message whose data is a list of per-period rows. Amount fields are double,
 * while tag, jifen, date and ID remain Strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class MonthIncomeInfo {
    public int code;
    public String msg;
    public List<data> data;

    public class data {
        public String tag;
        public String jifen;
        public String date;
        /**
         * The doubles default to 0.0 when not set, the same as a real zero amount.
         */
        public double jifenbao;
        public double money;
        public double other;
        public double pdd;
        public double taobao;
        public double tg;
        public double share;
        public double mall;
        public String ID;
    }
}
