package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.service.PhotoYunUploadService;

/** What the trial tests do as the user: lay screens out, find texts, load web pages, follow started screens. */
class TrialFlow {
    static View layout(Activity a) {
        View v = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    /** The first shown TextView under v whose trimmed text starts with the given one, or null. */
    static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().startsWith(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Lays the screen out until a text shows, then returns it. */
    static TextView shown(Activity a, String text) {
        await(() -> text(layout(a), text) != null);
        return text(layout(a), text);
    }

    /** The view with this id in the newest window (dialogs and popups included) that holds it, or null. */
    static View window(int id) {
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        Collections.reverse(roots);
        for (View r : roots) if (r.findViewById(id) != null) return r.findViewById(id);
        return null;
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
