package cn.com.brisarex.utils;

import java.util.Map;
import java.util.TreeMap;

import cn.com.pc.framwork.utils.operation.MD5Utils;

public class SignUtils {

	/** MD5 of the secret, then each key and value in key order, then the secret again. */
	public static String signParamMap(String secret, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(secret);
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			sb.append(e.getKey()).append(e.getValue());
		}
		return MD5Utils.digest2Str(sb.append(secret).toString());
	}
}
