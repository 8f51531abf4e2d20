/*
 * Wraps android.util.Log so that messages are written only when CommonEnv.isDebug is true. Each
 * level method takes varargs: with two or more strings the first is the tag and the second the
 * message; a single string is logged under TAG.
 */
package cn.com.syrerel.modern.utils;

import android.util.Log;

import cn.com.syrerel.modern.common.CommonEnv;

public class LogUtil {
    /**
     * Public and not final, so reassigning it changes the tag for every single-argument call.
     */
    public static String TAG = "syrerel_modern";

    public static void i(String... msg) {
        if (CommonEnv.isDebug) {
            if (msg != null) {
                // Arguments after the second are ignored; a call with no arguments reads msg[0]
                // and throws ArrayIndexOutOfBoundsException.
                if (msg.length > 1) {
                    Log.i(msg[0], msg[1]);
                } else {
                    Log.i(TAG, msg[0]);
                }
            }
        }
    }

    public static void e(String... msg) {
        // Same tag and message rule as i, at error level; v, d and w below follow it too.
        if (CommonEnv.isDebug) {
            if (msg != null) {
                if (msg.length > 1) {
                    Log.e(msg[0], msg[1]);
                } else {
                    Log.e(TAG, msg[0]);
                }
            }
        }
    }

    public static void v(String... msg) {
        if (CommonEnv.isDebug) {
            if (msg != null) {
                if (msg.length > 1) {
                    Log.v(msg[0], msg[1]);
                } else {
                    Log.v(TAG, msg[0]);
                }
            }
        }
    }

    public static void d(String... msg) {
        if (CommonEnv.isDebug) {
            if (msg != null) {
                if (msg.length > 1) {
                    Log.d(msg[0], msg[1]);
                } else {
                    Log.d(TAG, msg[0]);
                }
            }
        }
    }

    public static void w(String... msg) {
        if (CommonEnv.isDebug) {
            if (msg != null) {
                if (msg.length > 1) {
                    Log.w(msg[0], msg[1]);
                } else {
                    Log.w(TAG, msg[0]);
                }
            }
        }
    }

}
