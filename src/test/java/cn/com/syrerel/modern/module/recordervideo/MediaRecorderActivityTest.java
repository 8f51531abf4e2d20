/*
 * Drives the video recorder screen through three paths: record, stop and confirm; the automatic
 * stop after thirty seconds; and cancel, then back. Each test first calls open, which builds the
 * activity and fires its preview surface callbacks by hand. Time then advances in one of two ways:
 * by idling the main looper until the on-screen counter reads 02, or through tick, which posts
 * message 1 to the activity's handler once per requested second.
 */
package cn.com.syrerel.modern.module.recordervideo;

import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

import cn.com.syrerel.modern.R;

@RunWith(RobolectricTestRunner.class)
public class MediaRecorderActivityTest {

    /** Opened as PostTopicActivity and TrialReportActivity open it (IntentUtils, request 33), its preview surface ready. */
    private MediaRecorderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MediaRecorderActivity activity = Robolectric.buildActivity(MediaRecorderActivity.class, intent).setup().get();
        // Robolectric's fake holder never calls its callbacks by itself, so the loop calls created
        // and then changed on each one, in the order a real surface would. The 480 by 640 size is
        // what the result's width and height are later checked against.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 640);
        }
        return activity;
    }

    private static void tick(MediaRecorderActivity activity, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // The messages are only queued here; idling the main looper below runs them all in one
            // batch, in the order they were sent.
            activity.handler.sendEmptyMessage(1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsStopsAndReturnsTheClip() {
        MediaRecorderActivity activity = open();
        View shutter = activity.findViewById(R.id.record_shutter);
        tap(shutter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.red_round).getVisibility());
        // This wait is bounded: it idles the looper until the timer text reads 02 or until five
        // seconds of wall time have passed, whichever comes first.
        long end = System.currentTimeMillis() + 5000;
        while (!"02".contentEquals(((TextView) activity.findViewById(R.id.recorder_time)).getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(shutter);
        // Once the second tap has stopped recording, the shutter is hidden, which lets the confirm
        // button be tapped.
        assertEquals(View.GONE, shutter.getVisibility());
        tap(activity.findViewById(R.id.iv_confirm));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        File clip = new File(result.getStringExtra("path"));
        // The clip must sit in a VideoRecorder folder under the public Movies directory. Its name
        // must be digits only with an .mp4 extension, such as 12345.mp4.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VideoRecorder"), clip.getParentFile());
        assertTrue(clip.getParentFile().isDirectory() && clip.getName().matches("\\d+\\.mp4"));
        // The result reports width 640 and height 480, the reverse of the 480 by 640 surface that
        // open sets up.
        assertEquals(640, result.getIntExtra("videoWidth", 0));
        assertEquals(480, result.getIntExtra("videoHeight", 0));
    }

    @Test
    public void recordingStopsItselfAfterThirtySeconds() {
        MediaRecorderActivity activity = open();
        tap(activity.findViewById(R.id.record_shutter));
        // Thirty-one messages go one past the thirty-second limit. With no second shutter tap, the
        // recorder must already have stopped itself: the red dot is gone and confirm is shown.
        tick(activity, 31);
        assertEquals(View.GONE, activity.findViewById(R.id.red_round).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_confirm).getVisibility());
    }

    @Test
    public void cancelRecordsAgainAndBackReturnsNothing() {
        MediaRecorderActivity activity = open();
        View shutter = activity.findViewById(R.id.record_shutter);
        tap(shutter);
        tick(activity, 3);
        tap(shutter);
        // Cancel after a stop discards the take and returns to the ready state, with the shutter
        // visible and confirm hidden.
        tap(activity.findViewById(R.id.iv_cancel));
        assertEquals(View.VISIBLE, shutter.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_confirm).getVisibility());

        // Back then finishes with RESULT_CANCELED, so the caller receives no clip.
        tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
