/*
 * Base fragment that shows a paged list loaded over HTTP as JSON, with pull-to-refresh, load-more,
 * loading/empty/error states and an optional back-to-top button. onCreateView inflates the layout
 * once, binds the views, wires the listeners and starts the first load. Refresh resets pageNo to 1
 * and replaces mData, while load-more increments pageNo and appends to it. Subclasses supply the
 * request through onCreateReq, turn each response into items through parseList and can read the
 * raw JSON in beforeRefreshData. The paging fields are shared between the listeners and the HTTP
 * callbacks.
 */
package cn.com.syrerel.modern.module.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.CustomToolbar;
import cn.com.syrerel.modern.widgets.recycleview.refresh.RefreshRecyclerView;
import cn.com.syrerel.modern.widgets.recycleview.refresh.SimplePullScrollListener;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRecyclerViewListFragment<T> extends BaseFragment {
    /**
     * Request description returned by onCreateReq; bodyMap entries are sent as query parameters
     * appended to url, not as a request body.
     */
    public class Req {
        public String url;
        public Map<String, String> headersMap;
        public Map<String, String> bodyMap;

        public Req() {
        }

        public Req(String url, Map<String, String> headersMap, Map<String, String> bodyMap) {
            this.url = url;
            this.headersMap = headersMap;
            this.bodyMap = bodyMap;
        }
    }

    protected View mRootView;
    protected UEView mUEView;
    protected CustomToolbar mCustomToolbar;
    protected RefreshRecyclerView mRecyclerView;
    /**
     * Page count computed from the last successful response; it stays 0 until one arrives, which
     * makes load-more hide the footer.
     */
    protected int pageTotal;
    private FrameLayout mFixedTopLayout;
    private LinearLayout mTopLayout;
    private LinearLayout mBottomLayout;
    private ImageView mBackTopIv;
    /**
     * Current 1-based page; it is reset by refresh and reload, and overwritten by the pageNo the
     * server returns.
     */
    private int pageNo = 1;
    protected int pageSize = 10;
    protected List<T> mData = new ArrayList<>();
    /**
     * When true, an empty mData switches mUEView to its no-data or error state.
     */
    private boolean checkDataEmpty = true;
    /**
     * Passed with isLoadMore as the first argument of HttpUtils.getJSON for refresh requests.
     */
    private boolean isForceRefresh;
    private boolean supportBackTop;
    /**
     * Set while scrolling and applied to the back-to-top button only when the scroll state
     * changes.
     */
    private boolean isShowScreenCat;
    private boolean isShowNoMore = true;
    /**
     * Total item count from the last response, used with pageTotal to decide whether load-more can
     * fetch anything.
     */
    private int total;

    // 设置是否关注数据为空
    public void setCheckDataEmpty(boolean checkDataEmpty) {
        this.checkDataEmpty = checkDataEmpty;
    }

    // 是否显示没有更多信息
    public void setShowNoMore(boolean showNoMore) {
        this.isShowNoMore = showNoMore;
    }

    public void setForceRefresh(boolean forceRefresh) {
        isForceRefresh = forceRefresh;
    }

    public void setSupportBackTop(boolean supportBackTop) {
        this.supportBackTop = supportBackTop;
    }

    protected void setLoadingMoreEnabled(boolean enable) {
        mRecyclerView.setLoadingMoreEnabled(enable);
    }

    protected void setPullRefreshEnabled(boolean enable) {
        mRecyclerView.setPullRefreshEnabled(enable);
    }

    protected void setRecyclerViewBackground(int color) {
        mRecyclerView.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * The adapter must already be set, because getAdapter() is dereferenced without a check.
     */
    protected void notifyDataSetChanged() {
        if (mData.isEmpty() && checkDataEmpty) {
            mUEView.showNoData();
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    protected void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    protected void setRecyclerViewPadding(int l, int t, int r, int b) {
        mRecyclerView.setPadding(l, t, r, b);
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    protected void addHeaderView(View view) {
        mRecyclerView.addHeaderView(view);
    }

    protected void setOnScrollListener(View view) {
        mRecyclerView.addHeaderView(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept across calls, so the list, its data and its scroll position
        // survive when the fragment's view is recreated. The order of the calls matters:
        // initListener uses the views found by initView, and loadData needs mRecyclerView and
        // mUEView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_base_refresh_recycle_view_list,
                    container, false);
            initData();
            initView();
            initListener();
            loadData(false);
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before it is returned for re-attachment.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    protected View findViewById(int resId) {
        return mRootView.findViewById(resId);
    }

    protected void initData() {
    }

    protected void initView() {
        mCustomToolbar = (CustomToolbar) findViewById(R.id.customToolbar);
        mRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh);
        mFixedTopLayout = (FrameLayout) findViewById(R.id.fl_fixed_top);
        mTopLayout = (LinearLayout) findViewById(R.id.ll_flow_top);
        mBottomLayout = (LinearLayout) findViewById(R.id.ll_flow_bottom);
        mUEView = (UEView) findViewById(R.id.UEView);
        // The loading state stays visible until the first response or failure calls hideAll,
        // showNoData or showError.
        mUEView.showLoading();
        mBackTopIv = (ImageView) findViewById(R.id.iv_backToTop);
    }

    protected void initListener() {
        mUEView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                mUEView.showLoading();
                // Reload starts again from the first page so that mData is replaced, not appended
                // to.
                pageNo = 1;
                loadData(false);
            }
        });
        mRecyclerView.setLoadingListener(new RefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showShort(getActivity(),
                            getString(R.string.notify_no_network));
                    mRecyclerView.refreshComplete();
                } else {
                    startRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showShort(getActivity(),
                            getActivity().getString(R.string.notify_no_network));
                    mRecyclerView.loadMoreComplete();
                } else {
                    // The increment is undone in onFailure if the request fails, so a failed page
                    // can be requested again.
                    pageNo++;
                    loadData(true);
                }
            }
        });
        mBackTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
                // The button hides as soon as it is tapped, before the smooth scroll finishes.
                v.setVisibility(View.GONE);
            }
        });
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy, int totalX, int totalY) {
                super.onScroll(recyclerView, dx, dy, totalX, totalY);
                // For example, with an 1800 px screen the button becomes eligible after 3600 px of
                // total vertical scroll, and only if supportBackTop is set.
                if (totalY > 2 * DisplayUtils.getScreenHeigth(getActivity()) && supportBackTop) {
                    isShowScreenCat = true;
                } else {
                    isShowScreenCat = false;
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (isShowScreenCat) {
                    mBackTopIv.setVisibility(View.VISIBLE);
                } else {
                    mBackTopIv.setVisibility(View.GONE);
                }
            }
        });

    }

    public void startRefresh() {
        pageNo = 1;
        loadData(false);
    }

    protected void loadData(final boolean isLoadMore) {
        // These paging checks run only for load-more with a network connection; without a network
        // the request is sent anyway and fails through onFailure.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && isLoadMore) {
            // && binds tighter than ||, so the footer is hidden when no pages are known, or when
            // there are 1 to 4 items in total.
            if (pageTotal < 1 || total > 0 && total < 5) {
                mRecyclerView.hideFooterView();
                return;
            }
            // For example, if getPageTotal gave 3 and the user scrolls again after page 3, pageNo
            // is 4, so the list shows no-more without sending a request.
            if (pageTotal < pageNo) {
                mRecyclerView.setNoMore(true);
                return;
            }
        }
        Req req = onCreateReq();
        // A null request means nothing to load, so the spinners are stopped and every state view
        // is hidden.
        if (req == null) {
            mUEView.hideAll();
            if (isLoadMore) {
                mRecyclerView.loadMoreComplete();
            } else {
                mRecyclerView.refreshComplete();
            }
            return;
        }
        // For example, url "x" with pageSize 10, pageNo 2 and bodyMap {id=5} gives
        // "x?pageSize=10&pageNo=2&id=5"; req.url must not already carry a query.
        String url = req.url + "?pageSize=" + pageSize + "&pageNo=" + pageNo;
        if (req.bodyMap != null) {
            for (String key : req.bodyMap.keySet()) {
                url = url.concat("&" + key + "=" + req.bodyMap.get(key));
            }
        }
        HttpUtils.getJSON(isLoadMore || isForceRefresh, url, req.headersMap, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean hasCache, Exception e) {
                ExceptionUtils.exceptionHandler(e);
                if (isLoadMore) {
                    pageNo--;
                    mRecyclerView.loadMoreComplete();
                } else {
                    mRecyclerView.refreshComplete();
                }
                // With data already shown, a failure with a cached response just hides the state
                // views, while one without a cache shows the error view.
                if (mData.isEmpty() && checkDataEmpty) {
                    mUEView.showError();
                } else {
                    if (hasCache) {
                        mUEView.hideAll();
                    } else {
                        mUEView.showError();
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                if (jsonObject != null) {
                    // A negative status is handled as a failure without cache, using the server's
                    // msg field as the exception text.
                    if (jsonObject.optInt("status") < 0) {//特殊状态处理
                        onFailure(false, new Exception("#modern" + jsonObject.optString("msg")));
                        return;
                    }
                    total = jsonObject.optInt("total");
                    // The server's page number replaces the local one, so later load-more steps
                    // continue from what the server reports.
                    pageNo = jsonObject.optInt("pageNo");
                    pageTotal = GetPageTotalUtils.getPageTotal(total,pageSize);
                    List<T> temp;
                    try {
                        temp = parseList(jsonObject);
                    } catch (Exception e) {
                        // A parse error goes through the same failure path, so a load-more page
                        // number is rolled back here too.
                        onFailure(false, e);
                        return;
                    }
                    // Refresh replaces the list, while load-more appends the new items after the
                    // existing ones.
                    if (!isLoadMore) {
                        mData.clear();
                    }
                    if (temp != null && !temp.isEmpty()) {
                        mData.addAll(temp);
                    }
                    // Subclasses see the response after mData is updated but before the adapter is
                    // notified.
                    beforeRefreshData(jsonObject, isLoadMore);
                    notifyDataSetChanged();
                }
                // A null jsonObject skips the data update but still reaches the state and spinner
                // handling below.
                if (checkDataEmpty && mData.isEmpty() && !isLoadMore) {
                    mUEView.showNoData();
                } else {
                    mUEView.hideAll();
                }

                // The no-more footer is set once the returned pageNo is past pageTotal; otherwise
                // only the spinner is stopped.
                if (isLoadMore && pageTotal < pageNo && isShowNoMore) {
                    mRecyclerView.setNoMore(true);
                } else if (isLoadMore) {
                    mRecyclerView.loadMoreComplete();
                } else {
                    mRecyclerView.refreshComplete();
                }
            }
        });
    }

    protected void addTopLayout(int resId) {
        addTopLayout(resId, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    protected void addTopLayout(int resId, LinearLayout.LayoutParams lp) {
        // The view is inflated with no parent, so its root layout params come from lp, not from
        // the XML.
        View view = View.inflate(getActivity(), resId, null);
        if (view != null) {
            mTopLayout.addView(view, lp);
        }
    }

    protected void addFixedTopLayout(View view) {
        mFixedTopLayout.addView(view, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    protected void addFixedTopLayout(int resId) {
        View view = View.inflate(getActivity(), resId, null);
        addFixedTopLayout(view);
    }

    protected void addBottomLayout(int resId) {
        View view = View.inflate(getActivity(), resId, null);
        if (view != null) {
            mBottomLayout.addView(view);
        }
    }

    /**
     * Returning null skips the network request; see the null branch in loadData.
     */
    protected abstract Req onCreateReq();

    /**
     * Items for one page; an exception is passed to onFailure and leaves mData unchanged.
     */
    protected abstract List<T> parseList(JSONObject jsonObject) throws Exception;

    /**
     * Called on every successful, parsed response, for refresh and for load-more.
     */
    protected abstract void beforeRefreshData(JSONObject jsonObject, boolean isLoadMore);
}
