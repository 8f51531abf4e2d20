/*
 * Opens and closes the on-screen keyboard for an activity through its input method service.
 */
package cn.com.pc.framwork.utils.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

    /** Toggles the keyboard open. */
    public static void openSoftInput(Activity activity) {
        // toggleSoftInput flips the current state, so calling it while the keyboard is showing can
        // hide it.
        manager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** Shows the keyboard for the focused view at once. */
    public static void openSoftInputImmediately(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            manager(activity).showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void closedSoftInput(Activity activity) {
        // With no focused view there is no window token to hide from, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            manager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager manager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
