package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.circle.service.PhotoYunUploadService;

/** What the trial tests do beyond UserViews: wait for a text, load web pages, follow screens started for a result, run uploads. */
class TrialFlow {
    /** Lays the screen out until a text shows, then returns it. */
    static TextView shown(Activity a, String text) {
        await(() -> UserViews.text(UserViews.layout(a), text) != null);
        return UserViews.text(a, text);
    }

    /** Taps v and returns the screen it opens, waiting for it when the app asks the server first. */
    static Intent opens(View v) {
        Intent started = UserViews.tap(v);
        return started != null ? started : next();
    }

    /** Waits for the next screen the app starts. */
    static Intent next() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Loads the page as the WebView would: its HTML handed to the page's bridge, then the page finished. */
    static String finish(Activity a) throws Exception {
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        Object bridge = web.getJavascriptInterface("PCJSKit");
        java.lang.reflect.Method getHtml = bridge.getClass().getMethod("getHtml", String.class);
        getHtml.setAccessible(true);
        getHtml.invoke(bridge, web.getLastLoadDataWithBaseURL().data);
        web.getWebViewClient().onPageFinished((WebView) a.findViewById(R.id.webView), web.getLastLoadDataWithBaseURL().baseUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return web.getLastLoadDataWithBaseURL().data;
    }

    /** Follows a link of the page as a tap on it would. */
    static void link(Activity a, String url) {
        WebView wv = a.findViewById(R.id.webView);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    /** Starts the screen that the last tap opened for a result, with the Intent it was given. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Runs each upload the screen starts, as the system would run the IntentService, until none is left. */
    static void runUploads() {
        Intent upload;
        while ((upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(PhotoYunUploadService.class, upload).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
