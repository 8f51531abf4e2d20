/*
 * Plays a course recording full screen as a chain of video segments and replays the course's
 * recorded chat in step with the playback position. onCreate reads the segment URLs and teacher
 * data from the Intent, fetches the whole chat log and starts the first segment. Each completed
 * segment adds its length to playedDuration, increments size and posts message 1 so the handler
 * plays the next URL. Every play restarts a one-second Timer whose MTimer posts message 2 to the
 * same handler, which turns the segment position into a course-wide time and appends chat messages
 * whose timestamps it has reached. A connectivity receiver and the pause/resume callbacks share
 * the saved position field to stop and restart playback.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.model.VideoChatAllMsgListBean;
import cn.com.syrerel.modern.model.VideoChatShowMsg;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.views.LikeView;
import cn.com.syrerel.modern.widgets.views.LiveLoadingView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.TeacherInfoPopWin;

import com.google.gson.Gson;
import com.imofan.android.basic.Mofang;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Receives prepare, completion and error callbacks from its own VideoView, registered in
 * initVideView.
 */
public class InProgressVideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private VideoView videoView;// 视频播放
    private ImageButton btn_close;//关闭按钮
    private ImageButton shareButton;//分享按钮
    private ShareEntity shareEntity;
    private Dialog dialog;//退出对话框
    private TextView live_label;//直播间名称
    private ImageView iv_follow;//关注
    /**
     * Intent extra key for the segment URLs, read by initData as a string array.
     */
    public static String VIDEO_URL = "video_url";
    private ImageView tech_icon;// 模塘icon
    private String techIconUrl;// 模塘icon地址
    private String techHeadUrl;// 模塘头像地址
    private ImageView iv_videoPlayOrPause; //播放暂停按钮
    private ImageView hostHead; //模塘头像
    private LiveLoadingView loading_view; //加载视图
    private RelativeLayout llayout_tip; //顶部背景图
    private RelativeLayout rl_qav_top; //顶部视图
    private LinearLayout teacherInfoLayout;    //老师信息
    private LikeView likeView;

    /**
     * Segment URLs in play order; size is the index of the segment now playing.
     */
    private String[] videoUrl; //视频地址
    private int courseId; //直播id
    private String passportId;
    private String techJobName;  //老师标签（工作，职位）
    private String techNickName; //老师名称
    private int techId;//老师id
    private boolean isFollow; //关注状态
    private TeacherInfoPopWin teacherInfoPopWin; //老师信息窗体

    private float prevX;  //屏幕移动上一个点的x坐标
    private int screenWidth;

    private ListView chatMsgListView;//聊天的listView
    private TextView newMsgCountTextView;    //来新消息提醒的textView
    private RelativeLayout slidingLayout;    //侧滑布局
    private ArrayList<VideoChatShowMsg> showLiveMessageList = new ArrayList<VideoChatShowMsg>(); //发送到界面的实时消息
    private VideoChatMsgAdapter chatMsgAdapter; //聊天listView的适配器
    private VideoChatAllMsgListBean allMsgListBean; //直播间所有聊天信息的bean

    /**
     * Index into videoUrl of the current segment: onCompletion increments it, and handler case 1
     * plays videoUrl[size].
     */
    private int size = 0;
    /**
     * Course-wide playback time in milliseconds, recomputed on every timer tick.
     */
    private int currentPostion; //当前时间点
    /**
     * Sum in milliseconds of the lengths of all finished segments, added to in onCompletion.
     */
    private int playedDuration; //已播完的视频段总时长
    /**
     * Timestamp in seconds of the first chat message, which getAllChatMsg accepts as the start
     * marker; chat times are measured from it.
     */
    private int initialTimestamp; //初始时间点

    private Timer timer;//视频进度监听计时器
    private MTimer timerTask; //计时器任务

    private boolean isScorlling; //是否滚动聊天Listview
    /**
     * Counts timer ticks in which new messages arrived below the visible rows while the list was
     * idle; the third such tick forces a scroll to the bottom.
     */
    private short waitTwoSecoundCount = 0; //等待计数，未滚动时累计到3次后滚动到最底部
    private int newMsgCount = 0;    //新消息数量
    /**
     * Next position in the chat log to examine; set to 1 when entry 0 is taken as the start
     * marker, so the marker itself is never shown.
     */
    private int currentIndex = 0; //聊天消息下标
    /**
     * Whether slidingLayout is currently shown; swipes in onTouchEvent only act when they would
     * change it.
     */
    private boolean isShowSliding = true;

    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, so messages
     * from the Timer thread are handled on the main thread, where the views can be touched.
     */
    private Handler videoHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //播放下一段视频
                case 1:
                    // size was incremented in onCompletion, which only posts this message while
                    // size < videoUrl.length, so the index is in range.
                    play(videoUrl[size]);
                    break;
                //进度更新
                case 2:
                    // Course-wide playback position in milliseconds: the finished segments plus the
                    // position in this one. The chat timestamps below are compared against it.
                    currentPostion = playedDuration + videoView.getCurrentPosition();
                    //当进服务器需要显示的聊天信息变化时，只循环变化了的信息
                    if (null == allMsgListBean || null == allMsgListBean.getMsgList() || allMsgListBean.getMsgList().size() < 2) {
                        chatMsgListView.setVisibility(View.GONE);
                        return;
                    }
                    chatMsgListView.setVisibility(View.VISIBLE);
                    int newCount = 0;
                    // Example: initialTimestamp 1000 and an entry stamped 1012 give (1012 - 1000)
                    // * 1000 = 12000, so the entry is added on the first tick at which
                    // currentPostion reaches 12000 ms.
                    for (int i = currentIndex; i < allMsgListBean.getMsgList().size(); i++) {
                        VideoChatAllMsgListBean.MsgListEntity entity = allMsgListBean.getMsgList().get(i);
                        if ((entity.getMsgTimestamp() - initialTimestamp) * 1000 <= currentPostion) {
                            Log.e("InProgressVideoActivity", "currentPostion:  " + currentPostion);
                            // Assumes the text holds at least three "&"-separated fields: field 0
                            // goes to the message as its second argument and field 2 is its
                            // content.
                            String[] strings = entity.getText().split("&");
                            //跳过关注了老师的消息
                            if (!"关注了老师".equals(strings[2])) {
                                VideoChatShowMsg message = new VideoChatShowMsg(entity.getFromAccount(), strings[0], entity.getMsgTimestamp(), strings[2]);
                                showLiveMessageList.add(message);
                                currentIndex = i + 1;
                                newCount++;
                            }
                        }
                    }
                    if (null != chatMsgAdapter) {
                        chatMsgAdapter.notifyDataSetChanged();
                    }
                    // Tests whether the list was showing its last row before this tick's
                    // additions. Example: 8 rows plus 2 new gives count 10, so lastVisible >= 10 -
                    // 3 = 7 means the old last row (index 7) was visible and the list follows to
                    // the bottom.
                    if (chatMsgListView.getLastVisiblePosition() >= chatMsgListView.getCount() - (1 + newCount)) {
                        scrollToBottom();
                    } else {
                        newMsgCount += newCount;
                        // A scroll in progress resets the idle counter, so the forced scroll only
                        // happens after three consecutive idle ticks, about three seconds.
                        if (isScorlling) {
                            waitTwoSecoundCount = 0;
                        } else {
                            waitTwoSecoundCount++;
                        }
                        if (waitTwoSecoundCount == 3) {
                            scrollToBottom();
                        }
                    }
                    // After scrollToBottom newMsgCount is 0, so this call hides the badge;
                    // otherwise it shows the accumulated count.
                    showNewMsgCount(newMsgCount);
                    break;
                default:
                    break;
            }
        }

        ;
    };


    //网络监听
    private boolean isNetworkError = false;
    private NetworkErrorView networkErrorView;
    private View noDataView;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    /**
     * Position in milliseconds within the current segment saved by videoPause; -1 means nothing is
     * saved, which also stops a second pause from overwriting it.
     */
    private int position = -1;
    private boolean isAutoPaused = false;
    /**
     * True from play until onPrepared or onError; videoResume shows the loading view while it is
     * set.
     */
    private boolean isPreparing = false; //是否正在准备视频


    /**
     * initView must run before initData, which hides views and loads images into them, and
     * initVideView registers the player listeners before the first play. With no URL array only a
     * toast is shown, but the network receiver is still registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initView();
        initVideView();
        initData();
        if (videoUrl == null) {
            ToastUtils.showShort(InProgressVideoActivity.this, " 画面加载出了\n点问题哦，请重新进入试试！");
        } else {
            play(videoUrl[0]);
        }
        registNetworkChangeBroadcast();
    }

    private void initVideView() {
        videoView.setOnPreparedListener(this);
        // Takes focus for the video view once its listeners are in place.
        videoView.requestFocus();
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
    }

    /**
     * Looks up the views, wires the close and share buttons, builds the teacher popup and then
     * installs the remaining listeners.
     */
    private void initView() {
        videoView = (VideoView) findViewById(R.id.video_view);
        btn_close = (ImageButton) findViewById(R.id.qav_topbar_hangup);
        iv_follow = (ImageView) findViewById(R.id.qav_follow);
        hostHead = (ImageView) findViewById(R.id.host_head);
        tech_icon = (ImageView) findViewById(R.id.tech_icon);
        iv_videoPlayOrPause = (ImageView) findViewById(R.id.iv_videoPlayOrPause);
        iv_videoPlayOrPause.setVisibility(View.GONE);
        loading_view = (LiveLoadingView) findViewById(R.id.loading_view);
        live_label = (TextView) findViewById(R.id.live_label);
        findViewById(R.id.tv_live_audience).setVisibility(View.GONE);
        teacherInfoLayout = (LinearLayout) findViewById(R.id.ll_tech_info);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so the top-bar button also asks for
                // confirmation.
                onBackPressed();
            }
        });
        shareButton = (ImageButton) findViewById(R.id.qav_topbar_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != shareEntity) {
                    ShareUtil.share(InProgressVideoActivity.this, shareEntity, true);
                }
            }
        });

        llayout_tip = (RelativeLayout) findViewById(R.id.llayout_tip);
        rl_qav_top = (RelativeLayout) findViewById(R.id.qav_top_bar);
        networkErrorView = (NetworkErrorView) findViewById(R.id.exception_view);
        noDataView = findViewById(R.id.no_data);

        View contentView = View.inflate(this, R.layout.layout_teacher_info, null);
        // A second copy of the activity layout is inflated only to serve as the popup's parent
        // view.
        View parentView = getLayoutInflater().inflate(R.layout.activity_video, null);
        teacherInfoPopWin = new TeacherInfoPopWin(this, contentView, parentView);
        // When MySelfInfo reports id status 1, follow is turned off both in the popup and in the
        // top bar.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            teacherInfoPopWin.setShowFolowButtonEnable(false);
            iv_follow.setVisibility(View.GONE);
        }

        likeView = (LikeView) findViewById(R.id.lv_like);
        likeView.setVisibility(View.GONE);
        chatMsgListView = (ListView) findViewById(R.id.lv_chat_msg);
        newMsgCountTextView = (TextView) findViewById(R.id.tv_new_msg_count);
        slidingLayout = (RelativeLayout) findViewById(R.id.rl_sliding);

        setListener();
    }

    private void setListener() {
        networkErrorView.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Reload always starts from the first segment URL.
                play(videoUrl[0]);
            }
        });

        //老师关注
        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("InProgressVideoActivity", "点击关注按钮");
                // A follow request goes out only when the teacher is not followed yet and a
                // network is available; every other case shows the same network toast.
                if (!isFollow && NetworkUtils.isNetworkAvailable(InProgressVideoActivity.this)) {
                    teacherInfoPopWin.handleFollow(passportId, iv_follow);
                } else {
                    ToastUtils.showShort(InProgressVideoActivity.this, "网络异常");
                }
            }
        });

        //老师信息
        teacherInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacherInfoPopWin.getTeacherInfo(techId, iv_follow);
            }
        });

        chatMsgListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // 滚动状态改变时调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 不滚动时标记为停止滚动
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // isScorlling feeds the idle counter in handler case 2, which only counts
                    // ticks while the list is at rest.
                    isScorlling = false;
                } else {
                    isScorlling = true;
                }
                Log.e("InProgressVideoActivity", "chatMsgListView" + (isScorlling ? "正在滚动" : "停止滚动"));
            }

            // 正在滚动时调用
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //提示有新的消息到来
        newMsgCountTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the badge clears the count, hides the badge and jumps to the newest
                // message.
                newMsgCount = 0;
                showNewMsgCount(newMsgCount);
                scrollToBottom();
            }
        });
    }


    /**
     * A horizontal swipe longer than a third of the screen toggles the sliding layout. Example:
     * screenWidth 1080 gives a 360 px threshold; down at x=100 and up at x=500 is a 400 px
     * rightward swipe, which hides the layout if shown. The event is still passed to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - prevX) > screenWidth / 3) {
                    //右滑
                    if (event.getX() > prevX && isShowSliding) {
                        Log.e("InProgressVideoActivity", "关闭更多布局");
                        clearScreen(false, false);
                        isShowSliding = false;
                    }//左滑
                    else if (event.getX() <= prevX && !isShowSliding) {
                        Log.e("InProgressVideoActivity", "打开更多布局");
                        clearScreen(true, false);
                        isShowSliding = true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 清理屏幕
     */
    private void clearScreen(boolean open, boolean smooth) {
        if (smooth) {
            ObjectAnimator animator = null;
            if (open) {
                animator = ObjectAnimator.ofFloat(slidingLayout, "translationX", screenWidth, 0);
            } else {
                animator = ObjectAnimator.ofFloat(slidingLayout, "translationX", 0, screenWidth);
            }
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            if (open) {
                slidingLayout.setVisibility(View.VISIBLE);
            } else {
                slidingLayout.setVisibility(View.GONE);
            }
        }
    }

    //获取所有聊天消息
    private void getAllChatMsg(int courseId) {
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (null == response || TextUtils.isEmpty(response.getResponse())) {
                    Log.e("InProgressVideoActivity", "获取聊天消息失败");
                    return;
                }

                String result = response.getResponse();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 0) {
                        // The bean is stored for handler case 2 even when the start-marker check
                        // below fails, but then no adapter is attached.
                        allMsgListBean = new Gson().fromJson(result, VideoChatAllMsgListBean.class);
                        if (null != allMsgListBean) {
                            if (allMsgListBean.getMsgList().size() > 0) {
                                String firstText = allMsgListBean.getMsgList().get(0).getText();
                                // The first entry counts as the start marker only if its text
                                // contains both "userAction" and "101"; its timestamp then becomes
                                // the zero point for all chat times.
                                if (firstText.contains("userAction") && firstText.contains("101")) {
                                    initialTimestamp = allMsgListBean.getMsgList().get(0).getMsgTimestamp();
                                    Log.e("InProgressVideoActivity", "initialTimestamp：" + initialTimestamp);
                                    currentIndex = 1;
                                    chatMsgAdapter = new VideoChatMsgAdapter(showLiveMessageList, InProgressVideoActivity.this, techId);
                                    chatMsgListView.setAdapter(chatMsgAdapter);
                                }
                            }
                        }
                    } else {
                        Log.e("InProgressVideoActivity", "获取聊天消息失败：" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {

            }
        };
        String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();

        Map<String, String> headersMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sessionId)) {
            // Sent as a Cookie header so the request carries the logged-in session.
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("courseId", String.valueOf(courseId));

        HttpManager.getInstance().asyncRequest(Urls.ALL_BARRAGE, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headersMap, bodyMap);
    }

    /**
     * Reads the Intent extras into fields and fills the header views, so initView must already
     * have run.
     */
    public void initData() {
        try {
            videoUrl = getIntent().getStringArrayExtra(VIDEO_URL);
        } catch (Exception e) {
            videoUrl[0] = getIntent().getStringExtra(VIDEO_URL);
        }
        // Default -1 marks a missing course id and skips the chat fetch further down.
        courseId = getIntent().getIntExtra("courseId", -1);
        passportId = getIntent().getStringExtra("passportId");
        techJobName = getIntent().getStringExtra("techJobName");
        techNickName = getIntent().getStringExtra("techNickName");
        techIconUrl = getIntent().getStringExtra("techIconUrl");
        techId = getIntent().getIntExtra("techId", 0);//老师id，用于关注
        // The follow state arrives as an int; any non-zero value counts as followed and hides the
        // follow icon.
        isFollow = getIntent().getIntExtra("isFollow", 0) != 0;//是否关注
        if (isFollow) {
            iv_follow.setVisibility(View.GONE);
        }
        shareEntity = (ShareEntity) getIntent().getSerializableExtra("shareEntity");
        if (null == shareEntity) {
            // Without a share entity the share button is hidden, matching the null check in its
            // click handler.
            shareButton.setVisibility(View.GONE);
        }
        UniversalImageLoadTool.disPlay(techIconUrl, tech_icon);
        techHeadUrl = getIntent().getStringExtra("techHeadUrl");
        UniversalImageLoadTool.disPlayWithCircle(techHeadUrl, hostHead, R.mipmap.lv_network);
        live_label.setText(techNickName);

        if (courseId > -1 && NetworkUtils.isNetworkAvailable(InProgressVideoActivity.this)) {
            getAllChatMsg(courseId);
        }
        LogUtil.i("videoUrl===" + videoUrl);
        // Screen width in pixels, used as the swipe threshold base and the slide distance in
        // clearScreen.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Takes View visibility constants for the network error view and the empty view.
     */
    private void setViewVisibility(int isShowNetworkExceptionView, int isShowNoDataView) {
        networkErrorView.setVisibility(isShowNetworkExceptionView);
        noDataView.setVisibility(isShowNoDataView);
    }

    /**
     * Back never finishes directly; the activity only ends from the confirm button. The dialog
     * object is shared with showDialog, so its content view is set again on every call.
     */
    @Override
    public void onBackPressed() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
        }
        dialog.setContentView(R.layout.exit_dialog);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.message);
        Button exitOk = (Button) dialog.findViewById(R.id.btn_exit_ok);
        Button exitCancel = (Button) dialog.findViewById(R.id.btn_exit_cancel);
        messageTextView.setText("确认离开直播间");
        exitOk.setText("确认退出");
        exitCancel.setText("继续观看");
        exitOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        exitCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.i("onCompletion>>>>>" + videoUrl.length + "  size==" + size);
        // The finished segment's length is read before the player is reset.
        playedDuration += videoView.getDuration();
        mp.setDisplay(null);
        mp.reset();
        // After the last segment nothing more is posted; the progress timer keeps running until
        // the next play or onDestroy.
        size++;
        if (size < videoUrl.length) {
            videoHanlder.sendEmptyMessage(1);
        }

    }


    /**
     * Shows the loading view first; onPrepared or onError hides it. For an empty URL only a toast
     * is shown, the loader stays visible and the timer is left as it was.
     */
    public void play(String url) {
        loading_view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showShort(InProgressVideoActivity.this, " 画面加载出了\n点问题哦，请重新进入试试！");
        } else {
            isPreparing = true;
            videoView.setVideoPath(url);
            videoView.start();
            // Restarts the progress timer so chat sync runs for this segment.
            startTask();
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion and the chain of segments stops here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isPreparing = false;
        if (loading_view.getVisibility() == View.VISIBLE) {
            loading_view.setVisibility(View.GONE);
        }
        if (!isNetworkError) {
            ToastUtils.showShort(InProgressVideoActivity.this, "    画面加载出了\n点问题哦，请重新进入试试！");
        } else {
            ToastUtils.showShort(InProgressVideoActivity.this, "    网络异常，请检查\n是否联网，或重新进入试试吧！");
        }
        return true;
    }

    /**
     * Starts playback once the source is ready and swaps the loading and tip views for the top
     * bar.
     */
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        isPreparing = false;
        loading_view.setVisibility(View.GONE);
        rl_qav_top.setVisibility(View.VISIBLE);
        llayout_tip.setVisibility(View.GONE);
    }

    /**
     * Runs on the first resume too; with no saved position videoResume only calls start.
     */
    protected void onResume() {
        super.onResume();
        videoResume();
        Mofang.onResume(this, "视频全屏播放");// 统计时长
    }

    /**
     * Saves the position and stops playback before the activity leaves the foreground.
     */
    protected void onPause() {
        super.onPause();
        videoPause();
        Mofang.onPause(this);
    }

    // 视频暂停
    private void videoPause() {
        LogUtil.e("videoPause");
        LogUtil.e("videoPause->videoView=" + videoView + "->videoVeiw.isPlaying->" + videoView.isPlaying());
        if (videoView != null && videoView.isPlaying() && position == -1) {
            LogUtil.e("videoPause->postion=-1");
            position = videoView.getCurrentPosition();
            videoView.stopPlayback();
            isAutoPaused = true;
        }

    }

    // 视频恢复播放
    private void videoResume() {
        LogUtil.e("videoResume");
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (position != -1 && videoView != null) {
                LogUtil.e("videoResume->postion=" + position);
                videoView.seekTo(position);
                loading_view.setVisibility(View.VISIBLE);
                videoView.resume();
                videoView.start();
                isAutoPaused = false;
                position = -1;
            } else if (videoView != null) {
                LogUtil.e("videoResume->postion=" + position + "->videoView=" + videoView);
                if (isPreparing) {
                    loading_view.setVisibility(View.VISIBLE);
                }
                videoView.start();
            }
        } else {
            ToastUtils.showShort(InProgressVideoActivity.this, "    网络异常，请检查\n是否联网，或重新进入试试吧！");
        }
    }

    /**
     * Shares the dialog field with onBackPressed; its single button dismisses the dialog and
     * finishes the activity.
     */
    private void showDialog(String msg, String btnText) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
        }
        dialog.setContentView(R.layout.video_view_dialog);

        TextView messageTextView = (TextView) dialog.findViewById(R.id.message);
        Button exitCancel = (Button) dialog.findViewById(R.id.btn_exit_cancel);
        messageTextView.setText(msg);
        exitCancel.setText(btnText);

        exitCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    private void startTask() {
        // 先停止上一段视频的计时器，避免多个计时器同时运行
        stopTask();
        timer = new Timer();
        timerTask = new MTimer();
        // Fixed-delay schedule with no initial delay, so the first sync tick comes at once and
        // then about every second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels the task and the Timer, which ends the Timer's thread; both fields are nulled so
     * startTask and onDestroy can call this at any time.
     */
    private void stopTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 滚动listView到最低端
     */
    private void scrollToBottom() {
        chatMsgListView.setSelection(chatMsgListView.getCount() - 1);
        newMsgCount = 0;
        waitTwoSecoundCount = 0;
    }

    /**
     * 显示有多少条新消息
     */
    private void showNewMsgCount(int newMsgCountcount) {
        Log.d("InProgressVideoActivity", "newMsgCountcount:" + newMsgCountcount);

        newMsgCountTextView.setText(newMsgCount + "条新消息");
        if (newMsgCount > 0) {
            Log.e("InProgressVideoActivity", newMsgCount + "条新消息");
            newMsgCountTextView.setVisibility(View.VISIBLE);
        } else {
            newMsgCountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the Timer's own thread and only posts message 2, leaving all view work to the
     * handler on the main thread.
     */
    class MTimer extends TimerTask {
        public void run() {
            Message message = Message.obtain();
            message.what = 2;
            videoHanlder.sendMessage(message);
        }
    }

    /**
     * 监听网络变化
     */
    private void registNetworkChangeBroadcast() {
        IntentFilter networkChangeBroadcast = new IntentFilter();
        networkChangeBroadcast.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(myNetReceiver, networkChangeBroadcast);
    }

    private void unRegistNetworkChangeBroadcast() {
        if (myNetReceiver != null)
            unregisterReceiver(myNetReceiver);
    }

    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // A missing or unavailable network shows the top bar, hides the loader, saves the
                // position through videoPause and sets the flag used by onError and the reconnect
                // branch.
                if (netInfo == null || !netInfo.isAvailable()) {
                    LogUtil.e("VideoView->网络断开");
                    ToastUtils.showLong(InProgressVideoActivity.this, "    网络异常，请检查\n是否联网，或重新进入试试吧！");
                    rl_qav_top.setVisibility(View.VISIBLE);
                    loading_view.setVisibility(View.GONE);
                    videoPause();
                    isNetworkError = true;
                } else {
                    // Only a Wi-Fi reconnect after a recorded loss resumes playback; other network
                    // types leave the video paused.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        LogUtil.i("VideoView->wifi环境");
                        if (isNetworkError) {
                            videoResume();
                            isNetworkError = false;
                            LogUtil.e("InProgressVideoActivity->网络重新连接");
                        }
                    } else if (netInfo.getType() != ConnectivityManager.TYPE_ETHERNET && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    }
                }
            }
        }
    };

    /**
     * videoResume runs here and again in the following onResume; the first call consumes any saved
     * position, so the second takes the plain start branch.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i("伪直播播放界面->onRestart");
        videoResume();
    }

    /**
     * Unregistering the receiver and stopping the timer end the network callbacks and progress
     * ticks for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistNetworkChangeBroadcast();
        stopTask();
    }

}
