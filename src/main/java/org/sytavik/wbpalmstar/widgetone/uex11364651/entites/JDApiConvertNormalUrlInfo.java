/*
 * Holds a response object whose result comes as a String; getcodebysubunionid_resultBean,
 * reachable only by a separate parse of that string, holds an int code, a message and a map of
 * URLs keyed by string.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.Map;

public class JDApiConvertNormalUrlInfo {

    public JingdongServicePromotionWxsqGetCodeByUnionIdResponceBean jingdong_service_promotion_wxsq_getCodeByUnionId_responce;

    public static class JingdongServicePromotionWxsqGetCodeByUnionIdResponceBean {
        public String getcodebysubunionid_result;
        public String code;
    }

    public static class getcodebysubunionid_resultBean {
        public int resultCode;
        public String resultMessage;
        /**
         * A Map, so the keys come from the response and are not fixed here.
         */
        public Map<String,String> urlList;
    }
}
