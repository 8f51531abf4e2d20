package cn.com.syrerel.modern.utils;

public class MD5Utils {

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits, as the framework's digest2Str. */
    public static String getMD5(String text) {
        return cn.com.pc.framwork.utils.operation.MD5Utils.digest2Str(text);
    }
}
