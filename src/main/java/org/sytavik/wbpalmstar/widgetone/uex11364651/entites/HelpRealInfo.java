/*
 * Response holder for the help-center list: code and msg, then data with a total and items of
 * title, content and addtime strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

/**
 *  类描述 : 真实领取帮助中心请求返回
 */
public class HelpRealInfo {

    public String code;
    public String msg;
    public data data;

    public class data {
        public String total;
        public List<items> items;
        public class items{
            public String title;
            public String content;
            public String addtime;
        }
    }
}
