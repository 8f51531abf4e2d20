/*
 * Robolectric tests for the all-tags screen and a single tag's list, each against a fresh
 * StandInServer. The first test waits for the tag list to load and taps a tag, checking the
 * Intent's tagId and its course type. It then opens that Intent and follows a course into the live
 * screen before switching to the topics tab. The second test opens tag 3 directly on its topics
 * and expects the no-data text, with the toolbar title taken from the tag's name.
 */
package cn.com.syrerel.modern.module.find;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.module.AllTagActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** All tags, and one tag's courses and topics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TagListActivityTest {
    /**
     * Started before each test and stopped after it.
     */
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void allTagsOpenATagWhoseCoursesAndTopicsShow() {
        AllTagActivity all = Robolectric.buildActivity(AllTagActivity.class).setup().get();
        await(() -> text(layout(all), "#Hair") != null);
        // tap returns the Intent the tap started; tapping a tag name opens the list on its
        // courses, with tagId given as the String 2.
        Intent open = tap(text(layout(all), "#Skin care"));
        assertEquals(TagListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("tagId"));
        assertEquals("course", open.getStringExtra("type"));

        // The tag screen is built from the very Intent the tap produced.
        TagListActivity tag = Robolectric.buildActivity(TagListActivity.class, open).setup().get();
        await(() -> text(layout(tag), "Winter moisture routine") != null);
        Intent live = tap(text(layout(tag), "Winter moisture routine"));
        assertEquals(LiveTerminalActivity.class.getName(), live.getComponent().getClassName());
        // courseId travels as an int here, unlike tagId, which is a String.
        assertEquals(2, live.getIntExtra("courseId", 0));
        // Switches to the topics tab, whose list loads separately.
        tap(tag.findViewById(R.id.tv_topic));
        await(() -> text(layout(tag), "Dry cheeks fix") != null);
    }

    @Test
    public void aTagWithoutTopicsOpenedOnItsTopicsShowsNoData() {
        // Opening with type topic starts on the topics list; tag 3 has no topics, so the empty
        // text shows.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("tagId", "3").putExtra("type", "topic");
        TagListActivity tag = Robolectric.buildActivity(TagListActivity.class, i).setup().get();
        await(() -> text(layout(tag), "暂无相关话题") != null);
        // No title is passed in the Intent, so the toolbar's Hair comes from the tag data the
        // screen loaded.
        assertEquals("Hair", tag.customToolbar.getTvTtile().getText().toString());
    }
}
