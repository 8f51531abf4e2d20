/*
 * Wraps the caller's adapter in WrapAdapter, which lists the rows as the refresh container (when
 * pull refresh is on), the added header views, the caller's items and one footer container. It
 * shifts every position and change notification by headerCount. Touch moves while the refresh
 * container is attached pull the ModernRefreshHeader open; releasing past its refresh height calls
 * onRefresh, otherwise the header animates shut. isLoadingData and isNoMore gate load-more, and
 * the footer state follows them. A SimplePullScrollListener, if set, receives pull, animation,
 * scroll and finish events.
 */
package cn.com.syrerel.modern.widgets.recycleview.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.widgets.recycleview.refresh.header.ModernRefreshHeader;

/**
 * RecyclerView with a pull-to-refresh header, header views, and a load-more footer (getAdapter is the
 * wrapper that holds them). Reaching the end of the list when scrolling stops asks the LoadingListener
 * for the next page once, until loadMoreComplete, setNoMore(false) or refreshComplete.
 */
public class RefreshRecyclerView extends RecyclerView {
    /**
     * These view types are negative so they stay apart from the inner adapter's own view types,
     * which must avoid them.
     */
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    /**
     * Header view i gets type TYPE_HEADER_BASE + i, e.g. -20000 and -19999 for two headers.
     */
    private static final int TYPE_HEADER_BASE = -20000;
    /**
     * Finger movement is divided by this, so a 60 px drag grows the header by 30 px.
     */
    private static final float DRAG_RATE = 2f;

    /**
     * Each container is created once and used as the item view of its fixed row; replacing the
     * header or footer swaps only the child inside.
     */
    private final FrameLayout mRefreshContainer;
    private final FrameLayout mFooterContainer;
    private ModernRefreshHeader mRefreshHeader;
    private ModernLoadingFooter mFooter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private SimplePullScrollListener mPullScrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from a load-more request until loadMoreComplete, setNoMore or hideFooterView, so only
     * one page is requested at a time.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * Last raw touch Y; -1 means none yet, and the next event starts from its own Y.
     */
    private float mLastY = -1;
    /**
     * Kept so that a new header animation cancels the running one.
     */
    private ValueAnimator mHeaderAnimator;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshContainer = new FrameLayout(context);
        // RecyclerView.LayoutParams, so the container can be an item view of this list.
        mRefreshContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterContainer = new FrameLayout(context);
        mFooterContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Default header and footer are set here, so later code uses mRefreshHeader and mFooter
        // without null checks.
        setRefreshHeader(new ModernRefreshHeader(context));
        setLoaderFooter(new ModernLoadingFooter(context));
    }

    public void setRefreshHeader(ModernRefreshHeader header) {
        mRefreshHeader = header;
        // Clearing first keeps exactly one header view in the container.
        mRefreshContainer.removeAllViews();
        mRefreshContainer.addView(header);
    }

    public void setLoaderFooter(ModernLoadingFooter footer) {
        mFooter = footer;
        mFooterContainer.removeAllViews();
        mFooterContainer.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // A new header shifts every later position, so the wrapper gets a full refresh.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnPullScrollListener(SimplePullScrollListener listener) {
        // The previous listener is detached so only the newest one receives scroll callbacks.
        if (mPullScrollListener != null) {
            removeOnScrollListener(mPullScrollListener);
        }
        mPullScrollListener = listener;
        addOnScrollListener(listener);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // Toggling changes headerCount and shifts every position, so the whole wrapper is
        // refreshed.
        pullRefreshEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Disabling shows the footer's complete state; enabling leaves the footer as it is.
        if (!enabled) {
            mFooter.setState(ModernLoadingFooter.STATE_COMPLETE);
        }
    }

    public void refreshComplete() {
        // Resets a header that is refreshing or still partly open, e.g. one left part-way open
        // while it animates closed.
        if (mRefreshHeader.getState() == ModernRefreshHeader.STATE_REFRESHING || mRefreshHeader.getVisibleHeight() > 0) {
            mRefreshHeader.setState(ModernRefreshHeader.STATE_NORMAL);
            animateHeaderTo(0);
        }
        // Clears isLoadingData and isNoMore, so a finished refresh allows load-more again.
        setNoMore(false);
        if (mPullScrollListener != null) {
            mPullScrollListener.onFinishRefresh();
        }
    }

    public void loadMoreComplete() {
        // With the flag cleared, the next time scrolling stops at the end another page can be
        // requested.
        isLoadingData = false;
        mFooter.setState(ModernLoadingFooter.STATE_COMPLETE);
        if (mPullScrollListener != null) {
            mPullScrollListener.onFinishLoader();
        }
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        mFooter.setState(noMore ? ModernLoadingFooter.STATE_NO_MORE : ModernLoadingFooter.STATE_COMPLETE);
    }

    /**
     * Like loadMoreComplete but without onFinishLoader, and isNoMore is left unchanged.
     */
    public void hideFooterView() {
        isLoadingData = false;
        mFooter.setState(ModernLoadingFooter.STATE_COMPLETE);
    }

    public void forceStopRecyclerViewScroll() {
        stopScroll();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Stops observing the old inner adapter, so its later changes no longer reach the old
        // wrapper.
        if (mWrapAdapter != null) {
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mWrapAdapter.observer);
        }
        // A null adapter leaves no wrapper, and load-more checks then return early.
        mWrapAdapter = adapter != null ? new WrapAdapter(adapter) : null;
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Makes header, header-view and footer rows span the full grid width, e.g. span 3 in a
        // 3-column grid, while items span 1; this replaces any lookup set earlier.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // mWrapAdapter is read on each call, so the lookup works even if the adapter
                    // is set after the layout manager.
                    return mWrapAdapter != null && mWrapAdapter.isItem(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Continues only once scrolling has stopped, with a listener and adapter, no page loading,
        // load-more enabled, more data left and no refresh running.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mWrapAdapter == null || isLoadingData
                || !loadingMoreEnabled || isNoMore || mRefreshHeader.getState() == ModernRefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // last stays -1 for other layout managers, leaving only the canScrollVertically check.
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span; the largest is used, e.g. [7,
            // 9] gives 9.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        // The idle footer is 0 px and never shows: the last real row showing, or a list that can't
        // scroll further, asks for the next page.
        if (lm != null && lm.getChildCount() > 0 && (last >= mWrapAdapter.getItemCount() - 2 || !canScrollVertically(1))) {
            // Example: refresh container, 10 items and footer give a count of 12, and item 10 is
            // the last real row, 12 - 2. The flag is set before onLoadMore so that a listener
            // calling loadMoreComplete synchronously leaves it cleared.
            isLoadingData = true;
            mFooter.setState(ModernLoadingFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mPullScrollListener != null) {
            // While attached, the refresh container's bottom edge is how much of it shows; once
            // detached, 0 is reported.
            int visible = mRefreshContainer.getParent() != null ? Math.max(0, mRefreshContainer.getBottom()) : 0;
            // dy < 0 means the content is scrolling back toward the top.
            mPullScrollListener.onRefreshStayMove(visible, dy < 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets a starting point for the first event after a reset, so that delta is 0 rather than
        // measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: the finger moves from raw Y 500 to 560, giving delta 30.
                int delta = (int) ((ev.getRawY() - mLastY) / DRAG_RATE);
                mLastY = ev.getRawY();
                int state = mRefreshHeader.getState();
                // Pulls only while the refresh container is attached and no refresh is running;
                // either the finger moves down or the header is already open, so upward moves can
                // close it.
                if (pullRefreshEnabled && isOnTop() && state != ModernRefreshHeader.STATE_REFRESHING
                        && (mRefreshHeader.getVisibleHeight() > 0 || delta > 0)) {
                    int before = mRefreshHeader.getVisibleHeight();
                    mRefreshHeader.setVisibleHeight(before + delta);
                    // Past the refresh height the header shows release-to-refresh, otherwise
                    // normal; with a height of 100, 101 releases and 100 does not.
                    mRefreshHeader.setState(mRefreshHeader.getVisibleHeight() > mRefreshHeader.getRefreshHeight()
                            ? ModernRefreshHeader.STATE_RELEASE_TO_REFRESH : ModernRefreshHeader.STATE_NORMAL);
                    // Reports only a real change in visible height, measured from the height
                    // before this move.
                    if (mPullScrollListener != null && mRefreshHeader.getVisibleHeight() != before) {
                        mPullScrollListener.onPulling(mRefreshHeader.getVisibleHeight() - before);
                    }
                    // The move skips RecyclerView's handling, so the list does not scroll while
                    // the header is being pulled.
                    return false;
                }
                break;
            // A second finger changes which raw Y is reported, so tracking restarts to avoid a
            // jump.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastY = -1;
                break;
            // Up, cancel and any other action end the pull.
            default:
                mLastY = -1;
                if (pullRefreshEnabled && mRefreshHeader.getVisibleHeight() > 0
                        && mRefreshHeader.getState() != ModernRefreshHeader.STATE_REFRESHING) {
                    if (mRefreshHeader.getState() == ModernRefreshHeader.STATE_RELEASE_TO_REFRESH) {
                        // The state becomes refreshing before onRefresh is called, which blocks
                        // new pulls and load-more until refreshComplete.
                        mRefreshHeader.setState(ModernRefreshHeader.STATE_REFRESHING);
                        animateHeaderTo(mRefreshHeader.getRefreshHeight());
                        if (mLoadingListener != null) {
                            mLoadingListener.onRefresh();
                        }
                    } else {
                        // Below the threshold, the header shuts and the listener hears the pull
                        // was cancelled.
                        animateHeaderTo(0);
                        if (mPullScrollListener != null) {
                            mPullScrollListener.onPullCancel();
                        }
                    }
                }
                break;
        }
        // Every event except a handled pull move still reaches RecyclerView's own handling.
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // The refresh container has a parent only while the list has it laid out as a row, which
        // is taken to mean the top is showing.
        return mRefreshContainer.getParent() != null;
    }

    private void animateHeaderTo(final int dest) {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        // Animates from the current visible height to dest over 300 ms.
        mHeaderAnimator = ValueAnimator.ofInt(mRefreshHeader.getVisibleHeight(), dest).setDuration(300);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int before = mRefreshHeader.getVisibleHeight();
                int value = (Integer) animation.getAnimatedValue();
                mRefreshHeader.setVisibleHeight(value);
                if (mPullScrollListener != null) {
                    // Each frame reports its change, the new height and the target; e.g. 80 to 60
                    // reports -20, 60, dest.
                    mPullScrollListener.onAutoPullBackAnimating(value - before, value, dest);
                }
            }
        });
        mHeaderAnimator.start();
    }

    /**
     * onRefresh is called on a release past the threshold; onLoadMore when scrolling stops at the
     * end of the list.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Gaps of space dp between the items of a spanCount-column list, none around headers and footer.
     */
    public class SpacesItemDecoration extends ItemDecoration {
        private final int space;
        private final int spanCount;

        public SpacesItemDecoration(int space, int spanCount) {
            // dp converted to pixels; 8 dp at density 2.0 gives 16 px.
            this.space = (int) (space * getResources().getDisplayMetrics().density);
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            // Header, header-view and footer rows get no gap.
            if (mWrapAdapter == null || !mWrapAdapter.isItem(position)) {
                return;
            }
            // index is the position within the caller's data, with the fixed rows above it
            // removed.
            int index = position - mWrapAdapter.headerCount();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Column from the index, replaced by the real span index for grid layouts.
            int column = index % spanCount;
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
            } else if (lp instanceof GridLayoutManager.LayoutParams) {
                column = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            }
            // Each column's left and right shares add up to equal gaps; with 16 px and 2 columns,
            // column 0 gets left 16 and right 8, column 1 left 8 and right 16, so the middle gap
            // is 16 px.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            // Only the first row gets space above it; every row gets space below.
            outRect.top = index < spanCount ? space : 0;
            outRect.bottom = space;
        }
    }

    /**
     * Adds the fixed rows around the inner adapter and passes its change events on with positions
     * shifted.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;
        AdapterDataObserver observer;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // The observer is kept so setAdapter can unregister it when the adapter is replaced.
            adapter.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Inner positions shift by headerCount; e.g. inner item 0 with 3 fixed rows
                    // above is row 3.
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
                }
            });
        }

        int headerCount() {
            // Example: pull refresh on and two header views give 3.
            return (pullRefreshEnabled ? 1 : 0) + mHeaderViews.size();
        }

        boolean isItem(int position) {
            // Example: headerCount 3 and 5 items give a count of 9; positions 3 to 7 are items and
            // 8 is the footer.
            return position >= headerCount() && position < getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, which is always present, so an empty list with no
            // headers and refresh off still has 1 row.
            return headerCount() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (pullRefreshEnabled && position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                // With refresh on, position 1 is header view 0 and gets TYPE_HEADER_BASE.
                return TYPE_HEADER_BASE + position - (pullRefreshEnabled ? 1 : 0);
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - headerCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(mRefreshContainer);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(mFooterContainer);
            }
            // Turns the type back into an index into mHeaderViews.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                return new FixedHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows are not bound; their views are set up directly.
            if (isItem(position)) {
                // The holder was created by the inner adapter for this view type, which makes the
                // raw-type call valid.
                adapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid, fixed rows are stretched across all columns.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && holder instanceof FixedHolder) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * Marks header, header-view and footer rows, so onViewAttachedToWindow can tell them from the
     * inner adapter's holders.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
