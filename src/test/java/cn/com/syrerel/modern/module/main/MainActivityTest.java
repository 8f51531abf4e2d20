/*
 * Builds MainActivity against one server shared by every test in the class; it is started and
 * stopped once, so a test that changes server data undoes it. Each check polls with waitFor, which
 * advances the main looper and sleeps in turns until a condition holds or 200 rounds pass. The
 * tests cover the Mine tab's red dot following unread messages, the start-up report, and logout
 * when the session ends within three days. They also cover circleHome links selecting tab 2, and
 * four tabs shown alongside a bottom-tab ad.
 */
package cn.com.syrerel.modern.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonParser;

import java.time.Duration;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.server.StandInServer;

/** The main screen for a signed-in user: unread counts to the red dot, start-up report, session expiry, tab links, a short bottom-tab ad. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static StandInServer server;
    /**
     * The test application, used for the login checks and for looking up started activities.
     */
    Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Started once for the class, so all the tests here share its state.
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void unreadMessagesShowTheRedDotUntilRead() throws Exception {
        AccountFlow.loginAs(server, 201);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        assertTrue(waitFor(() -> dot(main) == View.VISIBLE));
        // sysTotal, userTotal and commendTotal are each 1 for user 201's unread messages.
        assertEquals(1, main.sysTotal);
        assertEquals(1, main.userTotal);
        assertEquals(1, main.commendTotal);
        assertTrue(waitFor(() -> !server.state.where("startupReports", r -> r.get("userId").getAsInt() == 201).isEmpty()));
        assertTrue(AccountUtils.isLogin(app));

        // Marking 201's messages read on the server and resuming the activity makes it fetch the
        // counts again, which hides the dot.
        server.state.where("messages", m -> m.get("userId").getAsInt() == 201).forEach(m -> m.addProperty("read", true));
        controller.pause().resume();
        assertTrue(waitFor(() -> dot(main) == View.INVISIBLE));
    }

    /** The red dot's visibility on the Mine tab (the home page may rebuild the tab bar). */
    static int dot(MainActivity main) {
        // Child 3 is the fourth tab, counted from 0.
        return main.bottomView.getChildAt(3).findViewById(R.id.main_content_bottom_point_iv).getVisibility();
    }

    @Test
    public void aSessionEndingWithinThreeDaysIsLoggedOut() throws Exception {
        String sid = AccountFlow.loginAs(server, 202).getSessionId();
        // 2 days is 172,800,000 ms ahead, inside the three-day window, so opening the main screen
        // logs the user out.
        server.state.sessions.get(sid).expiryAt = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertTrue(waitFor(() -> !AccountUtils.isLogin(app)));
    }

    @Test
    public void aCircleHomeLinkShowsTheCircleTabAlsoWhenMainRuns() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The link starts MainActivity; delivering that intent to the running instance through
        // newIntent switches it to tab 2.
        assertTrue(URIUtils.dispatchByUrl(page, null, "pcladymodern://circleHome/"));
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(2, controller.get().getCurTabIndex());

        // Dispatching by name also starts MainActivity, and a new instance built from that intent
        // opens on tab 2.
        assertTrue(URIUtils.dispatchByName(page, "", "circleHome", "", 0, false));
        Intent circle = shadowOf(app).getNextStartedActivity();
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, circle).setup().get();
        assertEquals(2, fresh.getCurTabIndex());
    }

    @Test
    public void aBottomTabAdWithOneImageStillShowsFourTabs() throws Exception {
        // Adds a sydbdh ad whose ad array holds a single image entry to the shared server's ads.
        server.state.objects.get("ads").add("sydbdh", JsonParser.parseString("{\"image\":\"" + server.url() + "/img/adhome.png\","
                + "\"ad\":[{\"image\":\"" + server.url() + "/img/adhome.png\",\"image_select\":\"" + server.url() + "/img/adhome.png\"}]}"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            assertTrue(waitFor(() -> main.findViewById(R.id.iv_bottom_ad_bg).getVisibility() == View.VISIBLE));
            // The single ad image still leaves four tabs on the bar.
            assertEquals(4, main.bottomView.getChildCount());
        } finally {
            // Removed afterwards because the class's other tests use the same server.
            server.state.objects.get("ads").remove("sydbdh");
        }
    }

    /**
     * A condition for waitFor, written as a lambda.
     */
    interface Check { boolean ok(); }

    /**
     * Each of up to 200 rounds advances looper time by 50 ms, checks, then sleeps 50 ms of real
     * time so other threads can progress. It returns false after the last round, which lets
     * assertTrue fail.
     */
    static boolean waitFor(Check c) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (c.ok()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
