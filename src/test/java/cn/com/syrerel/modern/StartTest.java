package cn.com.syrerel.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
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
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "");
        assertEquals(SplashActivity.class, screen.getClass());

        screen = open(next(3000), "");
        assertEquals(GuideActivity.class, screen.getClass());
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(3, false);
        flingLeft(screen);

        MainActivity main = (MainActivity) open(next(1000), null);
        // From Urls.HOME (today's courses), Urls.COURSE_PAGE (its focus) and Urls.CIRCLE_HOME (the circles).
        String[] data = {"Everyday eyeliner", "Soft evening look", "Make-up talk"};
        assertEquals(4, main.bottomView.getChildCount());
        for (int i = 0; i < 3; i++) {
            int tab = i;
            main.bottomView.getChildAt(tab).performClick();
            assertTrue("tab " + tab + " shows " + data[tab], waitFor(() -> layout(main) != null && shows(main.fragments.get(tab).getView(), data[tab])));
            shot(main, "-tab" + tab);
        }
        main.bottomView.getChildAt(3).performClick();
        Intent login = next(0);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromMine", false));
        open(login, "");
    }

    /** Starts the screen the intent names, prints it and, unless suffix is null, writes its PNG. */
    static Activity open(Intent intent, String suffix) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("screen: " + cls.getName());
        idle(500);
        if (suffix != null) shot(a, suffix);
        return a;
    }

    /** The next started activity, letting the looper run for up to ms of app time plus a few seconds. */
    static Intent next(long ms) throws Exception {
        Intent[] next = new Intent[1];
        idle(ms);
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    interface Check { boolean ok(); }

    static boolean waitFor(Check c) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(50);
            if (c.ok()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void flingLeft(Activity a) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {650, 450, 250, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 600, 0));
        }
    }

    static View layout(Activity a) {
        View v = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    /** Lays the window out at the phone size and writes it to target/screens/<Screen><suffix>.png. */
    static void shot(Activity a, String suffix) throws Exception {
        View v = layout(a);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + a.getClass().getSimpleName() + suffix + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn: " + f);
    }
}
