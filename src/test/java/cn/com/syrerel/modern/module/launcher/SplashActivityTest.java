/*
 * Tests the launcher on runs after the first: laterRun writes isFirstIn false before each test,
 * and one server serves the whole class. A plain launch shows the server's ad, records a view
 * count and then opens Main. A deep link opens its screen with its id, either when adBreak is
 * tapped or after the timer, and in the timer case Main is started too. MagicWindow links resolve
 * to LaucherActivity, which routes each one once. waitFor drives the main looper and real time
 * together, because part of the work runs off the main thread.
 */
package cn.com.syrerel.modern.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** Later runs of the launcher: the server's ad, the exit to Main, and links from outside (deep links and MagicWindow). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Started once in startServer and stopped in stopServer after the last test, unlike the
     * per-test servers of the other classes.
     */
    static StandInServer server;
    /**
     * The application's shadow, refreshed in each laterRun, used to read started activities in
     * order.
     */
    ShadowApplication app;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void laterRun() {
        Application a = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before the activity reads it.
        a.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        app = shadowOf(a);
    }

    @Test
    public void showsTheServersAdAfterTwoSecondsThenOpensMainAtFive() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        // iv_splash turning GONE marks the switch from the splash image to the ad.
        assertTrue(waitFor(() -> splash.findViewById(R.id.iv_splash).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_ad_flag).getVisibility());
        // The server must hold an adCounts row with k "vc", and no activity may have started yet.
        assertTrue(waitFor(() -> !server.state.where("adCounts", c -> "vc".equals(c.get("k").getAsString())).isEmpty()));
        assertNull(app.peekNextStartedActivity());

        assertTrue(waitFor(() -> app.peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(waitFor(splash::isFinishing));
    }

    @Test
    public void aLinkOpensItsScreenWithItsId() throws Exception {
        // Each row holds a link path, the expected activity, an extra key and the expected value;
        // the values mix Integer and String, so an extra put as an int fails against "1", and each
        // row checks the extra's type as well.
        Object[][] links = {{"liveCourseInfo/1", LiveTerminalActivity.class, "courseId", 1},
                {"videoCourseInfo/3", VideoCourseTerminalActivity.class, "courseId", 3},
                {"tagList/2", TagListActivity.class, "tagId", "2"}, {"techInfo/101", UserHomeActivity.class, "techId", 101}};
        for (Object[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("pcladymodern://" + link[0]));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
            // Tapping adBreak returns the started intent at once, with no wait for the timer.
            Intent target = UserViews.tap(splash.findViewById(R.id.adBreak));
            assertEquals(((Class<?>) link[1]).getName(), target.getComponent().getClassName());
            assertEquals(link[3], target.getExtras().get((String) link[2]));
            assertTrue(target.getBooleanExtra("isPushed", false));
        }
    }

    @Test
    public void aLinkLeftToTheTimerOpensItsScreenOverMain() throws Exception {
        // No tap here: waitFor runs until the splash finishes by itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("pcladymodern://tagList/3"))).setup().get();
        assertTrue(waitFor(splash::isFinishing));
        Intent target = app.getNextStartedActivity(); // the newest first
        assertEquals(TagListActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("3", target.getStringExtra("tagId"));
        // Main is the second intent read from the queue.
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMagicWindowKeyOpensItsScreenThroughTheLinkEntry() {
        // Each row holds an mlink path, the expected activity, an extra key and its string value;
        // an unknown key falls back to Main with the query's index.
        Object[][] links = {{"mlink/live_terminal?courseId=1", LiveTerminalActivity.class, "courseId", "1"},
                {"mlink/live?courseId=3", VideoCourseTerminalActivity.class, "courseId", "3"},
                {"mlink/topicDetail?topicId=2", WapTopicsTerminalActivity.class, "topicId", "2"},
                {"mlink/topicPage?topicId=1", AppTopicsTerminalActivity.class, "topicId", "1"},
                {"mlink/unknown?index=2", MainActivity.class, "index", "2"}};
        for (Object[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("pcladymodern://" + link[0])).addCategory(Intent.CATEGORY_BROWSABLE);
            // Resolving through the package manager checks that the browsable link reaches
            // LaucherActivity.
            android.content.pm.ResolveInfo entryPoint = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
            assertEquals(LaucherActivity.class.getName(), entryPoint.activityInfo.name);
            LaucherActivity entry = Robolectric.buildActivity(LaucherActivity.class, view).setup().get();
            Intent target = app.getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), target.getComponent().getClassName());
            assertEquals(link[3], target.getStringExtra((String) link[2]));
            assertTrue(entry.isFinishing());
            assertNull(app.getNextStartedActivity()); // routed once
        }
    }

    /**
     * Lets tests pass lambdas or method references such as splash::isFinishing.
     */
    interface Check { boolean ok(); }

    /** Runs the main looper and the background work for up to 10 s until the check holds. */
    static boolean waitFor(Check c) throws InterruptedException {
        // At most 200 rounds, each advancing the looper 50 ms and then sleeping 50 ms, so 10 s of
        // looper time and about 10 s of real time; a false result is left to the caller's
        // assertTrue.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (c.ok()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
