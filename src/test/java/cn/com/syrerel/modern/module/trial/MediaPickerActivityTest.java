/*
 * Feeds the video picker two videos, 30 s and 90 s long, through the bucket extra. It checks that
 * only the shorter one offers a selector. It checks that tapping that video's cover opens the
 * preview with its path. It also checks that confirming returns only that path under
 * key_video_picker.
 */
package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.trial.videopicker.MediaPickerActivity;
import cn.com.syrerel.modern.module.trial.videopicker.VideoPreviewActivity;
import cn.com.syrerel.modern.module.trial.videopicker.common.MediaOptions;
import cn.com.syrerel.modern.module.trial.videopicker.pojo.MediaVideo;

/** The video picker: only videos up to a minute are picked; a cover opens the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerActivityTest {
    /**
     * Builds a video item with only a path and a duration in milliseconds set, which is all this
     * test needs.
     */
    private static MediaVideo video(String path, int ms) {
        MediaVideo v = new MediaVideo();
        v.data = path;
        v.duration = ms;
        return v;
    }

    @Test
    public void picksAShortVideoAndPreviewsIt() throws Exception {
        // The options are set before the activity is built so the picker starts with them. Because
        // MediaOptions is a singleton, they stay in place for later tests in the same process.
        MediaOptions.getInstance().init(1);
        Intent i = new Intent().putParcelableArrayListExtra("key_bucket_data", new ArrayList<>(Arrays.asList(video("/v/short.mp4", 30000), video("/v/long.mp4", 90000))));
        MediaPickerActivity a = Robolectric.buildActivity(MediaPickerActivity.class, i).setup().get();
        // layout makes the RecyclerView lay out its rows; getChildAt only returns rows that have
        // been laid out.
        RecyclerView grid = layout(a).findViewById(R.id.rv_videos);
        // Row 1 holds the 90000 ms video, which is over one minute, so its selector stays hidden.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.flayout_selector).getVisibility());
        tap(grid.getChildAt(0).findViewById(R.id.flayout_selector));
        UserViews.shot(a, "media-picker");
        // tap returns the Intent that the tap started, here the preview for row 0.
        Intent preview = tap(grid.getChildAt(0).findViewById(R.id.iv_cover));
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/v/short.mp4", preview.getStringExtra("path"));
        // Confirming returns just the path of the one selected video.
        tap(a.findViewById(R.id.tv_ensure));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("/v/short.mp4"), shadowOf(a).getResultIntent().getStringArrayListExtra("key_video_picker"));
    }
}
