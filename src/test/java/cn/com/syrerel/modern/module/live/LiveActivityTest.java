/*
 * Starts LiveActivity for course 2, whose techId is 102, signed in as a given user, and taps the
 * start control. The tests then check the next started screen and the server's course data. Signed
 * in as 102, the app goes on to AvActivity and the server marks the course state 2. Signed in as
 * anyone else, a dialog shows, no screen starts and the course gets no state.
 */
package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.live.LiveViews.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.server.StandInServer;

/** The teacher previews, starts the live, and is taken into the room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveActivityTest {
    private StandInServer server;

    /**
     * Each test takes its server from AccountFlow.server() and stops it in tearDown.
     */
    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    private LiveActivity start(int userId) throws Exception {
        loginAs(server, userId);
        // techId 102 is the course's teacher; only the test signed in as 102 gets into the room.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("state", 1).putExtra("timeCount", 0)
                .putExtra("teacherName", "Zhao Yan").putExtra("courseId", 2).putExtra("techId", 102).putExtra("title", "Winter moisture routine");
        LiveActivity a = Robolectric.buildActivity(LiveActivity.class, i).setup().get();
        UserViews.shot(a, "live-start");
        // This tap is what starts the live from the preview.
        UserViews.tap(a.findViewById(R.id.tv_liveTime));
        return a;
    }

    @Test
    public void teacherStartsTheLive() throws Exception {
        start(102);
        Intent room = next();
        assertEquals(AvActivity.class.getName(), room.getComponent().getClassName());
        // The server gives room2 as course 2's group and the signed-in teacher's id as
        // selfIdentifier.
        assertEquals("room2", room.getStringExtra("groupid"));
        assertEquals("102", room.getStringExtra("selfIdentifier"));
        assertEquals(2, server.state.byId("courses", 2).get("state").getAsInt());
    }

    @Test
    public void anotherTeacherCannotStartIt() throws Exception {
        LiveActivity a = start(101);
        // A ProgressDialog may show while the request runs, so only a non-progress dialog counts
        // as the refusal.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // One more second of looper time lets any delayed start surface before the test asserts
        // that none happened.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        assertFalse(server.state.byId("courses", 2).has("state"));
    }
}
