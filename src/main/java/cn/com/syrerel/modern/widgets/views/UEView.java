/*
 * One frame stacks three pages: a spinner, a NetworkErrorView and a no-data holder. setState shows
 * only the page matching the requested state. In the content state every page is GONE and so is
 * the frame, so whatever lies under it shows through. In the other states the frame is visible,
 * white and clickable, so it covers the content and takes the taps. Each call to setState, even
 * with the current state, is reported to the page-change listener. State changes only through the
 * show and hide methods, and hideLoading and hideError act only when their page is the one
 * showing.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One overlay for the loading, error and no-data pages. Hidden, the content under it shows.
 * States passed to OnPageChangeListener: 0 loading, 1 error, 2 no data, 3 content.
 */
public class UEView extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_NO_DATA = 2;
    public static final int STATE_CONTENT = 3;

    private final ProgressBar mLoadingView;
    private final NetworkErrorView mErrorView;
    private final FrameLayout mNoDataLayout;
    private final TextView mNoDataTv;
    /**
     * The last state passed to setState; read by hideLoading, hideError and isNoDataShow.
     */
    private int mState = STATE_CONTENT;
    private OnPageChangeListener mOnPageChangeListener;

    public UEView(Context context) {
        this(context, null);
    }

    public UEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Clickable so that touches on the visible overlay stop here and do not reach the views
        // beneath it.
        setClickable(true);
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new NetworkErrorView(context);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNoDataLayout = new FrameLayout(context);
        mNoDataTv = new TextView(context);
        mNoDataTv.setText("暂无数据");
        mNoDataTv.setTextColor(Color.GRAY);
        mNoDataLayout.addView(mNoDataTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mNoDataLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs in the constructor before any listener can be set, so the start state is content
        // and nothing is reported.
        setState(STATE_CONTENT);
    }

    private void setState(int state) {
        mState = state;
        mLoadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        mNoDataLayout.setVisibility(state == STATE_NO_DATA ? VISIBLE : GONE);
        // Hiding the frame in the content state also hides all three pages at once.
        setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
        // Fires even when the state is unchanged, e.g. two showLoading calls give two callbacks.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onChange(state);
        }
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void showError() {
        setState(STATE_ERROR);
    }

    public void showNoData() {
        setState(STATE_NO_DATA);
    }

    public void hideAll() {
        setState(STATE_CONTENT);
    }

    public void hideLoading() {
        // Leaves only the loading state; if an error or no-data page has replaced the spinner in
        // the meantime, that page stays.
        if (mState == STATE_LOADING) {
            hideAll();
        }
    }

    public void hideError() {
        if (mState == STATE_ERROR) {
            hideAll();
        }
    }

    public boolean isNoDataShow() {
        return mState == STATE_NO_DATA;
    }

    public void setNoDataText(String text) {
        mNoDataTv.setText(text);
    }

    /**
     * Replaces the default text view, so later setNoDataText calls change a label that is no
     * longer attached.
     */
    public void setNoDataView(View view) {
        mNoDataLayout.removeAllViews();
        mNoDataLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Forwarded to the embedded error page, where a tap anywhere calls it.
     */
    public void setOnReloadListener(NetworkErrorView.ReloadClickListener listener) {
        mErrorView.setOnReloadClickListener(listener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public interface OnPageChangeListener {
        void onChange(int state);
    }
}
