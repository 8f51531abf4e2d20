/*
 * Checks the feedback form's length rules and the about page. The feedback test types a text that
 * is too short and then one that is too long, and expects a toast for each while the screen stays
 * open. It then types a valid text, which must finish the activity once the main looper has run.
 * The about test checks that the web view loaded Config.about_us and that reading that address
 * returns the expected page.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.brisarex.config.Config;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.server.StandInServer;

/** Feedback of 5 to 150 characters through the feedback service, and the about page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendsFeedbackOfFiveToOneHundredFiftyCharacters() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // This text is six characters with its spaces but three without them, so its rejection
        // shows that surrounding spaces do not count toward the minimum of 5.
        type(a, R.id.et_feedbackContent, "  abc ");
        tap(a.findViewById(R.id.btn_submit));
        assertEquals("最少5个字，尽管吐槽吧！", ShadowToast.getTextOfLatestToast());
        // new char[151] holds only '\0' characters, so replace gives exactly 151 'x' characters,
        // one over the 150 limit.
        type(a, R.id.et_feedbackContent, new String(new char[151]).replace('\0', 'x'));
        tap(a.findViewById(R.id.btn_submit));
        assertEquals("亲，你太热情啦！一次最多150字哦", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.et_feedbackContent, "The live player stutters.");
        tap(a.findViewById(R.id.btn_submit));
        // Runs the work posted to the main thread, so the success toast and the finish have
        // happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你的意见我们收到了！让我们一起变美吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        server.stop();
    }

    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        StandInServer server = StandInServer.start();
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebView page = a.findViewById(R.id.wv_aboutUs);
        assertEquals(Config.about_us, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
        // Reads the page from the same address the web view loaded and decodes it as UTF-8,
        // because the shadow web view records the URL but does not render it.
        String html = new String(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>关于我们</title>") && html.contains("老师的直播课和视频教程"));
        server.stop();
    }
}
