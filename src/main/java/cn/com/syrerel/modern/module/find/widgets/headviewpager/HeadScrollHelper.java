package cn.com.syrerel.modern.module.find.widgets.headviewpager;

import android.view.View;

/**
 * Knows the scrollable view of the page now shown under the head.
 */
public class HeadScrollHelper {
    private ScrollableContainer mCurrentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentContainer = container;
    }

    /**
     * True when the current page's list shows its first row (or there is none).
     */
    public boolean isTop() {
        View view = mCurrentContainer == null ? null : mCurrentContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
