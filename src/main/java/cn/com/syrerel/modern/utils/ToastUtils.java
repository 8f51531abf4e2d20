/*
 * Shows toasts through one shared static Toast. Every public method funnels into the private show,
 * which cancels the toast currently showing before making the next one.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.syrerel.modern.ModernApplication;

/**
 * One toast at a time: a new one replaces the one showing, and onActivityPaused removes it.
 */
public class ToastUtils {
    private static Toast sToast;

    public static void show(Context context, CharSequence text, int duration) {
        show(context, text, duration, false);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, false);
    }

    /**
     * Uses the application context kept in ModernApplication, for callers that have no context at
     * hand.
     */
    public static void showShort(CharSequence text) {
        show(ModernApplication.mAppContext, text, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG, false);
    }

    /**
     * Shows a long toast, the same as showLong.
     */
    public static void longShort(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG, false);
    }

    public static void showCenter(Context context, String text, int duration) {
        show(context, text, duration, true);
    }

    public static void onActivityPaused() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    private static void show(Context context, CharSequence text, int duration, boolean center) {
        // Cancelling first keeps a burst of messages from queueing up one after another.
        onActivityPaused();
        // The application context is used so the toast holds no reference to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        if (center) {
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }
        sToast.show();
    }
}
