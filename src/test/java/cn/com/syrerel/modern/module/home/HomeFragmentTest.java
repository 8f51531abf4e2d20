/*
 * Robolectric tests for the home feed on the main screen, with a server set up by AccountFlow. The
 * open helper waits for the feed's first text, and shown drags the refresh view until a text
 * appears. The tests close the daily push layer window, or use it, before working the feed. They
 * check each section's taps and the Intent each starts, as well as the push layer's share and
 * enter buttons and the saved day that keeps it from showing twice. They also cover the category
 * popup, the next page of topics on drag, and the teacher pager's arrows with two pages.
 */
package cn.com.syrerel.modern.module.home;

import static cn.com.syrerel.modern.UserViews.drag;
import static cn.com.syrerel.modern.UserViews.idle;
import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.UserViews.window;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.find.TeacherListActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The home feed on tab 0 of the main screen, its category popup and daily push layer. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    private MainActivity open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Make-up in the layout marks the feed as loaded.
        await(() -> text(layout(a), "Make-up") != null);
        return a;
    }

    /** Drags the feed down until the text shows. */
    private TextView shown(MainActivity a, String s) {
        // Stops after 20 drags of 200 px, so a text that never shows fails at the assert, with the
        // text itself as the message, instead of looping.
        for (int i = 0; i < 20 && text(layout(a), s) == null; i++) drag(a.findViewById(R.id.refresh), 200);
        TextView t = text(layout(a), s);
        assertNotNull(s, t);
        return t;
    }

    @Test
    public void feedShowsEachSectionAndItsTapsOpenTheirScreens() {
        MainActivity a = open();
        // The push layer shows on the first open, so it is closed before the feed is tapped.
        tap(window(R.id.btn_close));
        for (String s : new String[]{"Make-up", "Everyday eyeliner", "Winter moisture routine", "Five-minute bun"})
            shown(a, s);
        Intent video = tap(layout(a).findViewById(R.id.iv_url_chosen));
        assertEquals(VideoCourseTerminalActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(3, video.getIntExtra("courseId", 0));
        Intent product = tap(shown(a, "Hair pins, 20 pcs"));
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("productId"));
        shown(a, "Brown eyeliner");
        // Zhao Yan is looked up only inside the teacher pager under the hot-teachers header, so a
        // same name elsewhere in the feed is not tapped; she is teacher 102.
        Intent teacher = tap(text(shown(a, "热门老师").getRootView().findViewById(R.id.vp_teachers), "Zhao Yan"));
        assertEquals(UserHomeActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals(102, teacher.getIntExtra("techId", 0));
        assertEquals(TeacherListActivity.class.getName(), tap(layout(a).findViewById(R.id.home_hot_teachers)).getComponent().getClassName());
        shown(a, "Tips for tonight's live");
        idle(400);
        // Logged out, the post button opens login for a result with request code 38.
        Intent post = tap(a.findViewById(R.id.iv_to_send_topic));
        assertEquals(LoginActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(38, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pushLayerShowsOnceADayAndCategoryPopupOpensItsTarget() {
        MainActivity a = open();
        assertEquals("Tonight: everyday eyeliner", ((TextView) window(R.id.tv_push_title)).getText().toString());
        tap(window(R.id.btn_share));
        await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        Intent live = tap(window(R.id.btn_enter));
        assertEquals(LiveTerminalActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("courseId", 0));
        // Entering the live course saves the shown day under date in push_layer preferences, and
        // the second open below reads it and shows no layer.
        assertEquals("12-17", a.getSharedPreferences("push_layer", 0).getString("date", null));

        MainActivity again = open();
        assertNull(window(R.id.tv_push_title));
        // The right-hand header button opens the category popup, and its first item opens the
        // teacher list.
        tap(again.findViewById(R.id.home_framelayout_right));
        Intent cat = tap(window(R.id.iv_screenCat));
        assertEquals(TeacherListActivity.class.getName(), cat.getComponent().getClassName());
    }

    @Test
    public void draggingTheFeedToItsEndLoadsTheNextPageOfTopics() {
        // Twelve copies of topic 1 get distinct titles and times that fall as i rises, from day 29
        // down to day 18, so Extra topic 12 is the oldest of them.
        for (int i = 1; i <= 12; i++) {
            JsonObject t = server.state.byId("topics", 1).deepCopy();
            t.remove("id");
            t.addProperty("title", "Extra topic " + i);
            t.addProperty("time", String.format("2026-01-%02d 10:00", 30 - i));
            server.state.add("topics", t);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> window(R.id.btn_close) != null); // the feed came, with its daily push layer
        UserViews.tap(window(R.id.btn_close));
        View feed = a.findViewById(R.id.refresh);
        // Extra topic 12 is not in the first page, so it can only show after a further page loads.
        assertNull(text(layout(a), "Extra topic 12"));
        // Each poll drags the feed 800 px and then checks, so dragging goes on until the next page
        // has arrived.
        await(() -> {
            UserViews.drag(feed, 800);
            return text(layout(a), "Extra topic 12") != null;
        });
    }

    @Test
    public void teacherArrowsFollowThePageWithTwoPages() {
        // Copies of teacher 103 with ids 110 and 111 give the hot-teacher pager a second page.
        for (int i = 0; i < 2; i++)
            server.state.add("users", server.state.byId("users", 103).deepCopy()).addProperty("id", 110 + i);
        MainActivity a = open();
        tap(window(R.id.btn_close));
        shown(a, "热门老师");
        View root = layout(a), left = root.findViewById(R.id.iv_vp_left), right = root.findViewById(R.id.iv_vp_right);
        ViewPager pager = root.findViewById(R.id.vp_teachers);
        assertEquals(2, pager.getAdapter().getCount());
        // On the last page the right arrow hides and the left shows; on the first page it is the
        // other way round.
        tap(right);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        tap(left);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
