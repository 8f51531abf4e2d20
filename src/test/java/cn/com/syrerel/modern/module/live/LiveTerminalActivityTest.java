/*
 * Opens LiveTerminalActivity for a course as a given user, waits for its title, and plays it
 * through play(), which clears ClickUtils' last-click time and answers the continue prompt. The
 * play button opens a different screen for each course. Live course 1 leads to AvActivity, ended
 * course 5 to VideoActivity with its segment URLs, and recorded course 6 to
 * InProgressVideoActivity, whose chat is checked against playback position. Other tests cover
 * ApplyActivity's order with the reminder off, related courses' captions, and the toasts for the
 * teacher and for a viewer of a course not yet started.
 */
package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.live.LiveViews.next;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.server.StandInServer;
import cn.com.syrerel.modern.utils.ClickUtils;
import cn.com.syrerel.modern.utils.PCLiveLogUtils;

/** The live course page: collect, then enter the live room (its log goes to the stand-in) or the replay by the course's state; the application form's order. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveTerminalActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    private LiveTerminalActivity open(int userId, int courseId, String title) {
        // MySelfInfo is set alongside the account sign-in so the live side sees the same user id.
        loginAs(server, userId);
        MySelfInfo.getInstance().setId(String.valueOf(userId));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveTerminalActivity.class).putExtra("courseId", courseId);
        LiveTerminalActivity a = Robolectric.buildActivity(LiveTerminalActivity.class, i).setup().get();
        // The page loads the course from the server, so the title showing means that load has
        // finished.
        await(() -> text(a, title) != null);
        return a;
    }

    /** Taps play (or the bottom button), then "继续观看" on mobile data, as a user who waited (the page refuses a second tap within five seconds); returns a screen it opened at once. */
    private static Intent play(LiveTerminalActivity a, int id) throws Exception {
        // lastClickTime is static and outlives earlier calls and tests, so a recent value would
        // make the page ignore this tap; setting it to 0 makes the tap count as long after any
        // other.
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        tap(a.findViewById(id));
        await(() -> a.findViewById(R.id.tv_goon).isShown());
        // Returns whatever screen tapping the continue prompt started, as UserViews.tap reports
        // it.
        return tap(a.findViewById(R.id.tv_goon));
    }

    @Test
    public void viewerCollectsAndEntersTheLiveRoom() throws Exception {
        LiveTerminalActivity a = open(201, 1, "Everyday eyeliner");
        UserViews.shot(a, "live-terminal");
        tap(a.findViewById(R.id.tv_collect));
        // A collection of type 2 with targetId "1" records course 1 being collected.
        await(() -> server.state.where("collections", o -> o.get("targetId").getAsString().equals("1") && o.get("type").getAsInt() == 2).size() == 1);
        play(a, R.id.course_terminal_base_play);
        Intent room = next();
        assertEquals(AvActivity.class.getName(), room.getComponent().getClassName());
        // The room extras come from course 1: host 101, group room1 and total 1.
        assertEquals("101", room.getStringExtra("selfIdentifier"));
        assertEquals("room1", room.getStringExtra("groupid"));
        assertEquals(1, room.getIntExtra("total", 0));
        // The server holds a watch total of 321 for course 1 after the viewer has entered.
        assertEquals(321, server.state.byId("courses", 1).get("watchTotal").getAsInt());
        // Posting the log by hand sends the page's log to the server's liveLogs, where the
        // student-joined entry is awaited.
        PCLiveLogUtils.doPostToServer(a);
        await(() -> server.state.t("liveLogs").stream().anyMatch(o -> o.get("catlog").getAsString().contains("学生加入直播")));
    }

    @Test
    public void endedLiveOpensTheReplayWithItsWatchCount() throws Exception {
        LiveTerminalActivity a = open(201, 5, "Sunscreen, explained");
        UserViews.shot(a, "live-terminal-ended");
        play(a, R.id.course_terminal_base_play);
        Intent replay = next();
        assertEquals(VideoActivity.class.getName(), replay.getComponent().getClassName());
        // Course 5's two uploads are passed in order as the replay's segments.
        assertArrayEquals(new String[]{server.url() + "/upload/live5-1.mp4", server.url() + "/upload/live5-2.mp4"}, replay.getStringArrayExtra(VideoActivity.VIDEO_URL));
        assertEquals(540, replay.getIntExtra("watchTotal", 0));
    }

    @Test
    public void aRecordedCourseShowingNowPlaysInTheInProgressPlayerToItsLastChatLine() throws Exception {
        LiveTerminalActivity a = open(201, 6, "Scalp care, recorded");
        Intent player = play(a, R.id.course_terminal_base_play);
        assertEquals(InProgressVideoActivity.class.getName(), player.getComponent().getClassName());
        InProgressVideoActivity p = Robolectric.buildActivity(InProgressVideoActivity.class, player).setup().get();
        ((VideoView) p.findViewById(R.id.video_view)).seekTo(10000); // past the last line
        ListView chat = p.findViewById(R.id.lv_chat_msg);
        // At 10 s both of course 6's chat lines, the last of them at 9 s, are due.
        await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
        await(() -> text(UserViews.layout(p), "Wu Qing: Recorded, ask away") != null);
    }

    @Test
    public void theInProgressPlayersChatCountsTheSegmentsAlreadyPlayed() throws Exception {
        Intent player = play(open(201, 6, "Scalp care, recorded"), R.id.course_terminal_base_play);
        InProgressVideoActivity p = Robolectric.buildActivity(InProgressVideoActivity.class, player).setup().get();
        VideoView video = p.findViewById(R.id.video_view);
        ListView chat = p.findViewById(R.id.lv_chat_msg);
        await(() -> chat.getAdapter() != null);
        shadowOf(video).setDuration(6000);
        // With the duration set to 6000 ms, firing completion makes the player move to the second
        // URL and count 6 s as already played.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer()); // the first 6 s segment ends
        await(() -> player.getStringArrayExtra(VideoActivity.VIDEO_URL)[1].equals(shadowOf(video).getVideoPath()));
        video.seekTo(4000); // 10 s into the course, past the last line at 9 s
        await(() -> chat.getAdapter().getCount() == 2);
    }

    @Test
    public void aViewerWhoTurnsTheReminderOffOrdersWithoutIt() {
        loginAs(server, 201);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("courseId", 2).putExtra("courseTitle", "Winter moisture routine");
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class, i).setup().get();
        // Tapping the switch turns the reminder off, so the order below is stored with remind "0".
        tap(a.findViewById(R.id.switchButton));
        tap(a.findViewById(R.id.tv_confirmApply));
        // Confirming leads to PayActivity, and the server's orders table then holds the order for
        // course 2.
        assertEquals(PayActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("0", server.state.find("orders", "courseId", 2).get("remind").getAsString());
    }

    @Test
    public void relatedCoursesNameTheirTeacherAndJob() {
        LiveTerminalActivity a = open(201, 1, "Everyday eyeliner");
        await(() -> UserViews.text(UserViews.layout(a), "Soft evening look") != null);
        // The related course's caption joins the teacher's shortened name and job with " | ".
        assertNotNull(UserViews.text(a, "Lin M... | Make-up artist"));
    }

    @Test
    public void teacherIsSentToTheLiveRoomListAndUpcomingWaits() throws Exception {
        // User 101 is course 1's host, so play ends in a toast pointing to the live room list
        // instead of opening a room.
        play(open(101, 1, "Everyday eyeliner"), R.id.course_terminal_base_play);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("我的直播间"));
        // Course 2 has not started, so the viewer's apply button ends in a toast asking to wait
        // rather than in a new screen.
        play(open(201, 2, "Winter moisture routine"), R.id.tv_apply);
        await(() -> "老师还没准备好，请耐心等待哦!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
