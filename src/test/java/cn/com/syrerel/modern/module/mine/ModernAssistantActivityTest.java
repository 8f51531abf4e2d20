/*
 * Tests the assistant chat screen, opened with userTotal 1, for user 201. The text test waits for
 * the single greeting row and sends a typed message. It then expects a second row of type 2 with
 * the same text, an emptied input field and the message stored on the server. The photo test takes
 * a picture through the camera intent by writing a PNG to its output URI, then taps send until the
 * server holds an image message whose URL starts with the server's own address.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.HashMap;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.model.AssistantMsgList;
import cn.com.syrerel.modern.server.StandInServer;

/** The assistant chat shows the conversation and sends the user's text. */
@RunWith(RobolectricTestRunner.class)
public class ModernAssistantActivityTest {

    private static AssistantMsgList.AssistantMsg last(ListView l) {
        // Reads the last data row at position headers plus rows minus one. For example, with no
        // headers and two rows it reads item 1.
        return (AssistantMsgList.AssistantMsg) l.getAdapter().getItem(l.getHeaderViewsCount() + MineViews.rows(l) - 1);
    }

    @Test
    public void showsTheChatAndSendsText() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        ModernAssistantActivity a = Robolectric.buildActivity(ModernAssistantActivity.class, new Intent().putExtra("userTotal", 1)).setup().get();
        ListView l = MineViews.list(a, R.id.ptrlv_content_assistant, 1);
        assertEquals("Hello, how can I help?", last(l).message);

        type(a, R.id.edt_comment, "Which brush for liner?");
        tap(a.findViewById(R.id.tv_send));
        await(() -> MineViews.rows(l) == 2);
        assertEquals("Which brush for liner?", last(l).message);
        // The sent row must have type 2, the same type the server copy is looked up by below.
        assertEquals(2, last(l).type);
        assertEquals("", ((TextView) a.findViewById(R.id.edt_comment)).getText().toString());
        assertEquals("Which brush for liner?", server.state.where("assistant", m -> m.get("type").getAsInt() == 2).get(0).get("message").getAsString());
        server.stop();
    }

    @Test
    public void takesAPhotoFromTheEmptyPhotoGridAndSendsIt() throws Exception {
        // Each test has new app folders; FileProvider keeps the first one's in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        ModernAssistantActivity a = Robolectric.buildActivity(ModernAssistantActivity.class, new Intent().putExtra("userTotal", 1)).setup().get();
        MineViews.list(a, R.id.ptrlv_content_assistant, 1);
        // Lays out the screen before tapping the camera icon so the tap lands on a measured view.
        // The grid is laid out again once it has appeared.
        UserViews.layout(a);
        UserViews.tap(a.findViewById(R.id.iv_camera));
        GridView grid = a.findViewById(R.id.gv_photo);
        UserViews.layout(a);
        // An empty grid still holds one cell, the add cell, and tapping it opens the photo source
        // popup.
        assertEquals("the grid holds the add cell", 1, grid.getChildCount());
        UserViews.tap(grid.getChildAt(0));
        Intent camera = UserViews.tap(UserViews.window(R.id.tv_takePhoto));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 40x40 PNG to the URI the app put in EXTRA_OUTPUT, as a camera app would, before
        // returning RESULT_OK.
        try (OutputStream out = a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        UserViews.layout(a);
        // The new photo is placed before the add cell, so the grid now has two children.
        assertEquals("the photo, then the add cell", 2, grid.getChildCount());
        // Send asks to wait while the photo uploads; once it is up, a tap sends it (send takes no taps while sending).
        View send = a.findViewById(R.id.tv_send);
        // Each pass checks the server first and taps send only while it is clickable. The loop
        // therefore stops as soon as an image message with msgType 2 is stored.
        await(() -> {
            if (!server.state.where("assistant", m -> m.get("msgType").getAsInt() == 2).isEmpty()) return true;
            if (send.isClickable()) UserViews.tap(send);
            return false;
        });
        // The stored image URL must point to the same server the upload went to.
        assertTrue(server.state.where("assistant", m -> m.get("msgType").getAsInt() == 2).get(0).get("imageUrl").getAsString().startsWith(server.url()));
        server.stop();
    }
}
