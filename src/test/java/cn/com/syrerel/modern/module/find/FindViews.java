package cn.com.syrerel.modern.module.find;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

/** The course pages that are web pages: the HTML they show, and a link followed as a tap on it would. */
class FindViews {
    /** The HTML last loaded into the page's WebView. */
    static String html(WebView w) {
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /** Follows a link of the page as a tap on it in the WebView would. */
    static Intent link(WebView w, String url) {
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
