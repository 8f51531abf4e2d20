/*
 * Wraps a content view, expected as the second child, under a header TextView that the constructor
 * inserts at index 0 with zero height. onInterceptTouchEvent claims a gesture once a downward move
 * begins while the content cannot scroll up. onTouchEvent then grows the header by half the
 * finger's travel. On release, the header either holds at the refresh height while the listener
 * runs or collapses. mRefreshing blocks new pulls until refreshFinish clears it and collapses the
 * header.
 */
package cn.com.syrerel.modern.module.find.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around one content view: a pull down while the content is at its top shows the
 * header; released far enough, it refreshes until refreshFinish.
 */
public class PullToRefreshLayoutForModern extends LinearLayout {
    /**
     * Finger travel is divided by this, so the header grows half as fast as the drag.
     */
    private static final float DRAG_RATE = 2f;

    private final TextView mHeader;
    /**
     * This is both the release threshold and the header height held while refreshing, in pixels.
     */
    private final int mRefreshHeight;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mLastY;
    private boolean mPulling;

    public PullToRefreshLayoutForModern(Context context) {
        this(context, null);
    }

    public PullToRefreshLayoutForModern(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50dp converted to pixels; at density 3 this is 150 px.
        mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.GRAY);
        // Index 0 keeps the header above the content, and contentAtTop expects the content at
        // index 1.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void refreshFinish() {
        // The flag is cleared before setHeaderHeight, so the collapsed header no longer picks the
        // refreshing text.
        mRefreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        // Negative heights, from dragging back up past the start, clamp to 0.
        mHeader.getLayoutParams().height = Math.max(0, height);
        // With mRefreshHeight 150, a height of 151 shows the release text and 150 still shows the
        // pull text; while refreshing the refreshing text always wins.
        mHeader.setText(mRefreshing ? "正在刷新..." : height > mRefreshHeight ? "释放立即刷新" : "下拉刷新");
        mHeader.requestLayout();
    }

    private boolean contentAtTop() {
        // Without a content child the layout counts as being at its top, so a pull is allowed.
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        // canScrollVertically(-1) is true while the view can still scroll toward its top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts unclaimed, and the down position is the base that later moves
            // are measured from.
            mLastY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing
                && ev.getY() - mLastY > 0 && contentAtTop()) {
            // A pull starts only on a downward move, only when no refresh is running and only
            // while the content shows its top. From then on this layout receives the rest of the
            // gesture.
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached when no child handled the down, so the drag base is set here as
                // well.
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) {
                    // Adds half the move since the last event, so a 40 px downward drag adds 20
                    // px; moving up subtracts, with the result clamped at 0.
                    setHeaderHeight(mHeader.getLayoutParams().height + (int) ((ev.getY() - mLastY) / DRAG_RATE));
                }
                // mLastY updates even while refreshing, so a stale base never produces a jump
                // later.
                mLastY = ev.getY();
                return true;
            // Up, cancel and every other action end the pull.
            default:
                mPulling = false;
                // Past the threshold, the flag is set first so the header snaps to mRefreshHeight
                // with the refreshing text, and the listener is called once.
                if (!mRefreshing && mHeader.getLayoutParams().height > mRefreshHeight) {
                    mRefreshing = true;
                    setHeaderHeight(mRefreshHeight);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (!mRefreshing) {
                    // A pull that is too short collapses; while refreshing, the header is left
                    // untouched.
                    setHeaderHeight(0);
                }
                return true;
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutForModern pullToRefreshLayout);
    }
}
