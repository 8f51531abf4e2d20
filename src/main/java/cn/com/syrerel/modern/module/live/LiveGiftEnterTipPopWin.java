/*
 * Shows a centered tip popup that closes itself about three seconds after it appears. One static
 * timer is shared by every instance: showing any instance cancels the running timer and starts a
 * new one, and the timer's finish closes the popup through dismissPop. setParentView must be
 * called before showPop, since that view is both the anchor for showing and the view removed from
 * the window manager on close.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.syrerel.modern.R;

public class LiveGiftEnterTipPopWin extends PopupWindow {

    private View contentView;
    private Activity mActivity;
    private LayoutInflater inflater;
    /**
     * Static, so across all instances only the most recently started timer stays live.
     */
    private static CountDownTimer countDownTimer;
    private View parentView;

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public LiveGiftEnterTipPopWin(Activity context) {
        this.mActivity = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPopWin();
    }

    private void initPopWin() {
        contentView = inflater.from(mActivity).inflate(R.layout.live_gift_enter_tip, null);
        this.setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        setOutsideTouchable(false);
        this.setFocusable(true);
    }

    private void initTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new GiftCountDownTimer(3000, 1000);
        countDownTimer.start();
    }

    /**
     * Toggles: a call while shown dismisses at once and leaves the timer running; its later finish
     * finds the popup closed and does nothing.
     */
    public void showPop() {
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.CENTER, 0, 0);
            initTimer();
        } else {
            dismiss();
        }
    }

    class GiftCountDownTimer extends CountDownTimer {

        public GiftCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Clears the shared field only if no newer timer has replaced this one.
            if (countDownTimer == this) {
                countDownTimer = null;
            }
            dismissPop();
        }
    }

    public void dismissPop() {
        if (isShowing()) {
            //remove view
            if (parentView != null) {
                // WindowManager.removeView throws unless parentView is currently attached to this
                // activity's window manager.
                mActivity.getWindow().getWindowManager().removeView(parentView);
            }
            dismiss();
        }
    }
}
