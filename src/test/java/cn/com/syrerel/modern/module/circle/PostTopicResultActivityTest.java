/*
 * Builds the result page straight from a JSON reply and a share flag, with no server involved. A
 * reply with status 0, share data and the flag set raises an offer dialog whose positive button
 * shares and shows a toast. A refused reply shows the server's message, with no dialog and no
 * screen started.
 */
package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;

/** The end of a post: the result page, its offer to share to Moments, and a refused post. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicResultActivityTest {
    private static PostTopicResultActivity open(String json, boolean moments) {
        // key_json carries the server's reply as text, and key_boolean1 asks for the Moments
        // offer.
        Intent intent = new Intent().putExtra("key_json", json).putExtra("key_boolean1", moments);
        return Robolectric.buildActivity(PostTopicResultActivity.class, intent).setup().get();
    }

    @Test
    public void successOffersMomentsAndShares() {
        PostTopicResultActivity a = open("{\"status\":0,\"msg\":\"发表成功\",\"share\":{\"shareUrl\":\"http://127.0.0.1/bbs/share?topicId=4\",\"shareTitle\":\"Winter look\"}}", true);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idles the main looper so the share's toast is posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.btn_ok));
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void refusedPostShowsTheServersMessage() {
        PostTopicResultActivity a = open("{\"status\":-2,\"msg\":\"标题或内容不符合要求\"}", false);
        assertEquals("标题或内容不符合要求", ((TextView) a.findViewById(R.id.tv_qa_desc)).getText().toString());
        // A refused post shows no dialog and starts no screen.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
