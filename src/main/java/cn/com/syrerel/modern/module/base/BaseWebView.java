package cn.com.syrerel.modern.module.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A WebView with JavaScript on, a scroll callback, and the "PCJSKit" bridge through which the page
 * hands its html back (window.PCJSKit.getHtml(...)), kept for getHtmlContent.
 */
public class BaseWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;
    private String htmlContent;

    public BaseWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getHtml(String html) {
                htmlContent = html;
            }
        }, "PCJSKit");
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    /**
     * The view's own links; it handles none, so the caller's protocols decide.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setOnScrollChangedCallBack(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }
}
