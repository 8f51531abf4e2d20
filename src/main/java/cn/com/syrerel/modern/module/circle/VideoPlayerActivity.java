/*
 * Plays one video from the "key_path" extra in a VideoView, with an overlay of close, play/pause,
 * seek bar and time labels. Playback starts on its own once prepared. One Handler runs two jobs:
 * mVideoUpdateRunnable polls position and buffer every 300 ms, pausing while buffering, and
 * mControlerUIRunnable hides the overlay 4 seconds after the last interaction. Callers open it
 * through start, whose fade transition onBackPressed repeats on exit. Playback errors show
 * errorInfo, or a default message when errorInfo is null.
 */
package cn.com.syrerel.modern.module.circle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.ToastUtils;

public class VideoPlayerActivity extends CustomToolbarActivity {
    private static final String TAG = "VideoPlayerActivity";
    private VideoView mVideoView;
    private TextView mCurrTimeTv;
    private TextView mDurationTv;
    private ImageView mPlayPauseIv;
    private SeekBar mProgressSb;
    /**
     * Main-thread handler shared by the polling and auto-hide runnables; onDestroy removes all
     * their callbacks.
     */
    private Handler mHandler = new Handler();
    private ProgressBar mLoadView;
    private RelativeLayout mRootLayout;
    private LinearLayout mControlerLl;
    private ImageView mCloseIv;
    private String errorInfo; // 播放出错时的提示

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initView();
        initListener();
        initVideo();
    }

    private void initView() {
        // May be null, in which case onError shows the built-in message instead.
        errorInfo = getIntent().getStringExtra("key_string1");
        customToolbar.setVisibility(View.GONE);
        mRootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mCurrTimeTv = (TextView) findViewById(R.id.tv_currentTime);
        mDurationTv = (TextView) findViewById(R.id.tv_videoDuration);
        mProgressSb = (SeekBar) findViewById(R.id.seekBar);
        mPlayPauseIv = (ImageView) findViewById(R.id.iv_start_pause);
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mLoadView = (ProgressBar) findViewById(R.id.pb_loading);
        mControlerLl = (LinearLayout) findViewById(R.id.ll_controler);

        // Starts with the pause icon but hidden; the first touch or a finished video makes it
        // visible.
        mPlayPauseIv.setImageResource(R.mipmap.video_pause_btn);
        mPlayPauseIv.setVisibility(View.GONE);
    }

    private void initListener() {
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch flips the overlay based on its current visibility.
                showControlUI(!mControlerLl.isShown());
                return false;
            }
        });

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mPlayPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any pending auto-hide during the tap, then restarts the 4-second countdown
                // at the end.
                cancelHideControlUI();
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mLoadView.setVisibility(View.GONE);
                    mPlayPauseIv.setImageResource(R.mipmap.video_play_btn);
                } else {
                    mVideoView.start();
                    mPlayPauseIv.setImageResource(R.mipmap.video_pause_btn);
                    showControlUI(true);
                }
                hideControlUIDelay();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initVideo() {
        String path = getIntent().getStringExtra("key_path");
        mVideoView.setVideoPath(path);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the spinner, starts playback and keeps the overlay hidden. The seek bar
                // max is set to the duration in milliseconds, so progress values map straight to
                // seekTo positions: a 90 000 ms video gets max 90000.
                mLoadView.setVisibility(View.GONE);
                mVideoView.start();
                showControlUI(false);
                mProgressSb.setMax(mVideoView.getDuration());
                mDurationTv.setText(StringUtils.formatMMSS(mVideoView.getDuration()));
                // Starts the 300 ms polling loop.
                updateVideoPosition();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayPauseIv.setVisibility(View.VISIBLE);
                mPlayPauseIv.setImageResource(R.mipmap.video_play_btn);
                // Snaps the bar to its end, since polling only updates the bar while the video is
                // playing.
                mProgressSb.setProgress(mVideoView.getDuration());
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showControlUI(false);
                ToastUtils.showShort(errorInfo==null?"播放视频失败,请重新进入":errorInfo);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Buffering shows the spinner and stops polling; the end of buffering hides it
                    // and restarts polling. Every info code is reported as handled.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mLoadView.setVisibility(View.VISIBLE);
                        cancleUpdateVideoPosition();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mLoadView.setVisibility(View.GONE);
                        updateVideoPosition();
                        break;
                }
                return true;
            }
        });
        mProgressSb.setOnSeekBarChangeListener(mVideoSeekBarChangeListener);
    }

    SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean isChanged) {
            // Only user drags seek. Progress set by the polling loop arrives with isChanged false,
            // so it never triggers a seek.
            if (isChanged) {
                mVideoView.seekTo(i);
                mProgressSb.setProgress(i);
            }
        }

        @Override // 开始拖拽进度条
        public void onStartTrackingTouch(SeekBar seekBar) {
            cancelHideControlUI();
        }

        @Override // 停止拖拽进度条
        public void onStopTrackingTouch(SeekBar seekBar) {
            hideControlUIDelay();
        }
    };


    /**
     * Reposts itself every 300 ms whether or not the video is playing. It stops only through
     * cancleUpdateVideoPosition or onDestroy.
     */
    private Runnable mVideoUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                int currentPosition = mVideoView.getCurrentPosition();
                mCurrTimeTv.setText(StringUtils.formatMMSS(currentPosition));
                mProgressSb.setProgress(currentPosition);

                int buffer = mVideoView.getBufferPercentage();
                // Converts the buffer percentage to a position on the bar: a 90 000 ms duration
                // buffered to 40% gives 36 000.
                int total = (int) (mVideoView.getDuration() * buffer / 100f);
                mProgressSb.setSecondaryProgress(total);
            }
            mHandler.postDelayed(this, 300);
        }
    };

    private Runnable mControlerUIRunnable = new Runnable() {
        @Override
        public void run() {
            showControlUI(false);
        }
    };

    private void showControlUI(boolean isShow) {
        if (isShow) {
            mControlerLl.setVisibility(View.VISIBLE);
            mCloseIv.setVisibility(View.VISIBLE);
            mPlayPauseIv.setVisibility(View.VISIBLE);
            hideControlUIDelay();
        } else {
            mControlerLl.setVisibility(View.GONE);
            mCloseIv.setVisibility(View.GONE);
            // The play button stays visible while the video is not playing, so a paused or
            // finished video keeps its control.
            if (mVideoView.isPlaying())
                mPlayPauseIv.setVisibility(View.GONE);
        }
    }

    /**
     * 延时隐藏控制器
     */
    private void hideControlUIDelay() {
        // Removing first keeps at most one pending hide, so each interaction restarts the full 4
        // seconds.
        cancelHideControlUI();
        mHandler.postDelayed(mControlerUIRunnable, 4000);
    }

    /**
     * 控制器取消延时隐藏
     */
    private void cancelHideControlUI() {
        mHandler.removeCallbacks(mControlerUIRunnable);
    }

    private void updateVideoPosition() {
        mHandler.post(mVideoUpdateRunnable);
    }

    private void cancleUpdateVideoPosition() {
        mHandler.removeCallbacks(mVideoUpdateRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the VideoView pick playback up again when the screen returns to the foreground.
        mVideoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both runnables so none of them touches the views after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * path不能为空
     * errorInfo 出错的提示,为null时给出默认提示
     */
    public static void start(Activity ctx, String path, String errorInfo) {
        Intent intent = new Intent(ctx, VideoPlayerActivity.class);
        intent.putExtra("key_path", path);
        intent.putExtra("key_string1", errorInfo);
        ctx.startActivity(intent);
        ctx.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
