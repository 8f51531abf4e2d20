/*
 * Tests CircleMainPageActivity, opened with circleId and circleName extras, and
 * AllCircleListActivity, against a StandInServer started for each test. joins counts the server's
 * join rows for one user and circle. state returns the drawable resource that a row's iv_state
 * background was created from, which tells joined rows from the rest. The first test adds a topic,
 * listens for the local join broadcast, joins, leaves and filters by tag. The second joins from
 * the full list and opens a circle, and the third expects the server's message for circle 99.
 */
package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.circle.CircleViews.signIn;
import static cn.com.syrerel.modern.module.circle.CircleViews.swiped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.server.StandInServer;

/** A circle's page and the list of all circles. */
@RunWith(RobolectricTestRunner.class)
public class CircleMainPageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    private int joins(int user, int circle) {
        return server.state.where("joins", j -> j.get("userId").getAsInt() == user && j.get("circleId").getAsInt() == circle).size();
    }

    @Test
    public void joinsAndLeavesTellingTheTabAndFiltersByTag() {
        signIn(server, 202);
        // Adds a hot topic to circle 1 with tag id 3; after the Hair tag is tapped this topic
        // stays and "My first winged liner" leaves.
        server.state.add("topics", JsonParser.parseString("{\"circleId\":1,\"userId\":101,\"title\":\"Braids for short hair\",\"content\":\"x\","
                + "\"imageUrl\":\"\",\"width\":10,\"height\":10,\"tagIds\":[3],\"hot\":true,\"time\":\"2026-12-16 10:00\"}").getAsJsonObject());
        List<Integer> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            // Records each broadcast's state extra, or -1 if it has none.
            public void onReceive(Context c, Intent i) { told.add(i.getIntExtra("state", -1)); }
        }, new IntentFilter("cn.com.syrerel.modern:cirlceJoined"));
        Intent intent = new Intent().putExtra("circleId", "1").putExtra("circleName", "Make-up talk");
        CircleMainPageActivity a = Robolectric.buildActivity(CircleMainPageActivity.class, intent).setup().get();
        await(() -> text(layout(a), "Braids for short hair") != null && text(layout(a), "My first winged liner") != null);
        assertNull("other circles' topics stay out", text(layout(a), "Dry cheeks fix"));

        tap(a.findViewById(R.id.lv_add_from));
        // Each wait needs both the server row and the broadcast, so the list records a 1 for the
        // join and then a 0 for the leave.
        await(() -> joins(202, 1) == 1 && told.size() == 1);
        tap(a.findViewById(R.id.lv_add_from));
        await(() -> joins(202, 1) == 0 && told.size() == 2);
        assertEquals("[1, 0]", told.toString());

        tap(swiped(a.findViewById(R.id.rv_tags), "Hair"));
        await(() -> text(layout(a), "My first winged liner") == null);
        assertEquals("Braids for short hair", text(layout(a), "Braids for short hair").getText().toString());
    }

    @Test
    public void allCirclesListsEachWithItsStateAndJoins() {
        signIn(server, 201);
        AllCircleListActivity a = Robolectric.buildActivity(AllCircleListActivity.class).setup().get();
        await(() -> text(layout(a), "Skin diary") != null);
        // The row is the grandparent of the circle's name text.
        View item = (View) text(layout(a), "Skin diary").getParent().getParent();
        // User 201 already belongs to "Make-up talk" in the server's data, so that row starts
        // joined.
        assertEquals(R.drawable.ic_all_circle_joined, state((View) text(layout(a), "Make-up talk").getParent().getParent()));
        assertEquals(R.drawable.ic_all_circle_join, state(item));
        tap(item.findViewById(R.id.iv_state));
        // The "Skin diary" row is looked up again inside the wait rather than through item.
        await(() -> joins(201, 2) == 1 && state((View) text(layout(a), "Skin diary").getParent().getParent()) == R.drawable.ic_all_circle_joined);
        Intent open = tap(text(layout(a), "Make-up talk"));
        assertEquals(CircleMainPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("circleId"));
    }

    private static int state(View item) {
        // getCreatedFromResId gives the resource id the drawable was inflated from.
        return shadowOf(item.findViewById(R.id.iv_state).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aMissingCircleShowsTheServersMessage() {
        Intent intent = new Intent().putExtra("circleId", "99").putExtra("circleName", "Gone");
        CircleMainPageActivity a = Robolectric.buildActivity(CircleMainPageActivity.class, intent).setup().get();
        // No screen content is checked here, only the toast text that comes back for the missing
        // circle.
        await(() -> "圈子不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
