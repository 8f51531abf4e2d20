/*
 * GridView that asks an OnLoadListener for the next page when scrolling stops with the last item
 * on screen. It does so only if the last drag allowed loading. onTouchEvent sets the isLoadMore
 * flag from the drag direction, and the scroll listener set up in init reads that flag when
 * scrolling goes idle. A downward drag while the grid is already at the top is consumed, so the
 * grid does not move.
 */
package cn.com.syrerel.modern.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.com.syrerel.modern.common.listener.OnLoadListener;
import cn.com.syrerel.modern.utils.LogUtil;

public class LoadGridView extends GridView {

    private static final String TAG = "LoadGridView";

    private OnLoadListener l;

    public void setOnLoadListener(OnLoadListener l) {
        this.l = l;
    }

    public LoadGridView(Context context) {
        this(context, null);
    }

    public LoadGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // The check runs only when scrolling has stopped, so a fling past the end
                        // triggers one load when it comes to rest, not one load per frame.
                        if (getLastVisiblePosition() == getCount() - 1) {// 当前显示为最后一个条目,加载下一页数据
                            // isLoadMore comes from the most recent move event, so a grid that was
                            // only pulled down at the top never requests more.
                            if (isLoadMore && l != null) {
                                l.onLoadMore();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Logs every scroll callback, which happens many times during one fling.
                LogUtil.d("firstVisibleItem:" + firstVisibleItem + " visibleItemCount:" + visibleItemCount + " totalItemCount:" + totalItemCount);

            }
        });
    }

    private boolean isLoadMore;
    private int mDownY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the anchor for the whole gesture.
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point, not from the previous move; for
                // example, a finger down at 500 and now at 420 gives -80, which counts as upward.
                int moveY = (int) (ev.getY() - mDownY);// 移动偏移量
                if (moveY < 0) {// 往上滑动
                    isLoadMore = true;
                } else {// 往下滑动
                    // 当前处于顶部时,不交给GridView处理
                    if (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= getPaddingTop()) {
                        isLoadMore = false;
                        // Returning true here skips super, so GridView never sees this move and
                        // does not try to scroll past the top.
                        return true;
                    } else {
                        isLoadMore = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

}
