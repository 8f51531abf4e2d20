package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.module.trial.TrialFlow.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.server.StandInServer;

/** Job 43: the trial list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-mdpi")
public class TrialListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    private static void tapRow(TrialListActivity a, String title) {
        ListView list = a.findViewById(R.id.lv_trial);
        View row = (View) shown(a, title).getParent();
        while (row.getParent() != list) row = (View) row.getParent();
        int i = list.getPositionForView(row);
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
    }

    @Test
    public void listsTrialsAndOpensAnOpenOne() {
        loginAs(server, 201);
        TrialListActivity a = Robolectric.buildActivity(TrialListActivity.class).setup().get();
        shown(a, "Brush set");
        tapRow(a, "Hydrating serum, 30 ml");
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TrialTerminalActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("key_id"));
        assertEquals(2, open.getIntExtra("key_state1", 0));
        assertEquals(0, open.getIntExtra("key_state2", -1));
    }

    @Test
    public void aComingTrialIgnoresTaps() {
        TrialListActivity a = Robolectric.buildActivity(TrialListActivity.class).setup().get();
        tapRow(a, "Matte lipstick set");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
