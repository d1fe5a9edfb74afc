/*
 * Reply shape: code and msg, plus one data block of user fields. Money fields mix types: money,
 * all_money and all_yitixian are Strings, while withdraw_money, share, yitixian, money_in and
 * jifenbao_in are primitive doubles that read 0 until set. tbyitixian is a boxed Double that reads
 * null until set. specialAuth is the only list field.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

/**
 * The user fields the server returns are those the request names in "field".
 */
public class UsersInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String id;
        public String ddusername;
        public String nickName;
        public String uidcode;
        public String mobile;
        public String email;
        public String qq;
        public String alipay;
        public String realname;
        public String tjrname;
        public String jg_username;
        public String jg_tjrname;
        public String regtime;
        public String lastlogintime;
        public String valid_members;
        public String haoyou;
        public String vip;
        public String jifenbao;
        public String money;
        public String all_money;
        public String all_yitixian;
        public double withdraw_money;
        public double share;
        public double yitixian;
        public Double tbyitixian;
        public double money_in;
        public double jifenbao_in;
        public int checkWx;
        public int checkPassword;
        public String relationAuth;
        public List<String> specialAuth;
    }
}
