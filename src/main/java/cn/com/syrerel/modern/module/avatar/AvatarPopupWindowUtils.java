/*
 * Shows a bottom sheet for choosing an avatar source (take a photo, pick from the album, or
 * cancel) and dims the calling activity while it is open. The popup and the context live in static
 * fields, so showAvatarPopupWindow must run first, and the shared click listener and alpha helper
 * act on whatever it stored last. The context has to be an Activity, since it is cast for the
 * window alpha, the camera start and the permission request.
 */
package cn.com.syrerel.modern.module.avatar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonEnv;

public class AvatarPopupWindowUtils {
    /**
     * Only one popup is tracked; a second show replaces this reference without dismissing the
     * first window.
     */
    private static PopupWindow pw;
    private static Context mContext;
    private static final int PERMISSION_REQUEST_CODE_FOR_CAMERA = 1;

    public static void showAvatarPopupWindow(Context context, View parentView) {
        mContext = context;
        // Inflated without a parent, so the size given to the PopupWindow below decides the
        // layout, not the root's own layout attributes.
        View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.pw_avatar, null);
        TextView tv_takePhoto = (TextView) view.findViewById(R.id.tv_takePhoto);
        TextView tv_fromAlbum = (TextView) view.findViewById(R.id.tv_fromAlbum);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_takePhoto.setOnClickListener(listener);
        tv_fromAlbum.setOnClickListener(listener);
        tv_cancel.setOnClickListener(listener);

        pw = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Dims the activity to half opacity. The dismiss listener sets it back to 1.0, so every
        // dismissal undims the activity, whichever way it happens.
        setParentAlpha(0.5f);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setParentAlpha(1.0f);
            }
        });
        pw.setAnimationStyle(R.style.FROM_BOTTOM_IN);
        pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Clears pw after dismissing, so later calls do nothing until the next show; the dismiss still
     * fires the alpha reset.
     */
    private static void dismissPopupWindow() {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
            pw = null;
        }
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha
     */
    private static void setParentAlpha(float alpha) {
        // Throws ClassCastException if mContext is not an Activity.
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    private static View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_takePhoto:
                    boolean hasPermission;
                    //判断是否拥有权限
                    if (mContext.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "cn.com.syrerel.modern") == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                    } else {
                        hasPermission = false;
                    }
                    if (hasPermission) {
                        //有读写SD权限
                        Uri selectedUri = CropPhotoUtils.getOutputMediaFileUri(CommonEnv.userAvatar, "original_avatar");
                        CameraUtils.startCamera((Activity) mContext, 100, selectedUri);
                    } else {
                        //获取读写SD权限
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_CODE_FOR_CAMERA);

                    }
                    dismissPopupWindow();
                    break;
                case R.id.tv_fromAlbum:
                    // 200 is the request code given for the album pick.
                    CameraUtils.getLocalImage((Activity) mContext, 200);
                    dismissPopupWindow();
                    break;
                case R.id.tv_cancel:
                    dismissPopupWindow();
                    break;
                default:
                    break;
            }
        }
    };

}
