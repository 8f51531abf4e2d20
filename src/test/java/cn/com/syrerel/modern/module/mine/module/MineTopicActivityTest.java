/*
 * Runs the my-topics screen with user 201 logged in to a StandInServer seeded with a copy of topic
 * 1 as topic 4 and a collection of topic 2. On the published tab it opens the first topic, then
 * edits and deletes the second through the row's menu popup; on the collected tab it uncollects
 * the only entry. tab finds each list through its fragment. Robolectric's record of activities
 * started for result is read in order, so each start is consumed before the next one is awaited.
 */
package cn.com.syrerel.modern.module.mine.module;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.UserViews.window;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.answer;
import static cn.com.syrerel.modern.module.mine.MineViews.list;
import static cn.com.syrerel.modern.module.mine.MineViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.PostTopicActivity;
import cn.com.syrerel.modern.module.circle.model.UploadTopic;
import cn.com.syrerel.modern.server.StandInServer;

/** My published topics (open, edit, delete) and collected ones (uncollect). */
@RunWith(RobolectricTestRunner.class)
public class MineTopicActivityTest {

    /**
     * Returns the lv_content list of the first fragment of the given class; if none is found, the
     * class becomes the failure message.
     */
    private static ListView tab(MineTopicActivity a, Class<? extends Fragment> page, int rows) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return list(f.getView(), R.id.lv_content, rows);
        throw new AssertionError(page);
    }

    @Test
    public void opensEditsAndDeletesPublishedTopicsAndUncollectsOne() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        // deepCopy keeps topic 1 unchanged while the copy gets its own id 4 and title, which gives
        // the published tab two rows.
        JsonObject second = server.state.byId("topics", 1).deepCopy();
        second.addProperty("id", 4);
        second.addProperty("title", "Second try");
        server.state.add("topics", second);
        server.state.add("collects", JsonParser.parseString("{\"userId\": 201, \"topicId\": 2}").getAsJsonObject());
        MineTopicActivity a = Robolectric.buildActivity(MineTopicActivity.class).setup().get();
        ListView published = tab(a, MineTopicPublishFragment.class, 2);

        Intent open = tap(row(published, 0).findViewById(R.id.topic_fragment_item_root));
        assertEquals(AppTopicsTerminalActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("topicId"));
        // Pops the start recorded by the open tap, so the later peek sees only the start made by
        // "修改".
        shadowOf(a).getNextStartedActivityForResult();

        tap(row(published, 1).findViewById(R.id.tv_edit));
        // The menu appears in a separate window, found through its lv_data list once it exists.
        await(() -> window(R.id.lv_data) != null);
        tap(text(window(R.id.lv_data), "修改"));
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PostTopicActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the row's topic as an UploadTopic under key_bean.
        assertEquals("Second try", ((UploadTopic) edit.getParcelableExtra("key_bean")).title);

        tap(row(published, 1).findViewById(R.id.tv_edit));
        await(() -> window(R.id.lv_data) != null);
        tap(text(window(R.id.lv_data), "删除"));
        answer("是");
        await(() -> server.state.byId("topics", 4) == null);
        // One published row must remain after the delete.
        tab(a, MineTopicPublishFragment.class, 1);

        tap(text(a, "收藏的话题"));
        ListView collected = tab(a, MineTopicCollectionFragment.class, 1);
        row(collected, 0).findViewById(R.id.topic_fragment_item_root).performLongClick();
        answer("是");
        // The collected row is long-pressed on its item root, and the confirmation must empty the
        // collects table.
        await(() -> server.state.t("collects").isEmpty());
        // Topic 4 must still be absent at the end.
        assertNull(server.state.byId("topics", 4));
        server.stop();
    }
}
