/*
 * Shows a teacher's home page. The teacher id comes from a deep-link URI or from intent extras.
 * The page HTML is fetched over HTTP and loaded into a WebView, and metadata embedded in the same
 * HTML fills the share fields, the artwork image list and the toolbar title. Page JavaScript calls
 * back through custom-scheme URLs that BaseWebViewClient intercepts; these lead to follow/unfollow
 * requests, course screens, the image viewer and analytics counters. The error, progress, no-data
 * and content views are switched only through setViewVisible, and the receiver registered in
 * setListener is unregistered in onDestroy.
 */
package cn.com.syrerel.modern.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.MetadataUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.find.SeePicActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师主页
 */
public class UserHomeActivity510 extends CustomToolbarActivity implements View.OnClickListener {
    /**
     * Web view that shows the teacher page; it is the "content" view of the four states toggled by
     * setViewVisible.
     */
    private WebView pwv_content;
    private NetworkErrorView exception_view;
    private View progressbar;
    private View no_data;
    /**
     * Set from the URI or extras, then overwritten by the "techId" in the page metadata. It builds
     * the page URL and is sent with follow requests; it stays 0 when no id could be read.
     */
    private int techId;
    /**
     * Comes from extras first and is replaced by the metadata nickname; it feeds the toolbar title
     * and the share title.
     */
    private String techNickName;
    /**
     * Filled from metadata; the share button does nothing but show a toast until this, techJobName
     * and techHeadUrl are all non-empty.
     */
    private String shareUrl;
    private boolean isPlaying = false;
    private ImageView iv_backToTop;
    /**
     * Holds the opusImageUrl values from metadata in array order. It stays null when the opus
     * array is empty, and it is handed to the image viewer.
     */
    private ArrayList<String> bigImages;
    private String techJobName;
    private String techHeadUrl;
    private String description;
    /**
     * Share title, rebuilt on each share only when the nickname is non-empty; otherwise it keeps
     * its previous value, which starts as null.
     */
    private String title;
    /**
     * Sent along with the voice-click counter; it is filled from metadata.
     */
    private String voiceUrl;
    /**
     * Read only from extras; when true, back navigation opens MainActivity instead of just
     * closing.
     */
    private boolean isPushed;
    private MediaPlayer mediaPlayer;


    /**
     * initView must run before the title check, because getBundleData is what fills techNickName.
     * The title set here only covers the extras case, and getData's callback later replaces it
     * with the metadata nickname.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        initView();
        customToolbar.showLeftButton(R.mipmap.iv_back).setLeftButtonBackgroundResources(-1)
                .setShareButtonBackgroundResource(R.mipmap.iv_share).setToolbarBackgroundColor(Color.parseColor("#FDF67F"));
        if (!TextUtils.isEmpty(techNickName)) {
            customToolbar.setTitle(techNickName + "的主页");
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // 获取传递过来的参数
        getBundleData();
        // Views must be looked up before initData and setListener dereference them. getData runs
        // last because it toggles these views and needs the techId read by getBundleData.
        findViewById();
        initData();// 初始化数据
        setListener();// 设置监听器
        getData();
    }

    /**
     * 获取bundle数据
     */
    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // Deep-link branch: the first path segment is parsed as the teacher id, so a URI whose
            // first segment is 123 gives techId 123. In this branch the nickname and isPushed are
            // not set.
            if (uri != null && uri.getScheme().contains("pcladymodern")) {
                List<String> params = uri.getPathSegments();
                if (params != null && params.size() > 0) {
                    try {
                        techId = Integer.valueOf(params.get(0));
                    } catch (NumberFormatException e) {
                        // A non-numeric segment leaves techId at 0, and the page is still
                        // requested with that id.
                        ToastUtils.show(this, "找不到所需的直播", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(this, "找不到所需的直播", Toast.LENGTH_SHORT);
                }
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // getInt returns 0 when the extra is absent.
                    techId = bundle.getInt("techId");
                    techNickName = bundle.getString("techNickName");
                    isPushed = bundle.getBoolean("isPushed", false);
                }
            }
        }
    }

    /**
     * 获取view
     */
    private void findViewById() {
        pwv_content = (WebView) findViewById(R.id.pwv_content);
        exception_view = (NetworkErrorView) findViewById(R.id.exception_view);
        progressbar = findViewById(R.id.loadView);
        no_data = findViewById(R.id.no_data);
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        WebSettings webSettings = pwv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A single private directory serves as the path for both the database and the app cache.
        String cacheDirPath = getDir("database", MODE_PRIVATE).getPath();
        // The cache mode is chosen once, when the page is created; a connection that changes later
        // does not switch it.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // 有网络时不使用缓存，只从网络获取
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabaseEnabled(true);

        // This client turns the page's custom-scheme links into native actions instead of
        // navigation.
        pwv_content.setWebViewClient(new BaseWebViewClient());
        pwv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * 设置控件监听事件
     */
    private void setListener() {
        //设置webView触摸事件
        pwv_content.setOnTouchListener(new View.OnTouchListener() {
                    // Scroll offset seen at the previous poll; it also carries over between
                    // separate touches.
                    private int lastY = 0;
                    //触摸结果事件
                    private int touchEventId = -9983761;
                    // Created on the UI thread, so it runs on the main looper. It polls the scroll
                    // offset after the finger lifts, until two readings match, meaning scrolling
                    // has stopped.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            View scroller = (View) msg.obj;
                            if (msg.what == touchEventId) {
                                // Equal readings mean the fling has ended. The back-to-top button
                                // shows from two screen heights down: with a screen 1920 px tall
                                // it appears at 3840 px or more and is hidden above that.
                                if (lastY == scroller.getScrollY()) {
                                    //停止滑动
                                    int screenHeight = ScreenUtils.getScreenHeight(UserHomeActivity510.this);
                                    if (lastY >= screenHeight * 2)
                                        iv_backToTop.setVisibility(View.VISIBLE);
                                    else
                                        //校正
                                        iv_backToTop.setVisibility(View.GONE);
                                } else {
                                    // Still scrolling, so it polls again after 1 ms and records
                                    // the new offset for the next comparison.
                                    handler.sendMessageDelayed(handler
                                            .obtainMessage(touchEventId, scroller), 1);
                                    lastY = scroller.getScrollY();
                                }
                            }
                        }
                    };

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int eventAction = event.getAction();
                        switch (eventAction) {
                            case MotionEvent.ACTION_UP:
                                // Polling starts 5 ms after the finger lifts and passes along the
                                // touched view, which is then read for its scroll offset.
                                handler.sendMessageDelayed(
                                        handler.obtainMessage(touchEventId, v), 5);
                                break;
                        }
                        // Returning false leaves the touch unconsumed, so the WebView still
                        // scrolls and handles taps.
                        return false;
                    }
                }
        );
        iv_backToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is hidden at once, because no touch-up follows to start the polling.
                pwv_content.scrollTo(0, 0);
                iv_backToTop.setVisibility(View.GONE);
            }

        });
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // The page is reloaded only when a network is available; otherwise a toast shows.
                if (NetworkUtils.isNetworkAvailable(UserHomeActivity510.this)) {
                    getData();
                } else {
                    ToastUtils.showShort(UserHomeActivity510.this, mContext.getResources().getString(
                            R.string.notify_no_network));
                }
            }
        });
        customToolbar.getShareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkUtils.isNetworkAvailable(UserHomeActivity510.this)) {
                    // All three values come from page metadata, so tapping share before loading
                    // finishes, or after a metadata failure, shows the "teacher does not exist"
                    // toast.
                    if (!TextUtils.isEmpty(techJobName) && !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(techHeadUrl)) {
                        if (!TextUtils.isEmpty(techNickName)) {
                            // With job name J and nickname N, the title becomes "【摩登课堂】J N".
                            title = "【摩登课堂】" + techJobName + " " + techNickName;
                        }
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.setShareImgUrl(techHeadUrl);
                        shareEntity.setUrl(shareUrl);
                        shareEntity.setTitle(title);
                        shareEntity.setShareMessage(description);
                        //分享图片放在这里
                        shareEntity.setShareImgUrl(techHeadUrl);
                        // After the share is launched, the share counter is incremented.
                        ShareUtil.share(UserHomeActivity510.this, shareEntity, false);

                        LogUtil.i("魔方操作ID->老师(达人)主页->分享");
                        CountUtils.incCounterAsyn(MofangConstant.USER_HOME_SHARE);
                    } else {
                        Log.e("ASDF", "techJobName:" + techJobName + "  shareUrl:" + shareUrl + "  techHeadUrl:" + techHeadUrl);
                        ToastUtils.showShort(UserHomeActivity510.this, "老师不存在");
                    }

                } else {
                    ToastUtils.showShort(UserHomeActivity510.this, "网络异常");
                }
            }
        });
        // A broadcast with this action closes the page. Registering it here means setListener must
        // run only once for each instance, so that it pairs with the single unregister call in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter("action_back_home");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 显示大图
     *
     * @param position
     */
    private void showBigImages(int position) {
        // The position is the index of the tapped image in bigImages, passed as "index". The list
        // is null when the page had no artwork.
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(this, SeePicActivity.class, bundle);
    }

    /**
     * 关注
     *
     * @param techId
     * @param operation
     */
    private void handleConcern(final WebView webView, final int techId, final String operation) {
        // The reply is acted on only when status is 0. A follow is confirmed only when operation
        // is "1" and state is 1; an unfollow checks only operation "2". Both update the page
        // through its updateFollowStates script and set CommonEnv.UPDATE_CONCERN_STATUS. Network
        // errors are ignored, and JSON errors are only printed.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    String result = response.getResponse();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        int state = jsonObject.optInt("state");
                        if (status == 0) {
                            //RESULT_OK
                            if (state == 1 && "1".equals(operation)) {
                                webView.loadUrl("javascript:updateFollowStates(1)");
                                CommonEnv.UPDATE_CONCERN_STATUS = true;
                                //魔方自定义事件 关注来源
                                LogUtil.i("魔方自定义事件->concern_source->老师主页");
                                Mofang.onEvent(UserHomeActivity510.this, "concern_source", "老师主页");
                                LogUtil.i("魔方操作ID->老师(达人)主页->关注");
                                CountUtils.incCounterAsyn(MofangConstant.USER_HOME_CONCERN);

                            } else if ("2".equals(operation)) {
                                webView.loadUrl("javascript:updateFollowStates(0)");
                                CommonEnv.UPDATE_CONCERN_STATUS = true;
                                //魔方自定义事件 关注来源
                                LogUtil.i("魔方自定义事件->concern_source->取消关注");
                                Mofang.onEvent(UserHomeActivity510.this, "concern_source", "取消关注");
                                LogUtil.i("魔方操作ID->老师(达人)主页->取消关注");
                                CountUtils.incCounterAsyn(MofangConstant.USER_HOME_CONCERN_CANCLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(Exception exception) {
            }
        };
        // Callers check the login state first, so a login account is expected here; the cookie is
        // added only when the session id is non-empty.
        String session = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
        Map<String, String> headersMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(session)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("techId", String.valueOf(techId));
        bodyMap.put("operation", String.valueOf(operation));
        // The request always goes to the network as a POST, with a form body holding techId and
        // operation.
        HttpManager.getInstance().asyncRequest(Urls.FOLLOW_TECH_URL, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);

    }

    /**
     * 获取数据
     */
    private void getData() {
        // Only the progress view is shown while the request runs.
        setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // For techId 42 this gives USER_HOME?techId=42&platform=android. The same URL is the base
        // URL for loadDataWithBaseURL, so relative links in the HTML resolve against it.
        final String testUrl = Urls.USER_HOME + "?techId=" + techId + "&platform=android";
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    // The HTML is loaded and shown before any metadata is parsed. If parsing then
                    // fails inside the try, the content is hidden again behind the no-data view.
                    pwv_content.loadDataWithBaseURL(testUrl, response.getResponse(), "text/html", "UTF-8", "");
                    setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    // The metadata is read from the same HTML string; its "data" object carries
                    // the teacher fields.
                    MetadataUtils.Metadata metadata = MetadataUtils.praseHtml(response.getResponse());
                    if (metadata != null) {
                        //返回的数据
                        JSONObject result = (JSONObject) metadata.get("data");
                        if (result != null && !TextUtils.isEmpty(result.toString())) {
                            try {
                                // optInt yields 0 when the key is missing, which then replaces the
                                // id taken from the intent.
                                techId = result.optInt("techId");
                                // getJSONArray throws when "opus" is missing. That skips every
                                // field below, so sharing stays blocked, and the no-data view is
                                // shown.
                                JSONArray bigImagesArray = result.getJSONArray("opus");
                                if (bigImagesArray != null && bigImagesArray.length() > 0) {
                                    bigImages = new ArrayList<String>();
                                    for (int i = 0; i < bigImagesArray.length(); i++) {
                                        JSONObject object = bigImagesArray.getJSONObject(i);
                                        // Entries without opusImageUrl are skipped, so the list
                                        // can be shorter than the array.
                                        if (object.has("opusImageUrl"))
                                            bigImages.add(object.getString("opusImageUrl"));
                                    }
                                }
                                techJobName = result.optString("techJobName");
                                //分享头像
                                techHeadUrl = result.optString("techHeadUrl");
                                techNickName = result.optString("techNickName");
                                // The title is reset on each load from the metadata nickname.
                                customToolbar.setTitle(techNickName + "的主页");
                                description = result.optString("techDesc");
                                shareUrl = result.optString("shareUrl");
                                voiceUrl = result.optString("voiceUrl");
                            } catch (Exception e) {
                                e.printStackTrace();
                                setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                            }
                        }
                    }
                } else {
                    // An empty or null response counts as no data.
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                }
            }

            @Override
            public void onException(Exception exception) {
                // A transport failure shows the error view, whose reload button calls getData
                // again.
                setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        // The session cookie is sent only when the user is logged in and the session id is
        // non-empty.
        if (AccountUtils.isLogin(getApplicationContext())) {
            String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            }
        }
        // A cache-first GET with no body; the earlier cache-mode choice applies only to the
        // WebView's own loads.
        HttpManager.getInstance().asyncRequest(testUrl, requestCallBack, HttpManager.RequestType.CACHE_FIRST,
                HttpManager.RequestMode.GET, "", headersMap, null);
    }

    /**
     * 页面显示
     *
     * @param isExceptionViewVisible 是否异常提示页面是显示状态
     * @param isProgressBarVisible   是否加载按钮是显示状态
     * @param isNoDataVisible        是否无数据页面是显示状态
     * @param isContentVisible       是否主页面是显示状态
     */
    private void setViewVisible(int isExceptionViewVisible, int isProgressBarVisible,
                                int isNoDataVisible, int isContentVisible) {
        // Each argument is a View visibility constant (VISIBLE or GONE) for, in order, the error,
        // progress, no-data and content views.
        exception_view.setVisibility(isExceptionViewVisible);
        progressbar.setVisibility(isProgressBarVisible);
        no_data.setVisibility(isNoDataVisible);
        pwv_content.setVisibility(isContentVisible);
    }


    @Override
    protected void onPause() {
        super.onPause();

        if (pwv_content != null) {
            // Calls the page's audiopause script so that voice playback stops when the page leaves
            // the foreground.
            pwv_content.loadUrl("javascript:audiopause();");
        }
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first, matching the single registration in setListener.
        unregisterReceiver(receiver);
        super.onDestroy();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view to the analytics service and increments the page counter.
        Mofang.onResume(this, "老师主页");
        LogUtil.i("魔方页面ID->老师列表页");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_USER_HOME);
    }

    @Override
    public void onClick(View v) {
        // Only the iv_back id is handled; it routes to onBackPressed, so the isPushed rule
        // applies.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "action_back_home" broadcast closes this page.
            if (intent.getAction().equals("action_back_home")) {
                finish();
            }
        }
    };


    /**
     * Intercepts the page's custom-scheme links and maps each prefix to a native action or an
     * analytics event.
     */
    private class BaseWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("UserHomeActivity", "onPageFinished");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Becomes true whenever the outer check passes, which tells the WebView not to load
            // the URL itself.
            boolean urlSolved = false;
            Log.i("test", "shouldOverrideUrlLoading url==>" + url);
            if (view != null || !TextUtils.isEmpty(url)) {
                if (url.startsWith("pcladymodern://follow/")) {
                    if (AccountUtils.isLogin(getApplicationContext())) {
                        // Handle follow
                        String operation = url.substring("pcladymodern://follow/".length(), "pcladymodern://follow/".length() + 1);
                        if ("1".equals(operation)) {
                            operation = "1";
                        } else if ("0".equals(operation)) {
                            operation = "2";
                        }
                        handleConcern(view, techId, operation);
                    } else {
                        // A guest is sent to the login screen, and the follow is not retried
                        // afterwards.
                        IntentUtils.startActivity(UserHomeActivity510.this, LoginActivity.class);
                    }
                } else if (url.startsWith("pcladymodern://techInfoPlayVoice")) {
                    //魔方自定义事件
                    LogUtil.i("魔方自定义事件->play_voice(播放语音)");
                    Mofang.onEvent(UserHomeActivity510.this, "play_voice", "播放语音");
                    LogUtil.i("魔方操作ID->老师(达人)主页->语音条点击");
                    CountUtils.incCounterAsyn(MofangConstant.USER_HOME_VOICE_CLICK, voiceUrl);
                } else if (url.startsWith("pcladymodern://liveCourseInfo/")) {
                    // The course id is the text after the last slash, so ".../liveCourseInfo/88"
                    // opens live course 88; parseInt throws on non-numeric text.
                    int courseId = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                    Bundle bundle = new Bundle();
                    bundle.putInt("courseId", courseId);
                    IntentUtils.startActivity(UserHomeActivity510.this, LiveTerminalActivity.class, bundle);
                } else if (url.startsWith("pcladymodern://videoCourseInfo/")) {
                    int courseId = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                    Bundle bundle = new Bundle();
                    bundle.putInt("courseId", courseId);
                    IntentUtils.startActivity(UserHomeActivity510.this, VideoCourseTerminalActivity.class, bundle);
                } else if (url.startsWith("pcladymodern://showBigImage")) {
                    // The image index is taken from the last path segment in the same way and used
                    // as the viewer's start index.
                    int position = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                    showBigImages(position);
                    //魔方操作ID
                    LogUtil.i("魔方操作ID->老师(达人)主页->作品图点击");
                    CountUtils.incCounterAsyn(MofangConstant.USER_HOME_PRODUCTION_IMG_CLICK);

                } else if (url.startsWith("pcladymodern://techInfoCourseTabCounter")) {
                    //魔方操作ID
                    LogUtil.i("魔方操作ID->老师(达人)主页->课程tab");
                    CountUtils.incCounterAsyn(MofangConstant.USER_HOME_COURSE_TAB);
                } else if (url.startsWith("pcladymodern://techInfoOpusTabCounter")) {
                    //魔方操作ID
                    LogUtil.i("魔方操作ID->老师(达人)主页->作品tab");
                    CountUtils.incCounterAsyn(MofangConstant.USER_HOME_PRODUCTION_TAB);
                } else if (url.startsWith("pcladymodern://techInfoStopVoice")) {
                    //魔方自定义事件
                    LogUtil.i("UserHomeActivity->url=" + url);
                    LogUtil.i("魔方自定义事件->play_voice(中途暂停)");
                    Mofang.onEvent(UserHomeActivity510.this, "play_voice", "中途暂停");
                }
                // Every URL that reaches here is marked handled, including ordinary web links and
                // unknown schemes, so the WebView never navigates away from the loaded page.
                urlSolved = true;
            }

            return urlSolved;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() stops the load of any resource whose certificate fails to check.
            super.onReceivedSslError(view, handler, error);
            // 证书有误时不继续加载
            handler.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // For a page opened from a push, the main screen is opened before this one closes, so back
        // leads to the app rather than out of it.
        if (isPushed) {
            IntentUtils.startActivity(this, MainActivity.class);
            finish();
        } else {
            super.onBackPressed();
        }

    }
}
