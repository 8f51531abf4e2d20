/*
 * Tests a teacher's home page against a fresh StandInServer. The open helper adds teacher 101 and
 * her name to the Intent and waits for the page to show one of her courses. Links in the page go
 * through the link helper, and the test checks the Intent each link starts. Following from the
 * page updates the page through JavaScript, and pressing back returns the new follow state with
 * the position extras. An unknown teacher shows the error view, and a logged-out share succeeds
 * without a share row.
 */
package cn.com.syrerel.modern.module.find;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.find.FindViews.html;
import static cn.com.syrerel.modern.module.find.FindViews.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** A teacher's home page, follow, its links and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserHomeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Adds techId 101 and the nickname to whatever extras the caller set, then waits until her
     * course title is in the page.
     */
    private UserHomeActivity open(Intent i) {
        UserHomeActivity a = Robolectric.buildActivity(UserHomeActivity.class, i.putExtra("techId", 101).putExtra("techNickName", "Lin Mei")).setup().get();
        await(() -> html(page(a)).contains("Soft evening look"));
        return a;
    }

    /**
     * Static and package-visible; the page is the WebView under pwv_content.
     */
    static WebView page(android.app.Activity a) { return a.findViewById(R.id.pwv_content); }

    private int follows(int user, int target) {
        return server.state.where("follows", o -> o.get("userId").getAsInt() == user && o.get("targetId").getAsInt() == target).size();
    }

    @Test
    public void followFromThePageReturnsTheNewStateToTheFollowList() {
        loginAs(server, 202);
        // These extras describe the list this page was opened from; the back result below checks
        // what comes back of them.
        UserHomeActivity a = open(new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class)
                .putExtra("concern_state_from", 1).putExtra("lastConcernState", 0).putExtra("cusType", 2).putExtra("pos", 5));
        assertTrue(html(page(a)).contains("pcladymodern://follow/0/101"));
        link(page(a), "pcladymodern://follow/0/101");
        // After a follow succeeds, the screen pushes the new state into the page as a javascript
        // url, so the last loaded url shows state 1.
        await(() -> "javascript:updateFollowStates(1)".equals(shadowOf(page(a)).getLastLoadedUrl()));
        assertEquals(1, follows(202, 101));
        a.onBackPressed();
        // Back sets result code 114. currentConcernState is the new state 1, pos echoes the 5
        // passed in, and key_position matches the cusType of 2 given at open.
        assertEquals(114, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("currentConcernState", -1));
        assertEquals(5, result.getIntExtra("pos", -1));
        assertEquals(2, result.getIntExtra("key_position", -1));
    }

    @Test
    public void anUnknownTeacherShowsTheErrorViewAndNoPage() {
        // Teacher 999 is not in the server data; no nickname is passed.
        UserHomeActivity a = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("techId", 999)).setup().get();
        // The exception view must be showing and the page must have no html.
        await(() -> a.findViewById(R.id.exception_view).isShown());
        assertEquals("", html(page(a)));
    }

    @Test
    public void pageLinksOpenCoursesAndPicturesAndShareSucceeds() {
        // No login in this test, so the follow link below leads to login.
        UserHomeActivity a = open(new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class));
        Intent video = link(page(a), "pcladymodern://videoCourseInfo/4");
        assertEquals(VideoCourseTerminalActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(4, video.getIntExtra("courseId", 0));
        Intent pic = link(page(a), "pcladymodern://showBigImage/0");
        assertEquals(SeePicActivity.class.getName(), pic.getComponent().getClassName());
        // The picture link at index 0 opens the viewer with the page's one image url, built on the
        // server's base url.
        assertEquals(Arrays.asList(server.url() + "/img/t3.png"), pic.getStringArrayListExtra("bigImages"));
        assertEquals(LoginActivity.class.getName(), link(page(a), "pcladymodern://follow/0/101").getComponent().getClassName());
        tap(a.customToolbar.getShareButton());
        await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Share still toasts success while logged out, but the server records no share row.
        assertEquals(0, server.state.t("shares").size());
    }
}
