// Stand-in for the Mofang SDK's log helper: writes to android.util.Log.
package com.imofan.android.basic;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void writeLog(String msg) {
        Log.d("Mofang", msg);
    }
}
