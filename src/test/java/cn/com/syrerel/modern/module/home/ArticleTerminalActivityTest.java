/*
 * Tests that the web article screen, given a url extra, fetches that page from the server set up
 * by AccountFlow and shows its html. The page helper waits until the WebView has been given html
 * with a base url and returns that html.
 */
package cn.com.syrerel.modern.module.home;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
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

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.server.StandInServer;

/** The web article page shows the page at its url. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTerminalActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * The screen loads fetched html through loadDataWithBaseURL, so the test reads that call's
     * data rather than a loaded url.
     */
    static String page(ArticleTerminalActivity a) {
        WebView wv = a.findViewById(R.id.webView);
        await(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsThePageAtItsUrl() {
        // The page's url is the server's base url plus a path that the server serves.
        ArticleTerminalActivity a = Robolectric.buildActivity(ArticleTerminalActivity.class,
                new Intent().putExtra("url", server.url() + "/page/guide.html")).setup().get();
        assertTrue(page(a).contains("<h1>Skin-care guide</h1>"));
    }
}
