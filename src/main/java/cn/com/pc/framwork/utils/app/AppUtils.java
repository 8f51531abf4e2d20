/*
 * Reads facts about the running app from system services: whether a process named like the package
 * is listed as running, and a key string from the application's manifest meta-data.
 */
package cn.com.pc.framwork.utils.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtils {

    /** Whether a process of this app is running. */
    public static boolean isRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly as the package matches; a process whose name has a
                // suffix after a colon does not.
                if (context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The Mofang app key, from the manifest meta-data MOFANG_APPKEY; "" without one. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("MOFANG_APPKEY");
            // String.valueOf also returns a value the manifest parsed as a number, which a
            // string-only getter would not.
            return key == null ? "" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
