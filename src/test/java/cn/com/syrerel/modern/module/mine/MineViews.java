package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the mine tests read and tap: list rows, the texts of a view, and dialog buttons. */
public class MineViews {

    public static int rows(ListView l) { return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); }

    /** The list with this id once it holds n rows. */
    public static ListView list(View root, int id, int n) {
        ListView l = (ListView) root.findViewById(id);
        await(() -> rows(l) == n);
        return l;
    }

    public static ListView list(Activity a, int id, int n) { return list(a.getWindow().getDecorView(), id, n); }

    /** Row i as the list lays it out (tall enough to hold every row). */
    public static View row(ListView l, int i) {
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return l.getChildAt(l.getHeaderViewsCount() + i - l.getFirstVisiblePosition());
    }

    /** The texts shown in v and its children, joined by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Clicks v and returns the screen it started. */
    public static Intent tap(View v) {
        v.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view with this id in the newest window (popups included) that holds it, once shown. */
    public static View popup(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        Collections.reverse(roots);
        for (View r : roots) if (r.findViewById(id) != null) return r.findViewById(id);
        return null;
    }

    /** Taps the button with this text in the newest dialog. */
    public static void answer(String button) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }
}
