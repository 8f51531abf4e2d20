/*
 * Checks the trial list served by StandInServer. Tapping an open trial starts its detail screen
 * for a result, passing the trial id and two state extras. Tapping a coming trial does nothing.
 */
package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.trial.TrialFlow.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.server.StandInServer;

/** The trial list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void listsTrialsAndOpensAnOpenOne() throws Exception {
        loginAs(server, 201);
        TrialListActivity a = Robolectric.buildActivity(TrialListActivity.class).setup().get();
        TextView serum = shown(a, "Hydrating serum, 30 ml");
        UserViews.shot(a, "trial-list");
        tap(serum);
        // getNextStartedActivityForResult also takes the entry off the queue.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TrialTerminalActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("key_id"));
        // The default of -1 keeps a missing extra from passing as 0.
        assertEquals(2, open.getIntExtra("key_state1", 0));
        assertEquals(0, open.getIntExtra("key_state2", -1));
    }

    @Test
    public void aComingTrialIgnoresTaps() {
        // No login here, so the list must appear without a signed-in user.
        TrialListActivity a = Robolectric.buildActivity(TrialListActivity.class).setup().get();
        tap(shown(a, "Matte lipstick set"));
        // Null means the tap started nothing for a result.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
