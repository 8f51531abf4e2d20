package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.AssistantMsgList;
import cn.com.syrerel.modern.server.StandInServer;

/** Job 64: the assistant chat shows the conversation and sends the user's text. */
@RunWith(RobolectricTestRunner.class)
public class ModernAssistantActivityTest {

    private static AssistantMsgList.AssistantMsg last(ListView l) {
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
        a.findViewById(R.id.tv_send).performClick();
        await(() -> MineViews.rows(l) == 2);
        assertEquals("Which brush for liner?", last(l).message);
        assertEquals(2, last(l).type);
        assertEquals("", ((TextView) a.findViewById(R.id.edt_comment)).getText().toString());
        assertEquals("Which brush for liner?", server.state.where("assistant", m -> m.get("type").getAsInt() == 2).get(0).get("message").getAsString());
        server.stop();
    }
}
