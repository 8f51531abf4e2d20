/*
 * Exercises the Mine tab of MainActivity, tab index 3, against a server started before each test
 * and stopped after it. A logged-in student sees a name, counts and unread badges, and each entry
 * starts its own screen. A logged-out user is sent to login first and, once a result comes back,
 * on to the screen asked for. An uploaded avatar shows on a newly built tab and on the profile,
 * and a teacher also gets live-room and video entries. mineTab, text and tap are shared by the
 * tests, and tap finds an entry by its shown label.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.avatar.UploadAvatarUtils;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.mine.module.MineCircleActivity;
import cn.com.syrerel.modern.module.mine.module.MineCommendActivity;
import cn.com.syrerel.modern.module.mine.module.MineLikeShopActivity;
import cn.com.syrerel.modern.module.mine.module.MineReceivedPraiseActivity;
import cn.com.syrerel.modern.module.mine.module.MineTopicActivity;
import cn.com.syrerel.modern.module.trial.MyTrialListActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The Mine tab's profile, avatar, counts, badges and entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Set in setUp and stopped in tearDown, so each test starts from the seeded state without
     * leftovers from another test.
     */
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    private MainActivity mineTab() {
        // Each call builds a new MainActivity. await then polls until tv_userName can be found,
        // because the tab's views may not exist right after setCurTabToIndex.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.setCurTabToIndex(3);
        await(() -> a.findViewById(R.id.tv_userName) != null);
        return a;
    }

    /**
     * The view is cast without a check, so the id must belong to a TextView, and an id that is not
     * found throws a NullPointerException.
     */
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Taps the entry with this label as the Mine tab shows it. */
    private static Intent tap(MainActivity a, String label) {
        return UserViews.tap(UserViews.text(a, label));
    }

    @Test
    public void showsProfileCountsAndBadgesAndOpensEachEntry() {
        loginAs(server, 201);
        // One course collection is seeded for user 201 before the tab loads, so tv_courseCount
        // reads 1.
        server.state.add("collections", JsonParser.parseString("{\"userId\": 201, \"type\": 1, \"targetId\": \"4\"}").getAsJsonObject());
        MainActivity a = mineTab();
        // tv_pl_count becoming visible marks that the counts have loaded, so the asserts below
        // read them only after that.
        await(() -> a.findViewById(R.id.tv_pl_count).getVisibility() == View.VISIBLE);
        assertEquals("Xiao Hua", text(a, R.id.tv_userName));
        assertEquals("1", text(a, R.id.tv_courseCount));
        assertEquals("1", text(a, R.id.tv_concernCount));
        assertEquals("1", text(a, R.id.tv_topicCount));
        assertEquals("1", text(a, R.id.tv_pl_count));
        assertEquals("1", text(a, R.id.tv_system_count));
        // tv_cool_count must be hidden while the other badges show 1. The live-room entry stays
        // hidden for user 201, unlike teacher 101 in the last test.
        assertEquals(View.GONE, a.findViewById(R.id.tv_cool_count).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_message_number).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_myLiveRoom).getVisibility());

        Intent messages = tap(a, "系统消息");
        assertEquals(MineMessageActivity.class.getName(), messages.getComponent().getClassName());
        // The started intent must carry userTotal 1, matching the system badge count asserted
        // above.
        assertEquals(1, messages.getIntExtra("userTotal", -1));
        // Follows and fans are told apart only by key_position: 1 for follows and 2 for fans.
        assertEquals(1, tap(a, "我的关注").getIntExtra("key_position", 0));
        assertEquals(2, tap(a, "我的粉丝").getIntExtra("key_position", 0));
        Object[][] entries = {{"课程收藏", CourseCollectionActivity.class}, {"我的话题", MineTopicActivity.class}, {"收到的赞", MineReceivedPraiseActivity.class},
                {"摩登小助教", ModernAssistantActivity.class}, {"我的课程", UserCourseActivity.class}, {"我的试用", MyTrialListActivity.class},
                {"我的圈子", MineCircleActivity.class}, {"喜欢的商品", MineLikeShopActivity.class}, {"我的评论", MineCommendActivity.class}};
        // Each pair holds a label and its expected class, and the label is also the assert
        // message, so a failure names the entry.
        for (Object[] e : entries) assertEquals((String) e[0], ((Class<?>) e[1]).getName(), tap(a, (String) e[0]).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), UserViews.tap(a.findViewById(R.id.iv_setting)).getComponent().getClassName());
        // After the taps above, the badge must hide and server message 4 must be marked read.
        await(() -> a.findViewById(R.id.tv_pl_count).getVisibility() == View.GONE);
        assertEquals(true, server.state.byId("messages", 4).get("read").getAsBoolean());
    }

    @Test
    public void loggedOutEntriesAskForLoginThenOpenTheirScreen() {
        // There is no loginAs here, so the tab shows the logged-out name and its entries lead to
        // LoginActivity.
        MainActivity a = mineTab();
        assertEquals("请先登录", text(a, R.id.tv_userName));
        Intent login = tap(a, "我的粉丝");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        loginAs(server, 201);
        // The login happens on the server first, and then RESULT_OK is handed back for the login
        // intent. The tab must then start the fans screen it was first asked for, still with
        // key_position 2.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        Intent fans = shadowOf(a).getNextStartedActivity();
        assertEquals(TeacherConcernActivity510.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("key_position", 0));
    }

    /** The middle pixel of the avatar as the screen draws it (each draw moves a cross-fade on). */
    private static int avatarMiddle(Activity a) {
        // Draws into a bitmap of at least 1x1, because createBitmap throws on a zero width or
        // height. A result of 0 is a fully transparent pixel, meaning nothing has been drawn there
        // yet.
        UserViews.layout(a);
        View v = a.findViewById(R.id.civ_avatar);
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUploadedAvatarShowsOnTheMineTabAndTheProfile() throws Exception {
        // Native graphics mode makes drawing produce real pixel colours, which the red-pixel
        // checks below depend on.
        loginAs(server, 201);
        MainActivity a = mineTab();
        // Waits until the first avatar draws something that is not transparent, so a later red
        // pixel can only come from the upload.
        await(() -> "1".equals(text(a, R.id.tv_concernCount)) && avatarMiddle(a) != 0);
        Context app = RuntimeEnvironment.getApplication();
        File face = new File(app.getCacheDir(), "face.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(face)) { red.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // The code starts at -2, so the wait ends only when a callback reports 0. A callback that
        // reports any other code leaves the await waiting.
        int[] code = {-2};
        UploadAvatarUtils.uploadUserAvatar(app, face, new UploadAvatarUtils.UploadAvatarListener() {
            public void onSuccess(int c) { code[0] = c; }
            public void onFailure(int c) { code[0] = c; }
        });
        await(() -> code[0] == 0);

        // A new MainActivity makes the tab load the avatar again after the upload.
        MainActivity again = mineTab();
        await(() -> avatarMiddle(again) == Color.RED);
        UserViews.shot(again, "mine-uploaded-avatar");
        Intent profile = UserViews.tap(again.findViewById(R.id.civ_avatar));
        // The profile is built from the intent that the avatar tap started, so it gets whatever
        // extras the tab put in it.
        PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class, profile).setup().get();
        await(() -> avatarMiddle(p) == Color.RED);
    }

    @Test
    public void aTeacherGetsLiveRoomAndVideoEntries() {
        loginAs(server, 101);
        MainActivity a = mineTab();
        // The live-room entry becoming visible shows that teacher 101's profile has loaded.
        await(() -> a.findViewById(R.id.tv_myLiveRoom).getVisibility() == View.VISIBLE);
        assertEquals("Lin Mei", text(a, R.id.tv_userName));
        assertEquals(LiveRoomActivity.class.getName(), tap(a, "我的直播间").getComponent().getClassName());
        assertEquals(MineVideoActivity.class.getName(), tap(a, "我的视频").getComponent().getClassName());
    }
}
