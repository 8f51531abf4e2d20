package cn.com.syrerel.modern.module.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.circle.utils.UserFollowUtils;
import cn.com.syrerel.modern.module.find.ComonUserHomeActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.JsonTypeUtils;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses add bars or extra views around the web view through the addFixed and add*View
 * helpers, and may plug in a BaseWebViewClient to intercept links and page events.
 */
public class BaseTerminalActivity extends CustomToolbarActivity {
    private static final String TAG = "BaseTerminalActivity";
    private FrameLayout mTopFl;
    protected String mTilte;

    public boolean isLoadComplete() {
        return isLoadComplete;
    }

    /**
     * Set true 400 ms after onPageFinished and false again in onDestroy; loadUrl and reLoad leave
     * it unchanged.
     */
    private boolean isLoadComplete;

    private FrameLayout mContentLayout;
    private FrameLayout mBottomFl;
    protected String url;
    private UEView mUEView;
    protected BaseWebView mWebView;
    /**
     * Cleared before each loadUrl, reLoad or loadJs and set by the client's onReceivedError;
     * onPageFinished reads it to choose between showing the error view and hiding the loading
     * view.
     */
    private boolean onReceivedError;
    private Handler mHandler = new Handler();
    /**
     * The last non-null URL given to loadUrl; reLoad fetches it again, and the BaseWebViewClient
     * page callbacks receive it instead of the URL the WebView reports.
     */
    private String originalUrl;
    private ImageView mBackTopIv;

    /**
     * Second web view from the same layout, looked up in initView and left for subclasses to use.
     */
    protected BaseWebView mWvShareDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableSlowWholeDocumentDraw only takes effect if called before any WebView is created,
        // so it must come before setContentView inflates the layout.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
        // Resolves to CustomToolbarActivity's override, which adds this layout under the toolbar's
        // root instead of replacing the screen.
        setContentView(R.layout.activity_base_terminal);
        // initData needs customToolbar from the superclass, initView must find the views before
        // initListener attaches listeners, and loadData uses both url and mWebView.
        initData();
        initView();
        initListener();
        loadData();
    }

    protected void initData() {
        // Either extra may be absent: a null url makes loadUrl show the error view, and an empty
        // title lets onReceivedTitle take the page's own title.
        url = getIntent().getStringExtra("key_url");
        mTilte = getIntent().getStringExtra("key_title");
        customToolbar.setTitle(mTilte);
    }

    protected void initView() {
        mContentLayout = (FrameLayout) findViewById(R.id.fl_content);
        mBottomFl = (FrameLayout) findViewById(R.id.fl_bottom);
        mTopFl = (FrameLayout) findViewById(R.id.fl_top);
        mWebView = (BaseWebView) findViewById(R.id.webView);
        mUEView = (UEView) findViewById(R.id.UEView);
        // Loading view stays up until loadUrl's onResponse or the client's onPageFinished hides
        // it.
        mUEView.showLoading();
        mBackTopIv = (ImageView) findViewById(R.id.iv_backToTop);
        mWvShareDetail = (BaseWebView) findViewById(R.id.wv_share_detail);
    }

    protected void initListener() {
        mUEView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                mUEView.hideError();
                reLoad();
            }
        });
        mBackTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll to the top runs in the callback, about 10 ms after a synthetic tap
                // has been delivered to the web view.
                simulateClick(new Callback() {
                    @Override
                    public void finish() {
                        mWebView.scrollTo(0, 0);
                    }
                });
            }
        });
        mWebView.setOnScrollChangedCallBack(new BaseWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int x, int y) {
                // The button appears once the page is scrolled at least two scaled view heights:
                // with height 800 and scaleY 1 it shows from scrollY 1600 and hides below that.
                if (mWebView.getScrollY() >= mWebView.getHeight() * mWebView.getScaleY() * 2) {
                    mBackTopIv.setVisibility(View.VISIBLE);
                } else {
                    mBackTopIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Invoked by simulateClick after its delay.
     */
    public interface Callback {
        void finish();
    }

    /**
     * Builds a down and an up event 10 ms apart at x 0 and y equal to the current scroll offset,
     * feeds them straight to onTouchEvent and recycles them, so they must not be touched
     * afterwards; the callback, which may be null, is posted on the web view 10 ms later.
     */
    public void simulateClick(final Callback callback) {

        long downTime = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, 0.0f, mWebView.getScrollY(), 0);
        downTime += 10l;
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_UP, 0.0f, mWebView.getScrollY(), 0);
        mWebView.onTouchEvent(downEvent);
        mWebView.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
        mWebView.postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.finish();
                }
            }
        }, 10l);
    }

    /**
     * 统计次数
     */
    private long getOperatorId(){
        // -1 means no counter for this screen; callers check for it. The match is on the runtime
        // simple class name, so any other subclass gets -1.
        long opretaId = -1;
        switch (this.getClass().getSimpleName()){
            //WAP话题终端
            case "WapTopicsTerminalActivity":
                opretaId = MofangConstant.WAP_TOPIC_TERMINAL_CLICK_HEADER;
                break;
            //试用报告终端
            case "TrialReportTerminalActivity":
                opretaId = MofangConstant.TRIAL_REPORT_TERMINAL_CLICK_HEADER;
                break;
            default:
                break;

        }

        return opretaId;
    }

    /**
     * Turns on the built-in client, sets rendering and image options, installs a chrome client for
     * page titles, then starts fetching url.
     */
    private void loadData() {
        setWebViewClientEnable(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Only on API levels above 21; compatibility mode lets some plain HTTP subresources load
        // inside HTTPS pages.
        if (Build.VERSION.SDK_INT > 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Used only while no title is set; the call resolves to this class's
                // setTitle(String), which stores the title in mTilte, so once one title arrives
                // later ones are ignored.
                if (StringUtils.isEmpty(mTilte)) {
                    BaseTerminalActivity.this.setTitle(title);
                }
            }
        });
        loadUrl(url);
    }

    /**
     * Read at each callback, so it may be set or replaced after loading has started.
     */
    private BaseWebViewClient mBaseWebViewClient;

    /**
     * A non-null client reinstalls the internal WebViewClient; null only clears the hook and keeps
     * the current client.
     */
    public void setWebViewClient(BaseWebViewClient webClient) {
        this.mBaseWebViewClient = webClient;
        if (mBaseWebViewClient != null) {
            setWebViewClientEnable(true);
        }
    }

    /**
     * Passing false removes the client entirely, so links and errors fall back to default WebView
     * handling and no hook is called.
     */
    public void setWebViewClientEnable(boolean clientEnable) {
        if (clientEnable) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean protocolSuccess;
                    // Checked in order: http/https URLs load in this web view; then the in-app
                    // schemes; then the subclass hook; and last URIUtils.dispatchByUrl, whose
                    // false result lets the WebView handle the URL itself.
                    if (URLUtil.isNetworkUrl(url)) {
                        view.loadUrl(url);
                        protocolSuccess = true;
                    } else if (paserProtocol(view, url)) {
                        protocolSuccess = true;
                    } else if (mBaseWebViewClient != null && mBaseWebViewClient.shouldOverrideUrlLoading(view, url)) {
                        protocolSuccess = true;
                    } else {
                        protocolSuccess = URIUtils.dispatchByUrl(BaseTerminalActivity.this, view, url);
                    }
                    return protocolSuccess;

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (mBaseWebViewClient != null) {
                        // The hook receives originalUrl, not the url passed to this callback.
                        mBaseWebViewClient.onPageStarted(view, originalUrl, favicon);
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(final WebView view, String url) {
                    // Asks the page to pass its html innerHTML to window.PCJSKit.getHtml;
                    // getMetaInfo later reads mWebView.getHtmlContent().
                    view.loadUrl("javascript:window.PCJSKit.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                    if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                        mWebView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    if (onReceivedError) {
                        mUEView.showError();
                    } else {
                        mUEView.hideLoading();
                    }

                    // The load-complete flag and the hook fire 400 ms after the page finishes, so
                    // isLoadComplete reads false until then on the first load.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadComplete = true;
                            if (mBaseWebViewClient != null) {
                                mBaseWebViewClient.onPageFinished(view, originalUrl);
                            }
                        }
                    }, 400);


                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // onPageFinished checks this flag afterwards and shows the error view instead
                    // of hiding the loading view.
                    onReceivedError = true;
                    if (mBaseWebViewClient != null) {
                        mBaseWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);

                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // Every SSL error cancels the load, so a page with a certificate problem is
                    // not shown.
                    handler.cancel();
                }
            });
        } else {
            mWebView.setWebViewClient(null);
        }
    }

    private boolean paserProtocol(final WebView view, String url) {
        if (mWebView.shouldOverrideUrlLoading(mWebView, url)) {
            return true;
        } else if (url.startsWith("pcladymodern://techInfo/")) {
            // Counts only for subclasses mapped in getOperatorId.
            if(getOperatorId() != -1){
                CountUtils.incCounterAsyn(getOperatorId());
            }

            String idStr = url.replace("pcladymodern://techInfo/", "");
            try {
                int techId = Integer.parseInt(idStr);
                if (techId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("techId", techId);
                    IntentUtils.startActivity(mContext, UserHomeActivity.class, bundle);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("pcladymodern://userInfo/")) {
            if(getOperatorId() != -1){
                CountUtils.incCounterAsyn(getOperatorId());
            }

            String idStr = url.replace("pcladymodern://userInfo/", "");
            try {
                int techId = Integer.parseInt(idStr);
                if (techId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("techId", techId);
                    IntentUtils.startActivity(mContext, ComonUserHomeActivity.class, bundle);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("pcladymodern://follow/")) {
            boolean loginState = AccountUtils.isLogin(mContext);
            if (loginState) {
                // Expects exactly "type/id": "follow/0/15" gives followType 0 and id 15, so
                // doFollow gets true for user 15; any other number of parts, a type of -1 or an id
                // not above 0 does nothing.
                String str = url.replace("pcladymodern://follow/", "");
                String[] strs = str.split("/");
                if (strs.length == 2) {
                    int followType = AppUtils.getInterger(strs[0], -1);
                    int techId = AppUtils.getInterger(strs[1], 0);
                    if (followType != -1 && techId > 0) {
                        UserFollowUtils.doFollow(mContext, (followType == 0), techId + "", new UserFollowUtils.Callback() {
                            @Override
                            public void onSuccess(int followState) {
                                // Reports the new state back to the page by calling its
                                // updateFollowStates with 0 or 1.
                                if (followState == 0) {
                                    view.loadUrl("javascript:updateFollowStates(0)");
                                } else {
                                    view.loadUrl("javascript:updateFollowStates(1)");
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }


                }

            } else {
                // When logged out the login screen opens instead, and the URL is still reported as
                // handled.
                IntentUtils.startActivity(mContext, LoginActivity.class);
            }
            return true;
        }
        return false;
    }

    /**
     * Fetches the page itself instead of letting the WebView load it, so the request carries a
     * Referer equal to the URL and the session cookie; a null url just shows the error view.
     */
    public void loadUrl(final String url) {
        onReceivedError = false;
        if (url != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put("Referer", url);
            originalUrl = url;
            header.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(this));
            HttpManager.getInstance().asyncRequest(url, new RequestCallBackHandler() {
                @Override
                public void onFailure(int code, Exception error) {
                    mUEView.showError();
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    return null;
                }

                @Override
                public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
                    // Only a non-empty 200 response is shown. A JSON body with a negative "status"
                    // shows the error view; a missing status reads as 0, and a non-JSON body such
                    // as HTML throws JSONException, which is only logged before the body is
                    // rendered.
                    if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse()) && pcResponse.getCode() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                            int status = jsonObject.optInt("status");
                            if (status < 0) {
                                mUEView.showError();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Using the requested URL as base URL lets relative links and scripts
                        // resolve against it.
                        mWebView.loadDataWithBaseURL(url, pcResponse.getResponse(), "text/html", "UTF-8", null);
                        mUEView.hideLoading();
                    } else {
                        mUEView.showError();
                    }
                }
            }, HttpManager.RequestType.NETWORK_FIRST, HttpManager.RequestMode.GET, url, header, null);
        } else {
            mUEView.showError();
        }
    }

    /**
     * Fetches originalUrl again; if loadUrl never received a non-null URL it is null and the error
     * view comes back.
     */
    public void reLoad() {
        onReceivedError = false;
        mUEView.showLoading();
        loadUrl(originalUrl);
    }

    /**
     * Clears the error flag so the page state after this javascript: or other URL is not treated
     * as a failure.
     */
    public void loadJs(String js) {
        onReceivedError = false;
        mWebView.loadUrl(js);
    }

    /**
     * Only shouldOverrideUrlLoading must be implemented; the other callbacks default to no-ops,
     * and the page callbacks receive originalUrl.
     */
    public static abstract class BaseWebViewClient {
        public abstract boolean shouldOverrideUrlLoading(WebView view, String url);

        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        public void onPageFinished(WebView view, String url) {

        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }

    /**
     * When no HTML is stored yet it asks the page to send it, but that JavaScript runs
     * asynchronously, so this call parses whatever is stored now and may return null.
     */
    public String getMetaInfo() {
        if (StringUtils.isEmpty(mWebView.getHtmlContent())){
            mWebView.loadUrl("javascript:window.PCJSKit.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
        }
        return parseMetaString(mWebView.getHtmlContent());
    }

    /**
     * 获取META的字符串
     */
    private String parseMetaString(String metaData) {
        String metaInfo = null;
        if (!StringUtils.isEmpty(metaData) && metaData.indexOf("/*@_HTML_META_START_") >= 0 && metaData.indexOf("_HTML_META_END_@*/") > 0) {
            metaInfo = metaData.substring(metaData.indexOf("/*@_HTML_META_START_") + 20, metaData.indexOf("_HTML_META_END_@*/")).trim();
            metaInfo = StringUtils.replaceSpecialchar(metaInfo);
        }
        return metaInfo;
    }

    public JSONObject getMetaData() {
        String metaInfo = getMetaInfo();
        return getMetaData(metaInfo, false);
    }

    /**
     * With needDecode the content is URL-decoded as UTF-8 first; any failure, null content or text
     * not seen as a JSON object gives null.
     */
    public JSONObject getMetaData(String content, boolean needDecode) {
        JSONObject jsonObject = null;
        try {
            if (needDecode) {
                content = URLDecoder.decode(content, "utf-8");
            }
            if (!StringUtils.isEmpty(content) && JsonTypeUtils.isJsonObject(content)) {
                jsonObject = new JSONObject(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLoadComplete = false;
    }

    /**
     * Places the view at the bottom of the content frame and gives the web view the given bottom
     * margin, which keeps the page from running under it; addFixedTop does the same at the top.
     */
    protected void addFixedBottom(View view, FrameLayout.LayoutParams layoutParams, int bottomMargin) {
        layoutParams.gravity = Gravity.BOTTOM;
        mContentLayout.addView(view, layoutParams);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        params.bottomMargin = bottomMargin;
        mWebView.setLayoutParams(params);
    }

    protected void addFixedTop(View view, FrameLayout.LayoutParams layoutParams, int topMargin) {
        layoutParams.gravity = Gravity.TOP;
        mContentLayout.addView(view, layoutParams);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        params.topMargin = topMargin;
        mWebView.setLayoutParams(params);
    }

    /**
     * Unlike the fixed helpers, these add to separate frames and leave the web view's margins
     * alone.
     */
    protected void addBottomView(View view, FrameLayout.LayoutParams layoutParams) {
        mBottomFl.addView(view, layoutParams);
    }

    protected void addTopView(View view, FrameLayout.LayoutParams layoutParams) {
        mTopFl.addView(view, layoutParams);
    }

    /**
     * Stores the title only; the toolbar text is set from mTilte in initData and nowhere else.
     */
    public void setTitle(String title){
        this.mTilte = title;
    }

}
