/*
 * Drives the course collection screen for user 201 against a server started at the top of the test
 * and stopped at its end. One collection record of type 1 is seeded. The screen's list must show
 * it as one row, and tapping that row must start the course page for course 4. A long press
 * answered "否" must keep the record, and a long press answered "是" must remove it on the server
 * and from the list.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.answer;
import static cn.com.syrerel.modern.module.mine.MineViews.list;
import static cn.com.syrerel.modern.module.mine.MineViews.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** Collected courses open their page; a long press and "是" removes one on the server. */
@RunWith(RobolectricTestRunner.class)
public class CourseCollectionActivityTest {

    @Test
    public void opensAndRemovesACollectedCourse() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        // The record is seeded before the activity is built, so the list loaded during setup sees
        // it. targetId is the string "4", while the intent extra below is read back as the int 4.
        server.state.add("collections", JsonParser.parseString("{\"userId\": 201, \"type\": 1, \"targetId\": \"4\"}").getAsJsonObject());
        CourseCollectionActivity a = Robolectric.buildActivity(CourseCollectionActivity.class).setup().get();
        ListView l = list(a, R.id.plv_courseCollection, 1);
        Intent course = tap(row(l, 0));
        assertEquals(VideoCourseTerminalActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(4, course.getIntExtra("courseId", 0));
        assertEquals("课程收藏", course.getStringExtra("source"));

        View r = row(l, 0);
        r.performLongClick();
        answer("否");
        // Answering "否" must leave the server record untouched, and this count proves it before
        // the second long press.
        assertEquals(1, server.state.where("collections", c -> c.get("type").getAsInt() == 1).size());
        r.performLongClick();
        answer("是");
        // The removal finishes asynchronously, so the test waits for the toast before it checks
        // the server.
        await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state.where("collections", c -> c.get("type").getAsInt() == 1).size());
        // The row must also leave the list on screen, not only the server state.
        assertEquals(0, MineViews.rows(l));
        server.stop();
    }
}
