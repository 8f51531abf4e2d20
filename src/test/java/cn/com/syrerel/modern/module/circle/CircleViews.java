package cn.com.syrerel.modern.module.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.live.PCAVManager;
import cn.com.syrerel.modern.server.StandInServer;

/** What the circle tests read and tap: laid-out windows, views by text, and the screen a tap opens. */
class CircleViews {
    static View layout(View v) {
        int w = v.getResources().getDisplayMetrics().widthPixels, h = v.getResources().getDisplayMetrics().heightPixels;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    /** Signs the seed user in; the live manager keeps the first test's app per JVM, so it is given this test's. */
    static void signIn(StandInServer server, int userId) {
        ReflectionHelpers.setField(PCAVManager.getInstance(), "context", null);
        PCAVManager.getInstance().init(RuntimeEnvironment.getApplication());
        AccountFlow.loginAs(server, userId);
    }

    static View layout(Activity a) { return layout(a.getWindow().getDecorView()); }

    /** The first TextView under v whose text starts with the given one, or null. */
    static TextView text(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().startsWith(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Scrolls the list item by item, as the user swipes a horizontal row, until a TextView starting with text shows. */
    static TextView scrolled(android.support.v7.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list.getRootView());
            if (text(list, text) != null) return text(list, text);
        }
        return null;
    }

    /** Taps the nearest view from v up that handles clicks and returns the screen it opened. */
    static Intent tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
