package cn.com.syrerel.modern.module.find;

import static cn.com.syrerel.modern.UserViews.drag;
import static cn.com.syrerel.modern.UserViews.idle;
import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.module.AllTagActivity;
import cn.com.syrerel.modern.module.find.widgets.PullToRefreshLayoutForModern;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The course tab of the main screen, its focus grid, hot teachers and a course list per tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeCourseFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    private MainActivity open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 1 of the bottom bar selects the course tab.
        tap(a.bottomView.getChildAt(1));
        // The pager exists only once the tab's fragment is attached, so its null check comes
        // before the text lookup.
        await(() -> a.findViewById(R.id.vp_content) != null && text(layout(a).findViewById(R.id.vp_content), "Everyday eyeliner") != null);
        return a;
    }

    /** Lets a frame draw, as the screen does: the pager's slide to a tapped tab ends only when it is drawn. */
    private static void frame(MainActivity a) {
        idle(500);
        // Draws the whole layout into a 1x1 bitmap; the size of the bitmap does not matter, only
        // that draw runs.
        layout(a).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void courseTabShowsFocusTeachersAndTagCoursesThatOpenTheirScreens() {
        MainActivity a = open();
        // The tags and the teachers load separately, so the test waits for each label.
        for (String s : new String[]{"Make-up", "Skin care", "Hair", "Lin Mei", "Zhao Yan"}) await(() -> text(layout(a), s) != null);
        Intent focus = tap(a.findViewById(R.id.iv_find_fragment_item_focus));
        assertEquals(VideoCourseTerminalActivity.class.getName(), focus.getComponent().getClassName());
        // The focus item is course 4 and opens the video course screen, while course 1 of the
        // first tag opens the live screen.
        assertEquals(4, focus.getIntExtra("courseId", 0));
        Intent live = tap(text(layout(a).findViewById(R.id.vp_content), "Everyday eyeliner"));
        assertEquals(LiveTerminalActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("courseId", 0));
        tap(text(a.findViewById(R.id.tpi_indicator), "Hair"));
        // Without a drawn frame the pager stays between pages and the Hair list never shows.
        frame(a);
        await(() -> text(layout(a).findViewById(R.id.vp_content), "Five-minute bun") != null);
        Intent video = tap(text(layout(a).findViewById(R.id.vp_content), "Five-minute bun"));
        assertEquals(VideoCourseTerminalActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(3, video.getIntExtra("courseId", 0));
        Intent teacher = tap(text(layout(a), "Zhao Yan"));
        assertEquals(UserHomeActivity.class.getName(), teacher.getComponent().getClassName());
        // The teacher row opens that teacher's home page with techId 102.
        assertEquals(102, teacher.getIntExtra("techId", 0));
        assertEquals(TeacherListActivity.class.getName(), tap(a.findViewById(R.id.tv_all_teachers)).getComponent().getClassName());
        assertEquals(AllTagActivity.class.getName(), tap(a.findViewById(R.id.iv_all_tags)).getComponent().getClassName());
    }

    @Test
    public void aRefreshThatComesBackEmptyClosesThePullIndicatorAndShowsNoData() {
        MainActivity a = open();
        // With the tags table empty, the refresh gets back no tags.
        server.state.t("tags").clear();
        PullToRefreshLayoutForModern pull = a.findViewById(R.id.ptrl_content_root);
        // Pulls the layout to start a refresh.
        drag(pull, -600);
        await(() -> text(layout(a), "暂无数据") != null);
        // A height of 0 on the first child shows that the pull indicator has closed.
        assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
    }
}
