package cn.com.syrerel.modern.module.avatar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The camera photo's file, as last named by getOutputMediaFileUri, and the reading of picked or
 * cropped images.
 */
public class CropPhotoUtils {

    private static File photoFileDir;
    private static String photoFileName;

    /**
     * Remembers dir and name, so that getPhotoFileDir and getPhotoFileName find the photo after
     * the camera returns.
     */
    public static Uri getOutputMediaFileUri(File dir, String name) {
        dir.mkdirs();
        photoFileDir = dir;
        photoFileName = name;
        return Uri.fromFile(new File(dir, name));
    }

    public static File getPhotoFileDir() {
        return photoFileDir;
    }

    public static String getPhotoFileName() {
        return photoFileName;
    }

    /**
     * The file path behind uri: the path of a file Uri, or the media store's data column of a
     * content Uri; null when it has none.
     */
    public static String getUriString(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Turns the photo at duplicatePath upright by its EXIF orientation before it is cropped, since
     * the crop screen draws the pixels as stored. A null path (a picked image) is left as it is.
     */
    public static void preCrop(Activity activity, Uri uri, String duplicatePath) {
        if (duplicatePath == null) {
            return;
        }
        try {
            int orientation = new ExifInterface(duplicatePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            Bitmap bitmap = degrees == 0 ? null : BitmapFactory.decodeFile(duplicatePath);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(duplicatePath);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The image at uri, or null when it cannot be read.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
