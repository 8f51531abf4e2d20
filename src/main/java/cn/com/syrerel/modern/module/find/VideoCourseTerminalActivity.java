/*
 * Shows a video course detail page: a VideoView with custom controls, teacher and tag details,
 * recommended products, related courses and topics, featured comments and a like, collect and
 * comment bar. onCreate takes the course id from a deep link or from extras, binds views and
 * listeners, and loadData then fetches one JSON page whose sections are kept in fields and drawn
 * by the show methods. Playback is driven by shared flags that the play button, the media
 * callbacks, onPause and a network receiver all update. A one-second Timer posts to a main-thread
 * Handler that moves the time text and the seek bar.
 */
package cn.com.syrerel.modern.module.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.pc.framwork.utils.app.SpannableUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.listener.Callback;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.utils.UserFollowUtils;
import cn.com.syrerel.modern.module.find.adapter.CommendAdapter;
import cn.com.syrerel.modern.module.find.model.VideoTerminalPage;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.live.AllCommentActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.live.adapter.RecommendAdapter;
import cn.com.syrerel.modern.module.live.model.ExtensionBean;
import cn.com.syrerel.modern.module.live.model.ProductBean;
import cn.com.syrerel.modern.module.live.model.RelevantBean;
import cn.com.syrerel.modern.module.live.model.ShareInfoBean;
import cn.com.syrerel.modern.module.live.model.TechInfoBean;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.CommentLayout;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频课程详情页
 */
public class VideoCourseTerminalActivity extends CustomToolbarActivity implements View.OnClickListener
        , MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

    private VideoView vv_video;
    private ImageView iv_videoCourseCover;
    private ImageView iv_videoPlayOrPause;
    private TextView tv_duration;
    private LinearLayout llayout_videoPlayOrPause;
    private LinearLayout llayout_tip;
    private TextView tv_currentTime;
    private TextView tv_videoDuration;
    private ImageView iv_fullScreen;
    private SeekBar seekBar;
    /**
     * Total length in milliseconds as last read on a Handler tick; only a positive value updates
     * the duration text and the progress percent.
     */
    private int videoDuration;
    private long lastTime = 0;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged seeks
     * only for a user drag and not when the Handler itself calls setProgress.
     */
    private boolean isTrackingTouch = false;
    /**
     * This flag and the next one block a second like or follow request while one is in flight;
     * each is cleared just before the request is sent and set back in the response, JSON failure
     * or exception branch.
     */
    private boolean isSupportClickbale = true;
    private boolean isConcernClickbale = true;
    /**
     * True until the play button first sets the video path and starts playback; completion, a
     * playback error, a fresh page render and onDestroy set it back, so the next tap loads the
     * path from baseInfoBean again.
     */
    private boolean isFirstPlay = true;

    private CommentLayout mCommentLayout;
    /**
     * Taken from the deep link or the extras and sent with the page, refresh and like requests; it
     * stays 0 when the intent carries neither.
     */
    private int courseId;
    private RelativeLayout mRlContentRoot;
    private ScrollView mSvContent;
    private View mCourseTerminalCourseLayout;
    private ImageView mIvCourseHeadImg;
    private ImageView mIvCourseHeadIcon;
    private TextView mTvCourseName;
    private TextView mCourseTvJobName;
    private ImageView mIvCourseConcern;
    private TextView mTvCourseTilte;
    private LinearLayout mCourseTagLayout;
    private View mLlayoutCourseBrowseRoot;
    private TextView mTvCourseBrowse;
    private View mLlayoutCourseFromRoot;
    private TextView mTvCourseFrom;
    private TextView mTvCourseDesc;
    private View mCourseTerminalRecommendLayout;
    private RecyclerView mRvRecommend;
    private LinearLayout mCourseTerminalRelevant;
    private LinearLayout mCourseTerminalRelevantContainer;
    private LinearLayout mLlwonderfulCommendRoot;
    private RecyclerView mRvCommend;
    private TextView mTvAllCommend;
    private LinearLayout mLlNoCommendRoot;
    private TextView mTvGoCommend;
    private ImageView mIvExtendsion;
    private UEView mUEViewStatePage;

    private VideoTerminalPage.PageBean.BaseInfoBean baseInfoBean;
    private VideoTerminalPage.PageBean.CourseInfoBean courseInfoBean;
    private List<ProductBean> productListBean;
    private RelevantBean relevantBean;
    private VideoTerminalPage.PageBean.ReplyListBean replyListBean;
    private RecommendAdapter mRecommendAdapter;
    private ExtensionBean extensionBean;
    private TechInfoBean techInfoBean;
    private ShareInfoBean shareInfoBean;
    /**
     * Set only after loadData has rendered every section and built the share data; the share
     * button shows a wait message until then.
     */
    private boolean isLoadComplete;
    private boolean isBackToTopGone;
    private ShareEntity shareEntity;
    private Timer timer;
    private MyTimerTask timerTask;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Player position in milliseconds read on each Handler tick and used to compute the progress
     * percent.
     */
    private int currentDuration;
    /**
     * This field and the next two hold the seek bar progress, the player position and the time
     * text saved in onPause; the prepared listener writes them back when the player prepares again
     * after a pause.
     */
    private int progress;
    private int currentPosition;
    private String currentTime;
    /**
     * True after the user paused through the play button; after onPause the prepared listener uses
     * it to leave the restored video paused instead of playing it.
     */
    private boolean isPause;
    private String imageUrl;
    private String videoCourseTitle;
    /**
     * Extra from the launching intent; when true the toolbar's home button opens MainActivity on
     * tab index 0 instead of the default action.
     */
    private boolean isOther;
    /**
     * In-flight guards for collecting the course, liking a product and liking a comment;
     * switchCollectStatus restores both the collect and the like guard in every branch because
     * both flows share it.
     */
    private boolean isCollectClickbale=true;
    private boolean isLikeClickbale=true;
    private boolean isCommendSupportClickbale=true;
    private LinearLayout mLlBottomRoot;
    private ImageView mIvSupport;
    private TextView mTvSupport;
    private ImageView mIvCollection;
    private TextView mTvCollection;
    private TextView mTvCommend;
    private LinearLayout mSupportLl;
    private LinearLayout mCollectLl;
    private LinearLayout mCommentLl;
    private LinearLayout llayout_loading;
    /**
     * Set in onPause so the next onPrepared restores the saved position; the prepared listener
     * clears it after restoring, so later prepares do nothing extra.
     */
    private boolean isFromPause;
    private LinearLayout llayout_networkTypeTip;
    private TextView tv_goon;
    /**
     * Lets the mobile-data prompt appear once: a tap off WiFi clears it, and the network receiver
     * sets it again on every mobile-connection broadcast, so the prompt returns after the phone
     * reconnects over mobile data.
     */
    private boolean isUnWifiState = true;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    /**
     * Set when the receiver sees no usable network; the next WiFi broadcast uses it to resume
     * playback once and then clears it.
     */
    private boolean isNetworkError = false;
    /**
     * -1 means there is nothing to resume; videoPause stores the playing position here and
     * videoResume restarts only when it holds a positive value, then resets it to -1.
     */
    private int position = -1;
    /**
     * True while the mobile-data prompt is on screen; the touch listener will not bring back the
     * controls then, and playOrPauseVideo clears it when playback is chosen.
     */
    private boolean isShowNoWifi;
    private boolean isSendContent;
    private TextView tv_tip1;
    private TextView tv_tip2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the course id, title and cover url before the views are built, so initTopLayout
        // can show the title and the cover before any network data arrives.
        getBundleData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course_terminal);
        // initListener needs the views that initView binds, and loadData runs after both so its
        // callback finds bound views; the receiver registered last is unregistered in onDestroy.
        initView();
        initListener();
        initData();
        loadData();
        setTransition(savedInstanceState);
        mfOnEvent();
        registNetworkChangeBroadcast();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();// 获取URI对象
            // For a deep link whose scheme contains that text, the id is the first path segment: a
            // path of "/123" gives courseId 123. The segment must be a decimal integer, since
            // Integer.valueOf throws NumberFormatException otherwise.
            if (uri != null && uri.getScheme().contains("pcladymodern")) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    courseId = Integer.valueOf(pathSegments.get(0));
                } else {
                    // courseId stays 0 here, so loadData still runs and asks for course 0.
                    cn.com.pc.framwork.utils.app.ToastUtils.show(this, "找不到所需的课程", Toast.LENGTH_SHORT);
                }
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    videoCourseTitle = bundle.getString("title");
                    // getInt returns the default 0 when the key is missing or holds a String; the
                    // String form is then parsed, so "456" gives 456. If neither form is present,
                    // Integer.valueOf(null) throws NumberFormatException.
                    courseId = bundle.getInt("courseId", 0);
                    if (courseId == 0) {
                        courseId = Integer.valueOf(bundle.getString("courseId"));
                    }
                    imageUrl = bundle.getString("imageUrl");
                    isOther = bundle.getBoolean("isOther", false);
                }
            }
        }
    }

    private void initView() {
        initTopLayout();
        initContentLayout();
        initBottomLayout();
    }

    private void initContentLayout() {
        mRlContentRoot = (RelativeLayout) findViewById(R.id.rlayout_content_root);
        mSvContent = (ScrollView) findViewById(R.id.sv_content);
        mCourseTerminalCourseLayout = findViewById(R.id.course_terminal_course_layout);
        mIvCourseHeadImg = (ImageView) findViewById(R.id.course_terminal_course_headImg);
        mIvCourseHeadIcon = (ImageView) findViewById(R.id.course_terminal_course_headIcon);
        mTvCourseName = (TextView) findViewById(R.id.course_terminal_course_name);
        mCourseTvJobName = (TextView) findViewById(R.id.course_terminal_course_job_name);
        mIvCourseConcern = (ImageView) findViewById(R.id.course_terminal_course_concern);
        mTvCourseTilte = (TextView) findViewById(R.id.course_terminal_course_tilte);
        mCourseTagLayout = (LinearLayout) findViewById(R.id.course_terminal_course_tag_layout);
        mLlayoutCourseBrowseRoot = findViewById(R.id.course_terminal_course_browse_layout);
        mTvCourseBrowse = (TextView) findViewById(R.id.course_terminal_course_browse);
        mLlayoutCourseFromRoot = findViewById(R.id.course_terminal_course_from_layout);
        mTvCourseFrom = (TextView) findViewById(R.id.course_terminal_course_from);
        mTvCourseDesc = (TextView) findViewById(R.id.course_terminal_course_desc);
        mCourseTerminalRecommendLayout = findViewById(R.id.course_terminal_recommend_layout);
        mRvRecommend = (RecyclerView) findViewById(R.id.rv_recommend);
        mCourseTerminalRelevant = (LinearLayout) findViewById(R.id.course_terminal_relevant);
        mCourseTerminalRelevantContainer = (LinearLayout) findViewById(R.id.course_terminal_relevant_container);
        mLlwonderfulCommendRoot = (LinearLayout) findViewById(R.id.ll_wonderful_commend_root);
        mRvCommend = (RecyclerView) findViewById(R.id.rv_comment);
        mTvAllCommend = (TextView) findViewById(R.id.tv_all_comments);
        mLlNoCommendRoot = (LinearLayout) findViewById(R.id.ll_no_commend_root);
        mTvGoCommend = (TextView) findViewById(R.id.tv_go_commend);
        mIvExtendsion = (ImageView) findViewById(R.id.live_class_terminal_extendsion);
        mUEViewStatePage = (UEView) findViewById(R.id.uev_state_page);
        // The state page starts in loading mode; loadData's callbacks later switch it to content,
        // no-data or error.
        mUEViewStatePage.showLoading();
    }


    private void initBottomLayout() {
        mLlBottomRoot = (LinearLayout) findViewById(R.id.ll_flow_bottom);
        mIvSupport = (ImageView) findViewById(R.id.iv_support);
        mTvSupport = (TextView) findViewById(R.id.tv_support);
        mIvCollection = (ImageView) findViewById(R.id.iv_collection);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);
        mTvCommend = (TextView) findViewById(R.id.tv_reply);
        mSupportLl = (LinearLayout) findViewById(R.id.ll_support);
        mCollectLl = (LinearLayout) findViewById(R.id.ll_collect);
        mCommentLl = (LinearLayout) findViewById(R.id.ll_comment);
        mCommentLayout = (CommentLayout) findViewById(R.id.comment_layout);
        // The comment panel starts hidden; the comment buttons open it and its dismiss callback
        // brings the bottom bar back.
        mCommentLayout.setVisibility(View.GONE);
    }

    private void initTopLayout() {
        // The title from extras may be null at this point; showBaseOrCourseInfo replaces it with
        // the course title once the page loads.
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle(videoCourseTitle).showBackHomeButton().
                setShareButtonBackgroundResource(R.mipmap.iv_share);
        vv_video = (VideoView) findViewById(R.id.vv_video);
        iv_videoCourseCover = (ImageView) findViewById(R.id.iv_videoCourseCover);
        // Shows the cover passed in the extras right away; showBaseOrCourseInfo later loads the
        // server's image into the same view.
        if (!StringUtils.isEmpty(imageUrl)) {
            UniversalImageLoadTool.disPlay(imageUrl, iv_videoCourseCover);
        }
        iv_videoPlayOrPause = (ImageView) findViewById(R.id.iv_videoPlayOrPause);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        llayout_videoPlayOrPause = (LinearLayout) findViewById(R.id.llayout_videoPlayOrPause);
        llayout_tip = (LinearLayout) findViewById(R.id.llayout_tip);
        tv_currentTime = (TextView) findViewById(R.id.tv_currentTime);
        tv_videoDuration = (TextView) findViewById(R.id.tv_videoDuration);
        iv_fullScreen = (ImageView) findViewById(R.id.iv_fullScreen);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        llayout_loading = (LinearLayout) findViewById(R.id.llayout_loading);
        llayout_networkTypeTip = (LinearLayout) findViewById(R.id.llayout_networkTypeTip);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        tv_goon = (TextView) findViewById(R.id.tv_goon);
    }

    private void mfOnEvent() {
        String source = getIntent().getStringExtra("source");
        // Only the seven listed source values send a video_source event; a missing, empty or
        // different value sends nothing. Surrounding spaces are trimmed before comparing.
        if (!StringUtils.isEmpty(source)) {
            source = source.trim();
            if (source.equals("首页")) {
                Mofang.onEvent(this, "video_source", "首页");
            } else if (source.equals("发现")) {
                Mofang.onEvent(this, "video_source", "发现");
            } else if (source.equals("课程标签列表页")) {
                Mofang.onEvent(this, "video_source", "课程标签列表页");
            } else if (source.equals("直播终端页")) {
                Mofang.onEvent(this, "video_source", "直播终端页");
            } else if (source.equals("我的课程")) {
                Mofang.onEvent(this, "video_source", "我的课程");
            } else if (source.equals("课程收藏")) {
                Mofang.onEvent(this, "video_source", "课程收藏");
            } else if (source.equals("我的视频")) {
                Mofang.onEvent(this, "video_source", "我的视频");
            }
        }
    }

    private void initListener() {
        iv_videoPlayOrPause.setOnClickListener(this);
        vv_video.setOnPreparedListener(this);
        vv_video.setOnErrorListener(this);
        vv_video.setOnCompletionListener(this);
        customToolbar.getShareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing first closes the comment panel, then needs both a network and a finished
                // load, because initShareEnity reads shareInfoBean, baseInfoBean and
                // courseInfoBean.
                mCommentLayout.dismiss();
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (isLoadComplete) {
                        initShareEnity();
                        ShareUtil.share(VideoCourseTerminalActivity.this, shareEntity, true);
                        CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_PLAYVIDEO_SHARE);
                    } else {
                        ToastUtils.showShort(mContext, "请等待内容加载完...");
                    }
                } else {
                    ToastUtils.showShort(VideoCourseTerminalActivity.this, "网络异常");
                }
            }
        });
        vv_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches toggle the control overlay only once playback has really started.
                // Showing it starts a 3-second countdown that hides it again, and hiding it by
                // touch cancels that countdown so it cannot fire later.
                if (isStarting) {
                    if (llayout_videoPlayOrPause.getVisibility() == View.VISIBLE) {
                        llayout_videoPlayOrPause.setVisibility(View.GONE);
                        llayout_tip.setVisibility(View.GONE);
                        if (myCountDownTimer != null) {
                            myCountDownTimer.cancel();
                            myCountDownTimer = null;
                        }
                    } else {
                        // The overlay is not brought back while the mobile-data prompt is showing.
                        if (!isShowNoWifi) {
                            llayout_videoPlayOrPause.setVisibility(View.VISIBLE);
                            llayout_tip.setVisibility(View.VISIBLE);
                            myCountDownTimer = new MyCountDownTimer(3000, 1000);
                            myCountDownTimer.start();
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the VideoView still receives it.
                return false;
            }
        });
        // VideoView keeps a single prepared listener, so this one is the listener in effect. It
        // acts only after onPause: it restores the saved progress, time text and position, then
        // plays, or, if the user had paused, starts and pauses at once so the player ends paused
        // at the restored point. The timer restarts in both cases.
        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (isFromPause) {
                    seekBar.setProgress(progress);
                    tv_currentTime.setText(currentTime);
                    vv_video.seekTo(currentPosition);
                    if (isPause) {
                        vv_video.start();
                        vv_video.pause();
                        isPause = false;
                    } else {
                        vv_video.start();
                    }
                    startTimerTask();
                    isFromPause = false;
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
        iv_fullScreen.setOnClickListener(this);
        tv_goon.setOnClickListener(this);
        mUEViewStatePage.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Reloading is attempted only with a network; otherwise the state page stays as it
                // is and a toast explains why.
                if (NetworkUtils.isNetworkAvailable(VideoCourseTerminalActivity.this)) {
                    mUEViewStatePage.showLoading();
                    loadData();
                } else {
                    ToastUtils.showShort(VideoCourseTerminalActivity.this, mContext.getResources().getString(R.string.notify_no_network));
                }
            }
        });

        mSupportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseInfoBean == null) {
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // A like is sent only while isSupport is 0; a successful response sets it to
                    // 1, so later taps on this page only show a message.
                    if (baseInfoBean.isSupport == 0) {
                        if (isSupportClickbale) {
                            isSupportClickbale = false;
                            switchSupportStatus(baseInfoBean.courseId);
                            CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_PLAYVIDEO_PRAISE);
                        }
                    } else {
                        ToastUtils.showShort(mContext, "每天点赞一次就够了，我会傲娇哒~");
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            }
        });

        mCollectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseInfoBean == null) {
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (AccountUtils.isLogin(mContext)) {
                        if (isCollectClickbale) {
                            isCollectClickbale = false;
                            // Collecting needs login. isCollect 0 sends operation 1 (collect) and
                            // any other value sends operation 2 (cancel); type 1 marks the id as a
                            // course id, and position -1 with a null product means no product row
                            // is involved.
                            switchCollectStatus(baseInfoBean.courseId, 1, baseInfoBean.isCollect == 0 ? 1 : 2, -1, null);
                        }
                    } else {
                        IntentUtils.startActivity(mContext, LoginActivity.class);
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            }
        });
        mCommentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.VIDEO_COMMEND_CLICK);
                if (baseInfoBean != null) {
                    if (AccountUtils.isLogin(mContext)) {
                        // Commenting needs login and a bound phone. An unbound user goes to phone
                        // binding with REQ_LOGINED_BIND, and because mReplayBean is null on this
                        // path, onActivityResult then opens a plain comment panel.
                        AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                            @Override
                            public void isBind() {
                                mCommentLayout.show(String.valueOf(baseInfoBean.courseId), "0", true);
                            }

                            @Override
                            public void isNotBind() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_mf_type", 2);
                                IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                            }
                        });
                    } else {
                        IntentUtils.startActivity(mContext, LoginActivity.class);
                    }
                }
            }
        });

        mTvAllCommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads baseInfoBean.courseId directly, so this click relies on the page having
                // loaded.
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(baseInfoBean.courseId));
                // Type "0" matches the type passed to mCommentLayout.show for this course's
                // comments; a course's comments offer its answers.
                bundle.putString("type", "0");
                bundle.putInt("showAnswer", 1);
                CountUtils.incCounterAsyn(MofangConstant.VIDEO_COURSE_ALL_COMMEND);
                IntentUtils.startActivity(mContext, AllCommentActivity.class, bundle);
            }
        });

        mCommentLayout.setOnDismissCallback(new CommentLayout.OnDismissCallback() {
            @Override
            public void onDismiss() {
                // Closing the comment panel brings the bottom bar back.
                mLlBottomRoot.setVisibility(View.VISIBLE);
            }
        });

        mCommentLayout.setCallback(new Callback() {
            @Override
            public void onSuccess(String message) {
                // After a comment is posted, only the featured comment list is refreshed, not the
                // whole page.
                refreshWonderfulComment();
            }

            @Override
            public void onFailure(String error) {

            }
        });

        mRvRecommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports a swipe event each time the horizontal product list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Mofang.onEvent(mContext, "commodity", "手势左右滑动");
                }
            }
        });
    }

    /**
     * 刷新精彩评论，用最新一条替换列表最后一条
     */
    private void refreshWonderfulComment() {
        String url = Urls.REFRESH_VIDEO_COURSE_WONDERFUL_REPLY;
        url += "?courseId=" + courseId;
        HttpUtils.getJSON(true, url, null, null, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                // Only a status of 0 is handled; any other status, or a failure, leaves the
                // current list unchanged.
                if (jsonObject.optInt("status") == 0) {
                    VideoTerminalPage.PageBean.ReplyListBean mReplyBeanList = VideoTerminalPage.PageBean.ReplyListBean.parseBean(jsonObject.optJSONObject("data").optJSONObject("replyList"));
                    if (mReplyBeanList != null && mReplyBeanList.data != null && mReplyBeanList.data.size() > 0
                            && replyListBean != null && replyListBean.data != null) {
                        // The newest reply takes the place of the last shown one, so the list
                        // length stays the same: three shown replies become the first two plus the
                        // newest. With an empty list the newest is just added, and nothing changes
                        // when either list is missing or the response has no replies.
                        int size = replyListBean.data.size();
                        if (size > 0) {
                            replyListBean.data.remove(size - 1);
                        }
                        replyListBean.data.add(mReplyBeanList.data.get(0));
                        // showReplayList builds a new adapter over the edited list, so the view is
                        // redrawn from scratch.
                        showReplayList(replyListBean);
                    }
                }

            }

            @Override
            public void onFailure(boolean isNetError, Exception e) {

            }
        });
    }

    private void initData() {
        // Makes sure the comment panel starts closed.
        mCommentLayout.dismiss();
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Returns the player to its pre-play state: countdown and timer stopped, video hidden,
        // cover, play icon and duration text shown, and isFirstPlay set so the next tap sets the
        // path and plays from the start. setDisplay(null) detaches the surface.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        isFirstPlay = true;
        mediaPlayer.setDisplay(null);
        stopTimerAndTimerTask();
        if (llayout_tip.getVisibility() == View.VISIBLE) {
            llayout_tip.setVisibility(View.GONE);
        }
        vv_video.setVisibility(View.GONE);
        llayout_loading.setVisibility(View.GONE);
        iv_videoCourseCover.setVisibility(View.VISIBLE);
        iv_videoPlayOrPause.setImageResource(R.mipmap.video_play_btn);
        llayout_videoPlayOrPause.setVisibility(View.VISIBLE);
        tv_duration.setVisibility(View.VISIBLE);
        // If playback ended in landscape full screen, the screen goes back to portrait with the
        // system buttons and the other page parts shown again.
        if (!isScreenOriatationPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppUtils.hideVirtualButtons(this, false);
            setOtherComponentGone(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player area is reset only when a network is available; when offline, the network
        // receiver has already paused playback.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, "视频播放错误，请重新进入!");
            stopTimerAndTimerTask();
            isFirstPlay = true;
            vv_video.setVisibility(View.GONE);
            iv_videoCourseCover.setVisibility(View.VISIBLE);
            iv_videoPlayOrPause.setImageResource(R.mipmap.video_play_btn);
            llayout_videoPlayOrPause.setVisibility(View.VISIBLE);
            llayout_loading.setVisibility(View.GONE);
        }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the completion listener is not called.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only during a user drag, treating progress as a percent: a 200,000 ms video at
        // progress 30 seeks to 200,000 × 30 / 100 = 60,000 ms. The product fits in an int for
        // durations below 21,474,836 ms, and the time text shows the position read before the
        // seek.
        if (isTrackingTouch) {
            seekBar.setProgress(progress);
            tv_currentTime.setText(formatDuration(vv_video.getCurrentPosition()));
            int targetPosition = vv_video.getDuration() * seekBar.getProgress() / 100;
            vv_video.seekTo(targetPosition);
            if (vv_video.isPlaying()) {
                vv_video.start();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = false;
    }

    private boolean isShowBigImages;

    /**
     * Opens the image viewer and sets isShowBigImages, so the next onPause keeps the progress
     * timer running; onPause resets the flag afterwards.
     */
    private void showBigImages(ArrayList<String> bigImages, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(this, SeePicActivity.class, bundle);
        isShowBigImages = true;
    }

    /**
     * 给课程点赞
     */
    private void switchSupportStatus(int courseId) {
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    String result = response.getResponse();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");

                        // Status 0 marks the course liked locally, adds one to the count and
                        // selects the like icon and text; any other status only shows the server's
                        // message.
                        if (status == 0) {
                            baseInfoBean.isSupport = 1;
                            baseInfoBean.supportTotal++;
                            changeChildSelected(mSupportLl, true);
                            mTvSupport.setText(StringUtils.formatNum(baseInfoBean.supportTotal));
                            ToastUtils.showShort(VideoCourseTerminalActivity.this, "谢谢支持，么么哒~");
                            Mofang.onEvent(VideoCourseTerminalActivity.this, "dianzan", "视频教程终端页");
                        } else {
                            ToastUtils.showShort(VideoCourseTerminalActivity.this, msg);
                        }
                        isSupportClickbale = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSupportClickbale = true;
                    }
                }
            }

            @Override
            public void onException(Exception exception) {
                isSupportClickbale = true;
            }
        };
        // The session cookie is added only for a logged-in account with a non-empty session id;
        // deviceId is sent in every case.
        Map<String, String> headersMap = new HashMap<String, String>();
        if (AccountUtils.isLogin(this)) {
            Account account = AccountUtils.getLoginAccount(this);
            String session = account.getSessionId();
            if (!TextUtils.isEmpty(session)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
            }
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("courseId", String.valueOf(courseId));
        bodyMap.put("deviceId", Mofang.getDevId(this));
        HttpManager.getInstance().asyncRequest(Urls.LIVE_SUPPORT,
                requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(VideoCourseTerminalActivity.this, "视频终端页");
        // Counts a page view on every resume, including returns from pages opened from here.
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_VIDEO_TERMINAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
        // Saves the seek bar progress, the player position and the time text for the prepared
        // listener, which restores them when the player prepares again.
        progress = seekBar.getProgress();
        currentPosition = vv_video.getCurrentPosition();
        currentTime = tv_currentTime.getText().toString();
        // The timer keeps running only when the pause comes from opening the image viewer; every
        // other pause stops it, and the flag is reset for the next pause.
        if (!isShowBigImages) {
            stopTimerAndTimerTask();
        }
        isShowBigImages = false;
        isFromPause = true;
    }

    private void loadData() {
        Map<String, String> headerMap = new HashMap<String, String>();
        // The cookie header is sent even when logged out, built from whatever getSessionId
        // returns.
        headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mContext));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("courseId", String.valueOf(courseId));
        bodyMap.put("deviceId", Mofang.getDevId(mContext));
        bodyMap.put("version", String.valueOf(Env.versionCode));

        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                        String jsonStr = response.getResponse();
                        Gson gson = new Gson();
                        VideoTerminalPage terminalPage = gson.fromJson(jsonStr, VideoTerminalPage.class);
                        // Each section is stored in its field before the show methods run, because
                        // they read those fields. initShareEnity comes after them so the share
                        // data exists before isLoadComplete unlocks sharing. Only
                        // JsonSyntaxException is caught here.
                        if (terminalPage != null && terminalPage.data != null) {
                            baseInfoBean = terminalPage.data.baseInfo;
                            courseInfoBean = terminalPage.data.courseInfo;
                            productListBean = terminalPage.data.productList;
                            relevantBean = terminalPage.data.relevant;
                            replyListBean = terminalPage.data.replyList;
                            extensionBean = terminalPage.data.extension;
                            shareInfoBean = terminalPage.data.shareInfo;
                            techInfoBean = terminalPage.data.techInfo;

                            showBaseOrCourseInfo();
                            showProductList();
                            showRelevant();
                            showReplayList(replyListBean);
                            showExtension();
                            initShareEnity();
                            isLoadComplete = true;
                            mUEViewStatePage.hideAll();
                        } else {
                            // A parsed page with no data object, or an empty response, shows the
                            // no-data state instead of the content.
                            mUEViewStatePage.showNoData();
                        }
                    } else {
                        mUEViewStatePage.showNoData();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mUEViewStatePage.showNoData();
                }
            }

            @Override
            public void onException(Exception exception) {
                // A failure while a network is available shows the no-data page; without a network
                // it shows the error page, whose reload button calls loadData again.
                if (NetworkUtils.isNetworkAvailable(VideoCourseTerminalActivity.this)) {
                    mUEViewStatePage.showNoData();
                } else {
                    mUEViewStatePage.showError();
                }
            }
        };
        // Online requests always go to the network; offline ones try the cache first, so a page
        // seen before can still render.
        HttpManager.getInstance().asyncRequest(Urls.VIDEO_CLASS_TERMINAL, requestCallBack, NetworkUtils.isNetworkAvailable(mContext) ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST,
                HttpManager.RequestMode.GET, "", headerMap, bodyMap);
    }

    private void showBaseOrCourseInfo() {
        customToolbar.setTitle(courseInfoBean.title);
        // Puts the player area back to the cover-with-play-button state and sets isFirstPlay, so a
        // reload also returns the player to its state before the first play.
        iv_videoCourseCover.setVisibility(View.VISIBLE);
        UniversalImageLoadTool.disPlay(baseInfoBean.imageUrl, iv_videoCourseCover);
        vv_video.setVisibility(View.GONE);
        llayout_videoPlayOrPause.setVisibility(View.VISIBLE);
        iv_videoPlayOrPause.setImageResource(R.mipmap.video_play_btn);
        tv_duration.setVisibility(View.VISIBLE);
        tv_duration.setText(baseInfoBean.totalTime);
        isFirstPlay = true;

        mTvSupport.setText(StringUtils.formatNum(baseInfoBean.supportTotal));
        // A selected child shows the liked or collected look; any non-zero isSupport or isCollect
        // counts as set.
        changeChildSelected(mSupportLl, baseInfoBean.isSupport == 0 ? false : true);
        mTvCollection.setText(StringUtils.formatNum(baseInfoBean.collectionTotal));
        changeChildSelected(mCollectLl, baseInfoBean.isCollect == 0 ? false : true);
        mTvCommend.setText(StringUtils.formatNum(baseInfoBean.replyTotal));


        // Tapping the teacher's head image opens the user's home page with the teacher id and
        // nickname.
        UniversalImageLoadTool.disPlayWithCircle(techInfoBean.techHeadUrl, mIvCourseHeadImg, R.mipmap.lv_network);
        mIvCourseHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("techId", techInfoBean.techId);
                bundle.putString("techNickName", techInfoBean.techNickName);
                IntentUtils.startActivity(mContext, UserHomeActivity.class, bundle);
            }
        });
        // The small icon next to the head image is hidden when the teacher has no icon url.
        if (!StringUtils.isEmpty(techInfoBean.techIconUrl)) {
            UniversalImageLoadTool.disPlay(techInfoBean.techIconUrl, mIvCourseHeadIcon);
        } else {
            mIvCourseHeadIcon.setVisibility(View.GONE);
        }

        mTvCourseName.setText(techInfoBean.techNickName);
        mCourseTvJobName.setText(techInfoBean.techJobName);

        // The follow button is hidden when the teacher's passportId equals the logged-in user's
        // id; passportId must not be null for this comparison.
        mIvCourseConcern.setVisibility(techInfoBean.passportId.equals(AccountUtils.getUserID(mContext)) ? View.GONE : View.VISIBLE);
        mIvCourseConcern.setSelected(techInfoBean.isFollow == 0 ? false : true);
        mIvCourseConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.IsNetWorkEnable(mContext)) {
                    if (AccountUtils.isLogin(mContext)) {
                        if (isConcernClickbale) {
                            isConcernClickbale = false;
                            // Sends a follow when isFollow is 0 and an unfollow otherwise. The
                            // callback's followState, 0 meaning not following, then sets the icon,
                            // the stored isFollow and the matching counter.
                            UserFollowUtils.doFollow(mContext, techInfoBean.isFollow == 0 ? true : false, techInfoBean.passportId, new UserFollowUtils.Callback() {
                                @Override
                                public void onSuccess(int followState) {
                                    mIvCourseConcern.setSelected(followState == 0 ? false : true);
                                    if (followState == 0) {
                                        techInfoBean.isFollow = 0;
                                        Mofang.onEvent(VideoCourseTerminalActivity.this, "concern_source", "取消关注");
                                        CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_BASIC_CONCERN_CANCLE, Urls.FOLLOW_TECH_URL);
                                    } else {
                                        techInfoBean.isFollow = 1;
                                        Mofang.onEvent(VideoCourseTerminalActivity.this, "concern_source", "视频教程终端页");
                                        CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_BASIC_CONCERN, Urls.FOLLOW_TECH_URL);
                                    }
                                    isConcernClickbale = true;
                                }

                                @Override
                                public void onFailure() {
                                    isConcernClickbale = true;
                                }
                            });
                        }
                    } else {
                        IntentUtils.startActivity(mContext, LoginActivity.class);
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            }
        });

        mTvCourseTilte.setText(courseInfoBean.title);
        mTvCourseBrowse.setText(StringUtils.formatNum(courseInfoBean.browse));
        // The source row is hidden when videoFrom is empty; otherwise its text is set.
        if (StringUtils.isEmpty(courseInfoBean.videoFrom)) {
            mLlayoutCourseFromRoot.setVisibility(View.GONE);
        } else {
            mTvCourseFrom.setText(courseInfoBean.videoFrom);
        }
        // The description is rendered from HTML, so tags in courseDesc become formatting.
        mTvCourseDesc.setText(Html.fromHtml(courseInfoBean.courseDesc));

        handleCouseTag();

    }

    private void handleCouseTag() {
        // The tag row is rebuilt only when the list has tags; with a null or empty list the layout
        // is left as it is.
        if (courseInfoBean.tag != null && !courseInfoBean.tag.isEmpty()) {
            mCourseTagLayout.removeAllViews();
            for (int i = 0; i < courseInfoBean.tag.size(); i++) {
                final VideoTerminalPage.PageBean.CourseInfoBean.TagBean tagBean = courseInfoBean.tag.get(i);
                // Inflated with the container as parent but not attached, so the item gets
                // margin-capable layout params that can be cast below; it is then added by hand.
                View view = LayoutInflater.from(mContext).inflate(R.layout.course_terminal_course_layout_tag_item, mCourseTagLayout, false);
                mCourseTagLayout.addView(view);
                TextView textView = (TextView) view.findViewById(R.id.tv_tag);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Every tag after the first gets a 5 dp left margin: three tags get margins of 0,
                // 5 and 5 dp.
                if (i > 0) {
                    params.leftMargin = DisplayUtils.dip2px(mContext, 5);
                    view.setLayoutParams(params);
                }
                textView.setText(tagBean.tagName);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_LABEL);
                        Mofang.onEvent(mContext, "courses_topic", "从视频终端页进入");
                        // Opens the tag list with source "videoPage", the tag id as a string, type
                        // "course" and the tag name.
                        TagListActivity.start(mContext, "videoPage", String.valueOf(tagBean.tagId), "course", tagBean.tagName);
                    }
                });
            }
        }
    }

    private void showProductList() {
        // A null or empty product list hides the whole recommendation area.
        if (productListBean == null || productListBean.isEmpty()) {
            mCourseTerminalRecommendLayout.setVisibility(View.GONE);
        } else {
            mRvRecommend.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRvRecommend.setHasFixedSize(true);
            mRecommendAdapter = new RecommendAdapter(productListBean);
            mRvRecommend.setAdapter(mRecommendAdapter);
            mRecommendAdapter.setmRecommendClikcListener(new RecommendAdapter.RecommendClikcListener() {
                @Override
                public void likeClickListener(int postion, ProductBean mProduct) {
                    CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMINAL_VIDEO_AREA_SHOP_CLICK);
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        if (AccountUtils.isLogin(mContext)) {
                            // A product is liked only while its state is 0 and no like is in
                            // flight; this path always sends type 3 with operation 1, so it never
                            // removes a like.
                            if(isLikeClickbale&&mProduct.state==0){
                                isLikeClickbale = false;
                                if(mProduct.state==0){
                                    switchCollectStatus(mProduct.commodityId,3,1,postion,mProduct);
                                }
                            }

                        } else {
                            IntentUtils.startActivity(mContext, LoginActivity.class);
                        }
                    } else {
                        ToastUtils.showShort(mContext, "网络异常");
                    }
                }

                @Override
                public void trialClickListener(int postion, ProductBean mProduct) {
                    CountUtils.incCounterAsyn(MofangConstant.VIDEO_TRIAL_CLICK);
                    Bundle bundle = new Bundle();
                    // Opens the trial page with the product's trialID as a string extra.
                    bundle.putString("key_id", String.valueOf(mProduct.trialID));
                    IntentUtils.startActivity(mContext, TrialTerminalActivity.class, bundle);
                }

                @Override
                public void itemClickListener(int postion, ProductBean mProduct) {
                    CountUtils.incCounterAsyn(MofangConstant.VIDEO_SHOP_CLICK);
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", String.valueOf(mProduct.productId));
                    IntentUtils.startActivity(mContext, ProductDetailActivity.class, bundle);
                }
            });

        }
    }

    private void showRelevant() {
        // A null relevantBean hides the whole related section; otherwise the container is cleared
        // and refilled with one row per related course followed by at most one topic row.
        if (relevantBean == null) {
            mCourseTerminalRelevant.setVisibility(View.GONE);
        } else {
            mCourseTerminalRelevantContainer.removeAllViews();
            final RelevantBean.TopicBean topicBean = relevantBean.topic;
            List<RelevantBean.CourseBean> courseBeans = relevantBean.course;

            if (courseBeans != null && !courseBeans.isEmpty()) {
                for (int i = 0; i < courseBeans.size(); i++) {
                    final RelevantBean.CourseBean courseBean = courseBeans.get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.course_terminal_relevant_layout_course_item, null);
                    final ImageView mIvRelevantCourseCovere = (ImageView) view.findViewById(R.id.course_terminal_relevant_course_cover);
                    TextView mTvLiveType = (TextView) view.findViewById(R.id.tv_live_type);
                    TextView mTvRelevantTitle = (TextView) view.findViewById(R.id.course_terminal_relevant_course_tilte);
                    TextView mTvTeacherBase = (TextView) view.findViewById(R.id.tv_teacher_base);
                    FrameLayout mFlTimeRoot = (FrameLayout) view.findViewById(R.id.flayout_time_root);
                    TextView mTvTime = (TextView) view.findViewById(R.id.course_terminal_relevant_course_time);
                    TextView mTvLiveBackTime = (TextView) view.findViewById(R.id.tv_live_back_time);
                    TextView mTvRelevantTip = (TextView) view.findViewById(R.id.course_terminal_relevant_course_tip);

                    mCourseTerminalRelevantContainer.addView(view);
                    UniversalImageLoadTool.disPlay(courseBean.imageUrl, mIvRelevantCourseCovere);
                    mTvRelevantTitle.setText(courseBean.title);
                    // The nickname is cut by StringUtils.maxEms to 5 before the rank is appended
                    // after a bar.
                    mTvTeacherBase.setText(StringUtils.maxEms(courseBean.nickname, 5) + " | " + courseBean.rank);
                    // liveType picks the row style: 1 shows "直播中" with no time block, 2 shows the
                    // start time and "即将开始", 3 hides the type label and shows liveTime with the
                    // view count, 4 labels the row "回顾" with liveTime and view count. Any other
                    // value leaves the inflated defaults.
                    switch (courseBean.liveType) {
                        case 1:
                            mFlTimeRoot.setVisibility(View.GONE);
                            mTvLiveType.setText("直播");
                            mTvRelevantTip.setVisibility(View.VISIBLE);
                            mTvRelevantTip.setText("直播中");
                            setDrawable(mTvRelevantTip, true);
                            mTvRelevantTip.setGravity(Gravity.LEFT);
                            break;
                        case 2:
                            mFlTimeRoot.setVisibility(View.VISIBLE);
                            mTvLiveBackTime.setVisibility(View.GONE);
                            mTvTime.setVisibility(View.VISIBLE);
                            mTvTime.setText(courseBean.startTime);
                            mTvLiveType.setText("预告");
                            mTvRelevantTip.setVisibility(View.VISIBLE);
                            mTvRelevantTip.setText("即将开始");
                            setDrawable(mTvRelevantTip, true);
                            mTvRelevantTip.setGravity(Gravity.RIGHT);
                            break;
                        case 3:
                            mFlTimeRoot.setVisibility(View.VISIBLE);
                            mTvLiveBackTime.setVisibility(View.VISIBLE);
                            mTvTime.setVisibility(View.GONE);
                            mTvLiveType.setVisibility(View.GONE);
                            mTvRelevantTip.setVisibility(View.VISIBLE);
                            mTvRelevantTip.setText(StringUtils.formatNum(courseBean.browse));
                            setDrawable(mTvRelevantTip, false);
                            mTvLiveBackTime.setText(courseBean.liveTime);
                            break;
                        case 4:
                            mFlTimeRoot.setVisibility(View.VISIBLE);
                            mTvLiveBackTime.setVisibility(View.VISIBLE);
                            mTvTime.setVisibility(View.GONE);
                            mTvLiveType.setText("回顾");
                            mTvRelevantTip.setVisibility(View.VISIBLE);
                            mTvRelevantTip.setText(StringUtils.formatNum(courseBean.browse));
                            setDrawable(mTvRelevantTip, false);
                            mTvLiveBackTime.setText(courseBean.liveTime);
                            break;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            Intent intent;
                            // Types 1, 2 and 4 open the live page; type 3 opens another instance
                            // of this activity for the related course id. Other types do nothing
                            // on click.
                            switch (courseBean.liveType) {
                                case 1:
                                case 2:
                                case 4:
                                    CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMINAL_VIDEO_AREA_COURSE_CLICK);
                                    Mofang.onEvent(VideoCourseTerminalActivity.this, "zhibo_source", "视频教程终端页");
                                    bundle.putInt("courseId", courseBean.courseId);
                                    bundle.putString("title", courseBean.title);
                                    bundle.putString("source", "视频教程终端页");
                                    IntentUtils.startActivity(VideoCourseTerminalActivity.this, LiveTerminalActivity.class, bundle);
                                    break;
                                case 3:
                                    intent = new Intent(VideoCourseTerminalActivity.this, VideoCourseTerminalActivity.class);
                                    bundle.putInt("courseId", courseBean.courseId);
                                    bundle.putString("title", courseBean.title);
                                    bundle.putString("source", "视频教程终端页");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    Mofang.onResume(VideoCourseTerminalActivity.this, "视频教程终端页");
                                    Mofang.onEvent(VideoCourseTerminalActivity.this, "视频教程终端页进入来源", "视频教程终端页");
                                    CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMINAL_VIDEO_AREA_COURSE_CLICK);
                                    break;

                            }

                        }
                    });
                }
            }
            if (topicBean != null) {

                View view = LayoutInflater.from(mContext).inflate(R.layout.course_terminal_relevant_layout_circle_item, null);
                ImageView mIvCover = (ImageView) view.findViewById(R.id.course_terminal_relevant_circle_cover);
                TextView mTvRelevantCircleName = (TextView) view.findViewById(R.id.course_terminal_relevant_circle_name);
                TextView mTvRelevantCircleTitle = (TextView) view.findViewById(R.id.course_terminal_relevant_circle_tilte);
                TextView mTvRelevantCircleDesc = (TextView) view.findViewById(R.id.course_terminal_relevant_circle_desc);
                TextView mTvRelevantCirclePraise = (TextView) view.findViewById(R.id.course_terminal_relevant_circle_praise);
                ImageView mIvFlagVideo = (ImageView) view.findViewById(R.id.iv_flag_video);
                mCourseTerminalRelevantContainer.addView(view);
                // A topic with no image loads an empty url, and a topic with no user shows an
                // empty name.
                UniversalImageLoadTool.disPlay(topicBean.image != null ? topicBean.image.imageUrl : "", mIvCover);
                mTvRelevantCircleTitle.setText(topicBean.title);
                mTvRelevantCircleDesc.setText(topicBean.desc);
                mTvRelevantCircleName.setText(topicBean.user != null ? topicBean.user.nickname : "");
                mTvRelevantCirclePraise.setText(StringUtils.formatNum(topicBean.likes));
                // The video mark is shown only when hasVideo is 1.
                mIvFlagVideo.setVisibility(topicBean.hasVideo == 1 ? View.VISIBLE : View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Type "app" opens the in-app topic page and "wap" the web topic page,
                        // both with the id as a string; any other type only counts the click.
                        if ("app".equals(topicBean.type)) {
                            Intent intent = new Intent(mContext, AppTopicsTerminalActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("topicId", String.valueOf(topicBean.topicId));
                            mContext.startActivity(intent);
                        } else if ("wap".equals(topicBean.type)) {
                            Intent intent = new Intent(mContext, WapTopicsTerminalActivity.class);
                            intent.putExtra("topicId", String.valueOf(topicBean.topicId));
                            mContext.startActivity(intent);
                        }
                        CountUtils.incCounterAsyn(MofangConstant.VIDEO_TOPIC_CLICK);
                    }
                });
            }
        }
    }


    /**
     * true clears the left icon and its padding; false sets the member icon on the left with 5 dp
     * padding. On API 21 and later the overload that takes a theme is used, with a null theme.
     */
    private void setDrawable(TextView mTvRelevantTip, boolean isNullDrawable) {
        Drawable drawable = null;
        if (isNullDrawable) {
            mTvRelevantTip.setCompoundDrawablePadding(0);
            mTvRelevantTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = getResources().getDrawable(R.mipmap.tag_list_memeber_icon, null);
            } else {
                drawable = getResources().getDrawable(R.mipmap.tag_list_memeber_icon);
            }
            mTvRelevantTip.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 5));
            mTvRelevantTip.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private boolean isTopicSupportClickbale = true;

    private void updateTopicSupportState(TextView textView, boolean isSupport) {
        Drawable drawable;
        if (!isSupport) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = mContext.getResources().getDrawable(R.drawable.live_page_icon_support, null);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.live_page_icon_support);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = mContext.getResources().getDrawable(R.drawable.live_page_btn_support_selected, null);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.live_page_btn_support_selected);
            }
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 4));
    }


    private void switchTopicSupportStatus(final TextView textView, final RelevantBean.TopicBean data) {
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    String result = response.getResponse();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");

                        if (status == 0) {
                            data.isSupport = 1;
                            data.likes++;
                            updateTopicSupportState(textView, data.isSupport == 1);
                            textView.setText(StringUtils.formatNum(data.likes));
                            ToastUtils.showShort(mContext, "谢谢支持，么么哒~");
                        } else {
                            ToastUtils.showShort(mContext, msg);
                        }
                        isTopicSupportClickbale = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isTopicSupportClickbale = true;
                    }
                }
            }

            @Override
            public void onException(Exception exception) {
                isTopicSupportClickbale = true;
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            String session = account.getSessionId();
            if (!TextUtils.isEmpty(session)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
            }
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("topicId", "" + data.topicId);
        bodyMap.put("deviceId", Mofang.getDevId(mContext));
        HttpManager.getInstance().asyncRequest(Urls.TOPIC_TERMINAL_SUPPORT,
                requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    private void showReplayList(VideoTerminalPage.PageBean.ReplyListBean replyListBean) {
        // With no replies the featured list is hidden and a prompt offers to write the first
        // comment through the same login and phone-bind path as the bottom bar; otherwise a new
        // vertical adapter is built over the given list.
        if (replyListBean == null || replyListBean.data == null || replyListBean.data.isEmpty()) {
            mLlwonderfulCommendRoot.setVisibility(View.GONE);
            mLlNoCommendRoot.setVisibility(View.VISIBLE);
            mTvGoCommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseInfoBean != null) {
                        if (AccountUtils.isLogin(mContext)) {
                            AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                                @Override
                                public void isBind() {
                                    mCommentLayout.show(String.valueOf(baseInfoBean.courseId), "0", true);
                                }

                                @Override
                                public void isNotBind() {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_mf_type", 2);
                                    IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                                }
                            });
                        } else {
                            IntentUtils.startActivity(mContext, LoginActivity.class);
                        }
                    }
                }
            });

        } else {
            mLlwonderfulCommendRoot.setVisibility(View.VISIBLE);
            mLlNoCommendRoot.setVisibility(View.GONE);
            // The heading uses the server's total, not the number of replies shown.
            mTvAllCommend.setText("全部" + StringUtils.formatNum(replyListBean.total) + "条评论");
            final CommendAdapter mCommendAdapter = new CommendAdapter(mContext, replyListBean.data);
            mCommendAdapter.setClickListener(new CommendAdapter.ClickListener() {
                @Override
                public void onIvCommendClick(final int position, final VideoTerminalPage.PageBean.ReplyListBean.ReplayBean data) {
                    if (AccountUtils.isLogin(mContext)) {
                        AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                            @Override
                            public void isBind() {
                                // Opens the panel in reply mode, passing the replied user's
                                // nickname and the message id twice.
                                mCommentLayout.show(String.valueOf(baseInfoBean.courseId), "0", true, data.nickName, data.messageId + "", data.messageId + "");
                            }

                            @Override
                            public void isNotBind() {
                                // Keeps the reply target so that onActivityResult reopens the
                                // panel in reply mode once binding succeeds.
                                mReplayBean = data;
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_mf_type", 2);
                                IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                            }
                        });
                    } else {
                        IntentUtils.startActivity(mContext, LoginActivity.class);
                    }
                }

                @Override
                public void onSupportClick(int position, VideoTerminalPage.PageBean.ReplyListBean.ReplayBean data) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        // A comment can be liked only while its supportState is 0 and no other
                        // comment like is in flight; type 0 is sent with the message id.
                        if (data.supportState == 0 && isCommendSupportClickbale) {
                            isCommendSupportClickbale = false;
                            switchCommendSupportStatus(data.messageId, 0, position, data, mCommendAdapter);
                            CountUtils.incCounterAsyn(MofangConstant.VIDEO_MSG_SURPPORT);
                        }
                    } else {
                        ToastUtils.showShort(mContext, "网络异常");
                    }
                }

                @Override
                public void onCommendImgClick(int index, ArrayList<String> imgs) {
                    // A null or empty image list opens nothing.
                    if (imgs != null && !imgs.isEmpty()) {
                        showBigImages(imgs, index);
                    }
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRvCommend.setLayoutManager(layoutManager);
            mRvCommend.setHasFixedSize(true);
            mRvCommend.setAdapter(mCommendAdapter);
            mCommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reply target waiting for a phone bind to finish; null means the next bind opens a plain
     * comment instead of a reply.
     */
    private VideoTerminalPage.PageBean.ReplyListBean.ReplayBean mReplayBean;

    private void showExtension() {
        if (extensionBean == null) {
            // A null extension hides the banner image.
            mIvExtendsion.setVisibility(View.GONE);
        } else {
            mIvExtendsion.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(extensionBean.imageUrl, mIvExtendsion);
            // A click is wired only when there is a url or a typeName; a "topicTag" type also logs
            // a topic event before URIUtils dispatches the link.
            if (!StringUtils.isEmpty(extensionBean.url) || !StringUtils.isEmpty(extensionBean.typeName)) {
                mIvExtendsion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CountUtils.incCounterAsyn(MofangConstant.VIDEO_EXTENSION_CLICK);
                        if ("topicTag".equals(extensionBean.typeName)) {
                            Mofang.onEvent(mContext, "courses_topic", "从视频终端页进入");
                        }
                        URIUtils.dispatchByName(VideoCourseTerminalActivity.this,
                                extensionBean.url, extensionBean.typeName, extensionBean.title, extensionBean.contentId, false);
                    }
                });
            }
        }
    }

    private void initShareEnity() {
        // One ShareEntity is reused across calls. The image falls back to the course cover when no
        // share image is given, while url, description and title are set only when non-empty, so
        // earlier values otherwise stay.
        if (shareEntity == null) {
            shareEntity = new ShareEntity();
        }
        if (!TextUtils.isEmpty(shareInfoBean.shareImageUrl)) {
            shareEntity.setShareImgUrl(shareInfoBean.shareImageUrl);
            shareEntity.setShareImgUrl(shareInfoBean.shareImageUrl);
        } else {
            shareEntity.setShareImgUrl(baseInfoBean.imageUrl);
            shareEntity.setShareImgUrl(baseInfoBean.imageUrl);
        }
        if (!TextUtils.isEmpty(shareInfoBean.shareUrl)) {
            shareEntity.setUrl(shareInfoBean.shareUrl);
        }
        if (!TextUtils.isEmpty(shareInfoBean.shareDesc)) {
            shareEntity.setShareMessage(shareInfoBean.shareDesc);
        }
        if (!TextUtils.isEmpty(courseInfoBean.title)) {
            shareEntity.setTitle(courseInfoBean.title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_goon:
                // Continue over mobile data: hides the prompt and the cover, shows the video and
                // plays.
                vv_video.setVisibility(View.VISIBLE);
                iv_videoCourseCover.setVisibility(View.GONE);
                llayout_networkTypeTip.setVisibility(View.GONE);
                playOrPauseVideo();
                break;
            case R.id.iv_videoPlayOrPause:
                // Without a network only a toast is shown. On WiFi the tap plays or pauses at
                // once. Off WiFi, the first tap while stopped shows the mobile-data prompt and
                // hides the controls; later taps toggle directly until the receiver sees a mobile
                // connection again.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    if (NetworkUtils.isWifiNetwork(this)) {
                        vv_video.setVisibility(View.VISIBLE);
                        iv_videoCourseCover.setVisibility(View.GONE);
                        llayout_networkTypeTip.setVisibility(View.GONE);
                        tv_duration.setVisibility(View.GONE);
                        playOrPauseVideo();
                    } else {
                        if (vv_video != null && !vv_video.isPlaying() && isUnWifiState) {
                            isUnWifiState = false;
                            isShowNoWifi = true;
                            llayout_networkTypeTip.setVisibility(View.VISIBLE);
                            llayout_videoPlayOrPause.setVisibility(View.GONE);
                            llayout_tip.setVisibility(View.GONE);
                            String content1 = "节约流量喵喵有责~";
                            String content2 = "当前无WI_FI，还要继续播放吗?";
                            // The first line is highlighted from the first to the last "喵"
                            // inclusive; the second from "无" through the last "I", which covers
                            // "无WI_FI".
                            tv_tip1.setText(SpannableUtils.setTextForeground(content1, content1.indexOf("喵"), content1.lastIndexOf("喵") + 1, Color.parseColor("#fef480")));
                            tv_tip2.setText(SpannableUtils.setTextForeground(content2, content2.indexOf("无"), content2.lastIndexOf("I") + 1, Color.parseColor("#fef480")));
                        } else {
                            if (vv_video != null) {
                                playOrPauseVideo();
                            }
                        }
                    }
                } else {
                    ToastUtils.showShort(VideoCourseTerminalActivity.this, "当前没有网络");
                }
                break;
            case R.id.iv_fullScreen:
                // In portrait this switches to landscape full screen: system buttons hidden,
                // toolbar and bars hidden, the window flagged full screen, and the video sized
                // from the screen dimensions; it also reports a full-screen page to Mofang. In
                // landscape it reverses all of this.
                if (isScreenOriatationPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    AppUtils.hideVirtualButtons(this, true);
                    setOtherComponentGone(true);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vv_video.getLayoutParams();
                    float h = ScreenUtils.getScreenHeight(getApplicationContext());
                    float w = ScreenUtils.getScreenWidth(getApplicationContext());
                    setFullScreen();
                    params.height = DisplayUtils.convertDIP2PX(getApplicationContext(), h);
                    params.width = DisplayUtils.convertDIP2PX(getApplicationContext(), w);
                    vv_video.setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) llayout_tip.getLayoutParams();
                    llayout_tip.setLayoutParams(params1);
                    Mofang.onResume(this, "视频全屏播放");
                } else {
                    quitFullScreen();
                    setOtherComponentGone(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    AppUtils.hideVirtualButtons(this, false);
                }
                break;
        }
    }

    private void setFullScreen() {
        // Hides the status bar by setting the full-screen window flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Removes the full-screen flag through the window attributes, then also clears
        // FLAG_LAYOUT_NO_LIMITS.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void setOtherComponentGone(boolean isGone) {
        // The comment panel stays hidden in both cases; restoring also shows the play icon again
        // and makes the video view focusable and enabled.
        if (isGone) {
            customToolbar.setVisibility(View.GONE);
            mLlBottomRoot.setVisibility(View.GONE);
            mCommentLayout.setVisibility(View.GONE);
        } else {
            customToolbar.setVisibility(View.VISIBLE);
            mLlBottomRoot.setVisibility(View.VISIBLE);
            mCommentLayout.setVisibility(View.GONE);
            iv_videoPlayOrPause.setVisibility(View.VISIBLE);
            if (isBackToTopGone) {
                isBackToTopGone = false;
            }
            vv_video.setFocusable(true);
            vv_video.setEnabled(true);
        }
    }

    private void playOrPauseVideo() {
        isShowNoWifi = false;
        // The first call sets the video path only when courseUrl is non-empty, then starts, resets
        // the seek bar to 0 and starts the timer; later calls pause or resume depending on
        // isPlaying. The duration text is hidden in every case.
        if (isFirstPlay) {
            isFirstPlay = false;
            if (baseInfoBean != null && baseInfoBean.courseUrl != null && !baseInfoBean.courseUrl.isEmpty()) {
                vv_video.setVideoPath(baseInfoBean.courseUrl);
            }
            vv_video.start();
            seekBar.setProgress(0);
            startTimerTask();
            iv_videoPlayOrPause.setImageResource(R.mipmap.video_pause_btn);
            llayout_videoPlayOrPause.setVisibility(View.GONE);
            LogUtil.i("魔方自定义事件->play_voice->播放语音");
            Mofang.onEvent(this, "play_voice", "播放语音");
            LogUtil.i("魔方操作ID->视频教程终端页->视频播放区->播放");
            CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_PLAYVIDEO_PLAY);
        } else {
            if (vv_video != null && vv_video.isPlaying()) {
                vv_video.pause();
                isPause = true;
                iv_videoPlayOrPause.setImageResource(R.mipmap.video_play_btn);
                stopTimerAndTimerTask();
                LogUtil.i("魔方自定义事件->play_voice->中途暂停");
                Mofang.onEvent(this, "play_voice", "中途暂停");
                LogUtil.i("魔方操作ID->视频教程终端页->视频播放区->暂停");
                CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_PLAYVIDEO_PAUSE);
            } else {
                vv_video.start();
                isPause = false;
                iv_videoPlayOrPause.setImageResource(R.mipmap.video_pause_btn);
                startTimerTask();
            }
        }
        tv_duration.setVisibility(View.GONE);
    }

    /**
     * The old timer is stopped first so at most one runs; the new task fires at once and then
     * every 1000 ms.
     */
    private void startTimerTask() {
        stopTimerAndTimerTask();
        timer = new Timer();
        timerTask = new MyTimerTask();
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void stopTimerAndTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, padding each to two digits: 45,000
     * gives "00:45", 125,000 gives "02:05", and 3,725,000 gives 1 hour, 62 total minutes and 3,725
     * seconds, which becomes "01:02:05". Hours of 10 or more are not padded.
     */
    private String formatDuration(int duration) {
        String formatTime = "";
        int second = duration / 1000;
        int minutes = second / 60;
        int hours = minutes / 60;
        if (hours > 0) {
            if (hours >= 10) {
                int min = minutes - hours * 60;
                int sec = second - minutes * 60;
                formatTime = hours + ":" + (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);
            } else {
                int min = minutes - hours * 60;
                int sec = second - minutes * 60;
                formatTime = "0" + hours + ":" + (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);
            }
        } else {
            if (minutes == 0) {
                formatTime = "00:" + (second >= 10 ? second : "0" + second);
            } else if (minutes >= 10) {
                int sec = second - minutes * 60;
                formatTime = minutes + ":" + (sec >= 10 ? sec : "0" + sec);
            } else if (minutes > 0 && minutes < 10) {
                int sec = second - minutes * 60;
                formatTime = "0" + minutes + ":" + (sec >= 10 ? sec : "0" + sec);
            }
        }
        return formatTime;
    }


    /**
     * 切换收藏状态，（1：收藏，2：取消收藏）
     */
    private void switchCollectStatus(final int id, final int type, final int operation, final int postion, final ProductBean mProduct) {
        // The callback updates the screen only for status 0, choosing by operation and then by
        // type: type 1 updates the course bar and type 3 the product row. Any non-zero status
        // shows the server's message.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject result = new JSONObject(response.getResponse());
                        int status = result.optInt("status");
                        result.optInt("state");
                        String msg = result.optString("msg");
                        if (status == 0) {
                            if (operation == 1) {
                                if (type == 1) {
                                    switchCollectStatusStatus(true);
                                } else if (type == 3) {
                                    switchLikeStatus(true, postion, mProduct);
                                    ToastUtils.showShort(VideoCourseTerminalActivity.this, "喵喵你的喜好我收到了，告诉我们你的喜好，后续会有意外惊喜哦！");
                                }
                            } else if (operation == 2) {
                                if (type == 1) {
                                    switchCollectStatusStatus(false);
                                } else if (type == 3) {
                                    switchLikeStatus(false, postion, mProduct);
                                }
                            }
                        } else {
                            ToastUtils.show(VideoCourseTerminalActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                        // Both guards are restored whatever the outcome, since the course collect
                        // and the product like share this request.
                        isLikeClickbale = true;
                        isCollectClickbale = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isLikeClickbale = true;
                        isCollectClickbale = true;
                    }
                } else {
                    isLikeClickbale = true;
                    isCollectClickbale = true;
                }
            }

            @Override
            public void onException(Exception exception) {
                isLikeClickbale = true;
                isCollectClickbale = true;
                ToastUtils.show(VideoCourseTerminalActivity.this, "网络异常", Toast.LENGTH_SHORT);
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        if (AccountUtils.isLogin(mContext)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mContext));
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        //type为3时id为商品id
        if(type==3){
            bodyMap.put("courseGoodsId", String.valueOf(id));
        }else{
            bodyMap.put("courseId", String.valueOf(id));
        }
        // type and operation are sent as strings next to the id field chosen above.
        bodyMap.put("type", String.valueOf(type));
        bodyMap.put("operation", String.valueOf(operation));
        HttpManager.getInstance().asyncRequest(Urls.COLLECTION_URL,
                requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    private void switchCollectStatusStatus(boolean hasCollect) {
        // Collecting sets isCollect to 1 and raises the count by one, for example 12 to 13;
        // cancelling sets it to 0 and lowers it by one. Both update the text and the selected look
        // and log the event.
        if (hasCollect) {
            ToastUtils.show(mContext, "已收藏!", Toast.LENGTH_SHORT);
            baseInfoBean.isCollect = 1;
            baseInfoBean.collectionTotal++;
            mTvCollection.setText(StringUtils.formatNum(baseInfoBean.collectionTotal));
            changeChildSelected(mCollectLl, true);
            Mofang.onEvent(mContext, "collect_type", "收藏视频课");
            CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_PLAYVIDEO_COLLECTION);
        } else {
            ToastUtils.show(mContext, "取消收藏", Toast.LENGTH_SHORT);
            baseInfoBean.isCollect = 0;
            changeChildSelected(mCollectLl, false);
            baseInfoBean.collectionTotal--;
            mTvCollection.setText(StringUtils.formatNum(baseInfoBean.collectionTotal));
            Mofang.onEvent(mContext, "collect_type", "取消收藏视频课");
            CountUtils.incCounterAsyn(MofangConstant.FIND_VIDEO_TERMIANL_PLAYVIDEO_COLLECTION_CANCLE);
        }
    }

    private void switchLikeStatus(boolean flag, int positon, ProductBean mProduct) {
        if (flag) {
            mProduct.state = 1;
        } else {
            mProduct.state = 0;
        }
        // Passing the position as a payload asks the adapter for a partial rebind of that one row.
        mRecommendAdapter.notifyItemChanged(positon, positon);
    }

    /**
     * 给评论点赞
     */
    private void switchCommendSupportStatus(int requestId, int type, final int position, final VideoTerminalPage.PageBean.ReplyListBean.ReplayBean data, final CommendAdapter mCommendAdapter) {
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject result = new JSONObject(response.getResponse());
                        int status = result.optInt("status");
                        String msg = result.optString("msg");
                        // Status 0 marks the comment liked, adds one to its count and rebinds its
                        // row; the server's message is shown whether or not the like succeeded.
                        if (status == 0) {
                            data.supportState = 1;
                            data.supportTotal++;
                            mCommendAdapter.notifyItemChanged(position, position);
                            ToastUtils.showShort(mContext, msg);
                        } else {
                            ToastUtils.showShort(mContext, msg);
                        }
                        isCommendSupportClickbale = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(mContext, "网络异常");
                        isCommendSupportClickbale = true;
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                    isCommendSupportClickbale = true;
                }
            }

            @Override
            public void onException(Exception exception) {
                isCommendSupportClickbale = true;
                ToastUtils.show(VideoCourseTerminalActivity.this, "网络异常", Toast.LENGTH_SHORT);
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        // The session cookie is sent for every comment like, whatever the login state.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mContext));
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("requestId", String.valueOf(requestId));
        bodyMap.put("type", String.valueOf(type));
        HttpManager.getInstance().asyncRequest(Urls.TOPIC_REPLY_SUPPORT,
                requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped so no tick reaches the Handler after the page is gone;
        // unregistering is wrapped so a receiver that is not registered does not throw out of
        // onDestroy.
        stopTimerAndTimerTask();
        unRegistNetworkChangeBroadcast();
        isFirstPlay = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // A back-key release in landscape leaves full screen, returns to portrait and returns
        // true, consuming the event; every other key event goes through normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                !isScreenOriatationPortrait()) {
            quitFullScreen();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mLlBottomRoot.setVisibility(View.VISIBLE);
            AppUtils.hideVirtualButtons(this, false);
            setOtherComponentGone(false);
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private boolean isScreenOriatationPortrait() {
        // 1 is Configuration.ORIENTATION_PORTRAIT, so landscape and undefined orientations both
        // count as not portrait.
        return getResources().getConfiguration().orientation == 1;
    }


    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On WiFi, playback resumes only if a network loss was seen before. A mobile
            // connection re-enables the mobile-data prompt. With no usable network a toast is
            // shown, playing video is paused with the loading view hidden, and isNetworkError is
            // set.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        LogUtil.i("VideoView->wifi环境");
                        if (isNetworkError) {
                            videoResume();
                            isNetworkError = false;
                        }
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("test", "mobile");
                        isUnWifiState = true;
                    }
                } else {
                    LogUtil.i("VideoView->网络断开");
                    ToastUtils.showShort(VideoCourseTerminalActivity.this, "无网络");
                    if (vv_video != null && vv_video.isPlaying()) {
                        videoPause();
                        llayout_loading.setVisibility(View.GONE);
                    }
                    isNetworkError = true;
                }
            }
        }
    };

    private void registNetworkChangeBroadcast() {
        IntentFilter networkChangeFilter = new IntentFilter();
        networkChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for connectivity changes for as long as the activity lives; onDestroy removes
        // the receiver.
        registerReceiver(networkBroadcastReceiver, networkChangeFilter);
    }

    private void unRegistNetworkChangeBroadcast() {
        if (networkBroadcastReceiver != null) {
            try {
                unregisterReceiver(networkBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void videoPause() {
        // Acts only while playing: stops the timer, saves the position for videoResume, pauses and
        // shows the play icon.
        if (vv_video != null && vv_video.isPlaying()) {
            stopTimerAndTimerTask();
            position = vv_video.getCurrentPosition();
            vv_video.pause();
            iv_videoPlayOrPause.setImageResource(R.mipmap.video_play_btn);
        }
    }

    private void videoResume() {
        // Resumes only when videoPause saved a positive position, resetting it to -1 first so a
        // second WiFi broadcast does nothing.
        if (position > 0) {
            position = -1;
            if (vv_video != null && !vv_video.isPlaying()) {
                vv_video.start();
                startTimerTask();
                iv_videoPlayOrPause.setImageResource(R.mipmap.video_pause_btn);
            }
        }
    }

    @Override
    public void onBackHomePressed() {
        // When opened with isOther, the home button opens MainActivity at tab 0; otherwise the
        // toolbar's default action runs.
        if (isOther) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", 0);
            IntentUtils.startActivity(this, MainActivity.class, bundle);
        } else {
            super.onBackHomePressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so every other result is ignored. After a phone bind the panel reopens
        // with a delay, as a reply when mReplayBean was saved, which is then cleared.
        if (-1 == resultCode) {
            if (requestCode == ConstantsModern.REQ_LOGINED_BIND) {
                if (mReplayBean == null) {
                    mCommentLayout.showDelay(String.valueOf(baseInfoBean.courseId), "0", true);
                } else {
                    mCommentLayout.showDelay(String.valueOf(baseInfoBean.courseId), "0", true, mReplayBean.nickName, mReplayBean.messageId + "", mReplayBean.messageId + "");
                    mReplayBean = null;
                }
            } else {
                // Every other OK result is passed on to the comment panel.
                mCommentLayout.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setTransition(Bundle savedInstanceState) {
    }

    /**
     * Runs on the Timer's own thread and only sends message 1, leaving all view updates to the
     * Handler on the main thread.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Becomes true on the first tick that reads a positive position and is never set back to false
     * afterwards; the touch listener shows the controls only once it is true.
     */
    private boolean isStarting = false;
    /**
     * Created by a field initializer on the main thread, so it handles messages on the main looper
     * where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                currentDuration = vv_video.getCurrentPosition();
                // Until playback first reaches a positive position the loading view is shown;
                // after that ticks only update the time text and hide the loading view.
                if (vv_video.getCurrentPosition() > 0) {
                    isStarting = true;
                    tv_currentTime.setText(formatDuration(currentDuration));
                    llayout_loading.setVisibility(View.GONE);
                } else {
                    if (!isStarting) {
                        isStarting = false;
                        llayout_loading.setVisibility(View.VISIBLE);
                    }
                }
                videoDuration = vv_video.getDuration();
                if (videoDuration > 0) {
                    tv_videoDuration.setText(formatDuration(videoDuration));
                    // Progress is a percent of the total: 30,000 ms played of 120,000 ms gives
                    // 30,000 × 100 / 120,000 = 25. A result of 0 is not written, so the bar keeps
                    // its value until the first full percent.
                    int progress = currentDuration * 100 / videoDuration;
                    if (progress > 0) {
                        seekBar.setProgress(progress);
                    }
                }
            }
        }
    };

    /**
     * Counts down once for the given length with an empty tick; at the end it hides the play
     * control and the tip overlay. The touch listener creates it with 3000 and 1000 ms.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            llayout_videoPlayOrPause.setVisibility(View.GONE);
            llayout_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus with the comment panel open, the panel's focus is cleared.
        if(hasFocus && mCommentLayout.isPanelOpen()){
            mCommentLayout.clearFocus();
        }
    }

    /**
     * Sets the selected state on direct children only, so the icon and the text of a bottom-bar
     * button change together.
     */
    private void changeChildSelected(ViewGroup parent,boolean selected){
        int count = parent.getChildCount();
        for(int i = 0;i< count;i++){
            View view = parent.getChildAt(i);
            view.setSelected(selected);
        }
    }
}
