/*
 * Converts between dip and pixels using the display density, rounding to the nearest value, and
 * reports the screen size in pixels.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;

public class DisplayUtils {

    public static int convertDIP2PX(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return convertDIP2PX(context, dip);
    }

    public static int convertPX2DIP(Context context, float px) {
        // 45 px at density 3 is 15 dip; adding 0.5 before the cast rounds rather than truncates.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeigth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
