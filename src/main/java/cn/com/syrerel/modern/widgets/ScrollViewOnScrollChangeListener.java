/*
 * Extends ScrollView to pass each scroll position change to at most one OnScrollChanged listener,
 * after the framework's own handling.
 */
package cn.com.syrerel.modern.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position.
 */
public class ScrollViewOnScrollChangeListener extends ScrollView {
    private OnScrollChanged onScrollChanged;

    public ScrollViewOnScrollChangeListener(Context context) {
        super(context);
    }

    public ScrollViewOnScrollChangeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChanged != null) {
            onScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChanged {
        /**
         * l and t are the new horizontal and vertical scroll offsets, oldl and oldt the previous
         * ones.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
