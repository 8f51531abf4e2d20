package cn.com.syrerel.modern.http;

import android.util.Log;

import cn.com.syrerel.modern.utils.ToastUtils;

public class ExceptionUtils {

    private static final String SERVER_MESSAGE = "#modern";

    /**
     * Shows the user a server's own message (the callers mark it "#modern" + msg) as a toast, and
     * logs any other failure; callers may pass null.
     */
    public static void exceptionHandler(Throwable e) {
        if (e != null) {
            String msg = String.valueOf(e.getMessage());
            if (msg.startsWith(SERVER_MESSAGE)) {
                ToastUtils.showShort(msg.substring(SERVER_MESSAGE.length()));
            } else {
                Log.e("ExceptionUtils", msg, e);
            }
        }
    }
}
