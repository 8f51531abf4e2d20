package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.UserViews.idle;
import static cn.com.syrerel.modern.UserViews.text;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.live.PCAVManager;
import cn.com.syrerel.modern.server.StandInServer;

/** What the circle tests need beyond UserViews: signing in, and swiping a horizontal row. */
class CircleViews {
    /** Signs the seed user in; the live manager keeps the first test's app per JVM, so it is given this test's. */
    static void signIn(StandInServer server, int userId) {
        ReflectionHelpers.setField(PCAVManager.getInstance(), "context", null);
        PCAVManager.getInstance().init(RuntimeEnvironment.getApplication());
        AccountFlow.loginAs(server, userId);
    }

    /** Swipes a horizontal row to the left with a finger, a half row at a time, until the text shows; null if it never does. */
    static TextView swiped(RecyclerView row, String s) {
        for (int i = 0; i < 8 && text(row, s) == null; i++) {
            int[] at = new int[2];
            row.getLocationInWindow(at);
            float x = at[0] + row.getWidth() * 3 / 4f, y = at[1] + row.getHeight() / 2f, dx = row.getWidth() / 2f;
            long t = SystemClock.uptimeMillis();
            View root = row.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int k = 1; k <= 10; k++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * k, MotionEvent.ACTION_MOVE, x - dx * k / 10f, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x - dx, y, 0));
            idle(300);
        }
        return text(row, s);
    }
}
