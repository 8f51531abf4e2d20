/*
 * Opens LiveListActivity, waits for the course list to load from the server, and checks that a
 * live course is listed while a video-only course is not. Tapping the live course's title opens
 * LiveTerminalActivity with that course's id.
 */
package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.live.module.LiveListActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The live list shows the live courses (not the video courses) and opens a course's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void userOpensALiveCourseFromTheList() throws Exception {
        LiveListActivity a = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        // The list loads from the server, so the first title is awaited before anything is read or
        // captured.
        await(() -> text(UserViews.layout(a), "Everyday eyeliner") != null);
        UserViews.shot(a, "live-list");
        assertNull(text(a, "Five-minute bun"));
        // tap returns the screen the tap started; the title tapped belongs to course 1.
        Intent page = tap(text(a, "Everyday eyeliner"));
        assertEquals(LiveTerminalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("courseId", 0));
    }
}
