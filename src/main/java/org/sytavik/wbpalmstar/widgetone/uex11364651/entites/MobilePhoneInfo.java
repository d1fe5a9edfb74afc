/*
 * Holds a response's code and msg, plus data carrying expire and limit strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

/**
 *  类描述 : 我的钱包签到请求返回
 */
public class MobilePhoneInfo {
    public String code;
    public String msg;
    public data data;

    public class data{
        public String expire;
        public String limit;
    }
}
