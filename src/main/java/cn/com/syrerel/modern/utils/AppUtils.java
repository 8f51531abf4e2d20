/*
 * Gathers app-wide helpers. It reads the navigation bar height into a shared static field and
 * keeps a first-launch flag in the "app" preferences file. It also parses integers leniently,
 * switches the system bars, and checks for, names and launches installed packages.
 */
package cn.com.syrerel.modern.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.View;

public class AppUtils {

    /** Drops any typed chunk that holds an emoji. */
    public static final InputFilter emojiFilter = EditTextUtils.emojiFilter;

    /** Height of the system navigation bar in pixels, set by setNavigationBarHeight. */
    public static int navigationBarHeight;

    /**
     * Looks up the platform's navigation_bar_height dimension by name; where no such resource
     * exists, getIdentifier gives 0 and the height is stored as 0. navigationBarHeight stays 0
     * until this has run.
     */
    public static void setNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True only on the first call after installation; the answer is remembered at once.
     */
    public static boolean isFirstIn(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            // commit writes at once, so a second call in the same run already sees false.
            preferences.edit().putBoolean("isFirstIn", false).commit();
        }
        return isFirstIn;
    }

    /**
     * Returns defaultValue for null, empty, spaced or out-of-range text, since parseInt throws
     * NumberFormatException for all of these; "42" gives 42, while "4.2" gives the default.
     */
    public static int getInterger(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * hide: full screen with the navigation bar hidden until swiped in; otherwise the bars come back.
     */
    public static void hideVirtualButtons(Activity activity, boolean hide) {
        View decorView = activity.getWindow().getDecorView();
        if (hide) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * An unknown package name makes getPackageInfo throw, which becomes false.
     */
    public static boolean isExistApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isCurrentAppPackage(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }

    public static void startApp(Context context, String packageName) {
        // Does nothing when the package is missing or has no launch activity, as the launch intent
        // is then null.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
