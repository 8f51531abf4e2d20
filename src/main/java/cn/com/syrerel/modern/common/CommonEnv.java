package cn.com.syrerel.modern.common;

import java.io.File;

/**
 * App-wide state. isDebug, packageName, versionCode and userAvatar are set by ModernApplication.
 */
public class CommonEnv {
    public static boolean isAppRunning;
    public static boolean isDebug;
    public static boolean PUBLISH_COMMENT_SUCCESS;
    public static boolean UPDATE_CONCERN_STATUS;
    public static String schema;
    public static String packageName;
    public static int versionCode;
    /** Directory the avatar photos and crops are written to. */
    public static File userAvatar;
}
