/*
 * Exercises the joined-circles screen with user 201 logged in to a StandInServer. The first test
 * opens circle "1" from the first row, then long-presses it, confirms with "是" and waits for both
 * the server's joins table and the list to empty. The second sends a real down, wait and up touch
 * sequence, so the view's own long-press timing runs, and checks that this opens no page and only
 * shows the quit dialog.
 */
package cn.com.syrerel.modern.module.mine.module;

import static cn.com.syrerel.modern.UserViews.idle;
import static cn.com.syrerel.modern.UserViews.next;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.answer;
import static cn.com.syrerel.modern.module.mine.MineViews.list;
import static cn.com.syrerel.modern.module.mine.MineViews.row;
import static cn.com.syrerel.modern.module.mine.MineViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.CircleMainPageActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** Joined circles (open, quit). */
@RunWith(RobolectricTestRunner.class)
public class MineCircleActivityTest {

    @Test
    public void opensAJoinedCircleAndQuitsIt() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        MineCircleActivity a = Robolectric.buildActivity(MineCircleActivity.class).setup().get();
        ListView l = list(a, R.id.lv_content, 1);
        View r = row(l, 0);
        assertTrue(texts(r).contains("Make-up talk|"));
        Intent circle = tap(r);
        assertEquals(CircleMainPageActivity.class.getName(), circle.getComponent().getClassName());
        // circleId is passed as a String, not an int.
        assertEquals("1", circle.getStringExtra("circleId"));
        r.performLongClick();
        answer("是");
        // The quit is checked on the server and on screen, each one polled, so the check tolerates
        // the removal arriving after the dialog closes.
        await(() -> server.state.t("joins").isEmpty());
        await(() -> cn.com.syrerel.modern.module.mine.MineViews.rows(l) == 0);
        server.stop();
    }

    @Test
    public void aLongPressOnACircleOnlyAsksToQuitIt() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        MineCircleActivity a = Robolectric.buildActivity(MineCircleActivity.class).setup().get();
        View r = row(list(a, R.id.lv_content, 1), 0);
        int[] at = new int[2];
        r.getLocationInWindow(at);
        // The touch lands on the row's centre in window coordinates: its window position plus half
        // its width and height.
        float x = at[0] + r.getWidth() / 2f, y = at[1] + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dispatching at the root sends the event through normal hit-testing down to the row.
        r.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting 100 ms past the long-press timeout lets the long press fire before the finger
        // lifts.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        // The up event keeps the down time t, so both events belong to one gesture.
        r.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        // No started activity means the lift after a long press did not also count as a tap.
        assertNull(next());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is searched through its own decor view, because it is not part of the
        // activity's view tree.
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出该圈子吗？"));
        server.stop();
    }
}
