/*
 * Holds a response whose goods_promotion_url_generate_response wraps a list of link beans, each
 * with full and short links and two Object-typed fields.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class PDDApiConvertUrlInfo {

    public GoodsPromotionUrlGenerateResponseBean goods_promotion_url_generate_response;

    public static class GoodsPromotionUrlGenerateResponseBean {
        public List<GoodsPromotionUrlListBean> goods_promotion_url_list;

        public static class GoodsPromotionUrlListBean {
            public String short_url;
            public String mobile_url;
            public String mobile_short_url;
            public String url;
           /**
            * Object, so it accepts any value type; callers must check the type before use.
            */
           public Object we_app_info;
            public Object goods_detail;
            public String we_app_web_view_short_url;
            public String we_app_web_view_url;

        }
    }
}
