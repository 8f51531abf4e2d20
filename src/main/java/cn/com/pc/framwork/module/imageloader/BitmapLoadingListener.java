/*
 * Callback for ImageLoader.getBitmap: the loaded bitmap on success, or an error.
 */
package cn.com.pc.framwork.module.imageloader;

import android.graphics.Bitmap;

public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
