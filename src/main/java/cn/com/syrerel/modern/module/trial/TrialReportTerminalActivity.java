/*
 * Shows one trial report in the inherited main web view under a custom fixed top bar, and prepares
 * a shareable long image from a second, separate web view. initData builds the report URL from the
 * intent's report id and the current user id, and initView wires the bar, the main page's link
 * handling and the share web view. When the share page finishes with no recorded error, a delayed
 * capture writes a long bitmap to cache and stores its path in mWxShareEntity. The share-click
 * listener held in SharePopupWindow's static field reads that entity, so this class re-installs
 * the listener on resume and clears it on destroy only while it is still its own.
 */
package cn.com.syrerel.modern.module.trial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseTerminalActivity;
import cn.com.syrerel.modern.module.find.SharePopupWindow;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.utils.WebViewLongImgUitls;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsShareService;

import org.json.JSONObject;

public class TrialReportTerminalActivity extends BaseTerminalActivity {

    private View backTrack;
    private View share;
    private ImageView mIvTop;
    private String reportId;
    private String currentUserId;
    private boolean isClickShare = false;

    private String mShareDetailUrl;//分享详情 url
    private ShareEntity mWxShareEntity;
    private boolean isReceivedError;//标识页面是否加载出错
    private SharePopupWindow.ShareClickListener mReportShareClickListener;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();

        if (intent != null) {
            reportId = intent.getStringExtra("key_id");
        }

        initCurrentUserId();
        // Example: reportId "12" for a logged-out user gives
        // "...?reportId=12&currentUserId=0&platform=android".
        url = Urls.TRIAL_REPORT_DTAIL + "?reportId=" + reportId + "&currentUserId=" + currentUserId + "&platform=" + "android";
    }

    /**
     * A logged-in user gets the account's id and a logged-out user gets "0"; if the user is logged
     * in but no account is returned, the field keeps its previous value.
     */
    private void initCurrentUserId() {
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            if (account != null)
                currentUserId = account.getUserId();
        } else {
            currentUserId = "0";
        }
    }

    @Override
    protected void initView() {
        // Order matters: initToolbar creates the views that setListener needs, and
        // initWvShareDetail installs the share listener that onResume later re-applies.
        super.initView();
        initToolbar();
        initWebClient();
        initWvShareDetail();
    }


    /**
     * 初始化用于分享的WebView
     */
    private void initWvShareDetail() {
        // mWvShareDetail is a second web view, separate from the one that shows the report; it
        // only renders the share page for capture.
        mWvShareDetail.setVisibility(View.VISIBLE);
        mWvShareDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWvShareDetail.getSettings().setLoadsImagesAutomatically(true);
        // Mixed-content compatibility mode is set only on API levels above 21, so the share page
        // may load some non-HTTPS resources.
        if (Build.VERSION.SDK_INT > 21) {
            mWvShareDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Any resource or HTTP error sets isReceivedError, and nothing here resets it. Once the
        // flag is set, later page finishes skip image generation and every share tap shows the
        // error toast.
        mWvShareDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isReceivedError = true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                isReceivedError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The capture is skipped after an error, so mWxShareEntity stays null in that
                // case.
                if (!isReceivedError){
                    generateShareImage();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Loads with an SSL error are cancelled rather than allowed to proceed.
                handler.cancel();
            }
        });
        // The share page URL carries only reportId, not the user id used by the main page.
        mShareDetailUrl = Urls.TRIAL_REPORT_SHARE_DETAIL + "?reportId=" + reportId;
        mWvShareDetail.loadUrl(mShareDetailUrl);

        // The same listener is stored in the static field and in mReportShareClickListener, so
        // onResume can restore it and onDestroy can tell whether the static field still holds it.
        // It shares only when a cached image path exists and shows the toast in every other case.
        SharePopupWindow.mShareClickListener = mReportShareClickListener = new SharePopupWindow.ShareClickListener() {
            @Override
            public void onShareClick(Activity activity, int platForm) {
                if (!isReceivedError) {
                    if (mWxShareEntity != null && !StringUtils.isEmpty(mWxShareEntity.getWxSnapshopPath())) {
                        SharePopupWindow.share(activity, platForm, mWxShareEntity);
                    } else {
                        ToastUtils.showShort(mContext, "加载异常，请稍后再试");
                    }
                } else {
                    ToastUtils.showShort(mContext, "加载异常，请稍后再试");
                }

            }
        };
    }


    /**
     * 生成分享用的长图
     */
    protected void generateShareImage() {
        // The capture is posted 600 ms after onPageFinished on the share view's queue.
        // mWxShareEntity is created only when both the bitmap and the written cache path are
        // present; otherwise it stays as it was.
        mWvShareDetail.postDelayed(new Runnable() {
            public void run() {
                //生成长图
                Bitmap bitmap = WebViewLongImgUitls.getWebViewLongBitmpKitKat(mWvShareDetail);
                if (bitmap != null) {
                    String imgPath = WebViewLongImgUitls.writeLongImg2Cache(mContext, bitmap);
                    if (!StringUtils.isEmpty(imgPath)) {
                        mWxShareEntity = new ShareEntity();
                        mWxShareEntity.setWxSnapshopPath(imgPath);
                    }
                }
            }
        }, 600);
    }

    private void initToolbar() {
        // The base toolbar is hidden and replaced by an inflated top layout, added as a fixed top
        // with a height of 50dp converted to pixels.
        customToolbar.setVisibility(View.GONE);
        View topLayout = View.inflate(mContext, R.layout.trial_report_terminal_top_layout, null);
        addFixedTop(topLayout, new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT), DisplayUtils.dip2px(mContext, 50));
        backTrack = topLayout.findViewById(R.id.ll_left);
        mIvTop = (ImageView) topLayout.findViewById(R.id.iv_top);
        share = topLayout.findViewById(R.id.ll_right);
        setListener();
    }


    private void setListener() {
        backTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });
    }

    private void initWebClient() {
        setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("pcladymodern://productInfo/")) {
                    CountUtils.incCounterAsyn(MofangConstant.TRIAL_REPORT_TERMINAL_PRODUCT_CLICK);
                    String productId = url.replace("pcladymodern://productInfo/", "");
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", productId);
                    IntentUtils.startActivity(mContext, ProductDetailActivity.class, bundle);
                } else if (url.startsWith("pcladymodern://trialReport/")) {
                    CountUtils.incCounterAsyn(MofangConstant.TRIAL_REPORT_TERMINAL_REPORT_CLICK);
                    // Opens a new instance of this activity and passes the id under "key_id", the
                    // key that initData reads.
                    String reportId = url.replace("pcladymodern://trialReport/", "");
                    Intent intent = new Intent(mContext, TrialReportTerminalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_id", reportId);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // getMetaData comes from the base class; its "shareImg" value is loaded into the
                // top image once the page has finished.
                JSONObject object = getMetaData();
                if (object != null) {
                    UniversalImageLoadTool.disPlay(object.optString("shareImg"), mIvTop);
                }
            }
        });
    }

    /**
     * Checks run in order: network, then full load, then the isClickShare guard. isClickShare is
     * reset on both metadata branches, so it never stays set after the call returns.
     */
    private void openShare() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (isLoadComplete()) {
                if (!isClickShare) {
                    isClickShare = true;
                    JSONObject object = getMetaData();
                    if (object != null) {
                        ShareEntity entity = new ShareEntity();
                        // optString gives "" for missing keys; for example nickName "A" and
                        // productName "B" give "A 分享了 B 的试用心得，看看TA怎么说".
                        entity.setTitle(object.optString("nickName") + " 分享了 " + object.optString("productName") + " 的试用心得，看看TA怎么说");
                        entity.setShareMessage(object.optString("shareTitle"));
                        entity.setShareImgUrl(object.optString("shareImg"));
                        entity.setUrl(object.optString("shareUrl"));
                        entity.setShareWeiBoContent(object.optString("shareContent"));
                        SharePopupWindow.showSharePopupWindow(this, true, entity);
                        isClickShare = false;
                    } else {
                        isClickShare = false;
                        ToastUtils.showShort(mContext, "暂无分享数据");
                    }
                }
            } else {
                ToastUtils.showShort(mContext, "请等待内容加载完...");
            }
        } else {
            ToastUtils.show(mContext, getString(R.string.notify_no_network), 1);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "试用报告终端页");
        // Makes the popup's static listener point back at this page each time the page returns to
        // the front.
        if (mReportShareClickListener != null) {
            SharePopupWindow.mShareClickListener = mReportShareClickListener;
        }
        CountUtils.incCounterAsyn(6842);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still holds this page's listener, so a listener
        // installed by another instance (for example a nested report opened from a trialReport
        // link) is left in place.
        if (SharePopupWindow.mShareClickListener == mReportShareClickListener) {
            SharePopupWindow.mShareClickListener = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results that come back through onActivityResult are forwarded to the share SDK.
        super.onActivityResult(requestCode, resultCode, data);
        //分享
        MFSnsShareService.getMfSnsShare().onActivityResult(requestCode, resultCode, data);
    }
}
