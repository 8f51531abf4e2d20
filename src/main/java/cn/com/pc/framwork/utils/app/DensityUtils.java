/*
 * Converts dp to whole pixels, rounding: 3dp at density 1.5 is 4.5, which gives 5.
 */
package cn.com.pc.framwork.utils.app;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
