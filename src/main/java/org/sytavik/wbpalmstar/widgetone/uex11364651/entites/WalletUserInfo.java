/*
 * Reply shape: code and msg, plus ten String figures. There is an _all total for tb, pdd, mall and
 * other, and sharemoney and passive figures for tb, mall and pdd.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class WalletUserInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String tb_all;
        public String pdd_all;
        public String mall_all;
        public String other_all;
        public String tb_sharemoney;
        public String tb_passive;
        public String mall_sharemoney;
        public String mall_passive;
        public String pdd_sharemoney;
        public String pdd_passive;
    }
}
