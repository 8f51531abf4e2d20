/*
 * Starts the photo viewer with a file URI in its "photo" extra and checks that one tap on its
 * image finishes it.
 */
package cn.com.syrerel.modern.module.photo;

import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void showsTheReportPhotoAndATapCloses() {
        // As TrialReportAdapter opens it for a photo of a report.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class).putExtra("photo", "file:///sdcard/DCIM/a.jpg");
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        // The cast relies on the activity's content view being the ImageView itself; a layout
        // wrapped around it would make the cast throw.
        ImageView image = (ImageView) shadowOf(activity).getContentView();
        tap(image);
        assertTrue(activity.isFinishing());
    }
}
