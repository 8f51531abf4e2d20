package cn.com.syrerel.modern.module.avatar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Starts the system camera or the system image picker; the result comes back to the activity's
 * onActivityResult under the given request code.
 */
public class CameraUtils {

    /**
     * The camera writes the photo to uri and returns no image data. A file in the app's own cache
     * (CropPhotoUtils.getOutputMediaFileUri) goes to the camera as the app's FileProvider Uri, with
     * leave to write it.
     */
    public static void startCamera(Activity activity, int requestCode, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked image comes back as the result's data Uri.
     */
    public static void getLocalImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }
}
