package cn.com.pc.framwork.utils.operation;

public class StringUtils {

    /** True for null, "" and blank text. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Drops line breaks and tabs, which may not stand inside JSON strings. */
    public static String replaceSpecialchar(String str) {
        return str == null ? null : str.replaceAll("[\\r\\n\\t]", "");
    }
}
