// Stand-in for the Tencent AV SDK's video control: the camera is shown only as the local preview; nothing is sent.
package com.tencent.av.sdk;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class AVVideoCtrl {
    public static final int FRONT_CAMERA = 0;

    public interface EnableCameraCompleteCallback {
        void onComplete(boolean enable, int result);
    }

    private SurfaceHolder previewHolder;
    private Camera camera;

    /** Where the local preview is drawn (the real SDK draws it with its own renderer). */
    public void setLocalPreviewDisplay(SurfaceHolder holder) {
        previewHolder = holder;
    }

    public int enableCamera(int cameraId, final boolean enable, final EnableCameraCompleteCallback callback) {
        closeCamera();
        if (enable) {
            camera = Camera.open(cameraId);
            try {
                camera.setPreviewDisplay(previewHolder);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            camera.startPreview();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(enable, AVError.AV_OK);
            }
        });
        return AVError.AV_OK;
    }

    void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public int inputBeautyParam(float value) {
        return AVError.AV_OK;
    }

    public int inputWhiteningParam(float value) {
        return AVError.AV_OK;
    }
}
