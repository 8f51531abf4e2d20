package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.module.trial.TrialFlow.layout;
import static cn.com.syrerel.modern.module.trial.TrialFlow.shown;
import static cn.com.syrerel.modern.module.trial.TrialFlow.text;
import static cn.com.syrerel.modern.module.trial.TrialFlow.window;
import static cn.com.syrerel.modern.module.trial.TrialTerminalActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.server.StandInServer;

/** Job 46: my trials, the row button by state, the rejected reasons, the group's reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-mdpi")
public class MyTrialListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    /** The view with this id in the row that shows the title. */
    private static View inRow(MyTrialListActivity a, String title, int id) {
        View row = shown(a, title);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        return row.findViewById(id);
    }

    @Test
    public void writesAReportAndReadsWhyOneWasRejected() {
        loginAs(server, 201);
        MyTrialListActivity a = Robolectric.buildActivity(MyTrialListActivity.class).setup().get();
        inRow(a, "Night cream", R.id.tv_write_report).performClick();
        Intent write = next();
        assertEquals(TrialReportActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("3", write.getStringExtra("trialID"));
        assertFalse(write.getBooleanExtra("key_boolean1", true));

        inRow(a, "Brush set", R.id.tv_fail_desc).performClick();
        await(() -> window(R.id.lv_content) != null);
        ListView reasons = (ListView) window(R.id.lv_content);
        assertEquals("Photos of the product are missing", ((android.widget.TextView) reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.tv_fail_msg)).getText().toString());
        window(R.id.tv_write).performClick();
        Intent set = next();
        assertEquals(TrialSetReportActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("4", set.getStringExtra("trialID"));
    }

    @Test
    public void theToReportTabLeavesOutDoneTrialsAndAnApprovedGroupListsItsReports() {
        loginAs(server, 201);
        server.state.byId("trialReports", 2).addProperty("state", "approved");
        server.state.add("trialReports", com.google.gson.JsonParser.parseString("{\"trialId\":4,\"productID\":42,\"userId\":201,\"state\":\"approved\","
                + "\"best\":false,\"time\":1,\"title\":\"Fine tip\",\"content\":[],\"score\":[]}").getAsJsonObject());
        MyTrialListActivity a = Robolectric.buildActivity(MyTrialListActivity.class).setup().get();
        inRow(a, "Brush set", R.id.tv_write_report).performClick();
        await(() -> window(R.id.gv_trial) != null);
        GridView products = (GridView) window(R.id.gv_trial);
        products.getAdapter().getView(1, null, products).performClick();
        Intent report = next();
        assertEquals(TrialReportTerminalActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("3", report.getStringExtra("key_id"));

        a.findViewById(R.id.rb_title_report).performClick();
        await(() -> text(layout(a), "Brush set") == null && text(layout(a), "Night cream") != null);
    }
}
