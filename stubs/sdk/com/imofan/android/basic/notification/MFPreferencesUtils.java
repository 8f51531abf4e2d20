// Stand-in for the Mofang SDK's preferences helper: a SharedPreferences file per name.
package com.imofan.android.basic.notification;

import android.content.Context;

public class MFPreferencesUtils {

    public static void setPreferences(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setPreferences(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static String getPreference(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
