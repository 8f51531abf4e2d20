package cn.com.syrerel.modern.http;

import android.util.Log;

public class ExceptionUtils {

    /**
     * Logs the failure; callers may pass null.
     */
    public static void exceptionHandler(Throwable e) {
        if (e != null) {
            Log.e("ExceptionUtils", String.valueOf(e.getMessage()), e);
        }
    }
}
