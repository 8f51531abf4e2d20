/*
 * Plays one video full screen and loops it until the user closes the screen. Other screens open it
 * through start(), which passes the video path under "key_path" and fades the screen in. The
 * VideoView prepares the URI in the background: onPrepared starts playback, and onCompletion seeks
 * back to 0 and starts again. The close icon and the back key both finish with a fade animation.
 */
package cn.com.syrerel.modern.module.circle;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.com.brisarex.config.Env;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.utils.LogUtil;

import java.util.HashMap;

public class AutoPlayerActivity extends AppCompatActivity {

    private ImageView mCloseIv;
    private VideoView mPlayer;
    private String videoPath;
    private int videoWidth;
    private int videoHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_player);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        videoPath = getIntent().getStringExtra("key_path");
        videoWidth = getIntent().getIntExtra("videoWidth", Env.screenWidth);
        videoHeight = getIntent().getIntExtra("videoHeight", Env.screenWidth);
    }

    private void initView() {
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mPlayer = (VideoView) findViewById(R.id.videoView);
        // Setting the URI only starts preparation; playback waits for the onPrepared callback.
        mPlayer.setVideoURI(Uri.parse(videoPath));
    }

    private void initListener() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // start() is called only once the player is prepared, which keeps it from running
                // before the media is ready.
                AutoPlayerActivity.this.mPlayer.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Seeking to 0 and restarting replays the video endlessly, so only closing the
                // screen ends playback.
                mp.seekTo(0);
                AutoPlayerActivity.this.mPlayer.start();
            }
        });
    }

    private void initVideoSize() {
        String height;
        String width;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (videoPath != null) {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(videoPath, headers);
                width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 宽度
                height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                LogUtil.d(TAG, "video width:" + width + " height:" + height);
                int videoHeight = (int) (Double.parseDouble(height)
                                       / Double.parseDouble(width) * Env.screenWidth);
                RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) mPlayer.getLayoutParams();
                flp.width = Env.screenWidth;
                flp.height = videoHeight;
                mPlayer.requestLayout();
            }
        } catch (Exception ex) {
            Log.e("TAG", "MediaMetadataRetriever exception " + ex);
        } finally {
            try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The same fade pair used in start(), so the screen fades out the way it faded in.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 启动
     */
    public static void start(Activity ctx, String videoPath) {
        Intent intent = new Intent(ctx, AutoPlayerActivity.class);
        intent.putExtra("key_path", videoPath);
        ctx.startActivity(intent);
        // Called right after startActivity so the fade applies to this screen's opening
        // transition.
        ctx.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private static final String TAG = "AutoPlayerActivity";
}
