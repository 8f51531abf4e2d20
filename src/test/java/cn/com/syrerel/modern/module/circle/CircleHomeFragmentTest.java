package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.circle.CircleViews.layout;
import static cn.com.syrerel.modern.module.circle.CircleViews.scrolled;
import static cn.com.syrerel.modern.module.circle.CircleViews.signIn;
import static cn.com.syrerel.modern.module.circle.CircleViews.tap;
import static cn.com.syrerel.modern.module.circle.CircleViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** Job 29: the circle tab (tab 2 of the main screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h5000dp-mdpi")
public class CircleHomeFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    private View open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserViews.tap(((ViewGroup) a.findViewById(R.id.app_main_bottom_view)).getChildAt(2));
        await(() -> a.getSupportFragmentManager().findFragmentByTag("tag2") != null);
        View tab = a.getSupportFragmentManager().findFragmentByTag("tag2").getView();
        await(() -> text(layout(tab), "Dry cheeks fix") != null);
        return tab;
    }

    @Test
    public void showsHotTopicsCirclesEventsAndTrialsAndJoinsACircle() {
        signIn(server, 202);
        View tab = open();
        for (String s : new String[]{"My first winged liner", "Make-up talk", "Winter look contes · HOT"}) assertNotNull(s, text(tab, s));
        android.support.v7.widget.RecyclerView trials = tab.findViewById(R.id.rv_free_trail);
        assertNotNull("the ad takes the first trial slot", scrolled(trials, "Trial week"));
        assertNull("an open-soon trial is left out", scrolled(trials, "Matte lipstick set"));
        assertNull("hot topics only", text(tab, "Tips for tonight's live"));

        View join = ((View) text(tab, "Make-up talk").getParent()).findViewById(R.id.tv_join_circle);
        assertEquals("+ 加入", text(join, "").getText().toString().trim());
        join.performClick();
        await(() -> "已加入".equals(text(join, "").getText().toString()));
        assertTrue(server.state.where("joins", j -> j.get("userId").getAsInt() == 202 && j.get("circleId").getAsInt() == 1).size() == 1);

        tab.findViewById(R.id.rb_new_tab).performClick();
        await(() -> text(layout(tab), "Tips for tonight's live") != null);
    }

    @Test
    public void theAllEntryOpensEveryCircleAndTheTrialAdOpensItsTrial() {
        View tab = open();
        assertEquals(AllCircleListActivity.class.getName(), UserViews.tap(scrolled(tab.findViewById(R.id.rv_hot_circle), "全部")).getComponent().getClassName());
        Intent trial = UserViews.tap(scrolled(tab.findViewById(R.id.rv_free_trail), "Trial week"));
        assertEquals(TrialTerminalActivity.class.getName(), trial.getComponent().getClassName());
        assertEquals("1", trial.getStringExtra("key_id"));
    }

    @Test
    public void aNewMainScreenShowsTheCircleJoinedSinceItsReplyWasCached() {
        signIn(server, 202);
        View join = ((View) text(open(), "Make-up talk").getParent()).findViewById(R.id.tv_join_circle);
        UserViews.tap(join);
        await(() -> "已加入".equals(text(join, "").getText().toString()));

        View again = open();
        await(() -> "已加入".equals(text(((View) text(layout(again), "Make-up talk").getParent()).findViewById(R.id.tv_join_circle), "").getText().toString()));
    }

    @Test
    public void joiningWhileSignedOutAsksForLoginAndJoinsNothing() {
        View tab = open();
        Intent login = tap(((View) text(tab, "Make-up talk").getParent()).findViewById(R.id.tv_join_circle));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, server.state.where("joins", j -> j.get("circleId").getAsInt() == 1).size());
    }
}
