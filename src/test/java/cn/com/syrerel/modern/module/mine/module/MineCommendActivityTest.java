/*
 * Covers the comment screens with user 201 logged in to a StandInServer seeded through add. The
 * first test adds a comment from user 101 on topic 1 and one from 201 on topic 2. It checks that
 * the received tab shows the first with its unread dot, waits for message 4 to turn read on the
 * server and opens its topic, then finds 201's own comment on the written tab. The second test
 * seeds a like from user 102 on topic 1, marks message 3 unread, and checks the praise row, the
 * read marking and the topic it opens.
 */
package cn.com.syrerel.modern.module.mine.module;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.list;
import static cn.com.syrerel.modern.module.mine.MineViews.row;
import static cn.com.syrerel.modern.module.mine.MineViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** Comments received (marked read) and written, and the likes the user's topics got. */
@RunWith(RobolectricTestRunner.class)
public class MineCommendActivityTest {

    /**
     * Finds the tab's fragment by class among those the activity's fragment manager holds and
     * returns its lv_content list; if no fragment matches, it fails with an AssertionError naming
     * the class.
     */
    private static ListView tab(MineCommendActivity a, Class<? extends Fragment> page, int rows) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return list(f.getView(), R.id.lv_content, rows);
        throw new AssertionError(page);
    }

    private static void add(StandInServer server, String table, String json) {
        server.state.add(table, JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void showsReceivedCommentsUnreadThenMarksThemReadAndShowsMyOwn() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        add(server, "requests", "{\"type\": \"2\", \"targetId\": \"1\", \"userId\": 101, \"message\": \"Lovely lines!\", \"imageURL\": \"\", \"time\": 1765994400000}");
        add(server, "requests", "{\"type\": \"2\", \"targetId\": \"2\", \"userId\": 201, \"message\": \"Try a balm too.\", \"imageURL\": \"\", \"time\": 1765994400000}");
        MineCommendActivity a = Robolectric.buildActivity(MineCommendActivity.class).setup().get();
        ListView received = tab(a, MineReceiveCommendFragment.class, 1);
        View r = row(received, 0);
        // The row text is the assertion message, so a failed match prints what was shown.
        assertTrue(texts(r), texts(r).contains("Lin Mei|") && texts(r).contains("Lovely lines!|"));
        // The dot is checked before the read marking is awaited, so it shows the row's state as it
        // was loaded.
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_point).getVisibility());
        // Message 4 must turn read on the server before any row is tapped, just from the list
        // having been shown.
        await(() -> server.state.byId("messages", 4).get("read").getAsBoolean());
        Intent topic = tap(r);
        assertEquals(AppTopicsTerminalActivity.class.getName(), topic.getComponent().getClassName());
        // The comment's string targetId "1" becomes the topicId extra.
        assertEquals("1", topic.getStringExtra("topicId"));

        tap(text(a, "发表的评论"));
        // Switching tabs by its label makes the written-comments fragment show 201's own comment.
        assertTrue(texts(row(tab(a, MinePublshCommendFragment.class, 1), 0)).contains("Try a balm too.|"));
    }

    @Test
    public void listsTheLikesOnMyTopicsAndMarksThemRead() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        add(server, "supports", "{\"topicId\": 1, \"userId\": 102, \"deviceId\": \"\", \"time\": 1765994400000}");
        // Setting read to false first makes the later wait prove that this screen marks the
        // message read.
        server.state.byId("messages", 3).addProperty("read", false);
        MineReceivedPraiseActivity a = Robolectric.buildActivity(MineReceivedPraiseActivity.class).setup().get();
        ListView l = list(a, R.id.lv_content, 1);
        // The expected time uses the same pattern the row should show and the JVM's default time
        // zone, so it matches in whatever zone the test runs.
        String liked = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(1765994400000L));
        assertTrue(texts(row(l, 0)), texts(row(l, 0)).contains("My first winged liner|") && texts(row(l, 0)).contains(liked + "|"));
        await(() -> server.state.byId("messages", 3).get("read").getAsBoolean());
        assertEquals("1", UserViews.tap(row(l, 0)).getStringExtra("topicId"));
    }
}
