/*
 * Tests the teacher list against a fresh StandInServer. Helpers open the screen and wait for a
 * teacher's name, find that teacher's follow icon in the name's row, pick the fragment for level
 * 2, and count follow rows on the server. The logged-in test follows and unfollows teacher 101,
 * checks both the server rows and the icon, opens the teacher's home, and switches to the star
 * level. The logged-out test expects the login screen and an unchanged follow count.
 */
package cn.com.syrerel.modern.module.find;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** Teachers by level, follow and unfollow from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeacherListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Waiting for the teacher's name means the first level's list has loaded before any test taps
     * in it.
     */
    private TeacherListActivity open(String teacher) {
        TeacherListActivity a = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        await(() -> text(layout(a), teacher) != null);
        return a;
    }

    /**
     * Goes from the name up two parents to its row and finds the follow icon there; a change in
     * the row's view nesting would break this lookup.
     */
    private static ImageView followButton(TeacherListActivity a, String teacher) {
        return ((View) text(layout(a), teacher).getParent().getParent()).findViewById(R.id.iv_concener);
    }

    /**
     * Returns the view of the fragment whose arguments hold techLevelId 2, or null while that
     * fragment does not exist yet.
     */
    private static View star(TeacherListActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("techLevelId") == 2) return f.getView();
        return null;
    }

    /**
     * Counts follow rows from one user to one target; 0 or 1 is expected.
     */
    private int follows(int user, int target) {
        return server.state.where("follows", o -> o.get("userId").getAsInt() == user && o.get("targetId").getAsInt() == target).size();
    }

    @Test
    public void levelsListTheirTeachersWhoAreFollowedAndUnfollowed() {
        loginAs(server, 202);
        TeacherListActivity a = open("Lin Mei");
        ImageView follow = followButton(a, "Lin Mei");
        tap(follow);
        await(() -> follows(202, 101) == 1);
        // The icon is judged by the resource its drawable was created from, since the drawable
        // itself cannot be compared.
        await(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.teach_followed_icon);
        tap(follow);
        // Unfollow must both delete the row and restore the unfollowed icon before the await
        // passes.
        await(() -> follows(202, 101) == 0 && shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.teach_unfollow_icon);
        Intent home = tap(text(layout(a), "Lin Mei"));
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        // Lin Mei is teacher 101, so her home opens with techId 101.
        assertEquals(101, home.getIntExtra("techId", 0));

        tap(text(layout(a), "Star teachers"));
        // The level 2 fragment is created only after its tab is tapped, so the await waits for it
        // to exist and then for its list.
        await(() -> star(a) != null && text(star(a), "Zhao Yan") != null);
        assertEquals(null, text(star(a), "Lin Mei"));
    }

    @Test
    public void followWhenLoggedOutOpensLogin() {
        TeacherListActivity a = open("Lin Mei");
        Intent login = tap(followButton(a, "Lin Mei"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // With no login, the tap opens login and the count stays at the single follow row for 101
        // that the server already holds.
        assertEquals(1, server.state.where("follows", o -> o.get("targetId").getAsInt() == 101).size());
    }
}
