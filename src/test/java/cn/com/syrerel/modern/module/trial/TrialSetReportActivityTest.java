/*
 * Checks, as user 201 on group trial 4, that the set report screen lists the trial's products and
 * that tapping a row starts TrialReportActivity. Tapping "Powder brush" must send key_boolean1
 * true with a ProductInfo bean for product 41. Tapping "Eye brush" must send key_boolean1 false.
 */
package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.module.trial.TrialFlow.shown;
import static cn.com.syrerel.modern.module.trial.TrialFlow.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.trial.model.ProductInfo;
import cn.com.syrerel.modern.server.StandInServer;

/** Set reports: a group trial's products, each opening its own report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialSetReportActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void aRejectedProductOpensItsDraftAndANewOneABlankReport() throws Exception {
        loginAs(server, 201);
        TrialSetReportActivity a = Robolectric.buildActivity(TrialSetReportActivity.class, new Intent().putExtra("trialID", "4")).setup().get();
        shown(a, "Powder brush");
        UserViews.shot(a, "trial-set-report");
        // The same row text is looked up again after the screenshot, and its tap must start the
        // report form.
        Intent draft = opens(shown(a, "Powder brush"));
        assertEquals(TrialReportActivity.class.getName(), draft.getComponent().getClassName());
        // The default false means the test fails unless the row explicitly puts true.
        assertTrue(draft.getBooleanExtra("key_boolean1", false));
        assertEquals(41, ((ProductInfo) draft.getParcelableExtra("key_bean")).productID);
        // The default true here is the mirror of the check above: the extra must be present and
        // false, not just missing.
        assertEquals(false, opens(shown(a, "Eye brush")).getBooleanExtra("key_boolean1", true));
    }
}
