/*
 * Covers the teacher screens for user 101. The live-room test copies course 2 as course 6 owned by
 * teacher 101, so the list holds two rows. The first row's enter button must start the live screen
 * with course 1 and state 2. The second row's button must be disabled, and the body of that row
 * must open the live course page instead. The video test checks that the only video row opens
 * course 4 with its source label.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.list;
import static cn.com.syrerel.modern.module.mine.MineViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.live.LiveActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** A teacher's live rooms (enter the live one, a later one not yet) and videos. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    @Test
    public void entersTheLiveRoomButNotOneStartingLater() {
        StandInServer server = StandInServer.start();
        loginAs(server, 101);
        // deepCopy leaves the seeded course 2 unchanged, and only the copy gets id 6 and teacher
        // 101.
        JsonObject later = server.state.byId("courses", 2).deepCopy();
        later.addProperty("id", 6);
        later.addProperty("techId", 101);
        server.state.add("courses", later);
        LiveRoomActivity a = Robolectric.buildActivity(LiveRoomActivity.class).setup().get();
        ListView l = list(a, R.id.plv_liveRoom, 2);
        // Both rows are fetched before any tap, and row waits until each one is drawn and visible
        // on screen.
        View live = row(l, 0), next = row(l, 1);
        Intent enter = tap(live.findViewById(R.id.btn_enterLiveRoom));
        assertEquals(LiveActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(1, enter.getIntExtra("courseId", 0));
        assertEquals(2, enter.getIntExtra("state", 0));
        assertFalse(next.findViewById(R.id.btn_enterLiveRoom).isEnabled());
        // The second row's button is disabled, so its page is reached through the row body,
        // rlayout_content.
        Intent page = tap(next.findViewById(R.id.rlayout_content));
        assertEquals(LiveTerminalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("我的直播间", page.getStringExtra("source"));
        server.stop();
    }

    @Test
    public void listsTheTeachersVideosAndOpensOne() {
        StandInServer server = StandInServer.start();
        loginAs(server, 101);
        MineVideoActivity a = Robolectric.buildActivity(MineVideoActivity.class).setup().get();
        ListView l = list(a, R.id.lv_content, 1);
        Intent v = tap(row(l, 0));
        assertEquals(4, v.getIntExtra("courseId", 0));
        assertEquals("我的视频", v.getStringExtra("source"));
        server.stop();
    }
}
