/*
 * Runs several AvActivity instances in one process against the server, each built by enter().
 * enter() signs the user in, refreshes MySelfInfo and restarts PCAVManager before building the
 * room for course 1 hosted by 101. MySelfInfo and the live sign-in are shared, so the last enter()
 * decides who is acting, and the teacher's identity is set again before the teacher's room is
 * closed. Lines and likes pass between the open rooms. Likes, draws, prize forms and the end of
 * the live reach the server, and the tests wait on its tables.
 */
package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.UserViews.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.server.StandInServer;

/** The live room against the server: a viewer's line and like reaching the teacher's room, likes sent as a viewer leaves, the teacher's lottery won by the first viewer, the teacher ending the live. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    private AvActivity enter(int userId, boolean prize) {
        loginAs(server, userId);
        // MySelfInfo is shared by every open room, so it is overwritten with this user's id, sig
        // and the nick stored in the server's users table.
        MySelfInfo.getInstance().setId(String.valueOf(userId));
        MySelfInfo.getInstance().setUserSig("sig");
        MySelfInfo.getInstance().setNickName(server.state.byId("users", userId).get("nickName").getAsString());
        PCAVManager.getInstance().onMainActivityDestroy(); // the user signs in to the live service anew, as on their own device
        PCAVManager.getInstance().onMainActivityResume();
        // Runs the sign-in's posted tasks before the room is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Every room is course 1's: host 101, group room1 and a like count starting at 0, so the
        // like label reads 赞 0, then 赞 1 and so on.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AvActivity.class).putExtra("roomnum", 1).putExtra("selfIdentifier", "101")
                .putExtra("groupid", "room1").putExtra("havePrizeActivity", prize ? 1 : 0).putExtra("praisenum", 0);
        AvActivity a = Robolectric.buildActivity(AvActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Counts draws rows whose won flag is true; a row is added for each draw, won or not.
     */
    private int drawsWon() { return server.state.where("draws", d -> d.get("won").getAsBoolean()).size(); }

    private static ListView chat(AvActivity a) { return a.findViewById(R.id.lv_chat_msg); }

    @Test
    public void viewersLineAndLikeReachTheTeachersRoom() {
        // The teacher enters first, and the viewer's enter() then leaves MySelfInfo set to 201, so
        // the send and like below act as the viewer.
        AvActivity teacher = enter(101, false);
        AvActivity viewer = enter(201, false);
        ((EditText) viewer.findViewById(R.id.et_msg)).setText("老师好");
        tap(viewer.findViewById(R.id.btn_send));
        // The like button is found by its current label, which starts at 赞 0 here.
        tap(text(viewer, "赞 0"));
        shadowOf(Looper.getMainLooper()).idle();
        // The teacher's room shows exactly the viewer's one line, prefixed with the viewer's nick.
        assertEquals(1, chat(teacher).getAdapter().getCount());
        assertNotNull(text(teacher, "Xiao Hua: 老师好"));
        assertNotNull(text(teacher, "赞 1"));
        assertEquals(1, chat(viewer).getAdapter().getCount()); // not echoed back to the viewer
    }

    @Test
    public void viewerLikesThenLeaves() {
        AvActivity a = enter(201, false);
        // Each tap raises the label by one, so the second tap looks for 赞 1.
        tap(text(a, "赞 0"));
        tap(text(a, "赞 1"));
        tap(text(a, "关闭"));
        // After the room is closed, the two taps arrive as one roomLikes row with total 2.
        await(() -> server.state.t("roomLikes").size() == 1);
        assertEquals(2, server.state.t("roomLikes").get(0).get("total").getAsInt());
        // A viewer leaving does not end the live, so the course gets no state.
        assertFalse(server.state.byId("courses", 1).has("state"));
    }

    @Test
    public void teacherGivesAPrizeTheFirstViewerWinsAndTheTeacherEndsTheLive() {
        AvActivity teacher = enter(101, true);
        // Opens the gift picker; its list lives in a separate window, which is found by view id.
        tap(text(teacher, "礼物"));
        await(() -> window(R.id.lv_gift_content) != null && ((ListView) window(R.id.lv_gift_content)).getChildCount() == 1);
        tap(((ListView) window(R.id.lv_gift_content)).getChildAt(0));
        tap(text(window(R.id.lv_gift_content).getRootView(), "立即发送礼品"));
        // Gson's get returns null for a missing member, so the has check falls back to an empty
        // string and the wait goes on until prize id 1 is recorded.
        await(() -> "1".equals(server.state.byId("courses", 1).has("prizeingID") ? server.state.byId("courses", 1).get("prizeingID").getAsString() : ""));

        for (int viewer : new int[]{201, 202}) {
            AvActivity a = enter(viewer, false);
            TIMCustomElem prize = new TIMCustomElem();
            prize.setData("prize:1".getBytes());
            TIMManager.receive("room1", "101", prize);
            // One second and then five more of looper time let the lottery countdown finish before
            // the draw is offered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            tap(text(a, "抽奖"));
            // Each draw adds a row, so 201 waits for 1 row and 202 for 2.
            await(() -> server.state.t("draws").size() == (viewer == 201 ? 1 : 2));
            if (viewer == 201) { // the winner goes on to the form for where the gift goes
                await(() -> window(R.id.btn_gift_win_prize_confirm) != null);
                tap(window(R.id.btn_gift_win_prize_confirm));
                assertNotNull(text(window(R.id.et_gift_user_address).getRootView(), "填写收货信息"));
            }
        }
        // Only the first of the two draws wins, giving one won row, and it belongs to 201.
        assertEquals(1, drawsWon());
        JsonObject won = server.state.where("draws", d -> d.get("won").getAsBoolean()).get(0);
        assertEquals(201, won.get("userId").getAsInt());

        loginAs(server, 101); // back on the teacher's device
        // The viewers' enter() calls left MySelfInfo set to 202, so the teacher's id and status 1
        // are set again before closing.
        MySelfInfo.getInstance().setId("101");
        MySelfInfo.getInstance().setIdStatus(1);
        tap(text(teacher, "关闭"));
        await(() -> server.state.byId("courses", 1).has("state"));
        // Closing as the teacher sets course 1 to state 4, unlike the viewer leaving in the test
        // above.
        assertEquals(4, server.state.byId("courses", 1).get("state").getAsInt());
    }

    @Test
    public void winnerSendsWhereThePrizeGoes() {
        server.state.byId("courses", 1).addProperty("prizeingID", "1"); // the teacher has given the prize out
        AvActivity a = enter(201, false);
        TIMCustomElem prize = new TIMCustomElem();
        prize.setData("prize:1".getBytes());
        // The prize message from host 101 starts the countdown, which five seconds of looper time
        // then ends.
        TIMManager.receive("room1", "101", prize);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        UserViews.tap(text(a, "抽奖"));
        await(() -> UserViews.window(R.id.btn_gift_win_prize_confirm) != null);
        UserViews.tap(UserViews.window(R.id.btn_gift_win_prize_confirm));
        // The phone field comes filled with user 201's number from the server.
        assertEquals("13900000201", ((EditText) UserViews.window(R.id.et_gift_user_phone)).getText().toString());
        ((EditText) UserViews.window(R.id.et_gift_user_address)).setText("1 Park Road");
        UserViews.tap(UserViews.window(R.id.btn_gift_usr_confirm));
        await(() -> server.state.t("prizeTakes").size() == 1);
        JsonObject take = server.state.t("prizeTakes").get(0);
        // The stored take's fields are joined with | so that one comparison covers prize, course,
        // user, name, phone and address in order.
        assertEquals("1|1|201|Xiao Hua|13900000201|1 Park Road", java.util.stream.Stream.of("prizeId", "courseId", "userId", "userName", "phoneNum", "address")
                .map(k -> take.get(k).getAsString()).collect(java.util.stream.Collectors.joining("|")));
        await(() -> UserViews.window(R.id.btn_gift_usr_confirm) == null); // the form has closed
        assertNull(UserViews.window(R.id.btn_usr_tip_give_up)); // and asks nothing about giving the prize up
    }
}
