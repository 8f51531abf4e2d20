/*
 * Robolectric tests of a trial's report list, each run against a fresh StandInServer made in setUp
 * and stopped in tearDown. The first test logs in as user 201 and adds a report still in
 * "submitted" state. It checks that the list shows "Rich but not greasy" but not that report, that
 * the row opens the report page, and that the page's product link opens product details. The
 * second test adds an approved report that is not marked best and checks that the best tab holds
 * the picked report without it.
 */
package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.module.trial.TrialFlow.finish;
import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.trial.TrialFlow.link;
import static cn.com.syrerel.modern.module.trial.TrialFlow.opens;
import static cn.com.syrerel.modern.module.trial.TrialFlow.shown;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.trial.TrialFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** A trial's report lists (newest, best) and the report page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialReportListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void listsApprovedReportsAndOpensOnesPage() throws Exception {
        loginAs(server, 201);
        // Same trial, product and user as the listed report, but still "submitted"; the assertion
        // below requires the list to leave it out, so being the viewer's own report is not enough
        // to be listed.
        server.state.add("trialReports", com.google.gson.JsonParser.parseString("{\"trialId\":3,\"productID\":31,\"userId\":201,\"state\":\"submitted\","
                + "\"best\":false,\"time\":2,\"title\":\"Still in review\",\"content\":[],\"score\":[]}").getAsJsonObject());
        // The same extras the trial page sends for trial 3 (TrialTerminalActivityTest checks
        // trialID "3" as a String and isGroup false); the product list is empty.
        Intent i = new Intent().putExtra("trialID", "3").putExtra("isGroup", false).putParcelableArrayListExtra("productInfo", new ArrayList<>());
        TrialReportListActivity a = Robolectric.buildActivity(TrialReportListActivity.class, i).setup().get();
        // "Rich but not greasy" is not added by this test, so it must already be in the server's
        // data for trial 3.
        View row = shown(a, "Rich but not greasy");
        assertEquals(null, text(layout(a), "Still in review"));
        UserViews.shot(a, "trial-report-list");
        Intent page = opens(row);
        assertEquals(TrialReportTerminalActivity.class.getName(), page.getComponent().getClassName());
        // The report id travels as the String "1" under key_id, not as an int.
        assertEquals("1", page.getStringExtra("key_id"));

        // Built from the very Intent the row started, so the page sees the extras exactly as the
        // list put them.
        TrialReportTerminalActivity report = Robolectric.buildActivity(TrialReportTerminalActivity.class, page).setup().get();
        assertTrue(finish(report).contains("Soaks in overnight"));
        UserViews.shot(report, "trial-report-page");
        // Product 31 is the productID the reports carry; following the link must start
        // ProductDetailActivity as the next activity.
        link(report, "pcladymodern://productInfo/31");
        Intent product = next();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
    }

    @Test
    public void theBestTabHoldsOnlyPickedReports() {
        server.state.add("trialReports", com.google.gson.JsonParser.parseString("{\"trialId\":3,\"productID\":31,\"userId\":201,\"state\":\"approved\","
                + "\"best\":false,\"time\":2,\"title\":\"Plain one\",\"content\":[],\"score\":[]}").getAsJsonObject());
        Intent i = new Intent().putExtra("trialID", "3").putExtra("isGroup", false).putParcelableArrayListExtra("productInfo", new ArrayList<>());
        TrialReportListActivity a = Robolectric.buildActivity(TrialReportListActivity.class, i).setup().get();
        shown(a, "Plain one");
        // Switches to the best tab after the newest tab has shown the plain report.
        tap(a.findViewById(R.id.tv_essence));
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.vp_content);
        await(() -> {
            layout(a);
            // A ViewPager also keeps neighbouring pages as children, and the newest page still
            // shows both titles, so the wait passes only when some child page has the picked
            // report and lacks "Plain one".
            for (int k = 0; k < pager.getChildCount(); k++)
                if (text(pager.getChildAt(k), "Rich but not greasy") != null && text(pager.getChildAt(k), "Plain one") == null) return true;
            return false;
        });
    }
}
