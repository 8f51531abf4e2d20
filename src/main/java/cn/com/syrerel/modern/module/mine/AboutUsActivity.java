/*
 * Shows an about-us page by loading Config.about_us into a WebView, switching among four views: a
 * loading indicator, a network error view, an empty-content tip and the web content. onCreate sets
 * the layout and toolbar, then looks up views, configures the WebView and loads, then wires the
 * reload listener. The WebViewClient hides the page on a load error and reveals the error view,
 * whose reload button calls loadData again. onResume and onPause report page statistics through
 * Mofang and an async counter.
 */
package cn.com.syrerel.modern.module.mine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

/**
 * 关于我们
 */
public class AboutUsActivity extends CustomToolbarActivity implements View.OnClickListener {
    private WebView wv_aboutUs;

    private NetworkErrorView exception_view;
    private View no_data;
    private TextView tv_nodataTip;
    private View progressbar;// 正在加载布局
    protected final String mimeType = "text/html";// 定义字符串类型常量
    protected final String encoding = "UTF-8";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        customToolbar.showLeftButton(R.mipmap.iv_back)
                .setTitle("关于我们");
        initView();
    }

    private void initView() {
        // The lookup must come first, because initData and setListener both dereference the fields
        // it fills.
        findViewById();
        initData();
        setListener();
    }

    private void initData() {
        initWebview(wv_aboutUs);
        // Shows only the progress view, but loadData immediately replaces that state with the
        // content view.
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        loadData();
    }

    protected void findViewById() {
        wv_aboutUs = (WebView) findViewById(R.id.wv_aboutUs);
        exception_view = (NetworkErrorView) findViewById(R.id.exception_view);
        progressbar = findViewById(R.id.loadView);
        no_data = findViewById(R.id.no_data);
        // The tip text view is looked up inside no_data, not at the activity root.
        tv_nodataTip = (TextView) no_data.findViewById(R.id.tv_nodataTip);// 暂无内容
    }

    private void setListener() {

        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                loadData();
            }
        });
    }

    /**
     * Argument order is progress, error, no-data, content. For example, (GONE, VISIBLE, GONE,
     * GONE) from onReceivedError leaves only the error view showing. The tip text is reset on
     * every call.
     */
    private void setViewVisible(int isProgressBarVisible, int isExceptionViewVisible,
                                int isNoDataVisible, int isContentVisible) {
        progressbar.setVisibility(isProgressBarVisible);
        exception_view.setVisibility(isExceptionViewVisible);
        no_data.setVisibility(isNoDataVisible);
        tv_nodataTip.setText("暂无内容");
        wv_aboutUs.setVisibility(isContentVisible);
    }

    @SuppressLint("JavascriptInterface")
	private void initWebview(WebView webview) {
        WebSettings webSettings = webview.getSettings();
        // JavaScript, file access, database, DOM storage and geolocation are enabled for the
        // loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API
        webSettings.setGeolocationEnabled(true);

        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWebViewClient(new SampleWebViewClient());
    }

    /**
     * 确保在用户点击任意连接时，打开的网页依旧保持在应用内部 url协议的处理
     *
     * @param url
     * @return
     */
    private boolean protocol(String url) {
        // Returning false makes shouldOverrideUrlLoading let the WebView load every clicked URL
        // itself, inside the app.
        return false;
    }

    private void loadData() {
        // On a reload from the error view, this hides the error view and shows the content area
        // before the request starts.
        setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        wv_aboutUs.loadUrl(Config.about_us);
    }

    /**
     * 用来使WebView加载完成后处理
     */
    private class SampleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can also fire after a failed load. Checking the error view keeps the
            // error screen in place instead of revealing the web view.
            if (exception_view.getVisibility() != View.VISIBLE) {
                wv_aboutUs.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the page on a load error and shows the exception view.
            setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return protocol(url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling the handler aborts the load whenever an SSL error is reported.
            handler.cancel();// Android默认的处理方式
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon id is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 魔方统计页面 */
        Mofang.onResume(this, "关于");

        LogUtil.i("魔方页面ID->关于我们");
        // Increments the about-us page counter asynchronously on every resume, including returns
        // from other screens.
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_SETTING_ABOUT_US);
    }

    @Override
    protected void onPause() {
        // Pairs with the Mofang.onResume call so the page's visit is closed when the activity
        // leaves the foreground.
        super.onPause();
        /** 魔方统计页面 */
        Mofang.onPause(this);
    }
}
