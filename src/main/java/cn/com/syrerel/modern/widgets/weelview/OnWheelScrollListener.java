package cn.com.syrerel.modern.widgets.weelview;

import android.content.Context;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel
     *      the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel
     *      the wheel view whose state has changed.
     * @param context
     *      the context the wheel runs in.
     */
    void onScrollingFinished(WheelView wheel, Context context);
}
