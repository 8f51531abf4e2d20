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
import cn.com.syrerel.modern.module.trial.TrialReportTerminalActivity;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通用户主页
 */
public class ComonUserHomeActivity extends CustomToolbarActivity implements View.OnClickListener {
    private MediaPlayer mediaPlayer;
    private NetworkErrorView exception_view;
    private View progressbar;
    private View no_data;
    /**
     * The WebView that shows the fetched page HTML. It is also the target of every javascript:
     * call this class makes and of the back-to-top scroll.
     */
    private WebViewOnScrollChangeListener pwv_content;
    private String currentUserId;
    private int techId;
    private String techHeadUrl;//用户头像
    private String title;//分享标题
    private String description;//分享描述
    private String shareUrl;//分享url
    private String techNickName;//用户名字
    private String techJobName;//用户头衔
    private String voiceUrl;
    private ImageView iv_backToTop;//回到顶部
    private boolean isPlaying = false;
    /**
     * Outer scroll container; its scroll offset decides whether the toolbar title is shown.
     */
    private ScrollViewOnScrollChangeListener re_userhome_root;
    /**
     * Registered at the end of setListener and unregistered in onDestroy. On the back-home
     * broadcast it finishes this screen, first setting the same concern result the back paths set
     * when from is 1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered for this receiver matches only this action, so any intent
            // delivered here carries it.
            if (intent.getAction().equals("action_back_home")) {
                if (from == 1) {
                    Bundle bundle = new Bundle();
                    final Intent intents = new Intent();

                    intents.putExtra("key_position", cusType);
                    intents.putExtra("pos", pos);
                    intents.putExtra("currentConcernState", currentConcernState);
                    intents.putExtra("lastConcernState", lastConcernState);

                    ComonUserHomeActivity.this.setResult(TeacherConcernActivity510.CONCERN_TO_USERHOME_RESPONSE, intents);
                }
                finish();

            }
        }
    };
    /**
     * True when the extras say the screen was opened from a push; back then opens MainActivity
     * instead of returning to a caller.
     */
    private boolean isPushed;
    /**
     * Set from concern_state_from; 1 means the caller expects a CONCERN_TO_USERHOME_RESPONSE
     * result on exit, and any other value sets no result.
     */
    private int from = -1;
    private int cusType = 1;
    private int lastConcernState = -1;
    private int passportId = 0;
    private  int pos = -1;
    /**
     * Follow state after follow actions on this page: 0 from a state-0 callback, 1 or 2 from the
     * matching callback states, otherwise the value passed in as lastConcernState.
     */
    private int currentConcernState = 0;
    /**
     * Opus image URLs taken from the page metadata; stays null until a response carries a
     * non-empty opus array.
     */
    private ArrayList<String> bigImages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        // initView runs before the concern extras below are read, so the page request is already
        // sent while from, pos and the concern states still hold their defaults; those fields are
        // only read later by the exit paths.
        initView();
        from = getIntent().getIntExtra("concern_state_from", -1);
        lastConcernState =  getIntent().getIntExtra("lastConcernState", -1);
        // Whatever this branch sets, currentConcernState is overwritten with lastConcernState a
        // few lines further on, so it starts equal to the value passed in, including -1 when the
        // extra is missing.
        if(lastConcernState == 0){
            currentConcernState = 0;
        }else{
            currentConcernState = 1;
        }
        // Missing cusType gives -1 here, replacing the field's default of 1; it is echoed back as
        // key_position.
        cusType =  getIntent().getIntExtra("cusType", -1);
        pos = getIntent().getIntExtra("pos", -1);
        Log.i("custype", "custype=" + cusType);
        currentConcernState = lastConcernState;
        passportId = getIntent().getIntExtra("passportId", -1);

        customToolbar.showLeftButton(R.mipmap.iv_back)
                .setLeftButtonBackgroundResources(-1)
                .setShareButtonBackgroundResource(R.mipmap.iv_share)
                .setToolbarBackgroundColor(Color.parseColor("#FDF67F"));
        // techNickName is only known here when it came in the extras; for a deep link the title is
        // set later in getMetaData.
        if (!TextUtils.isEmpty(techNickName)) customToolbar.setTitle(techNickName + "的主页");
        // The title stays hidden until the page scrolls past the threshold checked in setListener.
        customToolbar.getTvTtile().setVisibility(View.GONE);
        customToolbar.showBottomLine(false);

    }


    /**
     * Order matters: the id from getBundleData is needed by getData's URL, and the views found by
     * findViewById are needed by initData, setListener and the visibility switch getData starts
     * with.
     */
    private void initView() {
        getBundleData();
        findViewById();
        initData();
        setListener();
        getData();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // A pcladymodern deep link carries the user id as its first path segment and no extras,
            // so techNickName stays null until the page metadata fills it.
            if (uri == null || !uri.getScheme().contains("pcladymodern")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // getInt yields 0 when techId is absent, so the request then asks for
                    // userId=0.
                    techId = bundle.getInt("techId");
                    techNickName = bundle.getString("techNickName");
                    isPushed = bundle.getBoolean("isPushed", false);
                }
            } else if (uri.getPathSegments().size() > 0) {
                try {
                    // A non-numeric first segment is logged and leaves techId at 0.
                    techId = Integer.valueOf(uri.getPathSegments().get(0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void findViewById() {
        pwv_content = (WebViewOnScrollChangeListener) findViewById(R.id.pwv_content);
        exception_view = (NetworkErrorView) findViewById(R.id.exception_view);
        progressbar = findViewById(R.id.loadView);
        no_data = findViewById(R.id.no_data);
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);
        re_userhome_root = (ScrollViewOnScrollChangeListener) findViewById(R.id.re_userhome_root);
    }

    /**
     * JavaScript must be on because the page is driven through javascript: calls such as
     * updateFollowStates and audiopause.
     */
    private void initData() {
        WebSettings webSettings = pwv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String databasePath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        // Online, the page always reloads from the network; offline, cached copies are preferred
        // so something can still show.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDatabasePath(databasePath);
        webSettings.setAppCachePath(databasePath);
        webSettings.setDatabaseEnabled(true);
        // Page links go through BaseWebViewClient, which handles the custom scheme and keeps every
        // link from navigating inside the WebView.
        pwv_content.setWebViewClient(new BaseWebViewClient());
        pwv_content.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(final WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    private void setListener() {

        // Shows the toolbar title once the container scrolls more than 106 dip (converted to
        // pixels by DisplayUtils) and hides it again above that; the visibility checks avoid
        // redundant setVisibility calls.
        re_userhome_root.setOnScrollChanged(new ScrollViewOnScrollChangeListener.OnScrollChanged() {

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                if(t > (DisplayUtils.convertDIP2PX(ComonUserHomeActivity.this, 106.0F))){
                    if(customToolbar.getTvTtile().getVisibility() == View.GONE) {
                        customToolbar.getTvTtile().setVisibility(View.VISIBLE);
                    }
                }else{
                    if(customToolbar.getTvTtile().getVisibility() == View.VISIBLE) {
                        customToolbar.getTvTtile().setVisibility(View.GONE);
                    }
                }
            }
        });

        // Decides on back-to-top after a finger lift: the Handler keeps polling the WebView's
        // scroll position until two reads match, which means a fling has settled.
        pwv_content.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Only serves as the what code that marks this listener's own messages.
            private int touchEventId = -9983761;
            // Created with the no-argument constructor while setListener runs inside onCreate, so
            // it binds to the main looper and can touch views.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Settled: the button shows once the page is at least two screen heights
                        // down, e.g. a 1920 px screen needs a scroll of 3840 px or more.
                        if (lastY == scroller.getScrollY()) {
                            int screenhight = ScreenUtils.getScreenHeight(ComonUserHomeActivity.this);
                            if (lastY >= (screenhight * 2)) {
                                iv_backToTop.setVisibility(View.VISIBLE);
                            } else {
                                iv_backToTop.setVisibility(View.GONE);
                            }
                        } else {
                            // Still moving: check again in 1 ms and remember the new position for
                            // the next comparison.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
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
                        // Polling starts 5 ms after the lift so the first read sees any fling that
                        // has begun.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch to the WebView, so scrolling and link taps
                // still work.
                return false;
            }
        });

        iv_backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwv_content.scrollTo(0, 0);
                v.setVisibility(View.GONE);
            }
        });

        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Reload only re-requests when a network is present; otherwise the error view
                // stays and a toast explains why.
                if (NetworkUtils.isNetworkAvailable(ComonUserHomeActivity.this)) {
                    getData();
                } else {
                    ToastUtils.showShort(ComonUserHomeActivity.this, mContext.getResources().getString(R.string.notify_no_network));
                }
            }
        });

        customToolbar.getShareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(ComonUserHomeActivity.this)) {
                    // shareUrl and techHeadUrl are filled only by getMetaData, so sharing before
                    // the page metadata arrives, or for a page without them, shows the
                    // user-not-found toast.
                    if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(techHeadUrl)) {
                        String weiboDescri = title;
                        if (!TextUtils.isEmpty(techNickName)) {
                            if (!TextUtils.isEmpty(techJobName)) {
                                // The title is rebuilt on each tap from the current name and job
                                // title, e.g. nickname Amy with job Stylist gives "\"Amy\" Stylist
                                // 在摩登课堂分享变美心得，快来看！".
                                title = "\"" + techNickName + "\" " + techJobName + " 在摩登课堂分享变美心得，快来看！";
                            } else {
                                title = "\"" + techNickName + "\"  在摩登课堂分享变美心得，快来看！";
                            }
                            // The Weibo text is the new title followed by the nickname and a link
                            // label; without a nickname it keeps the title as it stood before this
                            // tap.
                            weiboDescri = title + techNickName + "用户主页链接";
                            // A description from the page metadata wins; only an empty one is
                            // replaced by the nickname-based default.
                            if (TextUtils.isEmpty(description))
                                description = techNickName + " 的个人主页";
                        }
                        ShareEntity mShareEntity = new ShareEntity();
                        mShareEntity.setShareImgUrl(techHeadUrl);
                        mShareEntity.setUrl(shareUrl);
                        mShareEntity.setTitle(title);
                        mShareEntity.setShareMessage(description);
                        mShareEntity.setShareWeiBoContent(weiboDescri);
                        mShareEntity.setShareImgUrl(techHeadUrl);
                        ShareUtil.share(ComonUserHomeActivity.this, mShareEntity, new ShareUtil.Callback() {

                            @Override
                            public void onSucceed() {
                                // Only a successful share is counted; failure is ignored.
                                CountUtils.incCounterAsyn(MofangConstant.CUSTOM_USER_HOME_PAGE_SHARE);
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    } else {
                        ToastUtils.showShort(ComonUserHomeActivity.this, "用户不存在");
                    }
                } else {
                    ToastUtils.showShort(ComonUserHomeActivity.this, "网络异常");
                }
            }

        });


        IntentFilter actionFilter = new IntentFilter("action_back_home");
        // Registration happens on each initView run; onDestroy removes it once.
        this.registerReceiver(receiver, actionFilter);
    }


    /**
     * Opens SeePicActivity at the tapped index over the full opus list; the list is null when the
     * page metadata had no opus images.
     */
    private void showBigImages(int index){
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(ComonUserHomeActivity.this, SeePicActivity.class, bundle);
    }

    /**
     * 关注处理
     *
     * @param techId 关注对象ID
     */
    private void handleConcern(final WebView webView, int techId, final String operation) {
        // On status 0 the page's follow button is updated via updateFollowStates. Operation "1"
        // needs state 1 from the server, while operation "2" updates on status alone; failures and
        // exceptions leave the page as it was.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    String response = pcResponse.getResponse();
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int status = jsonObj.optInt("status");
                        int state = jsonObj.optInt("state");
                        if (status == 0) {
                            if (state == 1 && "1".equals(operation)) {//关注
                                webView.loadUrl("javascript:updateFollowStates(1)");
                                // Marks the concern data as changed in the shared flag.
                                CommonEnv.UPDATE_CONCERN_STATUS = true;
                                LogUtil.i("魔方自定义事件->concern_source->普通用户主页");
                                LogUtil.i("魔方操作ID->普通用户主页->关注");
                            } else if ("2".equals(operation)) {//取消关注
                                webView.loadUrl("javascript:updateFollowStates(0)");
                                CommonEnv.UPDATE_CONCERN_STATUS = true;
                                LogUtil.i("魔方自定义事件->concern_source->取消关注");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onException(Exception e) {
            }
        };

        Account account = AccountUtils.getLoginAccount(getApplicationContext());
        String session = account.getSessionId();
        Map<String, String> headerMap = new HashMap<String, String>();
        // The session cookie is only sent when the account has a non-empty session id.
        if (!TextUtils.isEmpty(session)) {
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
        }
        Map<String, String> reqBody = new HashMap<String, String>();

        reqBody.put("techId", String.valueOf(techId));
        reqBody.put("operation", String.valueOf(operation));
        // FORCE_NETWORK so a cached response never stands in for the follow POST.
        HttpManager.getInstance().asyncRequest(Urls.FOLLOW_TECH_URL, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headerMap, reqBody);
    }


    private class BaseWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once any page finishes loading, only the WebView is left visible, hiding the
            // progress and error views.
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.i("test", "普通用户主页shouldOverrideUrlLoading url==>" + url);
            // This early return is taken only when both the view is null and the URL is empty.
            if (null == view && TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("pcladymodern://follow/")) {
                if (AccountUtils.isLogin(getApplicationContext())) {
                    String operation = url.substring("pcladymodern://follow/".length(), "pcladymodern://follow/".length() + 1);
                    String passportId = url.substring("pcladymodern://follow/".length() + 2);
                    UserFollowUtils.doFollow(ComonUserHomeActivity.this, operation.equals("0"), passportId, new UserFollowUtils.Callback() {
                        @Override
                        public void onSuccess(int state) {
                             // States 1 and 2 both mark the page as followed while keeping which
                             // of them came back in currentConcernState; state 0 marks it
                             // unfollowed. Other states change nothing.
                             if (state == 1 || state == 2) {
                                 if(state == 1) {
                                     currentConcernState = 1;
                                 }

                                 if(state == 2) {
                                     currentConcernState = 2;
                                 }

                                 view.loadUrl("javascript:updateFollowStates(1)");
                                 CommonEnv.UPDATE_CONCERN_STATUS = true;
                                 CountUtils.incCounterAsyn(MofangConstant.CUSTOM_USER_HOME_PAGE_CONCERN);
                             } else if (state == 0) {
                                 currentConcernState = 0;
                                 view.loadUrl("javascript:updateFollowStates(0)");
                                 CommonEnv.UPDATE_CONCERN_STATUS = true;
                                 CountUtils.incCounterAsyn(MofangConstant.CUSTOM_USER_HOME_PAGE_UNCONCERN);
                             }

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else {

                    // Following needs a logged-in account, so the tap opens the login screen
                    // instead.
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
            } else if (url.startsWith("pcladymodern://techInfoPlayVoice")) {
                // 语音播放链接只拦截，不做处理
            } else if (url.startsWith("pcladymodern://liveCourseInfo/")) {//直播课程详情页
                int courseId = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", courseId);
                IntentUtils
                        .startActivity(ComonUserHomeActivity.this, LiveTerminalActivity.class, bundle);
            } else if (url.startsWith("pcladymodern://videoCourseInfo/")) {//视频课程详情页
                int courseId = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", courseId);
                IntentUtils.startActivity(ComonUserHomeActivity.this, VideoCourseTerminalActivity.class, bundle);
            } else if (url.startsWith("pcladymodern://showBigImage")) {
                // The tail after the last slash is the image's position in bigImages.
                int index = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                showBigImages(index);
                CountUtils.incCounterAsyn(MofangConstant.USER_HOME_PRODUCTION_IMG_CLICK);
            } else if (url.startsWith("pcladymodern://techInfoCourseTabCounter")) {//课程
                LogUtil.i("魔方操作ID->普通用户主页->课程tab");
            } else if (url.startsWith("pcladymodern://techInfoOpusTabCounter")) {//作品
                LogUtil.i("魔方操作ID->普通用户主页->作品tab");
            } else if (url.startsWith("pcladymodern://techInfoStopVoice")) {
                LogUtil.i("UserHomeActivity->url=" + url);
                LogUtil.i("魔方自定义事件->play_voice(中途暂停)");
            } else if (url.startsWith("pcladymodern://topicDetail/")) {
                // Topic ids are passed on as strings, taken after the last slash.
                String topicId = url.substring(url.lastIndexOf("/") + 1);
                Intent intent = new Intent(ComonUserHomeActivity.this, WapTopicsTerminalActivity.class);
                intent.putExtra("topicId", topicId);
                startActivity(intent);
            } else if (url.startsWith("pcladymodern://topicPage/")) {
                Intent intent = new Intent(ComonUserHomeActivity.this, AppTopicsTerminalActivity.class);
                String topicId = url.substring(url.lastIndexOf("/")+1);
                intent.putExtra("topicId", topicId);
                startActivity(intent);
            } else if (url.startsWith("pcladymodern://trialReport/")) {
                Bundle bundle = new Bundle();
                String countId = url.substring(url.lastIndexOf("/")+1);
                // The trial report id is passed as a string under key_id.
                bundle.putString("key_id", ""+countId);
                IntentUtils.startActivity(ComonUserHomeActivity.this, TrialReportTerminalActivity.class, bundle);

            }
            return true;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // A page with a certificate error is not loaded.
            handler.cancel();
        }


    }

    private void getData() {
        // Shows only the progress view while the request runs.
        setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // Must come before the URL is built so currentUserId holds "0" for a guest or the
        // account's user id when logged in.
        initCurrentUserId();
        // Always requests the first page of 20 items for the user in techId.
        final String testUrl = Urls.COMMON_USER_HOME
                + "?userId=" + techId
                + "&deviceId=" + Mofang.getDevId(this)
                + "&pageNo=1&pageSize=20"
                + "&currentUserId=" + currentUserId
                + "&platform=android";

        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse pcResponse) {
                // Only an HTTP 200 with a non-empty body counts as success; anything else shows
                // the error view.
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse()) && pcResponse.getCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                        int status = jsonObject.optInt("status");
                        // A parseable body with negative status shows the error view and is not
                        // loaded.
                        if (status < 0) {
                            setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The body is loaded when it is not JSON, because the page is normally HTML
                    // and the JSONException path is the usual one. testUrl is the base, so
                    // relative links in the HTML resolve against the request URL.
                    pwv_content.loadDataWithBaseURL(testUrl, pcResponse.getResponse(), "text/html", "UTF-8", "");
                    // Fills share fields, title and image list from metadata embedded in the same
                    // HTML.
                    getMetaData(pcResponse);
                } else {
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                }
            }

            @Override
            public void onException(Exception e) {
                setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            }
        };

        Map<String, String> headersMap = new HashMap<String, String>();
        // Logged-in requests carry the session cookie so the page is rendered for the viewer.
        if (AccountUtils.isLogin(getApplicationContext())) {
            Account account = AccountUtils.getLoginAccount(getApplicationContext());
            String sessionId = account.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            }
        }
        // NETWORK_FIRST lets the HttpManager fall back to a cached copy when the network request
        // fails.
        HttpManager.getInstance().asyncRequest(testUrl, requestCallBack, HttpManager.RequestType.NETWORK_FIRST, HttpManager.RequestMode.GET, "", headersMap, null);
    }

    /**
     * Reads the metadata object under data in the page HTML; techId, head URL, nickname,
     * description and shareUrl are overwritten from it on every successful load.
     */
    private void getMetaData(HttpManager.PCResponse pcResponse) {
            MetadataUtils.Metadata metadata = MetadataUtils.praseHtml(pcResponse.getResponse());
            if (metadata != null && metadata.get("data") instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) metadata.get("data");
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    try {
                        if(jsonObject.has("opus")){
                            JSONArray opusArray = jsonObject.getJSONArray("opus");
                            // bigImages is only replaced when the array is non-empty, so a later
                            // load without opus entries keeps the previous list; entries without
                            // opusImageUrl are skipped, so indexes follow the kept entries.
                            if(opusArray != null && opusArray.length() > 0){
                                bigImages = new ArrayList<>();
                                for(int i = 0; i< opusArray.length(); i++){
                                    JSONObject obj = opusArray.getJSONObject(i);
                                    if(obj.has("opusImageUrl"))
                                        bigImages.add( obj.getString("opusImageUrl"));
                                }
                            }
                        }

                        // optInt and optString give 0 and "" for missing keys, e.g. no nickname
                        // makes the title just "的主页" and an empty shareUrl disables sharing.
                        techId = jsonObject.optInt("userId");
                        techHeadUrl = jsonObject.optString("headUrl");
                        techNickName = jsonObject.optString("nickname");
                        customToolbar.setTitle(techNickName + "的主页");
                        description = jsonObject.optString("content");
                        shareUrl = jsonObject.optString("shareUrl");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
    }

    }


    /**
     * For a logged-in user whose account lookup returns null, currentUserId keeps its earlier
     * value.
     */
    private void initCurrentUserId() {
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            if (account != null) {
                currentUserId = account.getUserId();
            }
        } else {
            currentUserId = "0";
        }
    }

    /**
     * 设置View显示
     *
     * @param isExceptionViewVisible 异常
     * @param isProgressBarVisible   progressbar
     * @param isNoDataVisible        暂无数据
     * @param isContentVisible       内容显示
     */
    private void setViewVisible(int isExceptionViewVisible, int isProgressBarVisible,
                                int isNoDataVisible, int isContentVisible) {
        // Each argument is a View visibility constant; every call in this class passes GONE for
        // no_data.
        exception_view.setVisibility(isExceptionViewVisible);
        progressbar.setVisibility(isProgressBarVisible);
        no_data.setVisibility(isNoDataVisible);
        pwv_content.setVisibility(isContentVisible);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pwv_content != null) {
            // Asks the page script to pause its audio so it stops when the screen is left.
            pwv_content.loadUrl("javascript:audiopause();");
        }
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setListener.
        this.unregisterReceiver(receiver);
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
        Mofang.onResume(this, "普通用户主页");
        CountUtils.incCounterAsyn(6843);
    }

    /**
     * Handles the toolbar back button; when from is 1 the result is set here and then set again
     * with the same values by onBackPressed unless the screen was pushed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                if (from == 1) {
                    Bundle bundle = new Bundle();
                    final Intent intents = new Intent();

                    intents.putExtra("key_position", cusType);
                    intents.putExtra("pos", pos);
                    intents.putExtra("lastConcernState", lastConcernState);
                    intents.putExtra("currentConcernState", currentConcernState);

                    setResult(TeacherConcernActivity510.CONCERN_TO_USERHOME_RESPONSE, intents);
                }
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A pushed screen may have no caller to return to, so the main screen is opened and no
        // result is set.
        if (isPushed) {
            IntentUtils.startActivity(this, MainActivity.class);
            finish();
        } else {
            if (from == 1) {
                Bundle bundle = new Bundle();
                final Intent intents = new Intent();

                intents.putExtra("key_position", cusType);
                intents.putExtra("pos", pos);
                intents.putExtra("lastConcernState", lastConcernState);
                intents.putExtra("currentConcernState", currentConcernState);

                setResult(TeacherConcernActivity510.CONCERN_TO_USERHOME_RESPONSE, intents);
            }

            // The default back press finishes the activity, delivering the result set just above.
            super.onBackPressed();
        }
    }
}
