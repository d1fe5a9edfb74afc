/*
 * Wraps a response whose single leaf value is result.item.clickUrl, nested two classes deep.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

/**
 *  类描述 : 淘宝联盟加密连接请求返回
 */
public class LinkInfo {
    public result result;

    public class result{
        public item item;

        public class item{
            public String clickUrl;
        }

    }
}
