/*
 * Pre-live screen for a teacher: it shows the teacher's name and avatar, runs a camera preview on
 * a surface view, and gates a start button behind a countdown. Launch extras are read first and
 * drive the rest, with state choosing between the countdown timer and an immediately enabled
 * button. Camera handling follows both the surface callbacks and the activity lifecycle: the
 * camera opens only once the surface exists and is released on pause. Tapping the start button
 * shows a progress dialog and sends a start-live request. On result 0 the camera is released, the
 * response fields go to AvActivity and this screen finishes; otherwise an error dialog is shown.
 */
package cn.com.syrerel.modern.module.live;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.base.CircularImageView;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseFragmentActivity;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.OKhttpHelper;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.PCLiveLogUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.niftyDialog.NiftyDialogBuilder;
import cn.com.syrerel.modern.widgets.views.LiveLoadingView;
import cn.com.syrerel.modern.widgets.views.TeacherInfoPopWin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开课页面
 */
public class LiveActivity extends BaseFragmentActivity {

    private CircularImageView civ_teacherAvatar;//老师头像
    private TextView tv_teacherName;//老师名字
    private ImageView iv_close;//关闭
    private TextView tv_liveTime;
    private TextView tv_watchTotal;//看课人数标签
    private SurfaceView mCameraPreview;

    private String teacherName;
    private String teacherAvatar;
    private String title;

    private int courseId;
    private int teacherId;

    /**
     * Defaults to empty so the start request gets an empty string rather than null when the extra
     * is absent. After a successful start it is replaced by the server's value.
     */
    private String chatRoomId = "";
    private int state;//直播状态
    private int timeCount;//剩余开课时间:秒
    private int supportTotal;//点赞数
    private int total;// 观看人数

    private boolean mIsPreview = false;
    /**
     * Set by the surface callbacks and checked in startPreview, because the camera cannot be
     * attached before the surface exists.
     */
    private boolean mIsSufaceCreated = false;

    private int CAMERA_ID = 1;
    ProgressDialog progressDialog;

    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private TeacherInfoPopWin teacherInfoPopWin;
    private CircularImageView tech_icon;//身份标识
    private LiveLoadingView liveLoadingView;//加载
    private int screenWidth;//记录屏幕宽度
    /**
     * Created only when state is 1, and cancelled in onDestroy.
     */
    private LiveCountDownTimer timer;//开课倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        //记录屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        //隐藏状态栏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // ORing the fullscreen flag into the existing flags hides the status bar without clearing
        // other window flags.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        PCAVManager.getInstance().onMainActivityResume();
    }

    private void initView() {
        // Order matters: extras are read before init uses state and timeCount, and the layout is
        // set before views are looked up.
        getBundleData(getIntent());
        loadViewLayout();
        findViewById();
        init();
        setListener();
    }

    protected void getBundleData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Missing extras leave the int fields at 0, so a launch without a bundle takes the
            // state 0 path in init and shows the start button at once.
            state = bundle.getInt("state");//直播状态
            timeCount = bundle.getInt("timeCount");//提前开课时间
            teacherName = bundle.getString("teacherName");
            teacherAvatar = bundle.getString("teacherAvatar");
            courseId = bundle.getInt("courseId");
            teacherId = bundle.getInt("techId");
            chatRoomId = bundle.getString("chatRoomId", "");
            title = bundle.getString("title");
        }
    }

    protected void loadViewLayout() {
        setContentView(R.layout.activity_live);
    }

    protected void findViewById() {
        mCameraPreview = (SurfaceView) findViewById(R.id.surfaceView);
        civ_teacherAvatar = (CircularImageView) findViewById(R.id.civ_teacherAvatar);
        tv_teacherName = (TextView) findViewById(R.id.tv_teacherName);

        tv_watchTotal = (TextView) findViewById(R.id.tv_watchTotal);
        tv_watchTotal.setVisibility(View.GONE);
        findViewById(R.id.qav_top_eyes).setVisibility(View.GONE);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_liveTime = (TextView) findViewById(R.id.tv_liveTime);

        tech_icon = (CircularImageView) findViewById(R.id.tech_icon);
        liveLoadingView = (LiveLoadingView) findViewById(R.id.loading_view);

        mSurfaceHolder = mCameraPreview.getHolder();
        // With the callback registered, surfaceChanged calls startPreview once the surface is
        // ready. This covers the case where onResume ran before the surface existed.
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        View contentView = View.inflate(this, R.layout.layout_teacher_info, null);
        contentView.findViewById(R.id.iv_follow).setVisibility(View.GONE);
        teacherInfoPopWin = new TeacherInfoPopWin(this, contentView, mCameraPreview);
    }

    protected void setListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_liveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled and is kept in a field because getData's
                // callbacks dismiss it, so this assignment must happen before getData runs.
                progressDialog = ProgressDialog.show(LiveActivity.this, null, "正在开始，请稍候...", true, false);
                PCLiveLogUtils.log(mContext, "老师点击进入直播室", "", "", "", "", "", "", "", "");
                getData();
            }
        });
        civ_teacherAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacherInfoPopWin.getTeacherInfo(teacherId, null, true);
            }
        });
    }


    protected void init() {
        // State 1 counts down timeCount seconds in one-second ticks before enabling the button,
        // e.g. 90 gives a 90000 ms timer. States 0 and 2 enable it at once, and any other state
        // leaves the button as laid out.
        if (state == 1) {
            timer = new LiveCountDownTimer(timeCount * 1000, 1000);
            timer.start();
        } else if (state == 2 || state == 0) {
            tv_liveTime.setEnabled(true);
            tv_liveTime.setBackgroundResource(R.drawable.start_live);
            tv_liveTime.setTextColor(Color.parseColor("#333333"));
            tv_liveTime.setText("开始直播");
        }

        String techJobName = AccountUtils.getLoginAccount(this).getTechJobName();
        // The job title is appended after " / " only when the logged-in account has a non-empty
        // one.
        if (StringUtils.isEmpty(techJobName)) {
            tv_teacherName.setText(teacherName);
        } else {
            tv_teacherName.setText(teacherName + " / " + AccountUtils.getLoginAccount(this).getTechJobName());
        }

        UniversalImageLoadTool.disPlay(teacherAvatar, civ_teacherAvatar);
        UniversalImageLoadTool.disPlay(AccountUtils.getLoginAccount(this).getTechIconUrl(), tech_icon);
    }

    private void startPreview() {
        try {
            // Opens only when no camera is held and the surface exists, so repeated calls from
            // onResume and surfaceChanged do not open the camera twice.
            if (mCamera == null && mIsSufaceCreated) {
                mCamera = Camera.open(CAMERA_ID);
                Camera.Parameters parameters = mCamera.getParameters();
                // Asks for the largest supported size within 1280x720; if none fits, the camera's
                // current preview size is kept.
                Camera.Size previewSize = getBestPreviewSize(1280, 720, parameters);
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
                // Rotates the displayed preview by 90 degrees.
                mCamera.setDisplayOrientation(90);
                mCamera.setParameters(parameters);
                // A failure to attach the surface is swallowed, so preview still starts and the
                // camera stays open.
                try {
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                } catch (Exception e) {
                    //忽略设置预览界面时的异常
                }
                mCamera.startPreview();
                mIsPreview = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            ToastUtils.showShort(this, "请确认摄像头权限已被打开");
        }
    }

    /**
     * 停止预览且释放相机资源
     */
    private void stopPreview() {
        if (mCamera != null) {
            // The surface is detached before stopping and releasing. Nulling mCamera lets
            // startPreview reopen the camera on the next resume or surface change.
            mIsPreview = false;
            try {
                mCamera.setPreviewDisplay(null);
            } catch (Exception e) {
            }
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 找到不超过目标尺寸的最大预览尺寸
     *
     * @param rawParameters　　手机支持的尺寸全参
     */
    private Camera.Size
    getBestPreviewSize(int targetWidth, int targetHeight, Camera.Parameters rawParameters) {
        Camera.Size result = null;
        // Keeps the largest-area size among those no wider than targetWidth and no taller than
        // targetHeight. With 1920x1080, 1280x720 and 640x480 supported and a 1280x720 target,
        // 1920x1080 is skipped and 1280x720 (area 921600) beats 640x480 (area 307200). Returns
        // null when every size is too large.
        for (Camera.Size size : rawParameters.getSupportedPreviewSizes()) {
            if (size.width <= targetWidth &&
                    size.height <= targetHeight) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea > resultArea) {
                        result = size;
                    }
                }
            }
        }
        return result;
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only marks the surface as gone; the camera is released in onPause, not here.
            mIsSufaceCreated = false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mIsSufaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Runs after surfaceCreated, so the flag is already set when startPreview checks it.
            startPreview();
        }
    };


    //获得分秒的文本
    public static String getTimeStr(int time) {
        String str;
        // Splits seconds into whole minutes and a remainder: 125 gives 2分5秒, while 45 gives 45秒
        // because a zero minute part is left out.
        int temp = time / 60;
        int sec = time - 60 * temp;
        if (temp == 0) {
            str = sec + "秒";
        } else {
            str = temp + "分" + sec + "秒";
        }
        return str;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera that onPause released; does nothing until the surface exists.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    private void getData() {
        // The error dialog is built up front and shown on every failure path of the request below.
        final NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran, false);
        niftyDialogBuilder.withMessage("直播出了点小问题，请重新进入开始直播")
                .withButtonDrawable(R.drawable.dialog_btn_selector)
                .withButton1Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        niftyDialogBuilder.dismiss();
                    }
                });

        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                // A null or empty body counts as failure and only shows the error dialog, with no
                // log entry.
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        int code = jsonObject.optInt("result");
                        // Only result 0 counts as a successful start; any other code shows the
                        // error dialog and logs that code.
                        if (code == 0) {
                            //结束预览 跳到AVActivity
                            stopPreview();

                            // The server's chat room ID replaces the launch value and is used both
                            // in the extras and in the success log.
                            chatRoomId = jsonObject.optString("chatRoomId", "");
                            Log.e("LiveHelper", "提交后chatRoomId=" + chatRoomId);
                            supportTotal = jsonObject.optInt("supportTotal", 0);
                            total = jsonObject.optInt("total", 0);
                            tv_watchTotal.setText(total + "人在看");
                            String startTime = jsonObject.optString("startTime", null);

                            int prizeTotal = jsonObject.optInt("prizeTotal", 0);
                            int isPrizeing = jsonObject.optInt("isPrizeing", 0);
                            int havePrizeActivity = jsonObject.optInt("havePrizeActivity", 0);
                            int prizeTimerCount = jsonObject.optInt("prizeTimerCount", 0);
                            Log.i("test", "total==>" + total + " " + "chatRoomId==>" + chatRoomId);
                            Account account = AccountUtils.getLoginAccount(LiveActivity.this);
                            LogUtil.i("LiveActivity->techIconUrl->" + account.getTechIconUrl());
                            liveLoadingView.setVisibility(View.GONE);
                            // This local shadows the field: the account's tech name is used, or
                            // the user nickname when it is null.
                            String teacherName = account.getTechName() == null ? account.getUserNickName() : account.getTechName();
                            // Absent response keys arrive as 0, or as null for startTime; the
                            // watcher and like counts are passed as total and praisenum.
                            startActivity(new Intent(LiveActivity.this, AvActivity.class)
                                    .putExtra("roomnum", courseId)
                                    .putExtra("techId", teacherId)
                                    .putExtra("selfIdentifier", account.getUserId())
                                    .putExtra("groupid", chatRoomId)
                                    .putExtra("total", total)
                                    .putExtra("praisenum", supportTotal)
                                    .putExtra("prizeTotal", prizeTotal)
                                    .putExtra("isPrizeing", isPrizeing)
                                    .putExtra("teacherJobName", account.getTechJobName())
                                    .putExtra("techHeadUrl", account.getAvatarUrl())
                                    .putExtra("teacherName", teacherName)
                                    .putExtra("startTime", startTime)
                                    .putExtra("title", title)
                                    .putExtra("techIconUrl", account.getTechIconUrl())
                                    .putExtra("havePrizeActivity", havePrizeActivity)
                                    .putExtra("prizeTimerCount", prizeTimerCount)
                            );
                            PCLiveLogUtils.log(mContext, "开始直播", Urls.START_LIVE_URL + "?courseId=" + String.valueOf(courseId) + "&chatRoomId=" + chatRoomId,
                                    response.getResponse(), "", "开始直播成功/响应编码：" + code, String.valueOf(courseId), "", "", "");
                            // Finishing after starting AvActivity removes this screen from the
                            // back stack.
                            LiveActivity.this.finish();

                        } else {
                            niftyDialogBuilder.show();
                            PCLiveLogUtils.log(mContext, "开始直播", Urls.START_LIVE_URL + "?courseId=" + String.valueOf(courseId) + "&chatRoomId=" + chatRoomId,
                                    response.getResponse(), "", "开始直播失败/响应编码：" + code, String.valueOf(courseId), "", "", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        niftyDialogBuilder.show();
                        PCLiveLogUtils.log(mContext, "开始直播", Urls.START_LIVE_URL + "?courseId=" + String.valueOf(courseId) + "&chatRoomId=" + chatRoomId,
                                response.getResponse(), "", "开始直播失败/异常信息:" + e.getMessage(), String.valueOf(courseId), "", "", "");
                    }
                } else {
                    niftyDialogBuilder.show();
                }
                // The progress dialog closes on every onSuccess path; after a JSONException the
                // log entry is written and the error dialog is shown.
                progressDialog.dismiss();
            }

            @Override
            public void onException(Exception arg0) {
                // A request failure dismisses the progress dialog, shows the error dialog and logs
                // the exception message with an empty response.
                progressDialog.dismiss();
                niftyDialogBuilder.show();
                PCLiveLogUtils.log(mContext, "开始直播", Urls.START_LIVE_URL + "?courseId=" + String.valueOf(courseId) + "&chatRoomId=" + chatRoomId, "", "",
                        "开始直播失败/异常信息:" + arg0.getMessage(), String.valueOf(courseId), "", "", "");
            }
        };
        OKhttpHelper.startLive(this, String.valueOf(courseId), chatRoomId, requestCallBack);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick and onFinish calls from touching views of a destroyed
        // activity; timer is null unless state was 1.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    //倒计时
    class LiveCountDownTimer extends CountDownTimer {

        public LiveCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are truncated, so 89500 ms left shows 1分29秒.
            tv_liveTime.setText(getTimeStr((int) (millisUntilFinished / 1000)) + " 后可开始");
            tv_liveTime.setTextColor(Color.parseColor("#ffffff"));
            tv_liveTime.setBackgroundResource(R.drawable.start_count_down_live);
        }

        @Override
        public void onFinish() {
            // Enabling the view lets its click listener start the live request; the styling
            // matches the state 0 or 2 path in init.
            tv_liveTime.setEnabled(true);
            tv_liveTime.setBackgroundResource(R.drawable.start_live);
            tv_liveTime.setTextColor(Color.parseColor("#333333"));
            tv_liveTime.setText("开始直播");
        }
    }
}
