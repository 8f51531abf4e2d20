/*
 * Logs user 201 in to a StandInServer and walks the courses screen. The first live row must show
 * its title, teacher and status, and it must open LiveTerminalActivity for course 1. After
 * switching to the video tab, the first row must open VideoCourseTerminalActivity for course 3
 * with the source "我的课程".
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.list;
import static cn.com.syrerel.modern.module.mine.MineViews.row;
import static cn.com.syrerel.modern.module.mine.MineViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The courses the user has taken, live and video tabs, each opening its course page. */
@RunWith(RobolectricTestRunner.class)
public class UserCourseActivityTest {

    @Test
    public void listsLiveAndVideoCoursesAndOpensThem() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        UserCourseActivity a = Robolectric.buildActivity(UserCourseActivity.class).setup().get();
        android.widget.ListView live = list(a, R.id.plv_liveVideoCourse, 1);
        String shown = texts(row(live, 0));
        // The row text is passed as the assertion message, so a failure prints the whole row; each
        // expected value carries the trailing "|" seen in texts() output, so it must end a text
        // rather than sit inside a longer one.
        assertTrue(shown, shown.contains("Everyday eyeliner|") && shown.contains("Lin Mei|") && shown.contains("进行中|"));
        Intent course = tap(row(live, 0));
        assertEquals(LiveTerminalActivity.class.getName(), course.getComponent().getClassName());
        // courseId defaults to 0 here, so an absent extra fails the check.
        assertEquals(1, course.getIntExtra("courseId", 0));

        // The video list is looked up only after its tab header has been tapped.
        tap(a.findViewById(R.id.tv_videoCourse));
        android.widget.ListView video = list(a, R.id.plv_videoCourse, 1);
        Intent v = tap(row(video, 0));
        assertEquals(VideoCourseTerminalActivity.class.getName(), v.getComponent().getClassName());
        assertEquals(3, v.getIntExtra("courseId", 0));
        // Besides the course id, the video page must receive the screen's own title as its source
        // extra.
        assertEquals("我的课程", v.getStringExtra("source"));
        server.stop();
    }
}
