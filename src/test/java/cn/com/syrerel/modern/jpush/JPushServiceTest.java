/*
 * Feeds push payloads in two ways: as a JPush message-received broadcast, or through Getui's
 * transmit. It then reads what the NotificationManager shadow holds. Tapping a notification sends
 * its PendingIntent and reads the activity that starts. One test covers a link pushed while no
 * process is reported, one covers plain text pushed while MainActivity is running, and one covers
 * payloads that must post nothing.
 */
package cn.com.syrerel.modern.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.server.StandInServer;
import cn.jpush.android.api.JPushInterface;

import com.igexin.sdk.PushManager;

/** A push message through JPush or Getui becomes a notification whose tap opens the message's target. */
@RunWith(RobolectricTestRunner.class)
public class JPushServiceTest {
    /**
     * One StandInServer for the whole class, started before the first test and stopped after the
     * last.
     */
    static StandInServer server;
    /**
     * Read again for each test, because JUnit makes a new instance for every test method.
     */
    Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anEventPushedWhileTheAppIsClosedOpensItsLink() throws Exception {
        // An empty process list means no process of the app is reported as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        jpush("{\"type\":\"2\",\"content\":\"Soft evening look is up\",\"url\":\"pcladymodern://videoCourseInfo/4\",\"push_id\":\"7\"}");

        Notification n = last();
        assertEquals("Soft evening look is up", shadowOf(n).getContentText());
        Intent target = tap(n);
        assertEquals(VideoCourseTerminalActivity.class.getName(), target.getComponent().getClassName());
        // The link's id 4 arrives as an int extra named courseId.
        assertEquals(4, target.getIntExtra("courseId", 0));
        assertTrue(target.getBooleanExtra("isPushed", false));
    }

    @Test
    public void aTextPushedThroughGetuiWhileTheAppRunsOpensMain() throws Exception {
        // Granted before setup, so MainActivity starts with these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Type 1 carries text and no link, so its tap is expected to lead to MainActivity.
        PushManager.transmit(app, "task9", "msg9", "{\"type\":\"1\",\"content\":\"Welcome back\",\"push_id\":\"9\"}".getBytes("UTF-8"));

        Intent target = tap(last());
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("task9", target.getStringExtra("geTaskId"));
        // isPushed stays false here, unlike the link pushed while the app was closed.
        assertFalse(target.getBooleanExtra("isPushed", false));
    }

    @Test
    public void anEventWithoutALinkPostsNothing() {
        jpush("{\"type\":\"2\",\"content\":\"No link\",\"push_id\":\"10\"}");
        // An empty message is expected to post nothing as well.
        jpush("");
        assertEquals(0, notifications().size());
    }

    void jpush(String message) {
        // The action and the package category address the app's JPush receiver.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // The broadcast is only delivered when the main looper runs, so notifications are checked
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    Notification last() {
        List<Notification> all = notifications();
        // Fails unless exactly one notification was posted.
        assertEquals(1, all.size());
        return all.get(0);
    }

    Intent tap(Notification n) throws Exception {
        // Sending the PendingIntent queues the start, and the idle below lets it run.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
