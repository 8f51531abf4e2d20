package cn.com.syrerel.modern.module.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import java.time.Duration;

import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;

@RunWith(RobolectricTestRunner.class)
public class AvActivityTest {

    /** A viewer in the room: the teacher's chat and like and the viewer's own text reach the screen; a lottery the
     * teacher starts counts down, then offers the draw. */
    @Test
    public void viewerSeesTheRoom() {
        MySelfInfo.getInstance().setId("7");
        MySelfInfo.getInstance().setUserSig("sig");
        MySelfInfo.getInstance().setNickName("小美");
        PCAVManager.getInstance().onMainActivityResume();
        shadowOf(Looper.getMainLooper()).idle();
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
        View root = activity.getWindow().getDecorView();
        ((EditText) find(root, EditText.class, null)).setText("老师好");
        find(root, Button.class, "发送").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView chat = (ListView) find(root, ListView.class, null);
        assertEquals(2, chat.getAdapter().getCount());
        assertEquals("老师: 大家好", line(chat, 0));
        assertEquals("小美: 老师好", line(chat, 1));
        assertEquals("赞 6", ((Button) find(root, Button.class, "赞 6")).getText().toString());

        TIMCustomElem prize = new TIMCustomElem();
        prize.setData("prize:5".getBytes());
        TIMManager.receive("g12", "3", prize);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, find(root, Button.class, "抽奖").getVisibility());
    }

    private static String line(ListView chat, int position) {
        View row = chat.getAdapter().getView(position, null, chat);
        return ((TextView) find(row, TextView.class, null)).getText().toString();
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
