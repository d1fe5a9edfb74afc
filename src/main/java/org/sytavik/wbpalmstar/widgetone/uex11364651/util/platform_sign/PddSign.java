package org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request of the PDD open platform: client_id, timestamp and data_type are added and
 * "sign" is the upper-case MD5 of secret + every key and value in key order + secret.
 */
public class PddSign {
    private static final String CLIENT_ID = "YOUR_PDD_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_PDD_CLIENT_SECRET";

    public static Map<String, String> getPDDRequestParams(Map<String, String> params) {
        Map<String, String> map = new TreeMap<>(params);
        map.put("client_id", CLIENT_ID);
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("data_type", "JSON");
        map.put("sign", Md5Sign.sign(CLIENT_SECRET, map));
        return map;
    }
}
