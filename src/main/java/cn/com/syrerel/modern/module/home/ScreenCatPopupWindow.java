/*
 * Shows a full-screen popup with a RightCat image that slides in from the right. showScreenCat
 * stores the activity, item and callback in static fields, inflates a fresh layout, loads the
 * image and shows the window. Every click first counts a RIGHT_CAT event: the image dispatches to
 * the item's target and closes, while the root area and the close icon close and then call
 * onClose. dismissPopupWindow clears the static references after each close, including back-key
 * and outside-tap dismissals, which do not call the callback.
 */
package cn.com.syrerel.modern.module.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.RightCat;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.common.MofangConstant;

/**
 * @Title ScreenCatPopupWindow.
 */
public class ScreenCatPopupWindow {

    /**
     * Called only from the root and close clicks; a tap on the image or a dismissal through the
     * listener closes without it.
     */
    interface CallBack {
        void onClose();
    }

    private static CallBack mCallBack;
    private static PopupWindow pw_screenCat;
    private static MainActivity mActivity;
    private static View view;
    private static RightCat mRightCat;

    /**
     * Each call builds a new window and overwrites the static references.
     */
    public static void showScreenCat(MainActivity activity, final RightCat rightCat, boolean isClickOutside2Dismiss, CallBack callBack) {

        mActivity = activity;
        mCallBack = callBack;
        mRightCat = rightCat;

        view = LayoutInflater.from(mActivity).inflate(R.layout.pw_screen_cat, null);
        ImageView tv_close = (ImageView) view.findViewById(R.id.tv_close);
        LinearLayout rlayout_root = (LinearLayout) view.findViewById(R.id.rlayout_root);
        ImageView iv_screenCat = (ImageView) view.findViewById(R.id.iv_screenCat);
        tv_close.setOnClickListener(listener);
        rlayout_root.setOnClickListener(listener);
        iv_screenCat.setOnClickListener(listener);

        ImageLoader.load(rightCat.getImageUrl(), iv_screenCat, null, null);

        pw_screenCat = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initPopupWindow(isClickOutside2Dismiss);
    }


    private static void initPopupWindow(boolean isClickOutsideDismiss) {
        pw_screenCat.setTouchable(true);
        pw_screenCat.setOutsideTouchable(true);
        pw_screenCat.setFocusable(true);
        if (isClickOutsideDismiss) {

            // The background lets outside touches reach the dismiss listener; without it, taps go
            // to the full-screen root view and its click handler.
            pw_screenCat.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
        }
        // Set in both modes: the back key closes the window even without a background.
        pw_screenCat.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The window is already closed when this runs, so the guard in
                // dismissPopupWindow skips the dismiss call and only the static references
                // are cleared on this path.
                dismissPopupWindow();
            }
        });
        pw_screenCat.setAnimationStyle(R.style.FROM_RIGHT_IN);
        pw_screenCat.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    private static void setParentViewAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * The dismiss guard skips dismiss() for a window that is already closed, but the references
     * are cleared either way.
     */
    private static void dismissPopupWindow() {
        if (pw_screenCat != null && pw_screenCat.isShowing()) {
            pw_screenCat.dismiss();
        }
        // The references are dropped after every dismissal. mCallBack
        // is kept, so it can still be called after this.
        mActivity = null;
        mRightCat = null;
        pw_screenCat = null;
        view = null;
    }

    private static View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Counted before the switch, so the close icon and the root area increment it as well
            // as the image.
            CountUtils.incCounterAsyn(MofangConstant.RIGHT_CAT);
            switch (v.getId()) {
                case R.id.rlayout_root:
                    dismissPopupWindow();
                    if (mCallBack != null) {
                        mCallBack.onClose();
                    }
                    break;
                case R.id.iv_screenCat:
                    if (mRightCat != null) {
                        // Checked for null because dismissPopupWindow clears mRightCat, and a
                        // click that arrives after a dismissal would otherwise dereference it.
                        URIUtils.dispatchByName(mActivity, mRightCat.getUrl(), mRightCat.getTypeName(), mRightCat.getTitle(), mRightCat.getContentId(), false);
                    }
                    // Dismissal follows dispatch because it clears mActivity and mRightCat, which
                    // the dispatch call reads.
                    dismissPopupWindow();
                    break;
                case R.id.tv_close:
                    dismissPopupWindow();
                    if (mCallBack != null) {
                        mCallBack.onClose();
                    }
                    break;
            }
        }
    };
}
