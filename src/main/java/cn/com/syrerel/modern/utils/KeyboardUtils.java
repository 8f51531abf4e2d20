/*
 * Tracks whether the soft keyboard is showing by watching layout changes of a root view. init sets
 * a threshold of one third of the screen height and registers this object as the view's layout
 * listener. Each change sets isShowed when the bottom edge jumps by more than the threshold, then
 * passes the current state to the listener.
 */
package cn.com.syrerel.modern.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils implements View.OnLayoutChangeListener {
    private Activity activity;
    private int screenHeight;//屏幕高度
    private int keyThreshold;//判定键盘弹起或收起的高度变化阈值
    private boolean isShowed;//键盘是否显示

    private KeyboardListener keyboardListener;

    public interface KeyboardListener {
        public void onKeyboardListener(boolean isShowed);
    }

    /**
     * 构造函数
     * @param layoutRoot 监听布局变化的根布局
     */
    public KeyboardUtils(Activity activity, View layoutRoot) {
        init(activity, layoutRoot);
    }

    @Override
    public void onLayoutChange(View v, int left, int top,
                               int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // On a 1920 px tall screen the threshold is 640, so the bottom must rise by more than 640
        // px to count as opened. Smaller changes, or a zero bottom on either side, keep the
        // previous state.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyThreshold) {
            //此处判断为键盘弹起
            isShowed = true;
        } else if(oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyThreshold){
            //此处判断为键盘收起
            isShowed = false;
        }

        // The listener is called on every layout change, even when the state did not flip, so it
        // can receive the same value many times.
        if (keyboardListener != null) {
            keyboardListener.onKeyboardListener(isShowed);
        }
    }

    public void init(Activity activity, View layoutRoot) {
        this.activity = activity;
        // The height comes from the activity's display metrics at init time and is not updated
        // later.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        keyThreshold = screenHeight / 3;
        layoutRoot.addOnLayoutChangeListener(this);
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void hideKeybord(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the view's window. isShowed is not changed here; it updates only
        // on the next layout change.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setKeyboardListener (KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

}
