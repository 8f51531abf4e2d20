/*
 * Pull-to-refresh header driven by its own height: a caller follows the finger with
 * setVisibleHeight, compares against getRefreshHeight, and uses setState to swap the spinner and
 * hint text. It starts 0 high with the pull hint, and its content is bottom-aligned, so pulling
 * reveals the content from its lower edge.
 */
package cn.com.syrerel.modern.widgets.recycleview.refresh.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of RefreshRecyclerView. Its height is the pulled distance; past its
 * content height a release starts the refresh.
 */
public class ModernRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mStatusTv;
    /**
     * Kept so getState can report the last value passed to setState.
     */
    private int mState = STATE_NORMAL;

    public ModernRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mContent = new LinearLayout(context);
        mContent.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mContent.setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mContent.addView(mProgressBar);
        mStatusTv = new TextView(context);
        mStatusTv.setTextColor(Color.GRAY);
        mStatusTv.setPadding(pad, 0, 0, 0);
        mContent.addView(mStatusTv);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        mState = state;
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        mStatusTv.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
    }

    public int getState() {
        return mState;
    }

    /**
     * The height at which a release refreshes, and which the header keeps while refreshing.
     */
    public int getRefreshHeight() {
        // Measured without limits, so the result is the content's natural height whatever height
        // the header is pulled to; 48px of content and no header padding gives 48.
        mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mContent.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
    }

    public int getVisibleHeight() {
        // Reads the layout params rather than the measured height, so it reflects setVisibleHeight
        // at once, before the next layout.
        return getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Negative heights become 0, so a value below 0 is never taken as match_parent or
        // wrap_content.
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }
}
