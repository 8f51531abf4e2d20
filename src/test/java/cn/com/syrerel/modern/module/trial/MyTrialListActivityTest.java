/*
 * Checks user 201's own trial list as StandInServer serves it. It covers which row offers which
 * button, the popup that lists why a report was rejected, and the popup grid of a group's approved
 * reports once the server data are changed. It also checks the tab that leaves done trials out. A
 * server is obtained before each test and stopped after it, so any changes made through
 * server.state stay within that one test.
 */
package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.UserViews.window;
import static cn.com.syrerel.modern.module.trial.TrialFlow.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.server.StandInServer;

/** My trials, the row button by state, the rejected reasons, the group's reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTrialListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    /** The view with this id in the row that shows the title. */
    private static View inRow(MyTrialListActivity a, String title, int id) {
        // shown waits until the title is laid out. The loop then climbs from that TextView to the
        // ListView's direct child, so the lookup by id stays inside that one row and returns null
        // if the row lacks the view.
        View row = shown(a, title);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        return row.findViewById(id);
    }

    @Test
    public void writesAReportAndReadsWhyOneWasRejected() throws Exception {
        loginAs(server, 201);
        MyTrialListActivity a = Robolectric.buildActivity(MyTrialListActivity.class).setup().get();
        UserViews.shot(a, "my-trials");
        assertNull(inRow(a, "Night cream", R.id.tv_fail_desc)); // only a rejected report's row offers its reasons
        // The default passed to getBooleanExtra is true, so a missing extra also fails the false
        // check.
        Intent write = tap(inRow(a, "Night cream", R.id.tv_write_report));
        assertEquals(TrialReportActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("3", write.getStringExtra("trialID"));
        assertFalse(write.getBooleanExtra("key_boolean1", true));

        tap(inRow(a, "Brush set", R.id.tv_fail_desc));
        // The reasons open in a popup window rather than in the activity layout, so the test waits
        // until some window holds lv_content.
        await(() -> window(R.id.lv_content) != null);
        ListView reasons = (ListView) window(R.id.lv_content);
        // Row 0 is built straight from the adapter, so the check does not depend on the popup's
        // list having been laid out.
        assertEquals("Photos of the product are missing", ((android.widget.TextView) reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.tv_fail_msg)).getText().toString());
        // From the reasons popup, writing again opens the set report editor for trial 4.
        Intent set = tap(window(R.id.tv_write));
        assertEquals(TrialSetReportActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("4", set.getStringExtra("trialID"));
    }

    @Test
    public void theToReportTabLeavesOutDoneTrialsAndAnApprovedGroupListsItsReports() {
        loginAs(server, 201);
        // Approving report 2 and adding an approved report for trial 4 makes the Brush set row's
        // button open the group's reports instead of the editor.
        server.state.byId("trialReports", 2).addProperty("state", "approved");
        server.state.add("trialReports", com.google.gson.JsonParser.parseString("{\"trialId\":4,\"productID\":42,\"userId\":201,\"state\":\"approved\","
                + "\"best\":false,\"time\":1,\"title\":\"Fine tip\",\"content\":[],\"score\":[]}").getAsJsonObject());
        MyTrialListActivity a = Robolectric.buildActivity(MyTrialListActivity.class).setup().get();
        tap(inRow(a, "Brush set", R.id.tv_write_report));
        // The wait lasts until the grid holds two reports; child 1 must then open the report
        // screen with key_id 3.
        await(() -> window(R.id.gv_trial) != null && ((GridView) window(R.id.gv_trial)).getChildCount() == 2);
        Intent report = tap(((GridView) window(R.id.gv_trial)).getChildAt(1));
        assertEquals(TrialReportTerminalActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("3", report.getStringExtra("key_id"));

        // Switching tabs reloads the list: the approved Brush set must disappear while Night cream
        // stays.
        tap(a.findViewById(R.id.rb_title_report));
        await(() -> text(layout(a), "Brush set") == null && text(layout(a), "Night cream") != null);
    }
}
