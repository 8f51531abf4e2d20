package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.circle.CircleViews.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The app topic page and the web topic page. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTerminalActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    private int rows(String table, int topic) {
        // A row without a topicId is skipped, so a table that also holds other kinds of rows
        // counts only the rows for that topic.
        return server.state.where(table, o -> o.has("topicId") && o.get("topicId").getAsInt() == topic).size();
    }

    private static String shown(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void appTopicSupportsCollectsFollowsAndComments() {
        signIn(server, 201);
        AppTopicsTerminalActivity a = Robolectric.buildActivity(AppTopicsTerminalActivity.class, new Intent().putExtra("topicId", "2")).setup().get();
        await(() -> text(layout(a), "A thick cream at night helped.") != null);
        assertNotNull(text(layout(a), "Dry cheeks fix"));
        assertEquals("Chen Li", ((TextView) a.findViewById(R.id.tv_nickName)).getText().toString());

        tap(a.findViewById(R.id.ll_support));
        // Waits for both the label and the stored row, since the label can change before the
        // request has been stored.
        await(() -> "1".equals(shown(a, R.id.tv_support)) && rows("supports", 2) == 1);
        tap(a.findViewById(R.id.ll_collect));
        await(() -> "1".equals(shown(a, R.id.tv_collection)) && rows("collects", 2) == 1);
        tap(a.findViewById(R.id.iv_follow));
        await(() -> a.findViewById(R.id.iv_follow).isSelected());
        // The follow is stored from the signed-in user 201 to 202, the author of topic 2.
        assertEquals(1, server.state.where("follows", f -> f.get("userId").getAsInt() == 201 && f.get("targetId").getAsInt() == 202).size());

        tap(a.findViewById(R.id.ll_comment));
        // Tapping comment hides the bottom bar with INVISIBLE while the comment box is open.
        await(() -> a.findViewById(R.id.ll_flow_bottom).getVisibility() == android.view.View.INVISIBLE);
        android.view.View comment = a.findViewById(R.id.comment_layout);
        ((TextView) comment.findViewById(R.id.edt_comment)).setText("Looks great on you");
        // Resetting the toasts makes the wait below see only the toast from this send.
        ShadowToast.reset();
        tap(comment.findViewById(R.id.tv_send));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
        // The comment is stored as a request of type "2" whose targetId is the topic id.
        assertEquals("2", server.state.where("requests", r -> "2".equals(r.get("type").getAsString())).get(0).get("targetId").getAsString());
        await(() -> "全部1条评论".equals(shown(a, R.id.tv_all_comments)));
    }

    @Test
    public void appTopicSupportTogglesAndCollectNeedsLogin() {
        // No user is signed in here: support works anyway and toggles, while collect asks for a
        // login.
        AppTopicsTerminalActivity a = Robolectric.buildActivity(AppTopicsTerminalActivity.class, new Intent().putExtra("topicId", "1")).setup().get();
        await(() -> text(layout(a), "Took three tries, worth it.") != null);
        tap(a.findViewById(R.id.ll_support));
        await(() -> "1".equals(shown(a, R.id.tv_support)));
        tap(a.findViewById(R.id.ll_support));
        // A second tap takes the count back to 0 and removes the stored row.
        await(() -> "0".equals(shown(a, R.id.tv_support)) && rows("supports", 1) == 0);
        // tap returns the intent it started, which here is the login screen; no collect row is
        // stored.
        Intent login = tap(a.findViewById(R.id.ll_collect));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, rows("collects", 1));
    }

    /** Loads the page as the WebView would: its HTML handed to the page's bridge, then the page finished. */
    private static ShadowWebView finish(Activity a) throws Exception {
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        // Waits until the page has loaded HTML with a base URL, which is what the bridge and
        // onPageFinished are given.
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        Object bridge = web.getJavascriptInterface("PCJSKit");
        // getHtml is found on the bridge object's class by reflection, and setAccessible lets the
        // call go through even if that class is not public.
        java.lang.reflect.Method getHtml = bridge.getClass().getMethod("getHtml", String.class);
        getHtml.setAccessible(true);
        getHtml.invoke(bridge, web.getLastLoadDataWithBaseURL().data);
        // Reports the page finished at the same base URL it was loaded with.
        web.getWebViewClient().onPageFinished((WebView) a.findViewById(R.id.webView), web.getLastLoadDataWithBaseURL().baseUrl);
        return web;
    }

    @Test
    public void webTopicShowsItsCountsAndSupportsAndCollects() throws Exception {
        // Signs 202 in and seeds a collect by user 201, so the collect count starts at 1 and only
        // 202's own tap raises it.
        signIn(server, 202);
        server.state.add("collects", com.google.gson.JsonParser.parseString("{\"userId\":201,\"topicId\":3}").getAsJsonObject());
        WapTopicsTerminalActivity a = Robolectric.buildActivity(WapTopicsTerminalActivity.class, new Intent().putExtra("topicId", "3")).setup().get();
        assertTrue(finish(a).getLastLoadDataWithBaseURL().data.contains("Bring a fine brush."));
        await(() -> "1".equals(shown(a, R.id.tv_collection)));
        assertEquals("0", shown(a, R.id.tv_support));

        tap(a.findViewById(R.id.ll_support));
        await(() -> "1".equals(shown(a, R.id.tv_support)) && rows("supports", 3) == 1);
        tap(a.findViewById(R.id.ll_collect));
        // 202's collect adds a second row for topic 3, so the count shows 2.
        await(() -> "2".equals(shown(a, R.id.tv_collection)) && rows("collects", 3) == 2);
        // The first child of the collect bar is selected once the topic is collected.
        assertTrue(((android.view.ViewGroup) a.findViewById(R.id.ll_collect)).getChildAt(0).isSelected());
    }
}
