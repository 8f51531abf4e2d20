/*
 * Drives the trial page through open(), which starts TrialTerminalActivity with the trial id as
 * key_id, and button(), which waits until the apply button shows a given label. As user 201 on
 * trial 1, the first test checks the countdown, that the first tap only shows a share guide, and
 * that after a share is recorded the tap opens the apply form with the address and a trialId=1
 * URL. The second test checks ended trial 3's report button and its links. The third checks that a
 * signed-out user is sent to login and that an applicant's button does nothing.
 */
package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.trial.TrialFlow.finish;
import static cn.com.syrerel.modern.module.trial.TrialFlow.link;
import static cn.com.syrerel.modern.module.trial.TrialFlow.next;
import static cn.com.syrerel.modern.module.trial.TrialFlow.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The trial page: countdown, share before applying, winners, reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialTerminalActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    private static TrialTerminalActivity open(String id) {
        return Robolectric.buildActivity(TrialTerminalActivity.class, new Intent().putExtra("key_id", id)).setup().get();
    }

    private static Button button(TrialTerminalActivity a, String text) {
        Button b = a.findViewById(R.id.btn_apply);
        // The label and visibility depend on the loaded trial, so they are polled; matching the
        // exact text also tells which state the button is in.
        await(() -> b.isShown() && b.getText().toString().equals(text));
        return b;
    }

    @Test
    public void sharesThenAppliesWithTheLastAddress() throws Exception {
        loginAs(server, 201);
        TrialTerminalActivity a = open("1");
        assertTrue(finish(a).contains("Hydrating serum"));
        Button apply = button(a, "立即申请");
        // The timer must end with "后结束" ("ends in"), which marks trial 1 as still running.
        assertTrue(((TextView) a.findViewById(R.id.tv_timer)).getText().toString().endsWith("后结束"));
        UserViews.shot(a, "trial-terminal");
        // The first tap must start no activity (tap gives null); the share guide is shown instead,
        // so applying needs a share first.
        assertNull(tap(apply));
        View guide = a.findViewById(R.id.iv_guide);
        assertTrue(guide.isShown());
        tap(guide);
        // Tapping the guide must add exactly one entry to the server's shares table before the
        // second tap opens the form.
        await(() -> server.state.t("shares").size() == 1);
        Intent form = opens(apply);
        assertEquals(TrialApplyActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("key_id"));
        // "1 Park Road" is not added by this test, so the last address comes from the data already
        // held for user 201, passed on as JSON.
        assertTrue(form.getStringExtra("key_json").contains("1 Park Road"));
        assertTrue(form.getStringExtra("key_url").endsWith("trialId=1"));
    }

    @Test
    public void anEndedTrialShowsWinnersReportsAndTheReportLink() throws Exception {
        loginAs(server, 201);
        TrialTerminalActivity a = open("3");
        finish(a);
        // The "(1)" is trial 3's report count. The list is opened with trialID "3" and isGroup
        // false, the same extras TrialReportListActivityTest passes by hand.
        Intent list = opens(button(a, "查看试用报告(1)"));
        assertEquals(TrialReportListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("3", list.getStringExtra("trialID"));
        assertFalse(list.getBooleanExtra("isGroup", true));

        link(a, "pcladymodern://allUserList");
        // The winners link must open a window whose GridView gv_load holds 2 entries.
        await(() -> UserViews.window(R.id.gv_load) != null && ((GridView) UserViews.window(R.id.gv_load)).getCount() == 2);

        link(a, "pcladymodern://trial_report/3");
        Intent write = next();
        assertEquals(TrialReportActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("3", write.getStringExtra("trialID"));
        // The report link opens a blank form: key_boolean1 is false, while a rejected product's
        // draft gets true in TrialSetReportActivityTest.
        assertFalse(write.getBooleanExtra("key_boolean1", true));
    }

    @Test
    public void signedOutGoesToLoginAndAnApplicantCannotApplyAgain() throws Exception {
        // No loginAs has been called yet, so the page is open while signed out and the apply
        // button must lead to LoginActivity.
        TrialTerminalActivity out = open("1");
        finish(out);
        assertEquals(LoginActivity.class.getName(), opens(button(out, "立即申请")).getComponent().getClassName());

        loginAs(server, 202);
        // An apply record for user 202 on trial 1 with state 1 must turn the button label into
        // "已申请" ("applied"), and tapping it must start nothing.
        server.state.add("trialApplies", com.google.gson.JsonParser.parseString("{\"trialId\":1,\"userId\":202,\"state\":1}").getAsJsonObject());
        TrialTerminalActivity in = open("1");
        assertNull(tap(button(in, "已申请")));
    }
}
