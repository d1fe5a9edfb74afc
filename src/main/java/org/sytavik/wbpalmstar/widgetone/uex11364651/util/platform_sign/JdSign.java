package org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request of the JD open platform (routerjson): the system parameters are added and
 * "sign" is the upper-case MD5 of secret + every key and value in key order + secret.
 */
public class JdSign {
    private static final String APP_KEY = "YOUR_JD_APP_KEY";
    private static final String APP_SECRET = "YOUR_JD_APP_SECRET";

    public static Map<String, String> getJDRequestParams(Map<String, String> params) {
        Map<String, String> map = new TreeMap<>(params);
        map.put("app_key", APP_KEY);
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("format", "json");
        map.put("v", "2.0");
        map.put("sign_method", "md5");
        map.put("sign", Md5Sign.sign(APP_SECRET, map));
        return map;
    }
}
