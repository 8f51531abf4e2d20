/*
 * Shows one product's detail page: it fetches HTML for the product id passed in the launching
 * intent, renders it in a WebView and keeps the toolbar share button usable. The page is fetched
 * as a string and fed to the WebView with loadDataWithBaseURL, so the WebView never loads the
 * address itself. A JSON block embedded between marker comments in that HTML fills the share
 * fields, which initShareEntity copies into shareEntity. The WebViewClient marks loading complete,
 * switches image loading back on, hides the loading overlay, and turns custom-scheme links into
 * counters or into launches of other screens.
 */
package cn.com.syrerel.modern.module.find.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.base.BaseWebView;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.home.ArticleTerminalActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */

public class ProductDetailActivity extends CustomToolbarActivity {
    /**
     * productId : 商品id
     */
    private String productId;

    private UEView mUeView;
    private BaseWebView mWvContent;
    private ShareEntity shareEntity;
    private String url;
    /**
     * Set to true only in onPageFinished; until then the share button shows a wait message instead
     * of sharing.
     */
    private boolean isLoadComplete;
    /**
     * These five fields are read from the embedded meta JSON in loadData and copied into
     * shareEntity by initShareEntity.
     */
    private String shareDesc;
    private String shareImageUrl;
    private String shareTitle;
    private String shareUrl;
    private String shareContent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // The bundle must be read before initData, because the request address is built from
        // productId.
        getBundleData();
        initView();
        initListener();
        initData();
        loadData();
    }

    /**
     * 获取传入的数据
     */
    private void getBundleData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Defaults to "-1" when the key is missing; if the intent has no extras at all,
                // productId stays null.
                productId = bundle.getString("productId","-1");
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        customToolbar.showLeftButton(R.mipmap.iv_back)
                .setTitle("商品详情")
                .setShareButtonBackgroundResource(R.mipmap.iv_share);
        mWvContent = (BaseWebView) findViewById(R.id.wv_content);
        // Images stay off until onPageFinished, so the text renders first and the images load
        // afterwards.
        mWvContent.getSettings().setLoadsImagesAutomatically(false);
        mWvContent.setWebViewClient(new BaseWebViewClient());
        mUeView = (UEView) findViewById(R.id.ue_view);
        // The loading state stays visible until onPageFinished hides it or a request callback
        // switches it to an error or no-data state.
        mUeView.showLoading();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        customToolbar.getShareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Sharing needs both a network connection and a finished page load, and the
                    // two cases give different toasts.
                    if(isLoadComplete) {
                        //分享
                        ShareUtil.share(mContext, shareEntity, true);
                    }else{
                        ToastUtils.showShort(mContext,"请等待内容加载完...");
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            }
        });
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // A retry only shows loading and refetches when a network is present, so an
                // offline tap never replaces the error view.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    mUeView.showLoading();
                    loadData();
                } else {
                    cn.com.syrerel.modern.utils.ToastUtils.showShort(mContext, getString(R.string.notify_no_network));
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The query takes productId as it stands; for example "123" gives PRODUCT_DETAIL +
        // "?productId=123".
        url = Urls.PRODUCT_DETAIL +"?productId="+productId;
    }

    /**
     * 请求数据
     */
    private void loadData() {
        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    // Only a non-empty body with HTTP 200 is handled; anything else shows the
                    // no-data state.
                    if (response != null && !StringUtils.isEmpty(response.getResponse()) && response.getCode() == 200) {
                        String html = response.getResponse();
                        try {
                            // The body is first tried as JSON: a negative "status" means a
                            // server-side error, optInt gives 0 when the field is absent, and a
                            // JSONException from an HTML body is swallowed so the HTML still loads
                            // below.
                            JSONObject jsonObject = new JSONObject(html);
                            int status = jsonObject.optInt("status");
                            if(status<0){
                                mUeView.showError();
                                return;
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        // Using url as the base lets relative links and resources in the fetched
                        // HTML resolve against the product address.
                        mWvContent.loadDataWithBaseURL(url, html, "text/html", "UTF-8", "");
                        // The meta block is parsed only when both markers appear after index 0.
                        if(html.indexOf("/*@_HTML_META_START_")>0&&html.indexOf("_HTML_META_END_@*/")>0) {
                            // The start marker is 20 characters long, so adding 20 skips it; a
                            // marker at index 100 makes the JSON start at index 120 and end just
                            // before the end marker.
                            String jsonTxt = html.substring(html.indexOf("/*@_HTML_META_START_") + 20, html.indexOf("_HTML_META_END_@*/")).trim();
                            // A malformed meta block throws here and lands in the outer catch,
                            // which shows no data over the page that has already loaded.
                            JSONObject jsonObject = new JSONObject(jsonTxt);
                            if(jsonObject!=null) {
                                shareDesc = jsonObject.optString("shareDesc");
                                shareImageUrl = jsonObject.optString("shareImageUrl");
                                shareTitle = jsonObject.optString("shareTitle");
                                shareUrl = jsonObject.optString("shareUrl");
                                shareContent = jsonObject.optString("shareContent");
                                initShareEntity();
                            }
                        }
                    } else {
                        // Covers a null response, an empty body or any status code other than 200.
                        mUeView.showNoData();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    mUeView.showNoData();
                }
            }

            @Override
            public void onException(Exception exception) {
                // A failed request shows the error view when offline, which offers reload, and the
                // no-data view when a network is present.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    mUeView.showError();
                } else {
                    mUeView.showNoData();
                }
            }
        };
        HttpManager.getInstance().asyncRequest(url, callBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "",null,null);
    }

    /**
     * Creates the entity lazily and copies over only the non-empty share fields, so an empty field
     * leaves the entity's earlier value in place.
     */
    private void initShareEntity() {
        if (shareEntity == null) {
            shareEntity = new ShareEntity();
        }
        if (!TextUtils.isEmpty(shareImageUrl)) {
            shareEntity.setShareImgUrl(shareImageUrl);
            shareEntity.setShareImgUrl(shareImageUrl);

        }
        if (!TextUtils.isEmpty(shareUrl)) {
            shareEntity.setUrl(shareUrl);
        }
        if (!TextUtils.isEmpty(shareDesc)) {
            shareEntity.setShareMessage(shareDesc);
        }
        if (!TextUtils.isEmpty(shareTitle)) {
            shareEntity.setTitle(shareTitle);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            shareEntity.setShareWeiBoContent(shareContent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-visit analytics are paired here and in onPause, and a product-detail counter is
        // bumped on every resume.
        Mofang.onResume(this, "商品详情页");
        CountUtils.incCounterAsyn(MofangConstant.PRODUCT_DETAIL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    private class BaseWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This runs for the loadDataWithBaseURL render and also turns image loading back on
            // after initView disabled it.
            isLoadComplete = true;
            if(!mWvContent.getSettings().getLoadsImagesAutomatically()){
                mWvContent.getSettings().setLoadsImagesAutomatically(true);
            }
            // The overlay is hidden 600 ms after the page finishes rather than at once.
            mUeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUeView.hideAll();
                }
            }, 600);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            mUeView.showError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view == null && TextUtils.isEmpty(url)) {
                return false;
            } else if (url.startsWith("pcladymodern://counter_score")) {
                CountUtils.incCounterAsyn(MofangConstant.PRODUCT_GRADE);
            } else if (url.startsWith("pcladymodern://counter_open")) {
                CountUtils.incCounterAsyn(MofangConstant.PRODUCT_INTRODUCE_EXPAND);
            } else if (url.startsWith("pcladymodern://topicDetail/")) {
                CountUtils.incCounterAsyn(MofangConstant.PRODUCT_DETAIL_TOPIC_CLICK);
                Intent intent = new Intent(ProductDetailActivity.this, WapTopicsTerminalActivity.class);
                String topicId = url.replace("pcladymodern://topicDetail/", "");
                intent.putExtra("topicId", topicId);
                startActivity(intent);
            } else if (url.startsWith("pcladymodern://topicPage/")) {
                CountUtils.incCounterAsyn(MofangConstant.PRODUCT_DETAIL_TOPIC_CLICK);
                Intent intent = new Intent(ProductDetailActivity.this, AppTopicsTerminalActivity.class);
                String topicId = url.replace("pcladymodern://topicPage/", "");
                intent.putExtra("topicId", topicId);
                startActivity(intent);
            } else if (url.startsWith("pcladymodern://evaluating/")) {
                CountUtils.incCounterAsyn(MofangConstant.PRODUCT_DETAIL_TEST_CLICK);
                try {
                    Integer productId = Integer.valueOf(url.replace("pcladymodern://evaluating/", ""));
                    if (productId > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", Urls.PRODUCT_DETAIL_EVALUATION + "?productId=" + productId);
                        bundle.putString("title", "评测详情页");
                        bundle.putString("type", "1");
                        IntentUtils.startActivity(mContext, ArticleTerminalActivity.class, bundle);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Returning true for every link that reaches here keeps the WebView from navigating,
            // including links that match no prefix.
            return true;
        }
    }
}
