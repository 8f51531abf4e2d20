/*
 * Tests the course comment screen, opened with id "3" and type "0", against a server from
 * AccountFlow. openWithOwnComment signs in user 201, opens the screen, records the address the
 * WebView first loaded and posts a comment. openReply fetches that address directly, takes the
 * first reply link and hands it to the WebViewClient. send types text, taps send and waits for a
 * given row total. The tests check that a reply points at its comment by messageId, that the back
 * key ends reply mode, and that a signed-out user is sent to login.
 */
package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** All comments on a course: comment, then reply to a comment through its link on the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllCommentActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    private AllCommentActivity open() {
        // The screen reads its target from the "id" and "type" extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class).putExtra("id", "3").putExtra("type", "0");
        return Robolectric.buildActivity(AllCommentActivity.class, i).setup().get();
    }

    private static String page(String url) throws Exception {
        // Reads the address with java.net, outside the WebView, so each call sees the server's
        // current HTML as UTF-8.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * rows is the expected total in "requests" after the post, not the number added; the first
     * post waits for 2, so one row is already there.
     */
    private void send(AllCommentActivity a, String text, int rows) {
        ((TextView) a.findViewById(R.id.edt_comment)).setText(text);
        tap(a.findViewById(R.id.tv_send));
        // Waiting for the box to empty as well as for the row shows that the screen handled the
        // reply from the server.
        await(() -> server.state.t("requests").size() == rows && ((TextView) a.findViewById(R.id.edt_comment)).length() == 0);
    }

    /** The page's address, as first loaded by the screen that {@link #openWithOwnComment} opened. */
    private String url;

    /** Signs in, opens the page and posts the user's own comment on it. */
    private AllCommentActivity openWithOwnComment() {
        loginAs(server, 201);
        AllCommentActivity a = open();
        // The address is read before posting so that openReply and the tests can fetch the same
        // page again.
        url = shadowOf((WebView) a.findViewById(R.id.pwv_content)).getLastLoadedUrl();
        send(a, "Pins held all day", 2);
        return a;
    }

    /** Taps the page's first reply link, then waits for the "回复…" hint a user sees before typing. */
    private void openReply(AllCommentActivity a) throws Exception {
        WebView web = a.findViewById(R.id.pwv_content);
        // The first link on the page belongs to the comment just posted, as the messageId check in
        // userCommentsAndRepliesOnThePage confirms.
        Matcher reply = Pattern.compile("pcladymodern://messageReply/[^\"]+").matcher(page(url));
        assertTrue(reply.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, reply.group());
        await(() -> ((TextView) a.findViewById(R.id.edt_comment)).getHint().toString().startsWith("回复"));
    }

    @Test
    public void userCommentsAndRepliesOnThePage() throws Exception {
        AllCommentActivity a = openWithOwnComment();
        UserViews.shot(a, "all-comment");
        assertTrue(page(url).contains("Pins held all day"));

        openReply(a);
        send(a, "Same here", 3);
        // The reply's messageId equals the id of the second row, the comment that
        // openWithOwnComment posted.
        assertEquals(server.state.t("requests").get(1).get("id").getAsString(), server.state.t("requests").get(2).get("messageId").getAsString());
        assertTrue(page(url).contains("<div class=\"reply\"><a href=\"pcladymodern://userInfo/201\">Xiao Hua</a> <span class=\"message\">Same here"));
    }

    @Test
    public void aReplyClosedWithTheBackKeyLeavesAPlainComment() throws Exception {
        AllCommentActivity a = openWithOwnComment();
        openReply(a);
        tap(a.findViewById(R.id.iv_emoji));
        // isShown needs the panel and all its ancestors to be visible.
        await(() -> a.findViewById(R.id.ll_kps).isShown());
        // The back key is dispatched while the emoji panel is open; the next post must then be a
        // plain comment.
        a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        send(a, "Same here", 3);
        assertFalse(server.state.t("requests").get(2).has("messageId") || server.state.t("requests").get(2).has("replyId"));
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        AllCommentActivity a = open();
        ((TextView) a.findViewById(R.id.edt_comment)).setText("Hello");
        // Signed out, tap returns the login intent instead of posting.
        assertEquals(LoginActivity.class.getName(), tap(a.findViewById(R.id.tv_send)).getComponent().getClassName());
    }
}
