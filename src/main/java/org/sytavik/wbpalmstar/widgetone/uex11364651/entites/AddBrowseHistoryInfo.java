/*
 * Holds the code, msg and data strings of the add-browse-history response.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

/**
 *  类描述 : 添加浏览记录请求返回
 */
public class AddBrowseHistoryInfo {
    public String code;
    public String msg;
    public String data;
}
