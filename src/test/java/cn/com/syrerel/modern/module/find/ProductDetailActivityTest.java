/*
 * Robolectric tests drive the product detail screen against a StandInServer that is started before
 * each test and stopped after it, so each test begins from the server's seeded state. The first
 * test logs in as user 201 and waits for the product's web page to render. It then follows the
 * page's evaluation link into an article screen and checks what that screen renders. Last, it taps
 * share and waits for the server to record one share row for that user, with the product screen
 * still open. The second test opens an unknown product and expects the error text and an empty
 * page.
 */
package cn.com.syrerel.modern.module.find;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.find.FindViews.html;
import static cn.com.syrerel.modern.module.find.FindViews.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import cn.com.brisarex.config.Urls;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.module.home.ArticleTerminalActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** The product page, its evaluation link, and a share that the server records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductDetailActivityTest {
    /**
     * Set in setUp and stopped in tearDown; the tests read its state tables to see what the app
     * wrote.
     */
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Passes the product id as a String extra; setup() runs the activity through create, start and
     * resume before it is returned.
     */
    private ProductDetailActivity open(String productId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", productId);
        return Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
    }

    @Test
    public void productPageOpensItsEvaluationsAndItsShareIsRecordedWithThePageStillOpen() {
        loginAs(server, 201);
        ProductDetailActivity a = open("2");
        WebView page = a.findViewById(R.id.wv_content);
        await(() -> html(page).contains("Brown eyeliner"));
        // link hands the page a custom-scheme url and returns the Intent the screen starts for it,
        // so the test can build the next activity from that Intent.
        Intent eval = link(page, "pcladymodern://evaluating/2");
        assertEquals(ArticleTerminalActivity.class.getName(), eval.getComponent().getClassName());
        assertEquals(Urls.PRODUCT_DETAIL_EVALUATION + "?productId=2", eval.getStringExtra("url"));
        ArticleTerminalActivity evaluation = Robolectric.buildActivity(ArticleTerminalActivity.class, eval).setup().get();
        // The article screen is built from the Intent the link produced, so this checks the url
        // extra end to end, not just its value.
        await(() -> html(evaluation.findViewById(R.id.webView)).contains("Brown eyeliner</h1>"));
        assertTrue(html(evaluation.findViewById(R.id.webView)).contains("Lin Mei 在课程 <a href=\"pcladymodern://videoCourseInfo/4\">Soft evening look</a> 中的评测"));

        // Calls the page's own WebViewClient with the finished callback, so whatever the screen
        // does when the page finishes has run before share is tapped.
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, null);
        tap(a.customToolbar.getShareButton());
        // Polls until exactly one share row for user 201 exists, so a duplicate recording would
        // also keep this from passing.
        await(() -> server.state.where("shares", o -> o.get("userId").getAsInt() == 201).size() == 1);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anUnknownProductShowsTheErrorView() {
        ProductDetailActivity a = open("99");
        // Id 99 is not in the server's data, so the load fails and the screen shows its retry text
        // instead of the page.
        await(() -> text(layout(a), "网络不给力，点击屏幕重新加载") != null);
        assertEquals("", html(a.findViewById(R.id.wv_content)));
    }
}
