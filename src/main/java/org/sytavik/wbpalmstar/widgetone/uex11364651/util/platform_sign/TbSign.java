package org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request of the Taobao open platform (TOP): the system parameters are added and "sign"
 * is the upper-case MD5 of secret + every key and value in key order + secret.
 */
public class TbSign {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String ADZONE_ID = "YOUR_TAOBAO_PID";

    public static Map<String, String> getTBRequestParams(Map<String, String> params) {
        Map<String, String> map = new TreeMap<>(params);
        map.put("app_key", APP_KEY);
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("format", "json");
        map.put("v", "2.0");
        map.put("sign_method", "md5");
        if (map.get("method") != null && map.get("method").startsWith("taobao.tbk.") && !map.containsKey("adzone_id")) {
            map.put("adzone_id", ADZONE_ID);
        }
        map.put("sign", Md5Sign.sign(APP_SECRET, map));
        return map;
    }
}
