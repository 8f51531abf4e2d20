/*
 * Typed getters and setters over a private SharedPreferences file named on each call. Every call
 * looks the file up again through get, so callers hold no handle. A value should be read back with
 * the getter of the same type it was written with, or the read throws ClassCastException.
 */
package cn.com.pc.framwork.utils.app;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the named SharedPreferences file. */
public class PreferencesUtils {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String file, String key, String defValue) {
        return get(context, file).getString(key, defValue);
    }

    public static long getPreference(Context context, String file, String key, long defValue) {
        return get(context, file).getLong(key, defValue);
    }

    public static int getPreference(Context context, String file, String key, int defValue) {
        return get(context, file).getInt(key, defValue);
    }

    public static boolean getPreference(Context context, String file, String key, boolean defValue) {
        return get(context, file).getBoolean(key, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a getter called right
     * after sees the new value, but a crash before the write may lose it.
     */
    public static void setPreferences(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).apply();
    }

    public static void setPreferences(Context context, String file, String key, long value) {
        get(context, file).edit().putLong(key, value).apply();
    }

    public static void setPreferences(Context context, String file, String key, int value) {
        get(context, file).edit().putInt(key, value).apply();
    }

    public static void setPreferences(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in the named file, not just one.
     */
    public static void clearPreference(Context context, String file) {
        get(context, file).edit().clear().apply();
    }
}
