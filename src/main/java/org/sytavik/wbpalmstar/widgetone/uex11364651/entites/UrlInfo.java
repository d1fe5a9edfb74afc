package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

/**
 *  类描述 : 接图片的url子类,分别有淘宝，网易严选和优酷的publisherId
 */
public class UrlInfo {
    /**
     * All three flags are strings, so compare them with equals rather than as numbers.
     */
    public String s; // 1 为 淘宝客，2为 网易严选   3为自己的
    public String r; // 是否需要推广,0不要，1为要
    public String use; //数据库备用的，用于查询用户是否使用了那个，取1时为有登陆优酷时的pid
}
