package cn.com.syrerel.modern.utils;

import java.util.Map;
import java.util.TreeMap;

public class SecretUtils {

    /**
     * Signs request parameters: MD5 of "k1=v1&k2=v2..." in key order, followed directly by the key.
     */
    public static String signParamMap(String key, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5Utils.getMD5(sb.append(key).toString());
    }
}
