/*
 * A ListView that handles its own touches to grow a header row as the user drags down from the
 * top, and its own scroll callbacks to start loading more when scrolling stops with the last row
 * shown. The caller gets onRefresh and onLoadMore through PullAndRefreshListViewListener and ends
 * them with stopRefresh, stopLoadMore or notMoreData, since the busy flags stay set until then. A
 * listener set with setOnScrollListener is forwarded to, not replaced. The last refresh time is
 * kept in private shared preferences under the key given to setTimeTag.
 */
package cn.com.syrerel.modern.widgets.refreshviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-to-refresh and a load-more footer. Stopping at the last row starts loading
 * more; the header shows when the list under setTimeTag's key was last refreshed.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger movement is divided by this before it is added to the header height: a 90px drag
     * opens the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Name of the shared preferences file holding one last-refresh time per time tag.
     */
    private static final String PREFS = "PullToRefreshListView";

    private final LinearLayout mHeaderView;
    private final TextView mHeaderHintTv;
    private final TextView mHeaderTimeTv;
    private final Footer mFooterView;
    private boolean mFooterAdded;
    private OnScrollListener mScrollListener;
    private PullAndRefreshListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    /**
     * True from a release past the refresh height until stopRefresh; while set, drags do not
     * resize the header and no load more starts.
     */
    private boolean mPullRefreshing;
    /**
     * True from the start of a load until stopLoadMore or notMoreData; it keeps a second
     * onLoadMore from firing.
     */
    private boolean mPullLoading;
    private String mTimeTag;
    /**
     * Last raw touch Y, or -1 between gestures; -1 makes the next event seed it, so the first
     * delta is 0.
     */
    private float mLastY = -1;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling through the superclass method, because the
        // override below only stores the caller's listener for forwarding.
        super.setOnScrollListener(this);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderHintTv = new TextView(context);
        mHeaderHintTv.setTextColor(Color.GRAY);
        mHeaderView.addView(mHeaderHintTv);
        mHeaderTimeTv = new TextView(context);
        mHeaderTimeTv.setTextColor(Color.LTGRAY);
        mHeaderView.addView(mHeaderTimeTv);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mHeaderView.setPadding(0, pad, 0, pad);
        // ListView measures a 0-high row at its full height: the header sits in a container that
        // keeps it at the height it is pulled to, 0 while idle.
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderView);
        // Added as a non-selectable header row at position 0, so getFirstVisiblePosition returning
        // 0 means the header row is on screen.
        addHeaderView(header, null, false);
        mFooterView = new Footer(context);
        // At height 0 the header is not past the refresh height, so this sets the pull-down hint.
        setHeaderState(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added on the first setAdapter only; later calls reuse it instead of adding
        // a second footer row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setPullAndRefreshListViewListener(PullAndRefreshListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling also hides the footer; enabling shows the pull-up hint.
        mFooterView.setState(enable ? Footer.STATE_NORMAL : Footer.STATE_HIDDEN);
    }

    public void setTimeTag(String timeTag) {
        mTimeTag = timeTag;
        // A tag that was never refreshed gives null here, and the time line is then left empty.
        String time = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(timeTag, null);
        mHeaderTimeTv.setText(time == null ? "" : "最后更新：" + time);
    }

    public void setLoadMoreStyle(int style) {
        mFooterView.mLoadMoreStyle = style;
    }

    public void setNoMoreStyle(int style) {
        mFooterView.mNoMoreStyle = style;
    }

    public Footer getmFooterView() {
        return mFooterView;
    }

    /**
     * Ends a pull refresh; with refreshTime the time shown in the header becomes now.
     */
    public void stopRefresh(boolean refreshTime) {
        // The header collapses only if a refresh was running; the time can still be updated either
        // way.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
            setHeaderState(false);
        }
        if (refreshTime && mTimeTag != null) {
            // Stored and shown as year-month-day hours:minutes in local time; setTimeTag later
            // reads back this same text.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putString(mTimeTag, now).apply();
            mHeaderTimeTv.setText("最后更新：" + now);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(Footer.STATE_NORMAL);
        }
    }

    public void notMoreData() {
        // Clears the loading flag even if no load was running, and shows the no-more hint.
        mPullLoading = false;
        mFooterView.setState(Footer.STATE_NO_MORE);
    }

    public void hideFooterView() {
        mFooterView.setState(Footer.STATE_HIDDEN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderView.getLayoutParams().height;
                // Resizes only when pulling is allowed, no refresh is running, the header row is
                // the first visible row, and either the header is already open or the finger moves
                // down; an upward drag on an open header shrinks it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
                    // Recomputes the hint from the new height: past the refresh height it asks to
                    // release, otherwise to pull.
                    setHeaderState(false);
                    if (mScrollListener instanceof OnXScrollListener) {
                        ((OnXScrollListener) mScrollListener).onXScrolling(this);
                    }
                }
                break;
            default:
                // Every other action, including up and cancel, ends the gesture, so the next event
                // starts from a fresh Y.
                mLastY = -1;
                if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
                    // Refreshes only if the header is strictly taller than its natural height,
                    // otherwise it snaps shut; with a natural height of 80, a release at 120
                    // settles at 80 and calls onRefresh, a release at 70 goes to 0.
                    if (mEnablePullRefresh && isPastRefreshHeight()) {
                        mPullRefreshing = true;
                        setHeaderHeight(refreshHeight());
                        setHeaderState(true);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The superclass still gets every event, so the list scrolls normally alongside the header
        // resize.
        return super.onTouchEvent(ev);
    }

    private int refreshHeight() {
        // Measuring without limits gives the header's natural height, its two text lines plus
        // padding, independent of the height it is pulled to.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mHeaderView.getMeasuredHeight();
    }

    private boolean isPastRefreshHeight() {
        return mHeaderView.getLayoutParams().height > refreshHeight();
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0; requestLayout is needed because the params object is
        // changed in place rather than passed to setLayoutParams.
        mHeaderView.getLayoutParams().height = Math.max(0, height);
        mHeaderView.requestLayout();
    }

    private void setHeaderState(boolean refreshing) {
        mHeaderHintTv.setText(refreshing ? "正在刷新..." : isPastRefreshHeight() ? "松开刷新数据" : "下拉刷新");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so with 20 items the count is 22 and
        // loading starts when position 21, the footer, is visible and scrolling has stopped.
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && !mPullRefreshing
                && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            mPullLoading = true;
            mFooterView.setState(Footer.STATE_LOADING);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
        // The caller's listener gets every state change, after the load check.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface PullAndRefreshListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Set through setOnScrollListener; only such a listener also hears onXScrolling on each move
     * that resizes the header.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * The footer: a hint (with a small picture when there is no more), or a loading icon and tip.
     * Style 1 leaves out the icon while loading and the picture at the end.
     */
    public static class Footer extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_NO_MORE = 2;
        static final int STATE_HIDDEN = 3;

        private final LinearLayout mContent;
        private final ImageView mCatView;
        private final TextView mHintView;
        private final LinearLayout mLoadingView;
        private final ProgressBar mLoadingIcon;
        private final TextView mLoadingTip;
        /**
         * Read by setState on each call; set through the list's setLoadMoreStyle and
         * setNoMoreStyle.
         */
        int mLoadMoreStyle;
        int mNoMoreStyle;

        Footer(Context context) {
            super(context);
            mContent = new LinearLayout(context);
            mContent.setOrientation(VERTICAL);
            mContent.setGravity(Gravity.CENTER);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            mContent.setPadding(0, pad, 0, pad);
            mCatView = new ImageView(context);
            mCatView.setImageResource(android.R.drawable.ic_menu_info_details);
            mContent.addView(mCatView);
            mHintView = new TextView(context);
            mHintView.setTextColor(Color.GRAY);
            mContent.addView(mHintView);
            mLoadingView = new LinearLayout(context);
            mLoadingView.setGravity(Gravity.CENTER);
            mLoadingIcon = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mLoadingView.addView(mLoadingIcon);
            mLoadingTip = new TextView(context);
            mLoadingTip.setText("正在加载...");
            mLoadingTip.setTextColor(Color.GRAY);
            mLoadingView.addView(mLoadingTip);
            mContent.addView(mLoadingView);
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Starts hidden; setPullLoadEnable(true) moves it to the pull-up hint.
            setState(STATE_HIDDEN);
        }

        void setState(int state) {
            mContent.setVisibility(state == STATE_HIDDEN ? GONE : VISIBLE);
            mLoadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            // The icon is reset from the style on every state change, so setLoadingIconVisible
            // lasts only until the next setState.
            mLoadingIcon.setVisibility(mLoadMoreStyle == 1 ? GONE : VISIBLE);
            mHintView.setVisibility(state == STATE_NORMAL || state == STATE_NO_MORE ? VISIBLE : GONE);
            // The hint text is rewritten on every call, so text from setHintViewText is replaced
            // by the next state change.
            mHintView.setText(state == STATE_NO_MORE ? "没有更多了" : "上拉加载更多");
            mCatView.setVisibility(state == STATE_NO_MORE && mNoMoreStyle != 1 ? VISIBLE : GONE);
        }

        public void setFooterBackgroundColor(int color) {
            mContent.setBackgroundColor(color);
        }

        public void setHintViewText(String text) {
            // Text is parsed as HTML, so markup such as font tags or line breaks is rendered.
            mHintView.setText(Html.fromHtml(text));
        }

        public void setHintViewTextColor(int color) {
            mHintView.setTextColor(color);
        }

        public void setFooterCatVisible(int visibility) {
            mCatView.setVisibility(visibility);
        }

        public void setLoadingTip(String html) {
            mLoadingTip.setText(Html.fromHtml(html));
        }

        public void setLoadingTipTextColor(int color) {
            mLoadingTip.setTextColor(color);
        }

        public void setLoadingIconVisible(int visibility) {
            mLoadingIcon.setVisibility(visibility);
        }

        public void setBottomMargin(int margin) {
            // mContent was added with LinearLayout params, so this cast holds.
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.bottomMargin = margin;
            mContent.setLayoutParams(lp);
        }
    }
}
