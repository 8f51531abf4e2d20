/*
 * Records a short portrait video with the legacy android.hardware.Camera and MediaRecorder, plays
 * it back in a loop for review, and on confirmation returns the video path, a saved first-frame
 * PNG path and the recording width and height through setResult. The single mCamera field is
 * opened by startPreview and released by stopPreview, the surface callback, pausePlay and the
 * lifecycle methods; a recording needs a camera that startPreview has already opened, which
 * initMediaRecorder unlocks and hands to the recorder. A one-second Timer posts messages to
 * handler on the main thread, which advances cur_time, widens the progress bar and switches to
 * playback once the counter passes sum_time. The flags mIsRecording, mIsPreview, isPause and
 * Playing, together with currentState, decide which branch each click and lifecycle callback
 * takes.
 */
package cn.com.syrerel.modern.module.recordervideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.recordervideo.utils.VideoFileUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity介绍: 自定义相机(用于自定义录像)
 * <p>录制视频后可预览播放,确认后返回视频路径、首帧图片路径以及视频宽高</p>
 */
public class MediaRecorderActivity extends Activity implements View.OnClickListener, Camera.PreviewCallback {
    /**
     * Values for currentState; onPause and onResume save and restore the playback position only
     * while it equals PLAY_STATE.
     */
    private static final int PLAY_STATE = 998;
    private static final int RECORDER_STATE = 999;
    /**
     * Recording limit in seconds. updateTimestampSeekBar divides by it to get the bar fraction,
     * and updateTimestamp ends the recording once cur_time exceeds it, which happens on the tick
     * where cur_time is 31.
     */
    private static final int sum_time = 30;
    private static final String TAG = "Snake";
    /**
     * Flash capabilities are probed only on the first camera open in startPreview and are then
     * reused for every later open.
     */
    private boolean isFirstIn = true;//判断是否是第一次进入
    /**
     * Passed to Camera.open as the camera index and also compared with the CameraInfo facing
     * constants; btn_turn_camera switches it between the back and front values.
     */
    private int CAMERA_ID = 0;
    /**
     * Holds the value CAMERA_ID had at the moment a recording started.
     */
    private int currentCameraId = -1;
    /**
     * Applied only to the back camera and only while startPreview configures a freshly opened
     * camera, so a new value takes effect only after the preview has been stopped and restarted.
     */
    private String FlashMode = Camera.Parameters.FLASH_MODE_OFF;//闪光灯模式,可以设置为开启,关闭,自动三种模式
    private boolean mIsRecording = false;
    /**
     * Set by the surface callback; startPreview opens the camera only while this is true.
     */
    private boolean mIsSufaceCreated = false;
    /**
     * True between a successful startPreview or deal and the next stopPreview; the camera-switch
     * button only works while it is set.
     */
    private boolean mIsPreview = false;
    private int currentState = RECORDER_STATE;
    /**
     * Rotation in degrees taken from getDegrees when a recording starts; it is written as the
     * recorder's orientation hint and is also used to rotate the one-shot preview frame.
     */
    private int Orientation;//录制视频的角度
    /**
     * Screen orientation reduced to one of four buckets (0 to 3) by the orientation listener and
     * read by getDegrees.
     */
    private int mScreenExifOrientation;
    /**
     * Count of timer ticks, in seconds, since recording started; it drives the time label and the
     * progress bar.
     */
    private int cur_time = 0;
    private Timer timer = null;
    /**
     * Toggle used by playVideo: false means the next call starts playback, and true means the next
     * call pauses it.
     */
    private boolean Playing = false;
    /**
     * Playback position in milliseconds, saved in onPause and used by resumePlayVideo and
     * playVideo to seek.
     */
    private int currentPosition = 0;
    private TextView recorder_time;
    private String video_uri = "";
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mCameraPreview;
    private MediaRecorder mRecorder;
    private ImageButton btn_turn_camera;
    private ImageView iv_back;//返回
    private ImageButton mShutter;
    private ImageView btn_cancel;
    private ImageView iv_confirm;
    private LinearLayout ll_time;
    private LinearLayout ll_flash_mode;//闪关灯模式布局
    private LinearLayout ll_loading;//加载显示布局
    private ImageView red_round;//小红点
    private ImageButton btn_flash_mode;//闪光灯按钮
    private TextView btn_flash_mode_auto;//自动
    private TextView btn_flash_mode_on;//打开
    private TextView btn_flash_mode_off;//关闭
    private View seekBar;
    private LinearLayout ll_seekbar;
    /**
     * Output path chosen by VideoFileUtils for each new recording; it is later used for playback,
     * the thumbnail and the result Intent.
     */
    private String lastFileName;
    /**
     * Dim-screen wake lock held from startRecording until stopRecording; because it is not
     * reference counted, a single release undoes any number of acquires.
     */
    private PowerManager.WakeLock mWakeLock;
    private OrientationEventListener mScreenOrientationEventListener;
    /**
     * Recording size passed to setVideoSize and returned to the caller; the thumbnail call swaps
     * the two values to get a portrait image.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    /**
     * Becomes false when isCameraCanUse fails to open a camera, and nothing shown here sets it
     * back to true.
     */
    private boolean canUse = true;
    private boolean isSupportFlashModeTorch = false;

    // 播放控件
    private CustomVideoView videoView;
    private ImageView btn_play;
    private Context mContext;
    private MediaController mediaController;
    private MediaPlayer mediaPlayerRe;
    private File videoFile;
    private Timer timerPlay;
    private int currentRecorderPosition;
    private ImageView video_bg;
    /**
     * rawImage, baos and bitmapOne are overwritten by each run of the one-shot preview callback.
     */
    byte[] rawImage;
    ByteArrayOutputStream baos;
    private Bitmap bitmap;
    Bitmap bitmapOne;
    /**
     * Links the camera to the preview surface's lifetime; surfaceCreated always arrives before the
     * first surfaceChanged, so startPreview sees mIsSufaceCreated already set.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceDestroyed(SurfaceHolder holder) {
            mIsSufaceCreated = false;
            Log.d(TAG, "surfaceDestroyed");
            if (mCamera != null) {
                // isPause is set by pausePlay and cleared by start(); while it is true the camera
                // is not touched here, because pausePlay has already released it.
                if (!isPause) {
                    // The frame callback is cleared before stopping so that no preview frame is
                    // delivered to a camera that is about to be released.
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            mIsSufaceCreated = true;
            Log.d(TAG, "surfaceCreated");
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // surfaceChanged can fire more than once; startPreview returns early while mCamera is
            // non-null, so repeated calls only log.
            startPreview();
            Log.d(TAG, "surfaceChanged");
        }
    };
    private boolean isNeed = true;

    /**
     * Created on the main thread, so it runs updateTimestamp there; the recording TimerTask runs
     * on the Timer's own thread and only posts what=1 messages to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateTimestamp();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String videoFrameFirstPath = "";
    private boolean isHaveFlashModeAuto = false;
    /**
     * Same pattern for playback: a message with what=111 updates the playback bar and countdown on
     * the main thread.
     */
    Handler handlerPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    updateTimestampPlay();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private boolean isPause = false;
    private boolean isQie = false;
    /**
     * 1 means the back camera is in use and 0 the front one, as read and flipped by
     * switchCaremaBackFront.
     */
    private int cameraPosition = 1;

    //单帧预览回调,把预览画面转成按录制角度旋转后的Bitmap
    private Camera.PreviewCallback callback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Registered through setOneShotPreviewCallback, so this runs for a single frame. It
            // compresses the NV21 frame of the current preview size to JPEG at quality 100,
            // decodes it as RGB_565 and rotates it by Orientation; a 1280x720 frame rotated by 90
            // ends up 720x1280.
            Camera.Size size = camera.getParameters().getPreviewSize();//获取预览大小
            new BitmapFactory.Options().inJustDecodeBounds = true;
            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
            baos = new ByteArrayOutputStream();
            Log.i("cww", "runInPreviewFrame2");
            image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, baos);
            rawImage = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmapOne = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
            Log.i("cnnn", "Orientation+++++" + Orientation);
            bitmapOne = rotateBitmap(bitmapOne, Orientation);
            Log.i("cww", "runInPreviewFrame3");
        }
    };

    /**
     * Returns the input unchanged for a 0 angle or a null bitmap. Otherwise it draws a rotated
     * copy around the centre and recycles the input, so callers must use only the returned bitmap;
     * createBitmap sizes the result to the rotated bounds, so 640x480 turned by 90 gives 480x640.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {
        if (rotationAngleDegree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix mat = new Matrix();
        mat.setRotate(rotationAngleDegree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return target;
    }

    /**
     * 构建最开始的界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays in portrait, which is why getDegrees relies on the orientation sensor
        // buckets rather than on display rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题窗口
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//设置半透明
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏模式(取消通知)
        setContentView(R.layout.activity_mediarecorder);
        mContext = this;
        // The probe opens and then releases the default camera; a failure only shows a toast, and
        // the rest of setup continues.
        if (!isCameraCanUse()) {
            ToastUtils.showCenter(mContext, "相机不可用,请到设置页设置!", Toast.LENGTH_SHORT);
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Keeps the screen from sleeping during a recording; acquired in startRecording and
        // released in stopRecording.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        mWakeLock.setReferenceCounted(false);
        mCameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        recorder_time = (TextView) findViewById(R.id.recorder_time);
        mShutter = (ImageButton) findViewById(R.id.record_shutter);
        btn_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_flash_mode = (LinearLayout) findViewById(R.id.ll_flash_mode);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        btn_flash_mode = (ImageButton) findViewById(R.id.btn_flash_mode);
        btn_turn_camera = (ImageButton) findViewById(R.id.btn_turn_camera);
        red_round = (ImageView) findViewById(R.id.red_round);
        btn_flash_mode_auto = (TextView) findViewById(R.id.btn_flash_mode_auto);
        btn_flash_mode_on = (TextView) findViewById(R.id.btn_flash_mode_on);
        btn_flash_mode_off = (TextView) findViewById(R.id.btn_flash_mode_off);
        seekBar = findViewById(R.id.seekbar);
        ll_seekbar = (LinearLayout) findViewById(R.id.ll_seekbar);
        ll_seekbar.setBackgroundResource(R.color.color_555756);
        // 播放控件
        initViewPlay();
        mSurfaceHolder = mCameraPreview.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        //Surface的类型,预览相机内容必须为SURFACE_TYPE_PUSH_BUFFERS,即允许输入流推入缓冲Surface中
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mShutter.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
        btn_flash_mode.setOnClickListener(this);
        btn_turn_camera.setOnClickListener(this);
        btn_flash_mode_auto.setOnClickListener(this);
        btn_flash_mode_on.setOnClickListener(this);
        btn_flash_mode_off.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Maps sensor degrees to buckets: 316 to 45 gives 0, 46 to 135 gives 3, 136 to 225 gives
        // 2, and 226 to 315 gives 1. For example, 100 gives 3 and 200 gives 2; ORIENTATION_UNKNOWN
        // (-1) satisfies the first test and becomes 0.
        mScreenOrientationEventListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation > 315 || orientation <= 45) {
                    mScreenExifOrientation = 0;
                } else if (orientation > 45 && orientation <= 135) {
                    mScreenExifOrientation = 3;
                } else if (orientation > 135 && orientation <= 225) {
                    mScreenExifOrientation = 2;
                } else if (orientation > 225 && orientation <= 315) {
                    mScreenExifOrientation = 1;
                }
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("info", "landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "portrait");
        }
        Log.i("onConfigurationChanged", "执行onConfigurationChanged方法");
    }

    private void initViewPlay() {
        videoView = (CustomVideoView) findViewById(R.id.video);
        btn_play = (ImageView) findViewById(R.id.btn_play);
        video_bg = (ImageView) findViewById(R.id.video_bg);
        // The play button calls playVideo, which starts or pauses playback depending on Playing.
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
    }

    /**
     * 当界面退出到后台(将要暂停)的时候
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The recorder is stopped before stopPreview releases the camera, because the recorder is
        // still using that camera while recording.
        if (mIsRecording) {
            stopRecording();
        }
        stopPreview();
        mScreenOrientationEventListener.disable();
        //保存播放
        Log.i("cnnn", "videoView.isPlaying()===" + videoView.isPlaying());
        // Only in review mode is a playing video's position saved and the video paused; onResume
        // resumes it from currentPosition.
        if (currentState == PLAY_STATE) {
            if (videoView.isPlaying()) {
                Log.i("cnnn", "currentPosition===" + currentPosition);
                currentPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap memory of any frame bitmaps still held when the activity is destroyed.
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (bitmapOne != null) {
            bitmapOne.recycle();
        }
    }

    /**
     * 当恢复到当前界面的时候
     */
    @Override
    protected void onResume() {
        super.onResume();
        // If the surface does not exist yet, startPreview returns early here and the camera is
        // opened later by surfaceChanged.
        mScreenOrientationEventListener.enable();
        ll_loading.setVisibility(View.GONE);
        startPreview();
        //播放
        Log.i("cnnn", "videoView.isPlaying()===" + videoView.isPlaying());
        Log.i("cnnn", "currentPosition===" + currentPosition);
        if (currentState == PLAY_STATE) {
            resumePlayVideo();
        }
    }

    /**
     * 展示摄影模式和切换摄像头view
     *
     * @param isCanShow
     */
    private void flashViewGroupDisplayForState(boolean isCanShow) {
        // Hiding also closes the flash-mode panel, while showing leaves that panel's visibility as
        // it was.
        if (isCanShow) {
            btn_turn_camera.setVisibility(View.VISIBLE);
            btn_flash_mode.setVisibility(View.VISIBLE);
        } else {
            ll_flash_mode.setVisibility(View.INVISIBLE);
            btn_turn_camera.setVisibility(View.INVISIBLE);
            btn_flash_mode.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 恢复播放视频
     */
    private void resumePlayVideo() {
        videoViewSetPlayTimer();
        // Seeking before start makes playback continue from the millisecond position onPause
        // saved.
        videoView.seekTo(currentPosition);
        videoView.start();
    }

    /**
     * 重置摄影
     */
    private void resetRecorder() {
        // Returns from review to recording mode: it hides confirm and cancel, restores the start
        // icon, empties the bar and zeroes currentPosition so the next playback starts at 0.
        // stopPreview runs before startPreview because startPreview does nothing while mCamera is
        // still non-null.
        video_bg.setVisibility(View.GONE);
        mCameraPreview.setVisibility(View.VISIBLE);
        ll_loading.setVisibility(View.GONE);
        iv_confirm.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        mShutter.setImageDrawable(getResources().getDrawable(R.mipmap.capture_record_start));
        mShutter.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = seekBar.getLayoutParams();
        lp.width = 0;
        seekBar.setLayoutParams(lp);
        currentPosition = 0;
        seekBar.setVisibility(View.VISIBLE);
        stopPreview();
        // Besides stopping playback, videoViewRelease shows the flash and camera-switch buttons
        // again.
        videoViewRelease();
        startPreview();
        Playing = false;
        currentState = RECORDER_STATE;
    }

    private void setTimePlayCancel() {
        // Cancels the playback timer and clears the field so a new one can be created; does
        // nothing when there is none.
        if (timerPlay != null) {
            timerPlay.cancel();
            timerPlay = null;
        }
    }

    /**
     * 释放VideoView
     */
    private void videoViewRelease() {
        // Rewinds to the start before stopping playback.
        videoView.seekTo(0);
        videoView.stopPlayback();
        flashViewGroupDisplayForState(true);
    }

    private void updateTimestampSeekBar(int currenTime) {
        //按已录制时间设置进度条宽度
        currentRecorderPosition = currenTime;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Fraction of the 30-second limit already recorded; at 15 seconds on a 1080-pixel-wide
        // screen the bar becomes 540 pixels, and at 31 seconds it is 1116 pixels, wider than the
        // screen.
        float sumWidtg = (float) currentRecorderPosition / (float) sum_time;
        ViewGroup.LayoutParams lp = seekBar.getLayoutParams();
        lp.width = Math.round(dm.widthPixels * sumWidtg);
        seekBar.setLayoutParams(lp);
    }

    /**
     * Receives frames from setPreviewCallbackWithBuffer. Such frames arrive only into buffers
     * queued with addCallbackBuffer; startPreview and deal queue buf once each, and this method
     * queues none.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    public void runInPreviewFrame(byte[] data, Camera camera) {
        Log.i("cww", "runInPreviewFrame1");
        // The frame arrives later through callback, which stores the rotated result in bitmapOne.
        camera.setOneShotPreviewCallback(callback);
    }

    /**
     * Writes the bitmap as a PNG named after the current time in milliseconds into the external
     * cache directory. It returns the absolute path, or an empty string when storage is not
     * mounted or writing fails; a null bitmap throws inside the try block, so it also yields an
     * empty string and the partial file is deleted.
     */
    private String saveVideoFirstFrame(Bitmap bitmap) {
        File file = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // A false return from compress is turned into an exception so that it goes through
                // the same close-and-delete cleanup as an I/O error.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw new IOException("compress returned false");
                }
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                file.delete();
                file = null;
            }
        }
        return file != null ? file.getAbsolutePath() : "";
    }

    /**
     * Opens and configures the camera only when none is open and the surface exists. Flash probing
     * needs an open camera, so it follows Camera.open. The buffer holds one NV21 frame of width
     * times height times 3/2 bytes, for example 1382400 bytes at 1280x720.
     */
    private void startPreview() {
        try {
            //开启相机
            if (mCamera == null && mIsSufaceCreated) {
                //获得camera对象
                mCamera = Camera.open(CAMERA_ID);
                //配置camera的属性
                if (isFirstIn) {
                    isSupportFlashModeTorch = ishaveLightOn();
                    isHaveFlashModeAuto = isHaveFlashModeAuto();
                }
                isFirstIn = false;
                Parameters parameters = mCamera.getParameters();
                //设置预览的尺寸
                Camera.Size size = getBestPreviewSize(1280, 720, parameters);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                }
                //初始化buffer
                buf = new byte[size.width * size.height * 3 / 2];
                // Continuous video focus and the chosen flash mode are set only when CAMERA_ID
                // equals the back-facing value.
                if (CAMERA_ID == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);//连续对焦
                    parameters.setFlashMode(FlashMode);
                }
                // Rotates only the on-screen preview to match the portrait lock; recorded frames
                // are oriented through setOrientationHint instead.
                mCamera.setDisplayOrientation(90);// 在2.2以上可以使用
                mCamera.setParameters(parameters);
                try {
                    //把相机的预览和相机显示的SurfaceHolder对接
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                    // Registers the activity's empty onPreviewFrame with the single buffer
                    // allocated above.
                    mCamera.setPreviewCallbackWithBuffer(this);
                    mCamera.addCallbackBuffer(buf);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
                //开始预览
                mCamera.startPreview();
                mIsPreview = true;
            } else {
                Log.d(TAG, "startPreview will return");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            ToastUtils.showCenter(mContext, "相机不可用,请到设置页设置!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 取消预览
     */
    private void stopPreview() {
        //首先关闭摄像头预览
        if (mCamera != null) {
            // Clearing mIsPreview disables camera switching. The display is detached before
            // stopping and releasing, and mCamera is set to null so the next startPreview reopens
            // the camera.
            mIsPreview = false;
            try {
                mCamera.setPreviewDisplay(null);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /*过滤得到不超过目标宽高且面积最大的预览size。 */
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters params) {
        // Keeps the largest-area supported size that fits within the target. With 1920x1080,
        // 1280x720 and 640x480 against 1280x720, the first is skipped and 1280x720 (921600) beats
        // 640x480 (307200). Because the comparison is strict, the first of two sizes with equal
        // area is kept.
        Camera.Size result = null;
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            Log.d(TAG, "w:" + size.width + " h:" + size.height);
            if (size.width <= width && size.height <= height)//不超过目标分辨率
            {
                if (result == null)//第一个可用的尺寸
                {
                    result = size;//记录当前的尺寸
                } else {
                    //计算尺寸的面积
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea > resultArea) {
                        result = size;
                    }
                }
            }
        }
        Log.d(TAG, "Result w:" + result.width + " h:" + result.height);
        return result;
    }

    /*过滤得到不超过目标宽高且面积最大的视频录制size。 */
    private Camera.Size getBestVideoSize(int width, int height, Camera.Parameters params) {
        // Same selection rule as getBestPreviewSize, applied to the camera's supported video
        // sizes.
        Camera.Size result = null;
        for (Camera.Size size : params.getSupportedVideoSizes()) {
            Log.d(TAG, "w:" + size.width + " h:" + size.height);
            if (size.width <= width && size.height <= height)//不超过目标分辨率
            {
                if (result == null)//第一个可用的尺寸
                {
                    result = size;//记录当前的尺寸
                } else {
                    //计算尺寸的面积
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea > resultArea) {
                        result = size;
                    }
                }
            }
        }
        Log.d(TAG, "Result w:" + result.width + " h:" + result.height);
        return result;
    }

    /**
     * Dispatches all clicks registered in onCreate by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_turn_camera:
                // Switching needs an idle, previewing camera; the current camera is released
                // before Camera.open is called for the other facing, and the new camera is
                // configured by startPreview.
                if (!mIsRecording & mIsPreview) {
                    stopPreview();
                    if (CAMERA_ID == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        CAMERA_ID = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    } else {
                        CAMERA_ID = Camera.CameraInfo.CAMERA_FACING_BACK;
                    }
                    startPreview();
                }
                break;
            case R.id.btn_flash_mode_auto:
                //设备是否支持开启自动模式
                if (isHaveFlashModeAuto) {
                    stopPreview();
                    FlashMode = Parameters.FLASH_MODE_AUTO;
                    ll_flash_mode.setVisibility(View.GONE);
                    ll_time.setVisibility(View.VISIBLE);
                    btn_flash_mode_auto.setTextColor(Color.parseColor("#ffcc00"));
                    btn_flash_mode_off.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_flash_mode_on.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_flash_mode.setImageResource(R.mipmap.capture_flashlight_on);
                    startPreview();
                } else {
                    ToastUtils.showCenter(this, "设备不支持自动模式", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_flash_mode_on:
                // The "on" choice uses torch mode, which keeps the light on continuously for
                // video, and is offered only if the probe found a torch mode.
                if (isSupportFlashModeTorch) {
                    stopPreview();
                    FlashMode = Parameters.FLASH_MODE_TORCH;
                    Log.i("ggg", "ggg3");
                    ll_flash_mode.setVisibility(View.GONE);
                    ll_time.setVisibility(View.VISIBLE);
                    btn_flash_mode_auto.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_flash_mode_off.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_flash_mode_on.setTextColor(Color.parseColor("#ffcc00"));
                    btn_flash_mode.setImageResource(R.mipmap.capture_flashlight_on);
                    startPreview();
                } else {
                    ToastUtils.showCenter(this, "设备不支持打开模式", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_flash_mode_off:
                stopPreview();
                FlashMode = Parameters.FLASH_MODE_OFF;
                ll_flash_mode.setVisibility(View.GONE);
                ll_time.setVisibility(View.VISIBLE);
                btn_flash_mode_auto.setTextColor(Color.parseColor("#FFFFFF"));
                btn_flash_mode_off.setTextColor(Color.parseColor("#ffcc00"));
                btn_flash_mode_on.setTextColor(Color.parseColor("#FFFFFF"));
                btn_flash_mode.setImageResource(R.mipmap.capture_flashlight_off);
                startPreview();
                break;
            case R.id.btn_flash_mode:
                // Toggles between the flash panel and the time row, and is ignored while
                // recording.
                if (!mIsRecording) {
                    if (ll_flash_mode.getVisibility() == View.VISIBLE) {
                        ll_flash_mode.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                    } else {
                        ll_flash_mode.setVisibility(View.VISIBLE);
                        ll_time.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.iv_cancel:
                //播放->取消
                resetRecorder();
                break;
            case R.id.record_shutter:
                // A tap while recording ends it only once cur_time is above 1, which happens after
                // about one second, so earlier taps are ignored. MediaRecorder.stop throws a
                // RuntimeException when it has received no valid data.
                if (mIsRecording && cur_time > 1) {
                    pausePlay();//录制完毕开始播放
                } else {
                    if (!mIsRecording) {
                        mCameraPreview.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                        btn_play.setVisibility(View.GONE);
                        mShutter.setVisibility(View.VISIBLE);
                        currentCameraId = CAMERA_ID;
                        start();//开始录制
                        // start() leaves mRecorder null when prepare or start failed; in that case
                        // the timer and recording flags are not set, and the UI stays in preview
                        // mode.
                        if (mRecorder == null) {
                            break;
                        }
                        cur_time = 0;//用于控制计时器
                        // Pads to two digits, so 0 shows as "00" and 12 as "12".
                        recorder_time.setText(cur_time >= 10 ? (cur_time + "") : ("0" + cur_time));
                        if (timer == null) {
                            timer = new Timer();
                        }
                        // The first tick runs immediately and then once a second; the task only
                        // posts a message because views may be changed only from the main thread.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message mMessage = new Message();
                                mMessage.what = 1;
                                handler.sendMessage(mMessage);
                            }
                        }, 0, 1000);
                        mIsRecording = true;
                        isNeed = false;
                        btn_cancel.setVisibility(View.INVISIBLE);
                        iv_confirm.setVisibility(View.INVISIBLE);
                        currentState = RECORDER_STATE;
                    }
                    currentState = RECORDER_STATE;
                }
                break;
            case R.id.iv_confirm:
                //保存视频首帧,并把视频路径、首帧路径和宽高返回
                videoFrameFirstPath = saveVideoFirstFrame(getVidioBitmap(lastFileName, videoHeight, videoWidth));
                // The launching Intent is reused, so any extras the caller sent come back along
                // with the path, videoFrameFirstPath, videoWidth and videoHeight keys.
                Intent intent = getIntent();//利用intent将值传递回去
                intent.putExtra("path", lastFileName);
                intent.putExtra("videoFrameFirstPath", videoFrameFirstPath);
                intent.putExtra("videoWidth", videoWidth);
                intent.putExtra("videoHeight", videoHeight);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * True as soon as any supported flash mode string contains "torch". It is false when there is
     * no open camera, no parameters, or no flash-mode list; the list is absent on devices without
     * flash.
     */
    private boolean ishaveLightOn() {
        Log.i("ggg", "ggg6");
        boolean result = false;
        if (mCamera == null) {
            result = false;
        } else {
            Log.i("ggg", "ggg5");
            Camera.Parameters mCameraParameters = mCamera.getParameters();
            if (mCameraParameters == null) {
                result = false;
            } else {
                Log.i("ggg", "ggg4");
                List<String> flashes = mCameraParameters.getSupportedFlashModes();
                if (flashes != null) {
                    for (String flashMode : flashes) {
                        if (!flashMode.contains("torch")) {
                            result = false;
                        } else {//如果有FLASH_MODE_TORCH
                            result = true;
                            break;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Same check as ishaveLightOn, but looking for a flash mode string that contains "auto".
     */
    private boolean isHaveFlashModeAuto() {
        Log.i("ggg", "ggg6");
        boolean result = false;
        if (mCamera == null) {
            result = false;
        } else {
            Log.i("ggg", "ggg5");
            Camera.Parameters mCameraParameters = mCamera.getParameters();
            if (mCameraParameters == null) {
                result = false;
            } else {
                Log.i("ggg", "ggg4");
                List<String> flashes = mCameraParameters.getSupportedFlashModes();
                if (flashes != null) {
                    for (String flashMode : flashes) {
                        if (!flashMode.contains("auto")) {
                            result = false;
                            Log.i("ggg", "isHaveFlashModeAuto====" + result);
                        } else {//如果有FLASH_MODE_AUTO
                            result = true;
                            Log.i("ggg", "isHaveFlashModeAutotrue====" + result);
                            break;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }


    private void stopAfter() {
        // Switches the UI to review mode: it shows cancel and confirm and hides the shutter, the
        // recording bar, and the flash and camera-switch buttons.
        btn_cancel.setVisibility(View.VISIBLE);
        iv_confirm.setVisibility(View.VISIBLE);
        mShutter.setVisibility(View.GONE);
        ll_seekbar.setBackgroundResource(R.color.color_555756);
        flashViewGroupDisplayForState(false);
        seekBar.setVisibility(View.GONE);
    }

    /**
     * 录制视频结束并播放
     */
    private void pausePlay() {
        // isPause is set first because hiding the preview view can destroy its surface; with the
        // flag set, surfaceDestroyed leaves the camera alone. stopRecording finalises the file and
        // relocks the camera before the camera is released here and the new file is played.
        isPause = true;
        mCameraPreview.setVisibility(View.GONE);
        btn_play.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        video_uri = lastFileName;
        videoFile = new File(video_uri);
        stopRecording();//调用stopRecording方法
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        stopAfter();
        playVideo();
    }
    /*
     * code for get a thumbnail of video file.
     */

    private Bitmap createVideoThumbnail(String url, int width, int height) {
        // Builds a MINI_KIND thumbnail from the video file and scales and crops it to width by
        // height, recycling the intermediate bitmap. The result is null when no frame can be
        // extracted.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        File videoFile = new File((url));
        try {
            Log.i("cnnn", "bitmap" + bitmap);
            bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), kind);
            if (bitmap != null) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            if (bitmap != null) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        return bitmap;
    }

    public Bitmap getVidioBitmap(String filePath, int width, int height) {
        // Thin public wrapper; iv_confirm calls it with the height and width swapped to get a
        // portrait thumbnail.
        return createVideoThumbnail(filePath, width, height);
    }

    /**
     * 录制视频开始
     */
    private void start() {
        // Clearing isPause lets surfaceDestroyed release the camera again while recording. The
        // recorder is configured before it is prepared and started.
        isPause = false;
        initMediaRecorder();
        startRecording();
    }

    /**
     * 录像配置
     */
    private void initMediaRecorder() {
        // Orientation is sampled from the latest sensor bucket at this moment. The camera must be
        // unlocked before setCamera so the recorder can use it. The setters follow MediaRecorder's
        // required order: sources, then output format, then encoders, size and output file, with
        // prepare coming later in startRecording.
        Orientation = getDegrees();
        mRecorder = new MediaRecorder();
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        }
        mCamera.unlock();
        //录制出错时停止并释放MediaRecorder
        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            public void onError(MediaRecorder arg0, int arg1, int arg2) {
                try {
                    mRecorder.stop();
                    mRecorder.reset();
                    mRecorder.release();
                    mRecorder = null;
                    mIsRecording = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRecorder.setCamera(mCamera);
        LogUtil.d("Orientation====" + Orientation);
        // Stored as rotation metadata in the MP4 so players rotate the video; the encoded frames
        // themselves are not rotated.
        mRecorder.setOrientationHint(Orientation);//视频旋转角度
        //设置音频和视频录入来源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        //设置视频输出格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置音频编码
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 1 * 1024 * 1024 equals 1048576 bits per second.
        mRecorder.setVideoEncodingBitRate(1 * 1024 * 1024); //每秒1M bit
        mRecorder.setVideoSize(videoWidth, videoHeight); //清晰度
        mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        // A new output path is taken for every recording, and lastFileName keeps it for playback
        // and the result.
        lastFileName = VideoFileUtils.saveFileCurrentVideoPath();
        mRecorder.setOutputFile(lastFileName);
        Log.d(TAG, lastFileName);
    }

    /*切换前后摄像头*/
    private void switchCaremaBackFront() {
        // Finds the first camera index whose facing is opposite to the one marked by
        // cameraPosition (1 means back). It releases the current camera, opens that index,
        // configures it through deal and flips cameraPosition; if no camera with the opposite
        // facing exists, nothing changes.
        Orientation = getDegrees();
        //获取摄像头的个数
        Camera.getNumberOfCameras();
        //CameraInfo当前相机的一些情况(正面和背面)
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            //获取第i个摄像头的信息
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraPosition == 1) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//假如是正面摄像头
                    //释放原来的camera实例
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mCamera = Camera.open(i);//重新打开一个新的摄像头
                    try {
                        deal(mCamera);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mCamera.startPreview();//开始预览
                    cameraPosition = 0;
                    break;
                }
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//假如是背面摄像头
                //释放原来的camera实例
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                mCamera = Camera.open(i);//重新打开一个新的摄像头
                try {
                    deal(mCamera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCamera.startPreview();//开始预览
                cameraPosition = 1;
                break;
            }
        }
    }

    /**
     * Applies the same configuration as startPreview to a camera that is already open. The focus
     * and flash choice follows CAMERA_ID rather than the camera passed in, and the existing buf,
     * sized by the last startPreview, is reused.
     */
    private void deal(Camera mCamera) {
        Parameters parameters = mCamera.getParameters();
        //设置预览的尺寸
        Camera.Size size = getBestPreviewSize(1280, 720, parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        if (CAMERA_ID == Camera.CameraInfo.CAMERA_FACING_BACK) {
            parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);//连续对焦
            parameters.setFlashMode(FlashMode);
        }
        mCamera.setDisplayOrientation(90);
        mCamera.setParameters(parameters);
        try {
            //把相机的预览和相机显示的SurfaceHolder对接
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.addCallbackBuffer(buf);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        //开始预览
        mCamera.startPreview();
        mIsPreview = true;
    }

    /**
     * Sized in startPreview to one NV21 frame of the chosen preview size.
     */
    private byte[] buf;//buffer

    /**
     * 检查相机可不可用,例如没有权限
     *
     * @return
     */
    public boolean isCameraCanUse() {
        // Opens and immediately releases the default camera just to test access. A thrown
        // exception sets canUse to false, and the camera field is left null in either case.
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            mCamera.release();
            mCamera = null;
        }
        return canUse;
    }

    /**
     * 录制视频开始
     */
    private void startRecording() {
        // The recording UI is switched on before prepare. If prepare or start throws, the recorder
        // is released and the camera, unlocked in initMediaRecorder, is locked again so the
        // preview owner can use it.
        if (mRecorder != null) {//调用recroder的start方法
            try {
                red_round.setVisibility(View.VISIBLE);
                btn_flash_mode.setVisibility(View.INVISIBLE);
                btn_turn_camera.setVisibility(View.INVISIBLE);
                ll_flash_mode.setVisibility(View.GONE);
                ll_time.setVisibility(View.VISIBLE);
                // prepare() must succeed before start(). Either failure is caught here, and the
                // recording UI switched on above is then switched off again.
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                mIsRecording = false;
                e.printStackTrace();
                mRecorder.release();
                mRecorder = null;
                mCamera.lock();
                red_round.setVisibility(View.GONE);
                btn_flash_mode.setVisibility(View.VISIBLE);
                btn_turn_camera.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Shows the stop icon and keeps the screen awake until stopRecording releases the lock.
        mShutter.setImageDrawable(getResources().getDrawable(R.mipmap.capture_record_end));
        mWakeLock.acquire();
    }

    /**
     * 录制视频结束
     */
    private void stopRecording() {
        // Relocks the camera first. The listeners are cleared so that no late callback reaches the
        // released recorder. A RuntimeException from stop, for example after too little data, is
        // caught so that release still runs. The tick timer is then cancelled and the label reset
        // to "00".
        long tmp = System.currentTimeMillis();
        if (mCamera != null) {
            mCamera.lock();
        }
        Log.d(TAG, "1 time: " + (System.currentTimeMillis() - tmp));
        if (mRecorder != null) {
            red_round.setVisibility(View.GONE);
            mRecorder.setOnErrorListener(null);
            mRecorder.setOnInfoListener(null);
            mRecorder.setPreviewDisplay(null);
            try {
                mRecorder.stop();//调用MediaRecorder的stop方法
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
            btn_flash_mode.setVisibility(View.VISIBLE);
            btn_turn_camera.setVisibility(View.VISIBLE);
        }
        mShutter.setImageDrawable(getResources().getDrawable(R.mipmap.capture_record_start));
        mIsRecording = false;//将标志变为false
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        recorder_time.setText("00");
        mWakeLock.release();
    }

    private void stop() {
        // Stops and releases the recorder; if stop throws IllegalStateException, a fresh
        // MediaRecorder takes its place and that one is released instead.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (IllegalStateException e) {
                mRecorder = null;
                mRecorder = new MediaRecorder();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 视频录制的计时器
     */
    private void updateTimestamp() {
        // Runs once per tick on the main thread: it shows cur_time, sizes the bar, checks the
        // limit and only then increments. The tick showing 30 fills the bar, and on the next tick
        // 31 is greater than 30, so pausePlay ends the recording.
        recorder_time.setText(cur_time >= 10 ? (cur_time + "") : ("0" + cur_time));
        updateTimestampSeekBar(cur_time);
        if (cur_time > sum_time) {
            //播放
            pausePlay();
        }
        cur_time++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 100 with result 200, the returned data is passed on to this activity's
        // caller with 100 as the result code, and the activity finishes.
        Log.d(TAG, "" + requestCode);
        if (requestCode == 100) {
            switch (resultCode) {
                case 200:
                    setResult(requestCode, data);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据屏幕方向和当前摄像头获取录制视频的旋转角度
     *
     * @return 旋转角度
     */
    public int getDegrees() {
        // Result table: bucket 0 gives 90 for the back camera and 270 for the front; bucket 1
        // gives 0; bucket 2 gives 270 for the back camera and 0 for the front; bucket 3 gives 180.
        // Any other value gives 0.
        int orientation = 270;
        switch (mScreenExifOrientation) {
            case 0: {
                if (CAMERA_ID == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    orientation = 90;
                }
                break;
            }
            case 1: {
                orientation = 0;
                break;
            }
            case 2: {
                if (CAMERA_ID != Camera.CameraInfo.CAMERA_FACING_BACK) {
                    orientation = 0;
                }
                break;
            }
            case 3: {
                orientation = 180;
                break;
            }
            default: {
                orientation = 0;
                break;
            }
        }
        return orientation;
    }

    public int getDegress(int face) {
        // Returns -1111 for any input and, when isQie is true, also sets CAMERA_ID to 270.
        if (isQie) {
            CAMERA_ID = 270;
        }
        return -1111;
    }

    // 播放控件
    public void setDataSource(String path) throws IOException {
        // Creates a MediaPlayer from path on the first call; later calls only reset the existing
        // player and do not apply path.
        if (mediaPlayerRe == null) {
            mediaPlayerRe = MediaPlayer.create(mContext, Uri.parse(path));
        } else {
            mediaPlayerRe.reset();
        }
    }

    //播放模块
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void playVideo() {
        // Does nothing if the recorded file is missing. When not playing, it loads the file, seeks
        // to the saved position or empties the bar, and starts once prepared. It loops on
        // completion and marks PLAY_STATE; when already playing, it pauses. @TargetApi covers
        // setBackground, which needs API 16.
        if (videoFile.exists()) {
            if (!Playing) {
                Log.d("video_Play", video_uri);
                mediaController = new MediaController(mContext);
                videoView.setVideoPath(videoFile.getAbsolutePath());
                videoView.setBackground(null);
                if (currentPosition > 0) {
                    videoView.seekTo(currentPosition);
                } else {
                    ViewGroup.LayoutParams lp = seekBar.getLayoutParams();
                    lp.width = 0;
                    seekBar.setLayoutParams(lp);
                }
                // setVideoPath prepares asynchronously, so playback starts only in onPrepared.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            mediaPlayerRe = mp;
                            if (mediaPlayerRe != null) {
                                videoView.start();
                                videoView.requestFocus();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.i("cnnn", "....cuole");
                        return false;
                    }
                });
                seekBar.setVisibility(View.GONE);
                // Restarting from position 0 on completion makes the review loop continuously.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //循环播放
                        mp.seekTo(0);
                        videoView.start();
                        videoViewSetPlayTimer();
                        Playing = true;
                        currentState = PLAY_STATE;
                    }
                });
                videoViewSetPlayTimer();
                Playing = true;
                currentState = PLAY_STATE;
            } else {
                videoView.pause();
                Playing = false;
            }
        }
    }

    private void videoViewSetPlayTimer() {
    }

    /**
     * 播放视频的计时器
     */
    private void updateTimestampPlay() {
        // With a 10000 ms duration at 2500 ms on a 1080-pixel screen, the bar is 270 px and time
        // is round(7.5) = 8, so the label shows "-00:00:07". When less than a second remains and
        // the position is non-zero, the label and bar show the end, the position resets and the
        // playback timer is cancelled. An unknown duration of 0 or less skips all of this.
        currentPosition = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (duration > 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float sumWidtg = (float) currentPosition / (float) duration;
            ViewGroup.LayoutParams lp = seekBar.getLayoutParams();
            lp.width = Math.round(dm.widthPixels * sumWidtg);
            seekBar.setLayoutParams(lp);
            int time = Math.round(duration / 1000.0f - currentPosition / 1000.0f);
            Log.d("Snake", "Current:" + videoView.getCurrentPosition() + " : Duration:" + videoView.getDuration() + " Time:" + time);
            recorder_time.setText(time >= 10 ? "-00:00:" + (time - 1) : "-00:00:0" + (time - 1));
            if ((videoView.getDuration() - videoView.getCurrentPosition() < 1000) && videoView.getCurrentPosition() != 0) {
                recorder_time.setText("-00:00:00");
                Playing = false;
                currentPosition = 0;
                lp.width = dm.widthPixels;
                seekBar.setLayoutParams(lp);
                timerPlay.cancel();
                timerPlay = null;
            }
        }
    }
}
