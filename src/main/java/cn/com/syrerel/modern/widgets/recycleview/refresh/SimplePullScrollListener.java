package cn.com.syrerel.modern.widgets.recycleview.refresh;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll and pull callbacks of RefreshRecyclerView, all empty; override the ones needed.
 * onScroll gets the distance scrolled since the start (or since resetTotalXY), and
 * onScreenPageCountChange the number of the list-height screen reached, from 1.
 */
public class SimplePullScrollListener extends RecyclerView.OnScrollListener {
    private int totalX;
    private int totalY;
    private int screenCount;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        totalX += dx;
        totalY += dy;
        onScroll(recyclerView, dx, dy, totalX, totalY);
        if (recyclerView.getHeight() > 0) {
            int count = Math.max(0, totalY) / recyclerView.getHeight() + 1;
            if (count != screenCount) {
                screenCount = count;
                onScreenPageCountChange(count);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onScroll(RecyclerView recyclerView, int dx, int dy, int totalX, int totalY) {
    }

    public void resetTotalXY(int totalX, int totalY) {
        this.totalX = totalX;
        this.totalY = totalY;
    }

    public void onScreenPageCountChange(int screenCount) {
    }

    /** The refresh header grew (or shrank) by deltaY while the user pulls. */
    public void onPulling(int deltaY) {
    }

    /** The pull was released too short to refresh. */
    public void onPullCancel() {
    }

    /** The released header is moving back to its resting height. */
    public void onAutoPullBackAnimating(int deltaValue, float currValue, float finalValue) {
    }

    /** The list scrolled; headerVisibleHeight is how much of the refresh header shows. */
    public void onRefreshStayMove(int headerVisibleHeight, boolean pullDown) {
    }

    public void onFinishRefresh() {
    }

    public void onFinishLoader() {
    }
}
