/*
 * Drives the events list screen under Robolectric against a server from AccountFlow, which
 * tearDown stops after each test. The tests check that a row's tap yields an intent either for the
 * detail screen with an activityID extra or for ArticleTerminalActivity with a url under the
 * server's address. They also check that dragging the list appends a later page, that a pull shows
 * fresh server data and leaves the refresh header hidden, and that a stopped server swaps the list
 * for the error view.
 */
package cn.com.syrerel.modern.module.home;

import static cn.com.syrerel.modern.UserViews.drag;
import static cn.com.syrerel.modern.UserViews.idle;
import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.server.StandInServer;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;

/** The events list, paged ten at a time; a row opens the event page, or the article for type 1. Native graphics: under
 * the legacy mode the list stops scrolling once a page is appended. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialEventsActivityTest {
    /**
     * Replaced in each setUp and stopped in tearDown; serverDownShowsTheErrorView stops it early,
     * so tearDown then stops it a second time.
     */
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void listShowsEventsAndRowsOpenTheirPages() {
        SpecialEventsActivity a = Robolectric.buildActivity(SpecialEventsActivity.class).setup().get();
        // Rows arrive from the server after setup, so the first title is awaited before any lookup
        // or tap.
        await(() -> text(layout(a), "Winter look contest") != null);
        Intent event = tap(text(layout(a), "Winter look contest"));
        assertEquals(SpecialEventsDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("1", event.getStringExtra("activityID"));
        // This row's intent targets the article screen, and its url is the full address built from
        // server.url() plus the page path.
        Intent article = tap(text(layout(a), "Skin-care guide"));
        assertEquals(ArticleTerminalActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(server.url() + "/page/guide.html", article.getStringExtra("url"));
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        // Eight deep copies of event 4 get ids 20 + i, which is 20 through 27, so the list grows
        // by eight rows that differ only by id until one is renamed.
        for (int i = 0; i < 8; i++)
            server.state.add("events", server.state.byId("events", 4).deepCopy()).addProperty("id", 20 + i);
        // Only the copy with id 27 is renamed, giving one title that exists on no earlier page.
        server.state.byId("events", 27).addProperty("title", "Last event");
        SpecialEventsActivity a = Robolectric.buildActivity(SpecialEventsActivity.class).setup().get();
        await(() -> text(layout(a), "Winter look contest") != null);
        // The renamed row is absent after the first load, which proves it can only come from an
        // appended page.
        assertEquals(null, text(layout(a), "Last event"));
        PullToRefreshListView list = a.findViewById(R.id.plv_special_evetns);
        // Each round drags by a positive 600, the opposite sign to the refresh pull's -600, and
        // idles 500 ms before checking; the drag repeats until the row appears.
        await(() -> {
            drag(list, 600);
            idle(500);
            return text(layout(a), "Last event") != null;
        });
    }

    @Test
    public void theRefreshHeaderIsHiddenUntilPulledAndAPullBringsTheServersList() {
        SpecialEventsActivity a = Robolectric.buildActivity(SpecialEventsActivity.class).setup().get();
        await(() -> text(layout(a), "Winter look contest") != null);
        PullToRefreshListView list = a.findViewById(R.id.plv_special_evetns);
        assertFalse("the idle header is hidden", headerShown(list));

        // The title changes on the server only after the first load, so the new text can reach the
        // screen only through the pull.
        server.state.byId("events", 1).addProperty("title", "Winter look contest, last week");
        UserViews.drag(list, -600);
        // Both parts are needed: the new title proves the reload happened, and the hidden header
        // shows the list went back to its idle state.
        await(() -> text(layout(a), "Winter look contest, last week") != null && !headerShown(list));
    }

    /**
     * Finds the view holding the header text and counts it shown only when it exists and
     * getGlobalVisibleRect reports some area on screen; a header that is still in the list but
     * scrolled out of view returns false.
     */
    private static boolean headerShown(View list) {
        View hint = UserViews.text(list, "下拉刷新");
        return hint != null && hint.getGlobalVisibleRect(new Rect());
    }

    @Test
    public void serverDownShowsTheErrorView() {
        // Stopping before the activity is built makes its first request fail.
        server.stop();
        SpecialEventsActivity a = Robolectric.buildActivity(SpecialEventsActivity.class).setup().get();
        await(() -> a.findViewById(R.id.network_error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.plv_special_evetns).getVisibility());
    }
}
