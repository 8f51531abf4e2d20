/*
 * Robolectric tests for the video course screen against a fresh StandInServer. The open helper
 * waits until the course title is filled, shown reads a TextView's text, and rows counts server
 * rows whose field has a given string value. The main test runs play, like, collect and uncollect,
 * follow, comment and comment like, then opens the tag and product screens, checking the screen
 * text and the server rows after each step. Other tests cover a screen whose load failed, the
 * all-comments path to answers, a recorded share, and the once-per-day like. A further case covers
 * a user without a bound phone, who is sent to phone binding before commenting.
 */
package cn.com.syrerel.modern.module.find;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.live.AllCommentActivity;
import cn.com.syrerel.modern.module.live.AnswerListActivity;
import cn.com.syrerel.modern.server.StandInServer;
import cn.com.syrerel.modern.widgets.views.UEView;

/** The video course page: play, like, collect, follow, comment and its likes, tags, products, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoCourseTerminalActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * A non-empty title means the course data has arrived; the tests tap nothing before that.
     */
    private VideoCourseTerminalActivity open(int courseId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoCourseTerminalActivity.class).putExtra("courseId", courseId);
        VideoCourseTerminalActivity a = Robolectric.buildActivity(VideoCourseTerminalActivity.class, i).setup().get();
        await(() -> shown(a, R.id.course_terminal_course_tilte).length() > 0);
        return a;
    }

    private static String shown(VideoCourseTerminalActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * o.has skips rows that lack the field, so tables whose rows differ in shape can be counted
     * without a null failure.
     */
    private int rows(String table, String field, String value) {
        return server.state.where(table, o -> o.has(field) && o.get(field).getAsString().equals(value)).size();
    }

    @Test
    public void userLikesCollectsFollowsCommentsAndOpensTagsAndProducts() {
        loginAs(server, 201);
        VideoCourseTerminalActivity a = open(3);
        // Play first shows the network-type tip instead of playing; tv_goon confirms it, and then
        // the VideoView gets the course's video path.
        tap(a.findViewById(R.id.iv_videoPlayOrPause));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llayout_networkTypeTip).getVisibility());
        tap(a.findViewById(R.id.tv_goon));
        assertEquals(server.url() + "/upload/course3.mp4", String.valueOf(shadowOf((android.widget.VideoView) a.findViewById(R.id.vv_video)).getVideoPath()));
        tap(a.findViewById(R.id.ll_support));
        // The screen's count and the server row must both reach 1 before the test goes on.
        await(() -> "1".equals(shown(a, R.id.tv_support)) && rows("courseSupports", "courseId", "3") == 1);
        tap(a.findViewById(R.id.ll_collect));
        await(() -> "1".equals(shown(a, R.id.tv_collection)) && rows("collections", "targetId", "3") == 1);
        tap(a.findViewById(R.id.ll_collect));
        // A second collect tap undoes the first, so the count and the row both go back to 0.
        await(() -> "0".equals(shown(a, R.id.tv_collection)) && rows("collections", "targetId", "3") == 0);
        tap(a.findViewById(R.id.course_terminal_course_concern));
        await(() -> a.findViewById(R.id.course_terminal_course_concern).isSelected());
        // Course 3's teacher is user 103, so the follow row runs from 201 to 103.
        assertEquals(1, server.state.where("follows", o -> o.get("userId").getAsInt() == 201 && o.get("targetId").getAsInt() == 103).size());

        tap(a.findViewById(R.id.ll_comment));
        await(() -> a.findViewById(R.id.comment_layout).getVisibility() == View.VISIBLE);
        ((TextView) a.findViewById(R.id.edt_comment)).setText("Pins held all day");
        tap(a.findViewById(R.id.tv_send));
        await(() -> text(layout(a).findViewById(R.id.rv_comment), "Pins held all day") != null);
        // The comment is stored in the requests table, and its targetId is course 3.
        assertEquals("3", server.state.where("requests", o -> o.get("message").getAsString().equals("Pins held all day")).get(0).get("targetId").getAsString());
        // Taps the first text reading 0 in the comment list, which is the new comment's like
        // count; it becomes 1, with one replySupports row for user 201.
        tap(text(layout(a).findViewById(R.id.rv_comment), "0"));
        await(() -> text(layout(a).findViewById(R.id.rv_comment), "1") != null && rows("replySupports", "userId", "201") == 1);

        Intent tag = tap(text(layout(a), "Hair"));
        assertEquals(TagListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("3", tag.getStringExtra("tagId"));
        Intent product = tap(text(layout(a), "Hair pins, 20 pcs"));
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("productId"));
    }

    @Test
    public void likeAndCollectOnAPageThatFailedToLoadDoNothing() {
        loginAs(server, 201);
        // The server stops before the screen opens, so the course fails to load and the state view
        // shows no data.
        server.stop();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoCourseTerminalActivity.class).putExtra("courseId", 3);
        VideoCourseTerminalActivity a = Robolectric.buildActivity(VideoCourseTerminalActivity.class, i).setup().get();
        await(() -> ((UEView) a.findViewById(R.id.uev_state_page)).isNoDataShow());
        // A null from tap means no activity was started, and the server state stays readable after
        // stop, so no rows were added.
        assertNull(tap(a.findViewById(R.id.ll_support)));
        assertNull(tap(a.findViewById(R.id.ll_collect)));
        assertEquals(0, rows("courseSupports", "courseId", "3") + rows("collections", "targetId", "3"));
    }

    @Test
    public void allCommentsOfACourseLeadToItsAnswers() {
        // Copies request 1 without its id and sets type 0 and targetId 3, making one more comment
        // on course 3 before the screen loads.
        JsonObject comment = server.state.byId("requests", 1).deepCopy(); // a comment on the course shows 全部评论
        comment.remove("id");
        comment.addProperty("type", "0");
        comment.addProperty("targetId", "3");
        server.state.add("requests", comment);
        VideoCourseTerminalActivity a = open(3);
        Intent all = UserViews.tap(a.findViewById(R.id.tv_all_comments));
        assertEquals(AllCommentActivity.class.getName(), all.getComponent().getClassName());
        AllCommentActivity comments = Robolectric.buildActivity(AllCommentActivity.class, all).setup().get();
        // The all-comments screen opens the answer list for the course, with courseId passed as
        // the String 3.
        Intent answers = UserViews.tap(UserViews.text(UserViews.layout(comments), "课后答疑精选"));
        assertEquals(AnswerListActivity.class.getName(), answers.getComponent().getClassName());
        assertEquals("3", answers.getStringExtra("courseId"));
    }

    @Test
    public void shareIsRecordedForTheUser() {
        loginAs(server, 201);
        VideoCourseTerminalActivity a = open(3);
        tap(a.customToolbar.getShareButton());
        await(() -> rows("shares", "userId", "201") == 1);
    }

    @Test
    public void likeIsOncePerDeviceAndCommentNeedsABoundPhone() {
        // No login here, so the like of course 4 is tied to the device rather than a user.
        VideoCourseTerminalActivity a = open(4);
        tap(a.findViewById(R.id.ll_support));
        await(() -> "1".equals(shown(a, R.id.tv_support)));
        // A second screen for the same course already shows 1. Liking again toasts the once-a-day
        // text, and the server keeps one row.
        VideoCourseTerminalActivity again = open(4);
        assertEquals("1", shown(again, R.id.tv_support));
        tap(again.findViewById(R.id.ll_support));
        assertEquals("每天点赞一次就够了，我会傲娇哒~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("courseSupports", "courseId", "4"));

        // User 202 has no bound phone, so comment starts phone binding for a result with request
        // code 28 instead of opening the input.
        loginAs(server, 202);
        VideoCourseTerminalActivity unbound = open(4);
        tap(unbound.findViewById(R.id.ll_comment));
        await(() -> shadowOf(unbound).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult bind = shadowOf(unbound).getNextStartedActivityForResult();
        assertEquals(PhoneBindActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(28, bind.requestCode);
    }
}
