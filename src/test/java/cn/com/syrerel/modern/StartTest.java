/*
 * Drives a first run the way a user meets it: the launcher intent opens the splash, the splash
 * hands off to the guide, and a fling on the guide's last page starts the main screen. On the main
 * screen, the test taps the first three bottom tabs and waits for each fragment to show its server
 * text. It then checks that the fourth tab starts the login screen instead. The helpers open,
 * next, idle and waitFor all advance the paused main looper, so the screens' posted work runs only
 * when the test lets it. Each screen is written as a PNG along the way.
 */
package cn.com.syrerel.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.launcher.GuideActivity;
import cn.com.syrerel.modern.module.launcher.SplashActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The start: the launcher activity as Android opens it on a first run, through the guide to the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Shared by the only test; it is started once before the class runs and stopped after it.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherThroughGuideToMainWithEachTabsServerData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ModernApplication);
        // An empty suffix writes the PNG under the bare class name, such as SplashActivity.png.
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "");
        assertEquals(SplashActivity.class, screen.getClass());

        // Lets 3000 ms of looper time pass so the splash's posted work can start the next screen,
        // then polls for that start.
        screen = open(next(3000), "");
        assertEquals(GuideActivity.class, screen.getClass());
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(3, false);
        // The pager was just moved to index 3 without animation, so the fling acts on that page;
        // the next started screen is expected to be MainActivity.
        flingLeft(screen);

        // A null suffix skips the PNG here, because each tab is shot in the loop below as
        // MainActivity-tab0 to -tab2.
        MainActivity main = (MainActivity) open(next(1000), null);
        // From Urls.HOME (today's courses), Urls.COURSE_PAGE (its focus) and Urls.CIRCLE_HOME (the circles).
        String[] data = {"Everyday eyeliner", "Soft evening look", "Make-up talk"}, names = {"首页", "课程", "圈子", "我的"};
        // Only the first three of the four children are looped over, since the fourth starts a
        // screen instead of showing a fragment.
        assertEquals(4, main.bottomView.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Copied into a local that never changes, so the lambda below can capture it.
            int tab = i;
            UserViews.tap(UserViews.text(main.bottomView, names[tab]));
            // Polls up to 100 times, each try idling 50 ms of looper time and then sleeping 50 ms,
            // so the server reply has about five seconds to arrive before the assertion fails.
            assertTrue("tab " + tab + " shows " + data[tab], waitFor(() -> UserViews.text(main.fragments.get(tab).getView(), data[tab]) != null));
            shot(main, "-tab" + tab);
        }
        Intent login = UserViews.tap(UserViews.text(main.bottomView, names[3]));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told it was started from this tab through a boolean extra that
        // defaults to false.
        assertTrue(login.getBooleanExtra("isFromMine", false));
        open(login, "");
    }

    /** Starts the screen the intent names, prints it and, unless suffix is null, writes its PNG. */
    static Activity open(Intent intent, String suffix) throws Exception {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its views exist before
        // the shot.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("screen: " + cls.getName());
        // Gives work posted during start-up 500 ms of looper time before the screen is drawn.
        idle(500);
        if (suffix != null) shot(a, suffix);
        return a;
    }

    /** The next started activity, letting the looper run for up to ms of app time plus a few seconds. */
    static Intent next(long ms) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        idle(ms);
        // getNextStartedActivity takes the intent off the queue, so each call to next consumes
        // exactly one started screen.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    interface Check { boolean ok(); }

    /**
     * Returns true as soon as the check holds; it returns false after 100 tries, about 5 s of
     * looper time and 5 s of real time.
     */
    static boolean waitFor(Check c) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(50);
            if (c.ok()) return true;
            // Real time lets work on other threads, such as replies from the server, make progress
            // between checks.
            Thread.sleep(50);
        }
        return false;
    }

    static void flingLeft(Activity a) {
        long t = SystemClock.uptimeMillis();
        // Pixel x positions at y 600; at xhdpi the 360 dp width is 720 px, so the finger starts
        // near the right edge and moves 600 px to the left.
        float[] xs = {650, 450, 250, 50};
        for (int i = 0; i < xs.length; i++) {
            // Index 0 is DOWN, index 3 is UP, and indices 1 and 2 are MOVE, with events 10 ms
            // apart for 30 ms in all.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sent through the activity, so the events reach the pager by way of the window's
            // normal touch dispatch.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 600, 0));
        }
    }

    /** Writes the screen to target/screens/<Screen><suffix>.png. */
    static void shot(Activity a, String suffix) throws Exception {
        // The file name is the simple class name plus the suffix, for example MainActivity-tab1.
        UserViews.shot(a, a.getClass().getSimpleName() + suffix);
        System.out.println("  drawn: target/screens/" + a.getClass().getSimpleName() + suffix + ".png");
    }
}
