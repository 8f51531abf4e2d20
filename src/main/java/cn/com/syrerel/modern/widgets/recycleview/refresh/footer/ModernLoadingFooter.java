/*
 * Shows the load-more footer row: a caller picks styles with the two setters, then moves the
 * footer between its three states with setState. setState recomputes the footer's and the
 * spinner's visibility and the text from the current styles, so a style change shows only on the
 * next setState call.
 */
package cn.com.syrerel.modern.widgets.recycleview.refresh.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of RefreshRecyclerView: loading, hidden, or no more. Style 0 shows a spinner
 * while loading and a plain hint at the end; style 1 is text only, the end hint set between rules.
 */
public class ModernLoadingFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NO_MORE = 2;

    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private int mLoadMoreStyle;
    private int mNoMoreStyle;

    public ModernLoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setPadding(pad, 0, pad, 0);
        addView(mTextView);
        // Starts in the complete state, so the footer is gone until a caller asks for loading or
        // no-more.
        setState(STATE_COMPLETE);
    }

    public void setLoadMoreStyle(int style) {
        mLoadMoreStyle = style;
    }

    public void setNoMoreStyle(int style) {
        mNoMoreStyle = style;
    }

    public void setLoadingPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setState(int state) {
        // Complete hides the whole footer and leaves the text as it was; the other two states show
        // it.
        setVisibility(state == STATE_COMPLETE ? View.GONE : View.VISIBLE);
        // The spinner shows only while loading in style 0; any other load-more style value gives
        // text only.
        mProgressBar.setVisibility(state == STATE_LOADING && mLoadMoreStyle == 0 ? View.VISIBLE : View.GONE);
        if (state == STATE_LOADING) {
            mTextView.setText("正在加载...");
        } else if (state == STATE_NO_MORE) {
            mTextView.setText(mNoMoreStyle == 1 ? "—— 没有更多了 ——" : "没有更多了");
        }
    }
}
