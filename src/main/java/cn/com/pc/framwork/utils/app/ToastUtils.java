/*
 * Shows toasts from the given context; showShort and showLong pick Toast's two preset durations.
 */
package cn.com.pc.framwork.utils.app;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text, int duration) {
        // makeText needs a thread with a Looper, usually the main thread.
        Toast.makeText(context, text, duration).show();
    }

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }
}
