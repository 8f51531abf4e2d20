/*
 * Forwards debug and info messages to android.util.Log, checking the flag again on each call, so a
 * change to it takes effect at once.
 */
package cn.com.syrerel.modern.utils;

import android.util.Log;

import cn.com.syrerel.modern.common.CommonEnv;

/**
 * Logs only when CommonEnv.isDebug.
 */
public class Logs {

    public static void d(String tag, String msg) {
        if (CommonEnv.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (CommonEnv.isDebug) {
            Log.i(tag, msg);
        }
    }
}
