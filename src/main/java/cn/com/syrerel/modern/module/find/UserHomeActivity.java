package cn.com.syrerel.modern.module.find;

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
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.utils.UserFollowUtils;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.ScrollViewOnScrollChangeListener;
import cn.com.syrerel.modern.widgets.WebViewOnScrollChangeListener;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.module.mine.TeacherConcernActivity510;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页(老师的主页面)
 */
public class UserHomeActivity extends CustomToolbarActivity implements View.OnClickListener {
    /**
     * The WebView that shows the page; it is cast from the layout and configured in initData.
     */
    private WebViewOnScrollChangeListener pwv_content;
    private NetworkErrorView exception_view;
    private View progressbar;
    private View no_data;
    /**
     * Set from the deep link path or the techId extra, then overwritten by the techId in the page
     * metadata after each load.
     */
    private int techId;
    private MediaPlayer mediaPlayer;
    private ImageView iv_backToTop;
    private String techNickName;
    private String techJobName;
    private String techHeadUrl;
    private boolean isPlaying = false;
    private String shareUrl;
    private String title;
    private String description;
    private ScrollViewOnScrollChangeListener re_userhome_root;
    /**
     * Only the value 1 makes the exit paths call setResult with the concern states; the default -1
     * returns no result.
     */
    private int from = -1;
    /**
     * The follow state the caller passed in; it is sent back unchanged so the caller can compare
     * it with currentConcernState.
     */
    private int lastConcernState = -1;
    /**
     * Image URLs for the full-screen viewer, filled from the opus array in the page metadata; it
     * stays as it was when the metadata has no opus entries.
     */
    private ArrayList<String> bigImages;
    private String voiceUrl;
    private int pos = -1;
    /**
     * Read from the extras, but the follow handler uses a local of the same name parsed from the
     * link instead.
     */
    private int passportId = 0;
    private int cusType = 1;
    /**
     * Set to 1 after a follow result of type 1 or 2 and to 0 after type 0; onCreate seeds it from
     * lastConcernState.
     */
    private int currentConcernState = 0;
    private String currentUserId;

    @Override public void onCreate(Bundle savedInstanceState) {
        // initView runs before the extras below are read, so the request in getData is already
        // queued by then, but its result arrives later on the callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        initView();
        from = getIntent().getIntExtra("concern_state_from", -1);
        lastConcernState = getIntent().getIntExtra("lastConcernState", -1);
        //空心-------》实心
        if (lastConcernState == 0) {
            currentConcernState = 0;
        } else {
            //实心--------》空心
            currentConcernState = 1;
        }

        cusType = getIntent().getIntExtra("cusType", -1);
        pos = getIntent().getIntExtra("pos", -1);
        Log.i("custype", "custype=" + cusType);
        passportId = getIntent().getIntExtra("passportId", -1);
        customToolbar.showLeftButton(R.mipmap.iv_back)
                .setLeftButtonBackgroundResources(-1)
                .setShareButtonBackgroundResource(R.mipmap.iv_share)
                .setToolbarBackgroundColor(Color.parseColor("#FDF67F"));
        // Only a nickname passed in the extras can title the bar here; a deep link leaves it empty
        // until getMetaData sets the title.
        if (!TextUtils.isEmpty(techNickName)) {
            customToolbar.setTitle(techNickName + "的主页");
        }
        // The title starts hidden; the scroll listener in setListener shows it once the page has
        // scrolled past the header.
        customToolbar.getTvTtile().setVisibility(View.GONE);
        customToolbar.showBottomLine(false);

    }

    /**
     * 初始化页面
     **/
    private void initView() {
        // The order matters: the views must be found before initData and setListener use them, and
        // getData needs techId from getBundleData.
        getBundleData();
        findViewById();
        initData();
        setListener();
        getData();  //从网络获取用户主页数据
    }

    /**
     * 对传递过来的数据进行解析
     **/
    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // A deep link takes the first path segment as the id. For example, a link whose path
            // is /57 gives techId 57, while a segment that is not a number leaves techId at 0 and
            // shows a toast.
            if (uri != null && uri.getScheme() != null && uri.getScheme().contains("pcladymodern")) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    try {
                        techId = Integer.valueOf(pathSegments.get(0));
                    } catch (NumberFormatException e) {
                        ToastUtils.show(this, "找不到所需的直播", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(this, "找不到所需的直播", Toast.LENGTH_SHORT);
                }
            } else {
                // When there is no deep link, the id and nickname come from the extras; a missing
                // techId key gives 0.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    techId = bundle.getInt("techId");
                    techNickName = bundle.getString("techNickName");
                }
            }
        }
    }

    /**
     * 对组件的初始化
     **/
    private void findViewById() {
        pwv_content = (WebViewOnScrollChangeListener) findViewById(R.id.pwv_content);
        exception_view = (NetworkErrorView) findViewById(R.id.exception_view);
        progressbar = findViewById(R.id.loadView);
        no_data = findViewById(R.id.no_data);
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);
        re_userhome_root = (ScrollViewOnScrollChangeListener) findViewById(R.id.re_userhome_root);
    }

    private void initData() {
        WebSettings webSettings = pwv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The same private app directory backs both the WebView database and the app cache.
        String appCachePath = getDir("database", Context.MODE_PRIVATE).getPath();
        //根据cache-control获取数据。
        if (NetworkUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabaseEnabled(true);
        pwv_content.setWebViewClient(new BaseWebViewClient());
        pwv_content.setWebChromeClient(new WebChromeClient() {
            @Override public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    private void setListener() {
        // The title toggles at 106dp of scroll. At a density of 3, that is 318px, so it shows for
        // t greater than 318 and hides at 318 or less.
        re_userhome_root.setOnScrollChanged(
                new ScrollViewOnScrollChangeListener.OnScrollChanged() {
                    @Override public void onScroll(int l, int t, int oldl, int oldt) {
                        Log.i("cww", "t===========" + t);
                        if (t > DisplayUtils.convertDIP2PX(UserHomeActivity.this, 106)) {
                            if (customToolbar.getTvTtile().getVisibility() == View.GONE) {
                                customToolbar.getTvTtile().setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (customToolbar.getTvTtile().getVisibility() == View.VISIBLE) {
                                customToolbar.getTvTtile().setVisibility(View.GONE);
                            }
                        }
                    }
                });

        // A finished scroll is detected after the finger lifts. Because it returns false, the
        // WebView still receives every touch.
        pwv_content.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int touchEventId = -9983761;

            // The handler polls the scroll position. While it keeps changing, the handler stores
            // it and checks again 1ms later. Once two reads match, it decides the back-to-top
            // button's visibility.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            int height = ScreenUtils.getScreenHeight(UserHomeActivity.this);
                            // The button shows only once the page has stopped at least two screen
                            // heights down. For example, with a 1920px screen, it shows from a
                            // scrollY of 3840.
                            if (lastY >= height * 2) {
                                iv_backToTop.setVisibility(View.VISIBLE);
                            } else {
                                iv_backToTop.setVisibility(View.GONE);
                            }
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller),
                                    1);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        // The first check waits 5ms after the finger lifts, giving a fling time to
                        // start moving.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        iv_backToTop.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The button hides right away, because the polling only runs after a touch and
                // would not hide it after this jump.
                pwv_content.scrollTo(0, 0);
                iv_backToTop.setVisibility(View.GONE);
            }
        });

        //错误页面被点击时重新从网络获取数据
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override public void onReloadClickListener() {
                if (NetworkUtils.isNetworkAvailable(UserHomeActivity.this)) {
                    getData();
                } else {
                    ToastUtils.showShort(UserHomeActivity.this,
                            mContext.getResources().getString(R.string.notify_no_network));
                }
            }
        });

        customToolbar.getShareButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(UserHomeActivity.this)) {
                    // Sharing needs a network connection and all three fields from getMetaData.
                    // The fields are empty strings when the metadata lacked them, so a page
                    // without metadata gets the not-found toast.
                    if (!TextUtils.isEmpty(techJobName)
                            && !TextUtils.isEmpty(shareUrl)
                            && !TextUtils.isEmpty(techHeadUrl)) {
                        // The Weibo text defaults to the existing title, which is null before the
                        // first share when there is no nickname.
                        String weiboDescri = title;
                        if (!TextUtils.isEmpty(techNickName)) {
                            // techJobName was already checked as non-empty above, so this branch
                            // is always the one taken. For a nickname X and a job name Y, the
                            // title becomes "X" Y followed by the fixed invitation text.
                            if (!TextUtils.isEmpty(techJobName)) {
                                // This overwrites the title field, so each later share rebuilds it
                                // from the nickname rather than reusing it.
                                title =
                                        "\"" + techNickName + "\" " + techJobName + " 在摩登课堂分享变美心得，快来看！";
                            } else {
                                title = "\"" + techNickName + "\"  在摩登课堂分享变美心得，快来看！";
                            }
                            weiboDescri = title + techNickName + "用户主页链接 ";
                            // The description from the page is kept when present; the nickname
                            // fallback is used only when techDesc was empty.
                            if (TextUtils.isEmpty(description)) {
                                description = techNickName + " 的个人主页";
                            }
                        }

                        ShareEntity entity = new ShareEntity();
                        entity.setShareImgUrl(techHeadUrl);
                        entity.setUrl(shareUrl);
                        entity.setTitle(title);
                        entity.setShareMessage(description);
                        entity.setShareWeiBoContent(weiboDescri);
                        entity.setShareImgUrl(techHeadUrl);

                        ShareUtil.share(UserHomeActivity.this, entity, false);
                        /**
                         * 3820	老师主页分享
                         */
                        CountUtils.incCounterAsyn(MofangConstant.USER_HOME_SHARE);
                    } else {
                        Log.e("ASDF", "techJobName:"
                                + techJobName
                                + "  shareUrl:"
                                + shareUrl
                                + "  techHeadUrl:"
                                + techHeadUrl);
                        ToastUtils.showShort(UserHomeActivity.this, "用户不存在");
                    }
                } else {
                    ToastUtils.showShort(UserHomeActivity.this, "网络异常");
                }
            }
        });

        // This receiver is registered on every creation and unregistered in onDestroy; these two
        // calls must stay paired.
        IntentFilter filter = new IntentFilter("action_back_home");
        registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // An action_back_home broadcast closes this screen. When from is 1, it first sets the
            // same result as the back paths, so the caller still gets the follow state.
            if (intent.getAction().equals("action_back_home")) {
                Log.i("cww", "from==" + from);
                if (from == 1) {
                    Bundle extras = new Bundle();
                    Intent intent_ = new Intent();
                    intent_.putExtra("key_position", cusType);
                    intent_.putExtra("pos", pos);
                    intent_.putExtra("lastConcernState", lastConcernState);
                    intent_.putExtra("currentConcernState", currentConcernState);
                    UserHomeActivity.this.setResult(TeacherConcernActivity510.CONCERN_TO_USERHOME_RESPONSE, intent_);
                }
                finish();
            }
        }
    };

    /**
     * The viewer receives the tapped index along with the whole list. The list is null if the
     * loaded page had no opus images.
     */
    private void showBigImages(int index) {
        Bundle extras = new Bundle();
        extras.putInt("index", index);
        extras.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(this, SeePicActivity.class, extras);
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished page hides the loading, error and empty views and shows the WebView.
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        }

        /**
         * Any link that reaches the inner branch returns true, so the WebView never navigates
         * itself; unknown links are simply dropped.
         */
        @Override public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.i("test", "shouldOverrideUrlLoading url==>" + url);
            boolean result = false;
            if (view != null || !TextUtils.isEmpty(url)) {
                if (url.startsWith("pcladymodern://follow/")) {
                    if (AccountUtils.isLogin(getApplicationContext())) {
                        final String operation =
                                url.substring("pcladymodern://follow/".length(),
                                        "pcladymodern://follow/".length() + 1);
                        final String passportId =
                                url.substring("pcladymodern://follow/".length() + 2);
                        UserFollowUtils.doFollow(UserHomeActivity.this, operation.equals("0"),
                                passportId, new UserFollowUtils.Callback() {
                                    @Override public void onSuccess(int updateType) {
                                        // Both 1 and 2 count as now following. The page's
                                        // updateFollowStates script redraws the button, and the
                                        // shared CommonEnv flag marks the follow status as changed
                                        // for other screens.
                                        if (updateType == 1 || updateType == 2) {
                                            view.loadUrl("javascript:updateFollowStates(1)");
                                            currentConcernState = 1;
                                            CommonEnv.UPDATE_CONCERN_STATUS = true;
                                            CountUtils.incCounterAsyn(MofangConstant.USER_HOME_CONCERN);
                                        } else if (updateType == 0) {
                                            view.loadUrl("javascript:updateFollowStates(0)");
                                            CommonEnv.UPDATE_CONCERN_STATUS = true;
                                            currentConcernState = 0;
                                            CountUtils.incCounterAsyn(MofangConstant.USER_HOME_CONCERN_CANCLE);
                                        }
                                    }

                                    @Override public void onFailure() {

                                    }
                                });
                    } else {
                        // Without a login, the follow link only opens the login screen; no follow
                        // call is made and the page state is left alone.
                        IntentUtils.startActivity(UserHomeActivity.this, LoginActivity.class);
                    }
                } else if (url.startsWith("pcladymodern://techInfoPlayVoice")) {
                    // Voice playback is handled by the page; this branch only records the play
                    // event and counts it with voiceUrl from the metadata.
                    Mofang.onEvent(UserHomeActivity.this, "play_voice", "播放语音");
                    /**
                     *	开始播放
                     */
                    CountUtils.incCounterAsyn(MofangConstant.USER_HOME_VOICE_CLICK, voiceUrl);
                } else if (url.startsWith("pcladymodern://liveCourseInfo/")) {
                    int courseId = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                    Bundle extras = new Bundle();
                    extras.putInt("courseId", courseId);
                    IntentUtils.startActivity(UserHomeActivity.this, LiveTerminalActivity.class,
                            extras);
                } else if (url.startsWith("pcladymodern://videoCourseInfo/")) {
                    int courseId = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                    Bundle extras = new Bundle();
                    extras.putInt("courseId", courseId);
                    IntentUtils.startActivity(UserHomeActivity.this,
                            VideoCourseTerminalActivity.class, extras);
                } else if (url.startsWith("pcladymodern://showBigImage")) {
                    int index = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                    showBigImages(index);
                    /**
                     *	图片浏览
                     */
                    CountUtils.incCounterAsyn(MofangConstant.USER_HOME_PRODUCTION_IMG_CLICK);
                } else if (url.startsWith("pcladymodern://techInfoCourseTabCounter")) {

                } else if (url.startsWith("pcladymodern://techInfoOpusTabCounter")) {
                    /**
                     *	切换到作品
                     */
                    CountUtils.incCounterAsyn(MofangConstant.USER_HOME_PRODUCTION_TAB);
                } else if (url.startsWith("pcladymodern://techInfoStopVoice")) {
                    LogUtil.i("UserHomeActivity->url=" + url);
                    Mofang.onEvent(UserHomeActivity.this, "play_voice", "中途暂停");
                } else if (url.startsWith("pcladymodern://topicDetail/")) {
                    // Topic ids are passed on as strings, so unlike the course links they are not
                    // parsed. Topic detail links open the web topic screen, and topicPage links
                    // open the app topic screen.
                    String topicId = url.substring(url.lastIndexOf("/") + 1);
                    Intent intent = new Intent(UserHomeActivity.this, WapTopicsTerminalActivity.class);
                    intent.putExtra("topicId", topicId);
                    startActivity(intent);
                } else if (url.startsWith("pcladymodern://topicPage/")) {
                    Intent intent = new Intent(UserHomeActivity.this, AppTopicsTerminalActivity.class);
                    String topicId = url.substring(url.lastIndexOf("/") + 1);
                    intent.putExtra("topicId", topicId);
                    startActivity(intent);
                }
                result = true;
            }
            return result;
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The load is cancelled on any SSL error, so a page with a certificate problem is not
            // shown.
            handler.cancel();// Android默认的处理方式
        }
    }

    /**
     * 设置页面中组件的可见性
     **/
    private void setViewVisible(int isExceptionViewVisible, int isProgressBarVisible,
            int isNoDataVisible, int isContentVisible) {
        // Each argument is a View visibility constant, in the order error, loading, empty,
        // content.
        exception_view.setVisibility(isExceptionViewVisible);
        progressbar.setVisibility(isProgressBarVisible);
        no_data.setVisibility(isNoDataVisible);
        pwv_content.setVisibility(isContentVisible);
    }

    /**
     * 从网络中获取数据
     **/
    private void getData() {
        // The loading view shows while the request runs; onPageFinished or one of the error paths
        // below replaces it.
        setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // The user id has to be set before the URL is built, because it goes into the query. A
        // guest sends 0.
        initCurrentUserId();
        // For example, techId 7 for a guest gives a query of techId=7, the Mofang device id,
        // type=1, pageNo=1, pageSize=20, currentUserId=0 and platform=android.
        final String url =
                Urls.USER_HOME
                        + "?techId=" + techId + "&deviceId=" + Mofang.getDevId(this) + "&type=1&"
                        + "pageNo=1&pageSize=20&" + "currentUserId=" + currentUserId + "&platform="
                        + "android";
        HttpManager.RequestCallBack callback = new HttpResponseHandler() {
            @Override public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        // The body is normally HTML, so the JSON parse usually throws and falls
                        // through to the load below. Only a JSON body with a negative status shows
                        // the error view.
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        int status = jsonObject.optInt("status");
                        if (status < 0) {
                            setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The request URL is the base, so relative links in the HTML
                    // resolve against it.
                    pwv_content.loadDataWithBaseURL(url, response.getResponse(), "text/html",
                            "UTF-8", "");
                    // The metadata is read from the same response body that was loaded into the
                    // WebView, so the share fields match the page shown.
                    getMetaData(response);
                } else {
                    // An empty or missing body is treated the same as a failed request: only the
                    // error view shows.
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                }
            }

            @Override public void onException(Exception e) {
                setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            }
        };
        // The cookie is added only when the user is logged in and has a non-empty session id; it
        // carries that session under the name held in Config.COMMON_SESSION_ID.
        Map<String, String> headers = new HashMap<>();
        if (AccountUtils.isLogin(getApplicationContext())) {
            String sId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            if (!TextUtils.isEmpty(sId)) {
                Log.i("cww", "setCookie, Config.COMMON_SESSION_ID===" + Config.COMMON_SESSION_ID);
                headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + sId);
            }
        }
        HttpManager.getInstance()
                .asyncRequest(url, callback, HttpManager.RequestType.NETWORK_FIRST,
                        HttpManager.RequestMode.GET, "", headers, null);
    }

    /**
     * @param response 从html网页中获取html数据，set设置如title等未显示在WebView中的信息。
     */
    private void getMetaData(HttpManager.PCResponse response) {
        // MetadataUtils pulls the data embedded in the HTML, and only a JSON object under the data
        // key is used.
        MetadataUtils.Metadata metadata = MetadataUtils.praseHtml(response.getResponse());
        if (metadata != null && metadata.get("data") instanceof JSONObject) {
            JSONObject jsyonObject = (JSONObject) metadata.get("data");
            if (!TextUtils.isEmpty(jsyonObject.toString())) {
                try {
                    if (jsyonObject.has("opus")) {
                        JSONArray bigImagesArray = jsyonObject.getJSONArray("opus");
                        if (bigImagesArray != null && bigImagesArray.length() > 0) {
                            bigImages = new ArrayList<String>();
                            for (int i = 0; i < bigImagesArray.length(); i++) {
                                JSONObject imageObject = bigImagesArray.getJSONObject(i);
                                // Opus items without an opusImageUrl are skipped, so indexes in
                                // bigImages follow only the items that have one.
                                if (imageObject.has("opusImageUrl")) {
                                    bigImages.add(imageObject.getString("opusImageUrl"));
                                }
                            }
                        }
                    }
                    // optInt and optString give 0 and empty strings for missing keys. Those empty
                    // values then make the share button show the not-found toast.
                    techId = jsyonObject.optInt("techId");
                    techJobName = jsyonObject.optString("techJobName");
                    techHeadUrl = jsyonObject.optString("techHeadUrl");
                    techNickName = jsyonObject.optString("techNickName");
                     // The title is set even when techNickName is empty, which leaves just the
                     // fixed suffix.
                     customToolbar.setTitle(techNickName + "的主页");
                    description = jsyonObject.optString("techDesc");
                    shareUrl = jsyonObject.optString("shareUrl");
                    voiceUrl = jsyonObject.optString("voiceUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initCurrentUserId() {
        // A logged-in user without a stored account keeps whatever currentUserId held before.
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            if (account != null) {
                currentUserId = account.getUserId();
            }
        } else {
            currentUserId = "0";
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (pwv_content != null) {
            // This calls the page's audiopause script so that voice playback stops when the screen
            // loses focus.
            pwv_content.loadUrl("javascript:audiopause();");
        }
        Mofang.onPause(this);
    }

    @Override protected void onDestroy() {
        // This unregisters the receiver registered in setListener.
        unregisterReceiver(receiver);
        super.onDestroy();
        // mediaPlayer is only released while it is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "老师主页");
        LogUtil.i("魔方页面ID->老师列表页");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_USER_HOME);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Log.i("cww", "from==" + from);
                // The result is set here before onBackPressed, which sets the same extras again
                // when it takes its else branch.
                if (from == 1) {
                    Bundle extras = new Bundle();
                    Intent intent_ = new Intent();
                    intent_.putExtra("key_position", cusType);
                    intent_.putExtra("pos", pos);
                    intent_.putExtra("lastConcernState", lastConcernState);
                    intent_.putExtra("currentConcernState", currentConcernState);
                    setResult(TeacherConcernActivity510.CONCERN_TO_USERHOME_RESPONSE, intent_);
                }
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 从推送进入处理
     */
    @Override
    public void onBackPressed() {
        // When the screen was opened from a push notification while the app was not running, back
        // opens MainActivity with CLEAR_TOP instead of simply finishing. That branch sets no
        // result.
        if (!CommonEnv.isAppRunning && isPushed) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentUtils.startActivity(this, intent);
            finish();
        } else {
            // In the normal branch, the result is sent only when the screen was opened with
            // concern_state_from 1. It carries cusType under key_position, the list position, and
            // the last and current follow states.
            if (from == 1) {
                Bundle extras = new Bundle();
                Intent intent_ = new Intent();
                intent_.putExtra("key_position", cusType);
                intent_.putExtra("pos", pos);
                intent_.putExtra("lastConcernState", lastConcernState);
                intent_.putExtra("currentConcernState", currentConcernState);
                setResult(TeacherConcernActivity510.CONCERN_TO_USERHOME_RESPONSE, intent_);
            }
            finish();
        }
    }
}
