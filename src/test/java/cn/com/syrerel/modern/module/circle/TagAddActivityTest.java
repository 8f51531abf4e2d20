package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.server.StandInServer;

/** Tags: hot tags of the circle and searched ones, handed back to the post. */
@RunWith(RobolectricTestRunner.class)
public class TagAddActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void picksAHotTagAndASearchedOneOnce() {
        // An empty key_list means nothing is preselected.
        TagAddActivity a = Robolectric.buildActivity(TagAddActivity.class, new Intent().putExtra("circleId", "1")
                .putParcelableArrayListExtra("key_list", new ArrayList<Tags>())).setup().get();
        // The hot tags arrive from the server asynchronously, so the test waits for one of them.
        await(() -> text(layout(a).findViewById(R.id.fl_tag_hot), "Skin care") != null);
        // A tag that the search can find but that is not among the circle's hot tags must not show
        // in the hot area.
        assertNull("not hot and not the circle's", text(a.findViewById(R.id.fl_tag_hot), "Hair"));
        tap(text(a.findViewById(R.id.fl_tag_hot), "Skin care"));
        tap(text(a.findViewById(R.id.fl_tag_hot), "Skin care"));

        ((TextView) a.findViewById(R.id.edt_search)).setText("ha");
        // The search results come from the server after typing, so the test waits for the row.
        await(() -> text(layout(a).findViewById(R.id.rv_tag_search), "Hair") != null);
        tap(text(a.findViewById(R.id.rv_tag_search), "Hair"));
        tap(text(layout(a), "完成"));

        ArrayList<Tags> picked = shadowOf(a).getResultIntent().getParcelableArrayListExtra("key_list");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, picked.size());
        // The result keeps the order of picking: the hot tag with id "2" first, then the searched
        // tag with id "3".
        assertEquals("2", picked.get(0).tagId);
        assertEquals("3", picked.get(1).tagId);
    }
}
