/*
 * Labels a string as JSON object, array or error by looking only at its first non-blank character;
 * the rest is not checked.
 */
package cn.com.syrerel.modern.utils;

import cn.com.brisarex.utils.StringUtils;

/**
 * 判断字符串是否是json object或json array
 */
public class JsonTypeUtils {

    public enum JSON_TYPE {
        JSON_OBJECT,
        JSON_ARRAY,
        JSON_ERROR
    }

    public static JSON_TYPE getJsonType(String str) {
        if (StringUtils.isEmpty(str)) {
            return JSON_TYPE.JSON_ERROR;
        }
        str = str.trim();
        // The value is trimmed first, so "  [1]" is JSON_ARRAY.
        char[] strChar = str.substring(0, 1).toCharArray();
        char firstChar = strChar[0];
        // Malformed input such as "{bad" still counts as JSON_OBJECT.
        return (firstChar == '{') ? JSON_TYPE.JSON_OBJECT : ((firstChar == '[') ? JSON_TYPE.JSON_ARRAY : JSON_TYPE.JSON_ERROR);
    }

    public static boolean isJsonObject(String str) {
        JSON_TYPE type = getJsonType(str);
        return type == JSON_TYPE.JSON_OBJECT;
    }

    public static boolean isJsonArray(String str) {
        JSON_TYPE type = getJsonType(str);
        return type == JSON_TYPE.JSON_ARRAY;
    }

}
