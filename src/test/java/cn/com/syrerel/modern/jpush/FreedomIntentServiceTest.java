/*
 * Sends a Getui payload carrying a topic link to the registered intent service. It checks that
 * exactly one notification is posted with the payload's content as its text. Its tap must open the
 * topic screen with the link's id and the Getui task and message ids.
 */
package cn.com.syrerel.modern.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;

@RunWith(RobolectricTestRunner.class)
public class FreedomIntentServiceTest {

    @Test
    public void pushedLinkShowsANotificationThatOpensItsPageWithTheGetuiIds() {
        Application app = RuntimeEnvironment.getApplication();
        // The service must be registered before transmit so the payload has somewhere to go.
        PushManager.getInstance().registerPushIntentService(app, FreedomIntentService.class);
        PushManager.transmit(app, "task7", "msg9",
                "{\"type\":\"2\",\"content\":\"New topic\",\"url\":\"pcladymodern://topicPage/3\",\"push_id\":\"55\"}".getBytes());

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New topic", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent inside the PendingIntent without sending it.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(AppTopicsTerminalActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("topicId"));
        assertEquals("task7", open.getStringExtra("geTaskId"));
        assertEquals("msg9", open.getStringExtra("geMsgId"));
    }
}
