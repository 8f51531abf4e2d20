/*
 * Shows the after-class Q&A page for one course inside a WebView. The course id comes from the
 * launch extras, and loadData fetches the page over HTTP with the session cookie. The response
 * decides which of four views is visible: a body that parses as JSON counts as no data, and any
 * other body is rendered as HTML whose metadata fills the title and share fields.
 * BaseWebViewClient intercepts links from that page, turning custom-scheme URLs into a share to
 * one of four targets (built from those fields) or into a picture viewer. Lifecycle hooks report
 * page views and call an audio-pause script in the page.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.MetadataUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.find.SeePicActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerListActivity extends CustomToolbarActivity {
    private WebView wv_content;
    private View progressbar;
    private View no_data;
    private TextView tv_nodataTip;
    private NetworkErrorView exception_view;
    private String courseId;
    /**
     * title, shareUrl and shareImageUrl are filled from the page metadata after a successful HTML
     * load; until then they are null and getShareEntity leaves them out.
     */
    private String title;
    private String description;
    private String shareUrl;
    private String imageUrl;
    private String shareImageUrl;
    private String shareImage;
    /**
     * Set by the photo-browse link handler: the image URL list and the selected position handed to
     * SeePicActivity.
     */
    private ArrayList<String> bigImages;
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answerlist);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("课后答疑");
        initView();
    }

    /**
     * Order matters: the course id must be read before loadData builds the URL, and the views must
     * be found before listeners and WebView settings use them.
     */
    private void initView() {
        getBundleData();
        findViewById();
        setListener();
        initData();
    }

    private void setListener() {
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Reload goes back to the loading state (spinner only) before repeating the
                // request.
                AnswerListActivity.this.setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                AnswerListActivity.this.loadData();
            }
        });
    }

    /**
     * Arguments are View visibility constants applied in the fixed order spinner, error view,
     * no-data view, WebView; every call in this class makes exactly one of them VISIBLE.
     */
    private void setViewVisible(int isProgressBarVisible, int isExceptionViewVisible, int isNoDataVisible, int isContentVisible) {
        progressbar.setVisibility(isProgressBarVisible);
        exception_view.setVisibility(isExceptionViewVisible);
        no_data.setVisibility(isNoDataVisible);
        wv_content.setVisibility(isContentVisible);
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Stays null when the extra is missing; loadData appends it to the query as read.
                courseId = bundle.getString("courseId");
            }
        }
    }

    private void findViewById() {
        wv_content = (WebView) findViewById(R.id.pwv_content);
        progressbar = findViewById(R.id.loadView);
        no_data = findViewById(R.id.no_data);
        exception_view = (NetworkErrorView) findViewById(R.id.exception_view);
        tv_nodataTip = (TextView) findViewById(R.id.tv_nodataTip);
    }

    private void initData() {
        WebSettings webSettings = wv_content.getSettings();
        // JavaScript is enabled so the page can run its scripts, including the audiopause() call
        // made from onPause.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Links in the loaded page go through BaseWebViewClient, which maps custom-scheme URLs to
        // native share and picture actions.
        wv_content.setWebViewClient(new BaseWebViewClient());
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    Log.i("test", "finish");
                }
            }
        });
        // Start in the loading state; the request result then switches to content, no-data or
        // error.
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        loadData();
    }

    /**
     * Opens SeePicActivity with the image URLs under "bigImages" and the start position under
     * "index".
     */
    private void showBigImages(ArrayList<String> bigImages, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(this, SeePicActivity.class, bundle);
    }


    private class BaseWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isHandled = false;
            Log.i("test", "shouldOverrideUrlLoading==url==>" + url);
            // Only a null view together with an empty URL leaves the URL to the WebView; every
            // other URL returns true, so the WebView never navigates by itself and URLs matching
            // no prefix below are dropped.
            if (view == null && TextUtils.isEmpty(url)) {
                isHandled = false;
            } else {
                isHandled = true;
                // Built on each intercepted URL from whatever title and share fields the last HTML
                // load set.
                ShareEntity shareEntity = getShareEntity();
                if (url.startsWith("pcladymodern://share-weixin")) {
                    //微信
                    ShareUtil.shareWithoutSurface(AnswerListActivity.this, shareEntity, null, MFSnsShare.SHARE_WECHAT);
                } else if (url.startsWith("pcladymodern://share-friend")) {
                    //微信朋友圈
                    ShareUtil.shareWithoutSurface(AnswerListActivity.this, shareEntity, null, MFSnsShare.SHARE_WECHAT_FRIEND);

                } else if (url.startsWith("pcladymodern://share-qq")) {
                    //QQ
                    ShareUtil.shareWithoutSurface(AnswerListActivity.this, shareEntity, null, MFSnsShare.SHARE_TENCENT);

                } else if (url.startsWith("pcladymodern://share-sina")) {
                    //新浪
                    ShareUtil.shareWithoutSurface(AnswerListActivity.this, shareEntity, null, MFSnsShare.SHARE_SINA);
                } else if (url.startsWith("pcladymodern://photo-browse")) {
                    // image urls separated by commas, the last item is the selected index
                    String substring = url.substring("pcladymodern://photo-browse".length() + 1);
                    if (substring.indexOf(",") != -1) {
                        String[] images = substring.split(",");
                        if (images.length > 0) {
                            bigImages = new ArrayList<String>();
                            for (int i = 0; i < images.length - 1; i++) {
                                bigImages.add(images[i]);
                            }
                            index = Integer.parseInt(images[images.length - 1]);
                            showBigImages(bigImages, index);
                        }
                    }
                }
            }
            return isHandled;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The load is cancelled on any SSL error, so a page with a certificate problem is not
            // shown.
            handler.cancel();
        }
    }


    /**
     * Fixed share message always; the title (prefixed with a label), image and link are added only
     * when the page metadata supplied them.
     */
    private ShareEntity getShareEntity() {
        ShareEntity shareEntity = new ShareEntity();
        if (!TextUtils.isEmpty(title)) {
            shareEntity.setTitle("摩登答疑 | " + title);
        }
        shareEntity.setShareMessage("错过了老师的精彩直播？来看小助教为你整理的课堂答疑哦~~");
        if (!TextUtils.isEmpty(shareImageUrl)) {
            shareEntity.setShareImgUrl(shareImageUrl);
            shareEntity.setShareImgUrl(shareImageUrl);
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            shareEntity.setUrl(shareUrl);
        }
        return shareEntity;
    }


    private void loadData() {
        // Always asks for the first page of 15 items; the same URL later serves as base URL for
        // the rendered HTML, so relative links in it resolve against the request.
        final String testUrl = Urls.ANSWER_LIST + "?courseId=" + courseId + "&pageNo=1&pageSize=15";
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                // With a null or empty body, the no-data view is shown.
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        // The parsed object is discarded; parsing only classifies the body: valid
                        // JSON means no answers page, and anything that fails to parse is treated
                        // as HTML.
                        new JSONObject(response.getResponse());
                        //说明这是json数据，可以进行解析
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        wv_content.loadDataWithBaseURL(testUrl, response.getResponse(), "text/html", "UTF-8", "");
                        // Metadata from the same HTML supplies the share fields; missing keys
                        // become empty strings.
                        MetadataUtils.Metadata metadata = MetadataUtils.praseHtml(response.getResponse());
                        if (metadata != null) {
                            title = metadata.getString("title", "");
                            shareUrl = metadata.getString("shareUrl", "");
                            imageUrl = metadata.getString("imageUrl", "");
                            description = metadata.getString("courseDesc", "");
                            shareImageUrl = metadata.getString("shareImageUrl", "");
                        }
                    }
                } else {
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                }
            }

            @Override
            public void onException(Exception exception) {
                // A failed request while the network is up is shown as no data; only without
                // network does the error view with its reload button appear.
                if (NetworkUtils.isNetworkAvailable(AnswerListActivity.this)) {
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                }
            }
        };

        Map<String, String> headersMap = new HashMap<String, String>();
        boolean isLogin = AccountUtils.isLogin(getApplicationContext());
        // The session cookie is added only for a logged-in account with a non-empty session id;
        // otherwise the request goes with no headers.
        if (isLogin) {
            String cookie = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            if (!TextUtils.isEmpty(cookie)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + cookie);
            }
        }
        HttpManager.getInstance().asyncRequest(testUrl, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headersMap, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to Mofang under its name and increments the page counter on every
        // resume, not once per creation.
        Mofang.onResume(this, "课后答疑页");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_ANSWER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
        Log.i("test", "onPause");
        if (wv_content != null) {
            // Runs the loaded page's audiopause() script function on each pause.
            wv_content.loadUrl("javascript:audiopause();");
        }
    }
}
