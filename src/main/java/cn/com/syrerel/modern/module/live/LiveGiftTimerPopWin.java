/*
 * Centered countdown popup that shows the remaining whole seconds for about four seconds and then
 * closes. On close it tells the owning AvActivity to show its smoke button again. The timer and
 * the seconds text view are static and shared by all instances: showing any instance cancels the
 * previous timer, and ticks write to the text view of the instance built last. setParentView must
 * be called before showPop, because the same view anchors the popup and is removed from the window
 * manager on close.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.syrerel.modern.R;

public class LiveGiftTimerPopWin extends PopupWindow {

    private View contentView;
    private AvActivity mActivity;
    private LayoutInflater inflater;
    /**
     * Static: each new instance repoints it at its own layout, so a running timer writes to
     * whichever instance was built last.
     */
    private static TextView tv_timer;
    private static CountDownTimer countDownTimer;
    private View parentView;

    public LiveGiftTimerPopWin(AvActivity context) {
        this.mActivity = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPopWin();
        initViews();
    }

    private void initPopWin() {
        contentView = inflater.from(mActivity).inflate(R.layout.live_gift_timer, null);
        this.setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        setOutsideTouchable(false);
        this.setFocusable(true);
    }

    private void initViews() {
        tv_timer = (TextView) contentView.findViewById(R.id.tv_timer);
    }

    private void initTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new GiftCountDownTimer(4000, 1000);
        countDownTimer.start();
    }

    public void showPop() {
        // Unlike the other popups this does not toggle: a call while shown does nothing and leaves
        // the current countdown running.
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.CENTER, 0, 0);
            initTimer();
        }
    }

    class GiftCountDownTimer extends CountDownTimer {

        public GiftCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 2999 ms remaining shows "2".
            tv_timer.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            dismissPop();
        }
    }

    public void dismissPop() {
        if (isShowing()) {
            if (parentView != null) {
                mActivity.getWindowManager().removeView(parentView);
            }
            dismiss();
            // Runs only when this method closes a showing popup, so the button comes back once per
            // show that reaches here.
            mActivity.showSmokeBtn();
        }
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

}
