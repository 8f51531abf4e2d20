/*
 * Plays a recorded course as one or more video segments in sequence. Around the video it adds a
 * seek bar, controls that hide on a timer, a like counter, and a replay of the course's chat timed
 * to the play position. onCreate wires the views, reads the launch intent, starts the first
 * segment and asks the server whether goods exist for the course. While playing, a Timer posts a
 * tick to videoHanlder on the main thread every second; the tick refreshes the time labels and
 * seek bar, posts likes every tenth tick and appends chat messages the play position has passed.
 * When a segment completes, its length is added to playedDuration and the next one is started
 * through the same handler, and after the last one the end summary is shown. Pausing and resuming
 * share position and isAutoPaused across the lifecycle callbacks, the play button, the exit dialog
 * and the network receiver.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.module.imageloader.BitmapLoadingListener;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.model.VideoChatAllMsgListBean;
import cn.com.syrerel.modern.model.VideoChatShowMsg;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.live.module.ShopPopWin;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.utils.BitmapUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.views.LikeView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.TeacherInfoPopWin;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.Gson;
import com.imofan.android.basic.Mofang;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is videoView's completion, prepared and error listener, registered in
 * initListener.
 */
public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Index into videoUrl of the segment now playing; onCompletion increments it and message 1 on
     * videoHanlder plays videoUrl[size].
     */
    private int size = 0;
    /**
     * Together with timer it drives the one-second MTimer ticks; startTask creates both and
     * stopTask cancels and nulls them, so each start needs a fresh pair.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Created on the first tap on the video and reused; it runs 3 s with 1 s ticks and hides the
     * play button and tip bar when it ends. stopTask cancels it but keeps the object.
     */
    private MCountDownTimer mCountDownTimer;
    /**
     * Intent extra key for the segment URLs, which initData reads as a String array.
     */
    public static String VIDEO_URL = "video_url";//视频播放地址
    /**
     * Full chat history for the course; null until getAllChatMsg succeeds, then read from index
     * currentIndex on each tick.
     */
    private VideoChatAllMsgListBean allMsgListBean;//所有直播聊天消息
    private RelativeLayout slidingLayout;
    /**
     * Screen width in pixels, set in initData; a swipe must cover more than a third of it to
     * toggle the overlay.
     */
    private int screenWidth;
    /**
     * X coordinate of the last ACTION_DOWN, compared against the ACTION_UP position.
     */
    private float prevX;
    private ImageView mIvShop;
    private ShopPopWin mShopPopWin;
    /**
     * True when the server reports goods for the course; clearScreen uses it to choose INVISIBLE
     * or GONE for the shop icon.
     */
    private boolean isShowedIvShop;

    private VideoView videoView;
    private String totalTime;
    private String watchTotal;
    private TextView tipsTime;
    private TextView tipsEndName;
    private TextView tipsEndLike;
    private TextView tipsEndTotal;
    private Button tipsFollow;
    private LinearLayout teacherInfoLayout;
    /**
     * Segment URLs played one after another in array order; null when the intent carries no string
     * array.
     */
    private String[] videoUrl;
    /**
     * Play position in ms within the current segment, sampled on each tick.
     */
    private int currentPostion;
    /**
     * Added to currentPostion, it gives the position within the whole course, which the chat
     * replay compares message times against.
     */
    private int playedDuration; //已播完的视频段总时长
    /**
     * Message 1 starts the next segment and message 2 is the once-a-second refresh tick.
     */
    private Handler videoHanlder;
    /**
     * Shared by onBackPressed and showDialog; onBackPressed builds its exit content only while the
     * field is still null.
     */
    private Dialog dialog;

    private TextView tv_currentTime;
    private TextView tv_videoDuration;
    private RelativeLayout rl_qav_top;
    /**
     * Length in ms of the current segment as read on the last tick.
     */
    private int duration;
    /**
     * True while the user drags the seek bar; ticks then leave the bar and the chat list
     * untouched.
     */
    private boolean isTrackingTouch = false;
    private NetworkErrorView networkErrorView;
    private View noDataView;
    private LinearLayout llayout_loading;//加载中布局
    private RelativeLayout mEndPlayLl;//播放结束布局
    private ImageView hostHead;
    private ImageView tech_icon;
    private TextView live_label;
    private ImageView iv_videoPlayOrPause;
    /**
     * Set by a tick once the position is above zero; taps on the video toggle the controls only
     * while it is true.
     */
    private boolean isStart = false;
    private SeekBar seekBar;
    private ImageButton btn_close;//关闭按钮
    private ImageButton btn_end_close;//播放结束关闭按钮
    private ImageView iv_follow;
    private ImageView tipsHeaderEnd;
    private TeacherInfoPopWin teacherInfoPopWin;
    /**
     * Backing list of the chat adapter; cleared on every seek and refilled by the ticks.
     */
    private ArrayList<VideoChatShowMsg> showLiveMessageList = new ArrayList<>();//直播间展示的消息
    private VideoChatMsgAdapter chatMsgAdapter;
    private ListView chatMsgListView;
    /**
     * The displayed like count is supportTotal + supportLocal; supportTotal only rises from server
     * replies, and supportLocal holds taps not yet accepted by the server.
     */
    private int supportTotal;//点赞总数量
    private int supportLocal;//本地点赞数量
    /**
     * Counts ticks while isLive, so the post happens on every tenth tick rather than on wall-clock
     * time.
     */
    private int updateTime; //点赞更新时间，10秒提交一次
    private LikeView likeView;//点赞动画视图
    private boolean isLive = true;//是否显示并提交点赞
    private boolean isScorlling;//是否正在滚动
    /**
     * Ticks spent idle with unread messages; at 3 the list jumps to the bottom. Reset while the
     * list scrolls and by scrollToBottom.
     */
    private short waitTwoSecoundCount;//等待时间
    private TextView newMsgCountTextView;//新消息提醒条数
    private int newMsgCount;//最新消息数量
    private RelativeLayout llayout_tip;
    /**
     * Starts at 1 when the first message is the 101 marker, so the marker itself is never shown.
     */
    private int currentIndex;//下一条待显示消息的索引
    /**
     * True while the overlay is shown; a right swipe clears it and a left swipe brings it back.
     */
    private boolean isShowSliding = true;

    /**
     * Set to -1 when the intent lacks it, which skips the chat history request.
     */
    private int courseId;  //课程ID
    private String techJobName; //老师头衔
    private String techNickName;//老师昵称
    private String techIconUrl;//老师的头像
    private String techHeadUrl;//老师头像
    private int techId;//老师id
    private String passportId;
    private boolean isFollow;//是否关注过该老师
    /**
     * Timestamp in seconds of the marker message; replayed chat times are measured from it. Stays
     * 0 when the first message is not a marker.
     */
    private int initialTimestamp; //第一个userAction = 101
    /**
     * When absent from the intent, the share button is hidden and its click does nothing.
     */
    private ShareEntity shareEntity;
    private ImageButton shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run first because the listener and data steps use the fields it fills;
        // initData must run before play and getGoodsStatus because they read videoUrl and
        // courseId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initView();
        initShopView();
        initListener();
        initData();
        // Without a URL array nothing plays and the ticker is never started, so the seek bar stays
        // disabled.
        if(videoUrl == null) {
            ToastUtils.showShort(this, "视频播放出错，请稍后再试!");
        } else {
            play(videoUrl[0]);
        }

        // The receiver is removed again in onDestroy.
        registNetworkChangeBroadcast();
        getGoodsStatus();
    }

    private void initView(){
        videoView = (VideoView)findViewById(R.id.video_view);
        teacherInfoLayout = (LinearLayout) findViewById(R.id.ll_tech_info);
        btn_close = (ImageButton)findViewById(R.id.qav_topbar_hangup);
        btn_end_close = (ImageButton)findViewById(R.id.ib_end_close);
        iv_follow = (ImageView)findViewById(R.id.qav_follow);
        hostHead = (ImageView)findViewById(R.id.host_head);
        tech_icon = (ImageView)findViewById(R.id.tech_icon);
        live_label = (TextView)findViewById(R.id.live_label);
        iv_videoPlayOrPause = (ImageView) findViewById(R.id.iv_videoPlayOrPause);
        findViewById(R.id.tv_live_audience).setVisibility(View.GONE);
        shareButton = (ImageButton)findViewById(R.id.qav_topbar_share);
        tv_currentTime = (TextView) findViewById(R.id.tv_currentTime);
        tv_videoDuration = (TextView) findViewById(R.id.tv_videoDuration);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        rl_qav_top = (RelativeLayout) findViewById(R.id.qav_top_bar);
        networkErrorView = (NetworkErrorView)findViewById(R.id.exception_view);
        noDataView = findViewById(R.id.no_data);
        llayout_loading = (LinearLayout) findViewById(R.id.llayout_loading);
        chatMsgListView = (ListView)findViewById(R.id.lv_chat_msg);
        newMsgCountTextView = (TextView)findViewById(R.id.tv_new_msg_count);
        slidingLayout = (RelativeLayout) findViewById(R.id.rl_sliding);
        llayout_tip = (RelativeLayout)findViewById(R.id.llayout_tip);
        likeView = (LikeView)findViewById(R.id.lv_like);
        // The popup gets its own content view and a freshly inflated copy of this activity's
        // layout as its parent view, not the live layout.
        View contentView = View.inflate(this, R.layout.layout_teacher_info, null);
        View parentView = getLayoutInflater().inflate(R.layout.activity_video, null);
        teacherInfoPopWin = new TeacherInfoPopWin(this, contentView, parentView);

        // With id status 1 the follow controls are turned off in both the popup and the top bar.
        if(MySelfInfo.getInstance().getIdStatus() == 1) {
            teacherInfoPopWin.setShowFolowButtonEnable(false);
            iv_follow.setVisibility(View.GONE);
        }
        // Stays disabled until a tick sees a position above zero, so the bar cannot be dragged
        // before the video has data.
        seekBar.setEnabled(false);
        mEndPlayLl = (RelativeLayout) findViewById(R.id.tips_end_layouts);
        tipsHeaderEnd = (ImageView) findViewById(R.id.tips_header_end);
        tipsTime = (TextView) findViewById(R.id.tips_time);
        tipsEndName = (TextView) findViewById(R.id.tips_name_end);
        tipsEndLike = (TextView) findViewById(R.id.tips_like_end);
        tipsEndTotal = (TextView) findViewById(R.id.tips_total_end);
        tipsFollow = (Button) findViewById(R.id.tips_follow);
    }

    private void initShopView() {
        mIvShop = (ImageView) findViewById(R.id.iv_shop);
        mIvShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap is counted for statistics before the shop popup opens.
                CountUtils.incCounterAsyn(MofangConstant.VIDEO_REVIEW_PRODUCT_CLICK);
                showShopPopWin();
            }
        });

    }

    private void showShopPopWin() {
        // Built once with the course id at the time of the first tap and reused afterwards.
        if(mShopPopWin == null){
            mShopPopWin = new ShopPopWin(this, String.valueOf(courseId));
        }
        // The teacher popup is closed first so the two popups never overlap.
        if(teacherInfoPopWin != null && teacherInfoPopWin.isShowing()){
            teacherInfoPopWin.dismissPop();
        }
        mShopPopWin.showPop();
    }

    private void initListener() {
        // Registering before any play call lets the first segment's prepared, error and completion
        // events reach the activity.
        videoView.setOnPreparedListener(this);
        videoView.requestFocus();
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        //关闭按钮事件
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top close button goes through onBackPressed and so shows the exit dialog,
                // while the end-screen close finishes at once.
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareEntity != null) {
                    ShareUtil.share(VideoActivity.this, shareEntity, true);
                }
            }
        });
        //播放结束点击关闭
        btn_end_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置进度条监听器
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags seek; progress set by the ticks arrives while isTrackingTouch is
                // false and is ignored here.
                if (isTrackingTouch) {
                    // 设置当前播放的进度
                    seekBar.setProgress(progress);
                    // 获取视频播放的总时间，并根据seekBar的当前进度进行实时计算
                    int position = videoView.getDuration() * seekBar.getProgress() / 100;
                    tv_currentTime.setText(formatDuration(position));
                    // 利用VideoView的seekTo方法来设置视频进度，要注意的是参数是毫秒数
                    videoView.seekTo(position);
                    if (videoView.isPlaying())
                        videoView.start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CountUtils.incCounterAsyn(MofangConstant.LIVE_HUIGU_JINDU_SLIDE);
                isTrackingTouch = false;
                // After a seek the shown chat is discarded, and the next tick re-adds every
                // message up to the new position, starting past the marker when initialTimestamp
                // is set.
                if (showLiveMessageList != null) {
                    showLiveMessageList.clear();
                    if (chatMsgAdapter != null) {
                        chatMsgAdapter.notifyDataSetChanged();
                    }
                }
                if (initialTimestamp != 0) {
                    currentIndex = 1;
                } else {
                    currentIndex = 0;
                }
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Taps do nothing until playback has started. A tap hides visible controls and
                // cancels the countdown; otherwise it shows them and restarts the 3 s countdown
                // that hides them again.
                if (isStart) {
                    if (iv_videoPlayOrPause.getVisibility() == View.VISIBLE) {
                        setAnotherVisibility(false);
                        if(mCountDownTimer != null){
                            mCountDownTimer.cancel();
                        }
                    } else {
                        setAnotherVisibility(true);
                        if(mCountDownTimer == null){
                            mCountDownTimer = new MCountDownTimer(3000, 1000);
                        }
                        mCountDownTimer.start();
                    }
                }
                // Returning false leaves the touch unconsumed, so it can still reach other
                // handlers.
                return false;
            }
        });

        networkErrorView.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Reloading always restarts from the first segment.
                play(videoUrl[0]);
            }
        });

        iv_videoPlayOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playOrPauseVideo();
            }
        });

        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("VideoActivity", "点击关注按钮");
                // Following goes through the popup only when not yet followed and a network is
                // available; every other case shows the network toast.
                if (!isFollow&&NetworkUtils.isNetworkAvailable(VideoActivity.this)){
                    teacherInfoPopWin.handleFollow(passportId,iv_follow);
                } else {
                    ToastUtils.showShort(VideoActivity.this,"网络异常");
                }
            }
        });
        teacherInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacherInfoPopWin.getTeacherInfo(techId, iv_follow);
            }
        });
        chatMsgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle means neither touching nor flinging; the tick reads the flag to decide
                // whether to auto-scroll.
                if(scrollState == SCROLL_STATE_IDLE){
                    //触摸和滚动停止
                    isScorlling=false;
                }else{
                    //正在滚动
                    isScorlling=true;
                }
                Log.e("VideoActivity","chatMsgListView" + (isScorlling?"正在滚动":"停止滚动"));
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        newMsgCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the counter clears the unread count and jumps to the newest message.
                newMsgCount=0;
                showNewMsgCount(newMsgCount);
                scrollToBottom();
            }
        });
        likeView.setClickListener(new LikeView.LikeOnClickListener() {
            @Override
            public void callBack() {
                // Likes are only counted locally here; they reach the server on every tenth tick
                // and in onDestroy.
                supportLocal++;
                setLikeText(supportTotal + supportLocal);
            }
        });

        tipsFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacherInfoPopWin.handleFollow(passportId, tipsFollow);
            }
        });
    }

    /***
     * 给点赞数赋值
     * @param supportNumber
     */
    private void setLikeText(int supportNumber) {
        // Counts above 10000 are shown in units of 万 with one truncated decimal: 123456 becomes
        // "12" + "." + "3" + "万", i.e. 12.3万. Exactly 10000 is shown in full.
        String number = String.valueOf(supportNumber);
        if(supportNumber>10000){
            number = number.substring(0,number.length()-4)+"."+number.substring(number.length()-4,number.length()-3)+"万";
        }
        likeView.rootView.setText(number);
    }

    /***
     * 提交点赞数
     */
    private void postSupportToServer() {
        // The count is captured now, so likes tapped while the request is in flight stay in
        // supportLocal and are sent next time.
        final int sent = supportLocal;
        final HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    String result = pcResponse.getResponse();
                    Log.e("VideoActivity", pcResponse.getResponse());
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.optInt("status");
                        String msg = object.optString("msg");
                        if (status == 0) {
                            // A missing supportTotal reads as 1, and the reply can only raise the
                            // local total, never lower it.
                            int support = object.optInt("supportTotal", 1);
                            if(supportTotal < support) supportTotal = support;
                            Log.e("VideoActivity", "提交到服务器的本地点赞数量=" + sent+" 服务器返回总点赞数量="+support);
                            // Likes the server has accepted are taken off the local count, so the
                            // next post only sends the new ones.
                            supportLocal -= sent;
                            setLikeText(supportTotal + supportLocal);
                        } else {
                            Log.e("VideoActivity", "提交点赞数量失败：" + msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("VideoActivity", "提交点赞数量失败");
                }
            }

            // Failures are dropped; supportLocal keeps the unsent likes for the next post.
            @Override
            public void onException(Exception e) {
            }
        };

        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(this).getSessionId());
        Map<String, String> params = new HashMap<>();
        params.put("courseId", "" + courseId);
        params.put("deviceId", Mofang.getDevId(this));
        params.put("total", "" + sent);
        HttpManager.getInstance().asyncRequest(Urls.LIVE_SUPPORT, requestCallBack, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headers, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A horizontal move longer than a third of the screen toggles the overlay: on a 1080 px
        // screen the finger must travel more than 360 px, rightwards to clear and leftwards to
        // restore.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - prevX) > (screenWidth / 3)) {
                    // isShowSliding stops repeated swipes in one direction from re-running the
                    // same change.
                    if (event.getX() > prevX && isShowSliding) {
                        Log.e("InProgressVideoActivity", "关闭更多布局");
                        clearScreen(false, false);
                        isShowSliding = false;
                    } else if (event.getX() <= prevX && !isShowSliding) {
                        Log.e("InProgressVideoActivity", "打开更多布局");
                        clearScreen(true, false);
                        isShowSliding = true;
                    }
                }
                break;
            default:
                break;
        }


        return super.onTouchEvent(event);
    }

    /**
     * 切换清屏状态
     *
     * @param open   是否显示界面上的控件
     * @param smooth 是否使用平移动画
     */
    private void clearScreen(boolean open, boolean smooth) {
        // The animated path slides slidingLayout by a full screen width over 300 ms; the other
        // path switches each overlay view's visibility directly.
        if (smooth) {
            ObjectAnimator anim = null;
            if (open) {
                anim = ObjectAnimator.ofFloat(slidingLayout, "translationX", screenWidth, 0);
            } else {
                anim = ObjectAnimator.ofFloat(slidingLayout, "translationX", 0, screenWidth);
            }
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();
        } else {
            if (open) {
                rl_qav_top.setVisibility(View.VISIBLE);
                chatMsgListView.setVisibility(View.VISIBLE);
                llayout_tip.setVisibility(View.VISIBLE);
                likeView.setVisibility(View.VISIBLE);
                // The shop icon comes back only when goods exist; otherwise it stays INVISIBLE.
                mIvShop.setVisibility(isShowedIvShop?View.VISIBLE: View.INVISIBLE);
            } else {
                rl_qav_top.setVisibility(View.INVISIBLE);
                chatMsgListView.setVisibility(View.INVISIBLE);
                likeView.setVisibility(View.INVISIBLE);
                // The new-message counter is hidden here but not restored on open; showNewMsgCount
                // shows it again the next time it runs with a nonzero count.
                newMsgCountTextView.setVisibility(View.INVISIBLE);
                // Without goods the icon is taken out of layout with GONE.
                mIvShop.setVisibility(isShowedIvShop?View.INVISIBLE: View.GONE);
            }

        }
    }

    /**
     * Status 1 in the reply shows the shop icon; any other status, an empty reply, unparsable JSON
     * or a failed request hides it and clears isShowedIvShop.
     */
    public void getGoodsStatus(){
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        HttpManager.getInstance().asyncRequest(Urls.GET_GOODS_STATUS, new RequestCallBackHandler() {
            @Override
            public void onFailure(int statusCode, Exception error) {
                //失败
                mIvShop.setVisibility(View.GONE);
                isShowedIvShop = false;
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                // No background parsing is done; onResponse reads the raw response itself.
                return null;
            }

            @Override
            public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {
                    String respString = pcResponse.getResponse();
                    try {
                        JSONObject object = new JSONObject(respString);
                        int status = object.optInt("status");
                        if(status == 1){
                            //存在
                            mIvShop.setVisibility(View.VISIBLE);
                            isShowedIvShop = true;
                        } else {
                            //不存在
                            mIvShop.setVisibility(View.GONE);
                            isShowedIvShop = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mIvShop.setVisibility(View.GONE);
                        isShowedIvShop = false;
                    }

                } else {
                    //失败
                    mIvShop.setVisibility(View.GONE);
                    isShowedIvShop = false;
                }
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", null, params);
    }

    /**
     * Reads the launch extras into fields and fills the top bar, like counter and end screen from
     * them. The chat history is requested only for a course id above -1 while a network is
     * available.
     */
    public void initData(){
        //获取intent 数据
        try{
            videoUrl = getIntent().getStringArrayExtra(VIDEO_URL);
        }catch(Exception e){
            videoUrl[0] = getIntent().getStringExtra(VIDEO_URL);
        }

        courseId = getIntent().getIntExtra("courseId", -1);
        techJobName = getIntent().getStringExtra("techJobName");
        techNickName = getIntent().getStringExtra("techNickName");
        techIconUrl = getIntent().getStringExtra("techIconUrl");
        techId = getIntent().getIntExtra("techId", 0);
        supportTotal = getIntent().getIntExtra("supportTotal", 0);
        passportId = getIntent().getStringExtra("passportId");
        setLikeText(supportTotal);
        // isFollow arrives as an int; any nonzero value counts as followed and hides the follow
        // button.
        isFollow = getIntent().getIntExtra("isFollow", 0) != 0;
        if(isFollow){
            iv_follow.setVisibility(View.GONE);
        }

        // When not live, likes are neither shown nor posted.
        isLive = getIntent().getBooleanExtra("isLive", true);
        if(!isLive){
            likeView.setVisibility(View.GONE);
        }

        shareEntity = (ShareEntity) getIntent().getSerializableExtra("shareEntity");
        if (shareEntity == null) {
            shareButton.setVisibility(View.GONE);
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;//屏幕的宽度
        UniversalImageLoadTool.disPlayWithCircle(techIconUrl, tech_icon, -1);


        techHeadUrl = getIntent().getStringExtra("techHeadUrl");
        UniversalImageLoadTool.disPlayWithCircle(techHeadUrl, hostHead, R.mipmap.lv_network);
        live_label.setText(techNickName);

        if (courseId > -1 && NetworkUtils.isNetworkAvailable(this)) {
            getAllChatMsg(courseId);
        }

        totalTime = getIntent().getStringExtra("totalTime");
        watchTotal = String.valueOf(getIntent().getIntExtra("watchTotal", 0));

        // Without a dedicated image, the teacher head image is used for the blurred end-screen
        // background.
        String imageUrl = getIntent().getStringExtra("imageUrl");
        if(StringUtils.isEmpty(imageUrl)){
            imageUrl = techHeadUrl;
        }
        UniversalImageLoadTool.disPlayWithCircle(techHeadUrl, tipsHeaderEnd, R.mipmap.lv_network);
        ImageLoader.getBitmap(this, imageUrl, new BitmapLoadingListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                // The view update is posted to the main thread with runOnUiThread, since the
                // loader callback is not tied to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(bitmap != null) {
                            ImageView imgBackground = (ImageView)VideoActivity.this.findViewById(R.id.tips_bg);
                            imgBackground.setImageBitmap(BitmapUtils.fastblur(bitmap, 9));
                        }
                    }
                });
            }

            @Override
            public void onError() {

            }
        });


        tipsEndName.setText(techNickName);
        tipsEndLike.setText(""+supportTotal);
        tipsEndTotal.setText(StringUtils.isEmpty(watchTotal)?"0":watchTotal);

        // The end-screen follow button is shown only to users whose id status is not 1 and who
        // have not followed the teacher.
        if(MySelfInfo.getInstance().getIdStatus() != 1 && !isFollow) {
            tipsFollow.setVisibility(View.VISIBLE);
        } else {
            tipsFollow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取所有直播聊天消息
     **/
    private void getAllChatMsg(int courseId) {
        // The adapter is created only when the first message's text contains both "userAction" and
        // "101"; otherwise chatMsgAdapter stays null and the ticks keep the chat list hidden.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    String result = pcResponse.getResponse();
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.optInt("status");
                        String msg = object.optString("msg");
                        if (status == 0) {
                            allMsgListBean = new Gson().fromJson(result, VideoChatAllMsgListBean.class);
                            if (allMsgListBean != null && allMsgListBean.getMsgList().size() > 0) {
                                String text = allMsgListBean.getMsgList().get(0).getText();
                                if (text.contains("userAction") && text.contains("101")) {
                                    initialTimestamp = allMsgListBean.getMsgList().get(0).getMsgTimestamp();
                                    Log.e("VideoActivity", "initialTimestamp：" + initialTimestamp);
                                    // Index 0 is the marker, so replay starts at index 1.
                                    currentIndex = 1;
                                    chatMsgAdapter = new VideoChatMsgAdapter(showLiveMessageList, VideoActivity.this, techId);
                                    chatMsgListView.setAdapter(chatMsgAdapter);
                                }
                            }
                        } else {
                            Log.e("VideoActivity", "获取聊天消息失败：" + msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("VideoActivity", "获取聊天消息失败");
                }
            }

            @Override
            public void onException(Exception e) {

            }
        };

        String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
        Map<String, String> headers = new HashMap<>();
        // The cookie header is sent only with a non-empty session id.
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        HttpManager.getInstance().asyncRequest(Urls.ALL_BARRAGE, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headers, params);
    }

    /**
     * Takes View visibility constants, not booleans, for the error and no-data views.
     */
    private void setViewVisibility(int isShowNetworkExceptionView, int isShoWnoDataView) {
        networkErrorView.setVisibility(isShowNetworkExceptionView);
        noDataView.setVisibility(isShoWnoDataView);
    }

    @Override
    public void onBackPressed() {
        // The exit dialog is built once and reused. Confirming finishes the activity; cancelling
        // resumes from the saved position.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.exit_dialog);
            TextView message = (TextView) dialog.findViewById(R.id.message);
            Button exitOk = (Button) dialog.findViewById(R.id.btn_exit_ok);
            Button exitCancel = (Button) dialog.findViewById(R.id.btn_exit_cancel);
            message.setText("确认离开直播间");
            exitOk.setText("确认退出");
            exitCancel.setText("继续观看");
            exitOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });

            exitCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    videoResume();
                }
            });
        }
        // Once the end screen is up there is nothing to resume, so back leaves directly.
        if (mEndPlayLl.isShown()) {
            finish();
        } else {
            // Pausing before the dialog shows saves the position that videoResume later needs.
            videoPause();
            dialog.show();
        }
    }

    private void showEndView() {
        videoPause();
        // totalTime is read as minutes′seconds″: "125′30″" drops ″, splits on ′ into 125 and 30,
        // and shows 2 hours 5 minutes 30 seconds. A single part is read as seconds only, and a
        // non-numeric part makes Integer.parseInt throw NumberFormatException.
        if(!StringUtils.isEmpty(totalTime)) {
            String[] times = totalTime.replace("″", "").split("′");
            if(times != null && times.length == 2) {
                int m = Integer.parseInt(times[0]);
                int s = Integer.parseInt(times[1]);
                int h = m/60;
                m = m%60;
                tipsTime.setText("直播时长" + h + "小时" + m + "分" + s + "秒");
            } else if(times != null && times.length == 1) {
                int s = Integer.parseInt(times[0]);
                tipsTime.setText("直播时长0小时0分" + s + "秒");
            }
        }

        // The button is offered only when id status is not 1 and neither the popup nor the intent
        // marks the teacher as followed, so a follow made during playback hides it.
        if(MySelfInfo.getInstance().getIdStatus() != 1 && !teacherInfoPopWin.isFollow && !isFollow) {
            tipsFollow.setVisibility(View.VISIBLE);
        } else {
            tipsFollow.setVisibility(View.INVISIBLE);
        }
        mEndPlayLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The ticker stops first so no tick reads the player while it is being reset.
        stopTask();
        // The finished segment's length is read before the player is reset.
        playedDuration += videoView.getDuration();
        // The display is detached and the player reset before the next path is set.
        mediaPlayer.setDisplay(null);
        mediaPlayer.reset();
        size++;
        // While segments remain, message 1 plays videoUrl[size] on the handler; after the last one
        // the teacher popup is closed and the end screen shown.
        if (size < videoUrl.length) {
            videoHanlder.sendEmptyMessage(1);
        } else {
            if(teacherInfoPopWin.isShowing()) {
                teacherInfoPopWin.dismiss();
            }
            showEndView();
        }
    }

    public void play(String path) {
        // An empty path only shows a toast. Otherwise the path is set, playback requested and the
        // ticker restarted, with the real start coming in onPrepared.
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showShort(this, "视频播放出错，请稍后再试!");
        } else {
            videoView.setVideoPath(path);
            videoView.start();
            startTask();
        }
    }

    public boolean validateData(String[] path) {
        // Returns false when videoUrl is null or empty, or when Uri.parse throws on any entry of
        // path.
        if (videoUrl == null || videoUrl.length == 0) {
            LogUtil.e("VideoActivity->validateData->视频播放地址为空!");
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            try {
                Uri.parse(path[i]);
            } catch (Exception e) {
                LogUtil.e("点播视频的url解析错误!!");
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // does not go on to onCompletion. The toast text depends on whether a network is
        // available.
        stopTask();
        if (llayout_loading.getVisibility() == View.VISIBLE) {
            llayout_loading.setVisibility(View.GONE);
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, "视频播放错误，请重新进入");
        } else {
            ToastUtils.showShort(this, getResources().getString(R.string.notify_no_network));
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts playback and hides the play button, giving it the pause icon for the next time it
        // is shown.
        mediaPlayer.start();
        iv_videoPlayOrPause.setVisibility(View.GONE);
        iv_videoPlayOrPause.setImageResource(R.mipmap.video_pause_btn);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Set when the receiver sees the network drop; only a later WiFi connection clears it and
     * resumes.
     */
    private boolean isNetworkError = false;
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("伪直播播放界面->onResume");
        // Resumes only if a pause saved a positive position, so on first launch position is still
        // 0 and nothing happens.
        videoResume();
        Mofang.onResume(this, "视频全屏播放");
    }


    private String formatDuration(int duration) {
        // Turns ms into mm:ss, or hh:mm:ss from one hour on, zero-padding each field below 10:
        // 3725000 gives 01:02:05, 65000 gives 01:05 and 5000 gives 00:05. Fractions of a second
        // are dropped.
        String formatTime = "";
        int second = duration / 1000;
        int minutes = second / 60;
        int hours = minutes / 60;
        if (hours > 0) {
            // From 10 hours up the hour field is printed without a leading zero.
            if (hours >= 10) {
                int min = minutes - hours * 60;
                int sec = second - minutes * 60;
                formatTime = hours + ":" + (min >= 10 ? min : ("0" + min)) + ":"
                        + (sec >= 10 ? sec : ("0" + sec));
            } else {
                int min = minutes - hours * 60;
                int sec = second - minutes * 60;
                formatTime = "0" + hours + ":"
                        + (min >= 10 ? min : ("0" + min)) + ":"
                        + (sec >= 10 ? sec : ("0" + sec));
            }
        } else if (minutes == 0) {
            formatTime = "00:" + (second >= 10 ? second : ("0" + second));
        } else if (minutes >= 10) {
            int sec = second - minutes * 60;
            formatTime = minutes + ":" + (sec >= 10 ? sec : ("0" + sec));
        } else if (minutes > 0 && minutes < 10) {
            int sec = second - minutes * 60;
            formatTime = "0" + minutes + ":" + (sec >= 10 ? sec : ("0" + sec));
        }
        return formatTime;
    }

    private void stopTask() {
        // A cancelled Timer cannot be rescheduled, so both references are nulled and startTask
        // creates new ones. The countdown is only cancelled and can be started again.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private boolean isOrientationLandscape() {
        Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the fullscreen flag through the window attributes, then also clears
        // FLAG_LAYOUT_NO_LIMITS.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    /**
     * Position in ms saved by a pause for videoResume; set to -1 after a resume, so a second
     * resume call does nothing until the next pause.
     */
    private int position;
    /**
     * Set by videoPause, which releases the player, and cleared by videoResume; the play button
     * resumes through videoResume only while it is set.
     */
    private boolean isAutoPaused = false;


    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("伪直播播放界面->onPause");
        // Leaving the screen releases playback through videoPause, keeping the position for
        // onResume.
        videoPause();
        Mofang.onPause(this);
    }

    private void scrollToBottom() {
        // Also resets the unread count and the idle wait, so the counter should be refreshed
        // afterwards.
        if (chatMsgAdapter != null && chatMsgAdapter.getCount() > 0) {
            chatMsgListView.setSelection(chatMsgAdapter.getCount() - 1);
        }
        newMsgCount = 0;
        waitTwoSecoundCount = 0;
    }

    private void showNewMsgCount(int newMsgCountcount) {
        newMsgCountTextView.setText(newMsgCountcount + "条新消息");
        // The counter is shown only when there are unread messages and the overlay is visible.
        if (newMsgCountcount > 0 && isShowSliding) {
            newMsgCountTextView.setVisibility(View.VISIBLE);
        } else {
            newMsgCountTextView.setVisibility(View.GONE);
        }
    }

    private void playOrPauseVideo() {
        // After the network check there are three cases: a playing video pauses in place with
        // pause(); a player released by videoPause is restored through videoResume; otherwise
        // playback just starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showLong(this, getResources().getString(R.string.notify_no_network));
        } else if (videoView != null && videoView.isPlaying()) {
            // The saved position comes from the last tick, so it can be up to a second old.
            position = currentPostion;
            videoView.pause();
            iv_videoPlayOrPause.setImageResource(R.mipmap.video_play_btn);
            stopTask();
        } else if (isAutoPaused && position > 0) {
            videoResume();
        } else {
            videoView.start();
            iv_videoPlayOrPause.setImageResource(R.mipmap.video_pause_btn);
            startTask();
        }
    }

    private void startTask(){
        // The first tick runs at once and then every 1000 ms. A countdown that already exists is
        // restarted, which shows the controls for 3 s.
        timer = new Timer();
        timerTask = new MTimer();
        timer.schedule(timerTask, 0, 1000);
        if(mCountDownTimer != null){
            mCountDownTimer.start();
        }
    }

    private void videoPause(){
        // Does nothing when the video is not playing. stopPlayback releases the player, so a
        // resume needs seekTo plus resume; isAutoPaused marks that case.
        if (videoView != null && videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.stopPlayback();
            isAutoPaused = true;
            stopTask();
            setAnotherVisibility(true);
            iv_videoPlayOrPause.setImageResource(R.mipmap.video_play_btn);
        }
    }

    private void videoResume(){
        // Needs a network and a positive saved position; it seeks, reopens and starts the player,
        // hides the controls and restarts the ticker.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (position > 0 && videoView != null) {
                videoView.seekTo(position);
                videoView.resume();
                videoView.start();
                isAutoPaused = false;
                setAnotherVisibility(false);
                startTask();
                position = -1;
                iv_videoPlayOrPause.setImageResource(R.mipmap.video_pause_btn);
            }
        } else {
            ToastUtils.showShort(this, getResources().getString(R.string.notify_no_network));
        }
    }

    private void setAnotherVisibility(boolean flag) {
        // The tip bar and the play button are always shown or hidden together; hidden means
        // INVISIBLE, not GONE.
        if (flag) {
            llayout_tip.setVisibility(View.VISIBLE);
            iv_videoPlayOrPause.setVisibility(View.VISIBLE);
        } else {
            llayout_tip.setVisibility(View.INVISIBLE);
            iv_videoPlayOrPause.setVisibility(View.INVISIBLE);
        }
    }

    private void showDialog(String msg, String btnMsg) {
        // Replaces the shared dialog's content with a single-button message whose button finishes
        // the activity.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
        }
        dialog.setContentView(R.layout.video_view_dialog);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        Button exitCancel = (Button) dialog.findViewById(R.id.btn_exit_cancel);
        message.setText(msg);
        exitCancel.setText(btnMsg);
        exitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void registNetworkChangeBroadcast() {
        IntentFilter networkChangeBroadcast = new IntentFilter();
        networkChangeBroadcast.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, networkChangeBroadcast);
    }

    private void unRegistNetworkChangeBroadcast() {
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }
    }

    @Override
    protected void onRestart() {
        // onResume follows and calls videoResume again, but a successful first call sets position
        // to -1, so the second does nothing.
        super.onRestart();
        LogUtil.i("伪直播播放界面->onRestart");
        videoResume();
    }

    @Override
    protected void onDestroy() {
        // Remaining likes are posted on the way out, only if there are any and the course is live.
        super.onDestroy();
        unRegistNetworkChangeBroadcast();
        stopTask();
        if (supportLocal != 0 && isLive) {
            postSupportToServer();
        }
    }

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a WiFi connection resumes after a drop; mobile and ethernet connections leave
            // the video paused.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) VideoActivity.this.getSystemService(CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {

                    ///////////////网络连接
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        ///WiFi网络
                        LogUtil.i("VideoView->wifi环境");
                        if (isNetworkError) {
                            videoResume();
                            isNetworkError = false;
                        }
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        ///有线网络
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        ///////移动网络
                    }

                } else {
                    ///////网络断开
                    LogUtil.i("VideoView->网络断开");
                    // A drop pauses playback and sets isNetworkError so that a later WiFi
                    // connection can resume it.
                    ToastUtils.showLong(VideoActivity.this, "当前无网络");
                    llayout_loading.setVisibility(View.GONE);
                    videoPause();
                    isNetworkError = true;
                }
            }
        }
    };


    /* 定义一个倒计时的内部类 */
    class MCountDownTimer extends CountDownTimer {
        public MCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the play button goes GONE and the tip bar INVISIBLE; each
            // one-second tick before that keeps both visible.
            iv_videoPlayOrPause.setVisibility(View.GONE);
            llayout_tip.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            iv_videoPlayOrPause.setVisibility(View.VISIBLE);
            llayout_tip.setVisibility(View.VISIBLE);
        }
    }

    /* 实时显示当前播放时间的内部类 */
    class MTimer extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts message 2, and videoHanlder updates
            // the views on its own thread.
            Message message = Message.obtain();
            message.what = 2;
            videoHanlder.sendMessage(message);
        }
    }

    {
        // The Handler is created in an instance initializer, on the thread that constructs the
        // activity, so ticks from the Timer thread are handled there.
        videoHanlder = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 1 starts the next segment and then falls through into case 2, so the
                    // labels refresh at once.
                    case 1:
                        play(videoUrl[size]);
                    case 2:
                        currentPostion = videoView.getCurrentPosition();
                        // A zero position means the player has no data yet: the loading view shows
                        // and the seek bar is locked.
                        if (currentPostion > 0) {
                            isStart = true;
                            tv_currentTime
                                    .setText(formatDuration(currentPostion));
                            llayout_loading.setVisibility(View.GONE);
                            seekBar.setEnabled(true);
                        } else {
                            isStart = false;
                            llayout_loading.setVisibility(View.VISIBLE);
                            iv_videoPlayOrPause.setVisibility(View.GONE);
                            seekBar.setEnabled(false);
                        }
                        duration = videoView.getDuration();
                        if (duration > 0) {
                            tv_videoDuration.setText(formatDuration(duration));
                        }
                        int progress = 0;
                        if (duration > 0) {
                            // Progress is a whole percentage: 30000 ms of 120000 gives 25. A zero
                            // is not written, so the bar keeps its value while loading.
                            progress = currentPostion * 100 / duration;
                        }
                        if (progress > 0 && !isTrackingTouch) {
                            seekBar.setProgress(progress);
                        }

                        if(isLive) {
                            // updateTime counts ticks, so likes are posted on every tenth tick.
                            updateTime++;
                            if(updateTime%10 == 0) {
                                postSupportToServer();
                            }
                        }

                        //未拖动进度时，按播放进度显示直播消息
                        if (!isTrackingTouch) {
                            // Replay needs at least the marker plus one message and an adapter;
                            // otherwise the list is hidden.
                            if (allMsgListBean != null && allMsgListBean.getMsgList() != null
                                    && allMsgListBean.getMsgList().size() >= 2 && chatMsgAdapter != null) {
                                if (isShowSliding) {
                                    chatMsgListView.setVisibility(View.VISIBLE);
                                } else {
                                    chatMsgListView.setVisibility(View.GONE);
                                }
                                int newCount = 0;
                                // Scans from currentIndex to the end on every tick. A due message
                                // is shown only when its text splits on & into exactly three parts
                                // and the third is not 关注了老师, and currentIndex then moves past it.
                                // Due messages that are filtered out do not move currentIndex, so
                                // they are met again until a shown message passes them.
                                for (int i = currentIndex; i < allMsgListBean.getMsgList().size(); i++) {
                                    VideoChatAllMsgListBean.MsgListEntity msgListEntity = allMsgListBean.getMsgList().get(i);
                                    // Message timestamps are in seconds and the play position is
                                    // in milliseconds, counted from the course start across the
                                    // finished segments. For example, a message 12 s after
                                    // initialTimestamp is shown once the position reaches 12000.
                                    if ((msgListEntity.getMsgTimestamp() - initialTimestamp) * 1000 <= playedDuration + currentPostion) {
                                        String[] strings = msgListEntity.getText().split("&");
                                        if (strings.length == 3 && !"关注了老师".equals(strings[2])) {
                                            VideoChatShowMsg chatShowMsg = new VideoChatShowMsg(msgListEntity.getFromAccount(), strings[0], msgListEntity.getMsgTimestamp(), strings[2]);
                                            showLiveMessageList.add(chatShowMsg);
                                            currentIndex = i + 1;
                                            newCount++;
                                        }
                                    }
                                }

                                if (chatMsgAdapter != null) {
                                    chatMsgAdapter.notifyDataSetChanged();
                                }

                                //如果listview已在底部，自动滑到最底部；否则累计新消息，停止滚动3秒后滑到底部
                                if (!isScorlling && chatMsgAdapter != null && chatMsgListView.getLastVisiblePosition() >= (chatMsgAdapter.getCount() - (newCount + 1))) {
                                    scrollToBottom();
                                } else {
                                    newMsgCount += newCount;
                                    if (isScorlling) {
                                        waitTwoSecoundCount = 0;
                                    } else {
                                        waitTwoSecoundCount++;
                                    }
                                    // After three idle ticks with unread messages the list jumps
                                    // to the bottom.
                                    if (waitTwoSecoundCount == 3) {
                                        scrollToBottom();
                                    }
                                }
                                showNewMsgCount(newMsgCount);
                            } else {
                                chatMsgListView.setVisibility(View.GONE);
                            }
                        }

                        break;
                    default:
                        break;
                }

            }

        };

    }
}
