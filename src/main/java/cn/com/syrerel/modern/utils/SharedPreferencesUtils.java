/*
 * Reads and writes single boolean flags in named private preferences files.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;

public class SharedPreferencesUtils {

    /** False when the key is not stored. */
    public static boolean getBoolean(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        // commit writes synchronously, so the value is stored before the call returns.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
