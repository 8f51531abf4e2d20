/*
 * Plays a local video across the full width on black. open starts it with the file path as the
 * "path" extra, and once the player is prepared it loops and starts.
 */
package cn.com.syrerel.modern.module.trial.videopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the picked video at "path" in a loop; back closes it.
 */
public class VideoPreviewActivity extends Activity {

    public static void open(Activity activity, String path) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        // Full width with wrapped height, centered, so the VideoView's own measuring keeps the
        // clip's shape in the middle of the screen.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // The listener is set before the path, because setting the path starts preparing the
        // player.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("path"));
    }
}
