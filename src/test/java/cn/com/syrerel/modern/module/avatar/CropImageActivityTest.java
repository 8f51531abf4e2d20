/*
 * Writes a 300x200 bitmap to a temporary file and starts CropImageActivity by the CROP_MODERN
 * action with the image uri, an output folder and a file name. It then taps the toolbar's right
 * text to confirm and decodes the file named in the result. NATIVE graphics mode has Robolectric
 * do real bitmap encoding and decoding, so the sizes read back are those written. The two tests
 * compare the output size with and without enableRatio.
 */
package cn.com.syrerel.modern.module.avatar;

import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Crops a 300x200 photo as the callers ask and returns the written image. */
    private Bitmap crop(boolean enableRatio) throws Exception {
        File photo = tmp.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // The file named photo.jpg actually holds PNG data; BitmapFactory decodes by content, not
        // by extension.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent("android.intent.action.CROP_MODERN").putExtra("image_uri", Uri.fromFile(photo))
                .putExtra("path", tmp.getRoot() + "/avatar").putExtra("name", "crop_avatar");
        if (enableRatio) {
            intent.putExtra("enableRatio", true);
        }
        // Resolving the action through the package manager checks that the manifest routes
        // CROP_MODERN to CropImageActivity, which building the activity directly would not show.
        assertEquals(CropImageActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        tap(activity.customToolbar.getRightTextView());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri result = shadow.getResultIntent().getParcelableExtra("crop_image_uri");
        // The output lands at the path extra plus the name, here the temporary root's
        // avatar/crop_avatar.
        assertEquals(new File(tmp.getRoot(), "avatar/crop_avatar").getPath(), result.getPath());
        return BitmapFactory.decodeFile(result.getPath());
    }

    @Test
    public void avatarCropIsTheCentredSquare() throws Exception {
        Bitmap crop = crop(false);
        // The largest square inside 300x200 is 200 on a side.
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
    }

    @Test
    public void enableRatioKeepsTheWholePhoto() throws Exception {
        Bitmap crop = crop(true);
        // With enableRatio, the crop keeps the full 300x200.
        assertEquals(300, crop.getWidth());
        assertEquals(200, crop.getHeight());
    }
}
