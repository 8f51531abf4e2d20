package cn.com.syrerel.modern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What every test does as a user on the 360×640dp phone (robolectric.properties): lay a screen out, find what it
 * shows, tap only what a user can see and touch, drag a list, and look at the screen as a PNG.
 */
public class UserViews {

    /** Measures and lays out the activity's window at the phone size. */
    public static View layout(Activity a) {
        View v = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    /** The first shown TextView under v whose trimmed text is the given one, or null. */
    public static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    public static TextView text(Activity a, String text) { return text(a.getWindow().getDecorView(), text); }

    /** The view with this id in the newest window (popups and dialogs included) that holds it, or null. */
    public static View window(int id) {
        idle(50);
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        Collections.reverse(roots);
        for (View r : roots) if (r.findViewById(id) != null) return r.findViewById(id);
        return null;
    }

    /**
     * Taps v as a finger does: v must be shown, with a size, inside parents that have one, and on the screen once the
     * scroll views and lists that hold it are scrolled to it. The tap goes to the nearest view from v up that takes
     * it (a click listener, or a row of a list), which must be enabled. Returns the screen it started, or null.
     */
    public static Intent tap(View v) {
        assertTrue("not found", v != null);
        idle(20);
        assertTrue(name(v) + " is not shown", v.isShown());
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            assertTrue(name(v) + (p == v ? "" : " stands in " + name(p) + ", which") + " is " + p.getWidth() + "×" + p.getHeight(), p.getWidth() > 0 && p.getHeight() > 0);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle(20);
        assertTrue(name(v) + " is off the screen", v.getGlobalVisibleRect(new Rect()));
        View target = v;
        while (!target.hasOnClickListeners() && !target.isClickable() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return next();
            }
            target = parent;
        }
        assertTrue(name(target) + " does not take a tap", target.isEnabled() && (target.isClickable() || !target.hasOnClickListeners()));
        (target.hasOnClickListeners() || target.isClickable() ? target : v).performClick();
        return next();
    }

    /** Drags a finger up across v by dy pixels (down the list), in steps, and lets go. */
    public static void drag(View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() * 3 / 4f;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - dy, 0));
        idle(50);
    }

    /** The screen the app started last, taken off the queue, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the window out and writes it to target/screens/<name>.png, to look at. */
    public static void shot(Activity a, String name) throws Exception {
        View v = layout(a);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String name(View v) {
        String id = "";
        try { id = v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { /* no id */ }
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }
}
