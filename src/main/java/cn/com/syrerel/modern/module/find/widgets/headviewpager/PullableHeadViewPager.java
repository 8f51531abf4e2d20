package cn.com.syrerel.modern.module.find.widgets.headviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Vertical layout of a head (first child) over tabs and pages. Scrolling up first slides the head
 * away, then scrolls the current page; scrolling down brings the head back once that page is at its
 * top. While the head shows whole and the page is at its top, the parent may pull to refresh.
 */
public class PullableHeadViewPager extends LinearLayout {
    private final HeadScrollHelper mHelper = new HeadScrollHelper();
    private int mMaxY;
    private float mLastY;

    public PullableHeadViewPager(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PullableHeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCurrentScrollableContainer(HeadScrollHelper.ScrollableContainer container) {
        mHelper.setCurrentScrollableContainer(container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
            mMaxY = getChildAt(0).getMeasuredHeight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dy = (int) (mLastY - y);
            mLastY = y;
            if (dy > 0 && getScrollY() < mMaxY || dy < 0 && getScrollY() > 0 && mHelper.isTop()) {
                scrollTo(0, Math.max(0, Math.min(mMaxY, getScrollY() + dy)));
                return true;
            }
        } else {
            mLastY = y;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 || !mHelper.isTop() : super.canScrollVertically(direction);
    }
}
