package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.module.trial.TrialFlow.shown;
import static cn.com.syrerel.modern.module.trial.TrialTerminalActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.module.trial.model.ProductInfo;
import cn.com.syrerel.modern.server.StandInServer;

/** Job 47, set reports: a group trial's products, each opening its own report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class TrialSetReportActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void aRejectedProductOpensItsDraftAndANewOneABlankReport() {
        loginAs(server, 201);
        TrialSetReportActivity a = Robolectric.buildActivity(TrialSetReportActivity.class, new Intent().putExtra("trialID", "4")).setup().get();
        shown(a, "Powder brush");
        row(a, "Powder brush").performClick();
        Intent draft = next();
        assertEquals(TrialReportActivity.class.getName(), draft.getComponent().getClassName());
        assertTrue(draft.getBooleanExtra("key_boolean1", false));
        assertEquals(41, ((ProductInfo) draft.getParcelableExtra("key_bean")).productID);
        row(a, "Eye brush").performClick();
        assertEquals(false, next().getBooleanExtra("key_boolean1", true));
    }

    private static View row(TrialSetReportActivity a, String name) {
        View row = shown(a, name);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        return row;
    }
}
