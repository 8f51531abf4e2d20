/*
 * Generic paged list screen built on a pull-to-refresh RecyclerView. onCreate runs initData,
 * initView, initListener and then loadData(false). Subclasses describe the request in onCreateReq,
 * turn each JSON response into items in parseList and get a hook in beforeRefreshData. loadData
 * builds a GET query from pageSize, pageNo, the app version and the Req's bodyMap, then calls
 * HttpUtils.getJSON. A first-page response replaces mData, and a load-more response appends to it.
 * The result also sets the state view (loading, error, no data) and the header or footer
 * indicator. pageNo, pageTotal and total are shared by pull refresh, load more and the reload
 * button.
 */
package cn.com.syrerel.modern.module.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.recycleview.refresh.RefreshRecyclerView;
import cn.com.syrerel.modern.widgets.recycleview.refresh.SimplePullScrollListener;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.widgets.recycleview.refresh.header.ModernRefreshHeader;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公共模块：RecyclerView的列表,支持各种Item
 *
 */
public abstract class BaseRecyclerViewListActivity<T> extends CustomToolbarActivity {

    /**
     * Assigned in initView, so the wrapper methods below work only after onCreate has run it.
     */
    protected RefreshRecyclerView mRecyclerView;
    protected UEView mUEView;
    /**
     * Sent as the page size query parameter and also used with total to compute pageTotal.
     * Subclasses can change it in initData, before the first request.
     */
    protected int pageSize = 10;
    /**
     * All items loaded so far. Cleared on a successful first-page load, appended to on load more.
     * notifyDataSetChanged refreshes whatever adapter is set on the RecyclerView.
     */
    protected List<T> mData = new ArrayList<T>();

    /**
     * One-based page counter. It is reset to 1 by refresh and reload, incremented before a load
     * more, replaced by the server's pageNo on success, and rolled back when a load more fails.
     */
    private int pageNo = 1;
    /**
     * Stays 0 until a response arrives, so a load more before any success only hides the footer.
     */
    private int pageTotal;
    private int total;
    private boolean checkDataEmpty = true;
    private boolean isShowNoMore = true;

    private boolean supportBackTop = false;
    /**
     * Written on every scroll callback, but read only when the scroll state changes.
     */
    private boolean isShowScreenCat = false;
    private LinearLayout mTopLayout, mBottomLayout;
    private ImageView mBackTopIv;
    /**
     * Passed as the first flag of HttpUtils.getJSON for first-page loads; load more always passes
     * true.
     */
    private boolean isForceRefresh = true;
    protected FrameLayout mContentLayout;

    public void setCheckDataEmpty(boolean checkDataEmpty) {
        this.checkDataEmpty = checkDataEmpty;
    }

    public void setShowNoMore(boolean isShowNoMore) {
        this.isShowNoMore = isShowNoMore;
    }

    public void setForceRefresh(boolean isForceRefresh) {
        this.isForceRefresh = isForceRefresh;
    }

    public void setSupportBackTop(boolean supportBackTop) {
        this.supportBackTop = supportBackTop;
    }

    protected void setLoadingMoreEnabled(boolean enabled) {
        mRecyclerView.setLoadingMoreEnabled(enabled);
    }

    protected void setPullRefreshEnabled(boolean enabled) {
        mRecyclerView.setPullRefreshEnabled(enabled);
    }

    protected void notifyDataSetChanged() {
        // Shows the no-data view for an empty list when checking is on. The adapter is notified
        // either way, so one must already be set.
        if (mData.isEmpty() && checkDataEmpty) {
            mUEView.showNoData();
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    protected void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecyclerView.setLayoutManager(manager);
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    protected void setRecyclerViewPadding(int left, int top, int right, int bottom) {
        mRecyclerView.setPadding(left, top, right, bottom);
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    protected void addHeaderView(View view) {
        mRecyclerView.addHeaderView(view);
    }

    protected void setOnScrollListener(View view) {
        mRecyclerView.addHeaderView(view);
    }

    /**
     * Request built by onCreateReq. bodyMap entries are appended to the URL as query parameters,
     * not sent as a body; headersMap goes to getJSON as extra headers.
     */
    public class Req {

        public Req() {
        }

        public Req(String url, Map<String, String> headersMap, Map<String, String> bodyMap) {
            this.url = url;
            this.headersMap = headersMap;
            this.bodyMap = bodyMap;
        }

        public String url;
        public Map<String, String> headersMap;//附加头
        public Map<String, String> bodyMap;//附加请求主体
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_refresh_recycle_view_list);
        // initData runs before initView so subclasses can set fields first. initListener comes
        // after initView because it uses the views found there.
        initData();
        initView();
        initListener();
        loadData(false);
    }

    protected void initData() {

    }

    protected void initView() {
        mContentLayout = (FrameLayout) findViewById(R.id.fl_content);
        mRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh);
        mRecyclerView.setRefreshHeader(new ModernRefreshHeader(this));
        mRecyclerView.setLoaderFooter(new ModernLoadingFooter(this));
        mTopLayout = (LinearLayout) findViewById(R.id.ll_flow_top);
        mBottomLayout = (LinearLayout) findViewById(R.id.ll_flow_bottom);
        mUEView = (UEView) findViewById(R.id.UEView);
        // The loading view stays until the first response, or until a null Req hides it.
        mUEView.showLoading();
        mBackTopIv = (ImageView) findViewById(R.id.iv_backToTop);
    }

    protected void initListener() {

        mUEView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                mUEView.showLoading();
                // Reload always starts again from the first page.
                pageNo = 1;
                loadData(false);
            }
        });

        mRecyclerView.setLoadingListener(new RefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    startRefresh();
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.notify_no_network));
                    // Without a network the refresh indicator is closed at once, so the header
                    // does not spin forever.
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Advanced before the request. loadData's failure callback sets it back to the
                    // requested page minus one.
                    pageNo++;
                    loadData(true);
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.notify_no_network));
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

        customToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mBackTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
                v.setVisibility(View.GONE);
            }
        });
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy, int totalDx, int totalDy) {
                super.onScroll(recyclerView, dx, dy, totalDx, totalDy);
                // Example: with a screen height of 1920, the button qualifies once the total
                // scroll exceeds 3840 and supportBackTop is on.
                if (totalDy > 2 * DisplayUtils.getScreenHeigth(mContext) && supportBackTop) {
                    isShowScreenCat = true;
                } else {
                    isShowScreenCat = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visibility changes only on a scroll-state change, not on every scroll step.
                if (isShowScreenCat) {
                    mBackTopIv.setVisibility(View.VISIBLE);
                } else {
                    mBackTopIv.setVisibility(View.GONE);
                }
            }
        });

    }

    protected void startRefresh() {
        pageNo = 1;
        loadData(false);
    }

    protected void loadData(final boolean isLoadMore) {
        if (NetworkUtils.isNetworkAvailable(mContext) && isLoadMore) {
            // Parsed as pageTotal < 1 || (total > 0 && total < 5). For example, a total of 3 hides
            // the footer, and so does pageTotal 0 when no page has loaded yet.
            if (pageTotal < 1 || total > 0 && total < 5) {  //数据过少时隐藏底部加载
                mRecyclerView.hideFooterView();
                return;
            } else if (pageTotal < pageNo) {
                mRecyclerView.setNoMore(true);
                return;
            }
        }
        Req req = onCreateReq();
        // A subclass can return null to skip loading; the state view and the active indicator are
        // still closed.
        if (req == null) {
            mUEView.hideAll();
            if (isLoadMore) {
                mRecyclerView.loadMoreComplete();
            } else {
                mRecyclerView.refreshComplete();
            }
            return;
        }
        // Example: pageSize 10 and pageNo 2 give "?pageSize=10&pageNo=2&version=" plus
        // CommonEnv.versionCode, followed by "&key=value" for each bodyMap entry in map iteration
        // order.
        String url = req.url + "?pageSize=" + pageSize + "&pageNo=" + pageNo + "&version=" + CommonEnv.versionCode;
        if (req.bodyMap != null) {
            for (String key : req.bodyMap.keySet()) {
                url = url.concat("&" + key + "=" + req.bodyMap.get(key));
            }
        }
        // Captured so the failure rollback uses the page this request asked for, not pageNo as
        // later changed.
        final int requestedPageNo = pageNo;
        HttpUtils.getJSON(isLoadMore || isForceRefresh, url, req.headersMap, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean hasCache, Exception e) {
                ExceptionUtils.exceptionHandler(e);
                if (isLoadMore) {
                    // Rolling back makes the next load more ask for the same page again.
                    pageNo = requestedPageNo - 1;
                    mRecyclerView.loadMoreComplete();
                } else {
                    mRecyclerView.refreshComplete();
                }
                // With nothing to show, the error view appears whenever checkDataEmpty is on. With
                // data already shown, the error view appears only when hasCache is false.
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
                    // A negative status is handled as a failure, with the server's msg prefixed by
                    // "#modern" for ExceptionUtils.
                    if (jsonObject.optInt("status") < 0) {
                        onFailure(false, new Exception("#modern" + jsonObject.optString("msg")));
                        return;
                    }
                    total = jsonObject.optInt("total");
                    // The server's page number replaces the local counter, and it is what the
                    // no-more check below compares with pageTotal.
                    pageNo = jsonObject.optInt("pageNo");
                    pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                    List<T> temp;
                    try {
                        temp = parseList(jsonObject);
                    } catch (Exception e) {
                        // A parse error goes through onFailure, so a load more also rolls pageNo
                        // back.
                        onFailure(false, e);
                        return;
                    }
                    if (!isLoadMore) {
                        mData.clear();
                    }
                    if (temp != null && !temp.isEmpty()) {
                        mData.addAll(temp);
                    }
                    // Runs after mData holds the new items but before the adapter is notified.
                    beforeRefreshData(jsonObject, isLoadMore);
                    notifyDataSetChanged();
                }

                // Runs even for a null response. The no-data view is used only for first-page
                // loads, so an empty load more keeps the existing list.
                if (checkDataEmpty && mData.isEmpty() && !isLoadMore) {
                    mUEView.showNoData();
                } else {
                    mUEView.hideAll();
                }
                // Example: with pageTotal 3 and the server returning pageNo 3, this is not yet "no
                // more"; the footer simply completes, and the next load more stops at the
                // pageTotal < pageNo check.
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

    protected void addTopLayout(int layoutId) {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        View topView = View.inflate(this, layoutId, null);
        addTopLayout(topView);
    }

    protected void addTopLayout(View view) {
        if (view != null) {
            mTopLayout.addView(view);
        }
    }

    protected void addFixedBottom(View view, FrameLayout.LayoutParams params, int recyclerViewBottomMargin) {
        // The caller's params get their gravity overwritten to BOTTOM. The RecyclerView's bottom
        // margin is then set so its last items are not hidden behind the fixed view; this requires
        // its layout params to be FrameLayout.LayoutParams.
        params.gravity = Gravity.BOTTOM;
        mContentLayout.addView(view, params);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.bottomMargin = recyclerViewBottomMargin;
        mRecyclerView.setLayoutParams(lp);
    }

    /**
     * Each call appends to the bottom LinearLayout after any views added earlier.
     */
    protected void addBottomView(int layoutId) {
        View topView = View.inflate(this, layoutId, null);
        if (topView != null) {
            mBottomLayout.addView(topView);
        }
    }

    protected void addBottomView(View topView) {
        mBottomLayout.addView(topView);
    }

    /**
     * Called on every load. Returning null skips the request, and url must not be null.
     */
    protected abstract Req onCreateReq();

    /**
     * Any exception thrown here is reported through the failure path. A null or empty result adds
     * nothing.
     */
    protected abstract List<T> parseList(JSONObject response) throws Exception;

    protected abstract void beforeRefreshData(JSONObject response, boolean isLoadMore);

}
