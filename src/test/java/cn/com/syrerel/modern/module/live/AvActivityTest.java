/*
 * Drives AvActivity as a viewer without a server. MySelfInfo is filled and PCAVManager resumed
 * before the activity is built. Group messages are then fed in through TIMManager.receive, and the
 * main looper is idled so their handlers run. Afterwards the chat list, the like button's label
 * and the lottery button are read back from the activity's views. The line helper reads a chat
 * row's text by asking the list adapter for a fresh row view.
 */
package cn.com.syrerel.modern.module.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvActivityTest {

    /** A viewer in the room: the teacher's chat and like and the viewer's own text reach the screen; a lottery the
     * teacher starts counts down, then offers the draw. */
    @Test
    public void viewerSeesTheRoom() throws Exception {
        // MySelfInfo is set before PCAVManager resumes and before the room opens; the nick set
        // here is what labels the viewer's own sent line later on.
        MySelfInfo.getInstance().setId("7");
        MySelfInfo.getInstance().setUserSig("sig");
        MySelfInfo.getInstance().setNickName("小美");
        PCAVManager.getInstance().onMainActivityResume();
        // Robolectric's main looper holds posted tasks until it is idled, so this runs whatever
        // the resume posted before the room is built.
        shadowOf(Looper.getMainLooper()).idle();
        // The sender "3" of the messages below equals the selfIdentifier extra, and praisenum 5 is
        // the starting like count.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvActivity.class).putExtra("roomnum", 12)
                .putExtra("selfIdentifier", "3").putExtra("groupid", "g12").putExtra("praisenum", 5);
        AvActivity activity = Robolectric.buildActivity(AvActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TIMTextElem text = new TIMTextElem();
        text.setText("Zhao Yan&0&大家好"); // the app's message text: nick&type&text
        TIMManager.receive("g12", "3", text);
        TIMCustomElem like = new TIMCustomElem();
        like.setData("praise".getBytes());
        TIMManager.receive("g12", "3", like);
        ((EditText) activity.findViewById(R.id.et_msg)).setText("老师好");
        UserViews.tap(activity.findViewById(R.id.btn_send));
        shadowOf(Looper.getMainLooper()).idle();
        UserViews.shot(activity, "live-room");

        ListView chat = activity.findViewById(R.id.lv_chat_msg);
        assertEquals(2, chat.getAdapter().getCount());
        // The sender matches selfIdentifier, and the line shows the host label rather than the
        // nick carried inside the message text.
        assertEquals("老师: 大家好", line(chat, 0));
        assertEquals("小美: 老师好", line(chat, 1));
        // 5 from praisenum plus the one praise element gives 6.
        assertEquals("赞 6", ((Button) activity.findViewById(R.id.btn_like)).getText().toString());

        TIMCustomElem prize = new TIMCustomElem();
        prize.setData("prize:5".getBytes());
        TIMManager.receive("g12", "3", prize);
        // Five seconds of looper time let the countdown started by prize:5 run out, after which
        // the draw button is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_smoke).getVisibility());
    }

    private static String line(ListView chat, int position) {
        // Passing null as the convertView makes the adapter build a new row for that position,
        // which is read without being attached to the list.
        return ((TextView) chat.getAdapter().getView(position, null, chat).findViewById(R.id.tv_chat_from)).getText().toString();
    }
}
