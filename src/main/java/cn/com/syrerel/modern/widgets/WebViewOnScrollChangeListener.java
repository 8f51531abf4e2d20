package cn.com.syrerel.modern.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the user home pages (pwv_content), inside a ScrollViewOnScrollChangeListener.
 */
public class WebViewOnScrollChangeListener extends WebView {

    public WebViewOnScrollChangeListener(Context context) {
        super(context);
    }

    public WebViewOnScrollChangeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
