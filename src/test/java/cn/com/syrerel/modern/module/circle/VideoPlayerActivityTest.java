/*
 * Starts each player through its static start method from a blank activity, then builds the player
 * from the intent that was queued and checks that its VideoView got the path. The full-screen
 * player is also closed with its close button, which must finish it. The recorded clip's preview
 * is checked through the video's URI string.
 */
package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;

/** The full-screen player of a topic's video and the looping preview of a recorded one. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next start in
     * order.
     */
    private static Intent started(Activity from) { return shadowOf(from).getNextStartedActivity(); }

    @Test
    public void playersPlayThePathTheyAreStartedWith() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start(from, "http://127.0.0.1/media/v.mp4", "视频无法播放");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started(from)).setup().get();
        assertEquals("http://127.0.0.1/media/v.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        tap(player.findViewById(R.id.iv_close));
        assertEquals(true, player.isFinishing());

        // The player's intent was already taken, so started() now returns the preview's intent.
        AutoPlayerActivity.start(from, "/sdcard/DCIM/clip.mp4");
        AutoPlayerActivity preview = Robolectric.buildActivity(AutoPlayerActivity.class, started(from)).setup().get();
        assertEquals("/sdcard/DCIM/clip.mp4", shadowOf((VideoView) preview.findViewById(R.id.videoView)).getVideoURIString());
    }
}
