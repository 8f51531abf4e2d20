/*
 * Converts between dp and pixels using the screen density, and gives the screen width in pixels.
 */
package cn.com.syrerel.modern.module.trial.videopicker.utils;

import android.content.Context;

public class DisplayUtils {

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScrnWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
