package org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;

/**
 * The signature the three open platforms share.
 */
class Md5Sign {
    /**
     * Upper-case MD5 of secret, each key and value in key order (the "sign" key left out), secret.
     */
    static String sign(String secret, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        sb.append(secret);
        return Aes.md5(sb.toString()).toUpperCase();
    }
}
