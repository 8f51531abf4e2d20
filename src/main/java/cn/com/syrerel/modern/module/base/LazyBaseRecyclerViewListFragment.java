package cn.com.syrerel.modern.module.base;

/**
 * BaseRecyclerViewListFragment for the pages of a ViewPager: the first page is requested only
 * once the fragment is visible to the user, not when its view is made.
 */
public abstract class LazyBaseRecyclerViewListFragment<T> extends BaseRecyclerViewListFragment<T> {

    private boolean isFirstLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A view made while hidden waits here for its first load.
        if (isVisibleToUser && mRootView != null && !isFirstLoaded) {
            loadData(false);
        }
    }

    @Override
    protected void loadData(boolean isLoadMore) {
        if (!isFirstLoaded && !getUserVisibleHint()) {
            return;
        }
        isFirstLoaded = true;
        super.loadData(isLoadMore);
    }
}
