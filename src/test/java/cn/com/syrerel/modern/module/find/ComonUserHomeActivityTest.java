package cn.com.syrerel.modern.module.find;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.find.FindViews.html;
import static cn.com.syrerel.modern.module.find.FindViews.link;
import static cn.com.syrerel.modern.module.find.UserHomeActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** An ordinary user's home page, follow, its topic links and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComonUserHomeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void userPageFollowsOpensTopicsAndShares() {
        loginAs(server, 202);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComonUserHomeActivity.class).putExtra("techId", 201).putExtra("techNickName", "Xiao Hua");
        ComonUserHomeActivity a = Robolectric.buildActivity(ComonUserHomeActivity.class, i).setup().get();
        // Waits for both the content and the follow link with state 0, so the link followed next
        // is present on the page.
        await(() -> html(page(a)).contains("My first winged liner") && html(page(a)).contains("pcladymodern://follow/0/201"));
        link(page(a), "pcladymodern://follow/0/201");
        // The page learns the new follow state through a loaded javascript: URL, which the shadow
        // records as its last loaded URL.
        await(() -> "javascript:updateFollowStates(1)".equals(shadowOf(page(a)).getLastLoadedUrl()));
        assertEquals(1, server.state.where("follows", o -> o.get("userId").getAsInt() == 202 && o.get("targetId").getAsInt() == 201).size());
        // link returns the next started activity, here the web topic page for topic "1".
        Intent topic = link(page(a), "pcladymodern://topicDetail/1");
        assertEquals(WapTopicsTerminalActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("topicId"));
        tap(a.customToolbar.getShareButton());
        await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDeepLinkOpensTheUserItNames() {
        // The user id comes from the deep link's path instead of the techId extra.
        Intent i = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("pcladymodern://userInfo/201"));
        ComonUserHomeActivity a = Robolectric.buildActivity(ComonUserHomeActivity.class, i).setup().get();
        await(() -> html(page(a)).contains("My first winged liner"));
    }

    @Test
    public void anUnknownUserShowsTheErrorViewAndCannotBeShared() {
        // No user 999 exists, so the page shows the error view, and the share button only shows a
        // toast.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComonUserHomeActivity.class).putExtra("techId", 999);
        ComonUserHomeActivity a = Robolectric.buildActivity(ComonUserHomeActivity.class, i).setup().get();
        await(() -> a.findViewById(cn.com.syrerel.modern.R.id.exception_view).getVisibility() == android.view.View.VISIBLE);
        tap(a.customToolbar.getShareButton());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }
}
