/*
 * Exercises the circle tab against a StandInServer started fresh for each test. open builds
 * MainActivity, taps the third item of the bottom bar, and waits until the fragment tagged "tag2"
 * exists and the "Make-up talk" circle is on screen. shown drags the tab's refresh view up to 20
 * times until a text appears anywhere in the activity, then looks it up within the tab. The tests
 * cover joining while signed in, the events and trials sections with their "more" links, switching
 * from hot to newest topics, the all-circles entry, a later main screen showing a join, and a
 * signed-out join tap opening LoginActivity.
 */
package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.UserViews.drag;
import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.circle.CircleViews.signIn;
import static cn.com.syrerel.modern.module.circle.CircleViews.swiped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.home.SpecialEventsActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.module.trial.TrialListActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The circle tab (tab 2 of the main screen). */
@RunWith(RobolectricTestRunner.class)
public class CircleHomeFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    private View open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child index 2 of the bottom bar is the third tab.
        tap(((ViewGroup) a.findViewById(R.id.app_main_bottom_view)).getChildAt(2));
        await(() -> a.getSupportFragmentManager().findFragmentByTag("tag2") != null);
        View tab = a.getSupportFragmentManager().findFragmentByTag("tag2").getView();
        await(() -> text(layout(a), "Make-up talk") != null);
        return tab;
    }

    /** Drags the tab's list down until the text shows. */
    private static TextView shown(View tab, String s) {
        // The loop stops early once the text is anywhere in the activity. The return then searches
        // only the tab, so it can be null, and callers assert on it.
        for (int i = 0; i < 20 && text(layout((Activity) tab.getContext()), s) == null; i++) drag(tab.findViewById(R.id.refresh), 200);
        return text(tab, s);
    }

    @Test
    public void showsHotTopicsCirclesEventsAndTrialsAndJoinsACircle() {
        // Signing in before open makes the tab load as user 202.
        signIn(server, 202);
        View tab = open();
        TextView join = ((View) text(tab, "Make-up talk").getParent()).findViewById(R.id.tv_join_circle);
        assertEquals("+ 加入", join.getText().toString().trim());
        tap(join);
        await(() -> "已加入".equals(join.getText().toString()));
        // Exactly one join row must exist for user 202 and circle 1.
        assertTrue(server.state.where("joins", j -> j.get("userId").getAsInt() == 202 && j.get("circleId").getAsInt() == 1).size() == 1);

        assertNotNull(shown(tab, "Winter look contes · HOT"));
        assertEquals(SpecialEventsActivity.class.getName(), tap(tab.findViewById(R.id.rl_event_more_root)).getComponent().getClassName());
        android.support.v7.widget.RecyclerView trials = shown(tab, "免费试用").getRootView().findViewById(R.id.rv_free_trail);
        // swiped scrolls the horizontal trial list until the text shows or returns null.
        assertNotNull("the ad takes the first trial slot", swiped(trials, "Trial week"));
        assertNull("an open-soon trial is left out", swiped(trials, "Matte lipstick set"));
        assertEquals(TrialListActivity.class.getName(), tap(tab.findViewById(R.id.rl_trial_more_root)).getComponent().getClassName());

        assertNotNull(shown(tab, "My first winged liner"));
        // Only hot topics are listed until the other topic tab is tapped.
        assertNull("hot topics only", text(tab, "Tips for tonight's live"));
        tap(text(tab, "最新"));
        await(() -> text(layout((Activity) tab.getContext()), "Tips for tonight's live") != null); // the list stands at the tab
    }

    @Test
    public void theAllEntryOpensEveryCircleAndTheTrialAdOpensItsTrial() {
        View tab = open();
        // The all-circles entry sits in the hot-circle row and is reached by swiping.
        assertEquals(AllCircleListActivity.class.getName(), tap(swiped(tab.findViewById(R.id.rv_hot_circle), "全部")).getComponent().getClassName());
        Intent trial = tap(swiped(shown(tab, "免费试用").getRootView().findViewById(R.id.rv_free_trail), "Trial week"));
        assertEquals(TrialTerminalActivity.class.getName(), trial.getComponent().getClassName());
        // The trial ad passes its trial's id, 1, under key_id.
        assertEquals("1", trial.getStringExtra("key_id"));
    }

    @Test
    public void aNewMainScreenShowsTheCircleJoinedSinceItsReplyWasCached() {
        signIn(server, 202);
        TextView join = ((View) text(open(), "Make-up talk").getParent()).findViewById(R.id.tv_join_circle);
        tap(join);
        await(() -> "已加入".equals(join.getText().toString()));

        // A second MainActivity in the same test must show the join the first one made.
        View again = open();
        await(() -> "已加入".equals(((TextView) ((View) text(again, "Make-up talk").getParent()).findViewById(R.id.tv_join_circle)).getText().toString()));
    }

    @Test
    public void joiningWhileSignedOutAsksForLoginAndJoinsNothing() {
        View tab = open();
        Intent login = tap(((View) text(tab, "Make-up talk").getParent()).findViewById(R.id.tv_join_circle));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The one join row for circle 1 is the one already in the server's data, so the signed-out
        // tap added none.
        assertEquals(1, server.state.where("joins", j -> j.get("circleId").getAsInt() == 1).size());
    }
}
