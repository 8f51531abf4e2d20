/*
 * Shows a paged list of live courses in a pull-to-refresh list, switching between a progress view,
 * an empty view, the list and a network-error view. The root view is inflated once and reused, so
 * the fields and the loaded rows outlive each view recreation. Loading starts from initData, the
 * error view's reload button or the refresh and load-more listener, all of which call loadData.
 * loadData picks the page number and records isLoadMore, then getData posts pageNo and pageSize,
 * and its callback merges the rows into liveVideoList and hands them to the adapter. A back-to-top
 * button appears once the list has scrolled far enough.
 */
package cn.com.syrerel.modern.module.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.LiveList;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: LiveFragment
 * @Description: 直播课程页面
 */
public class LiveFragment extends BaseFragment {
    /**
     * Set in onCreate and needed before onCreateView, because the layout is inflated with its
     * inflater and the adapter is built with it.
     */
    private MainActivity mainActivity;
    private View view;
    private PullToRefreshListView plv_liveVideo;
    private LiveAdapter adapter;
    private View progressBar, nodata;
    private NetworkErrorView error;
    /**
     * Page being requested, overwritten by the page number the server reports after each success.
     */
    private int pageNo = 1;
    /**
     * Holds pageNo from before a load-more bump so the failure callbacks can roll it back.
     */
    private int prevPageNo = 1;
    private int pageSize = 10;
    /**
     * Recomputed from total and pageSize after each success; it stays 0 until then, which makes
     * load-more hide the footer.
     */
    private int pageTotal = 0;
    /**
     * Written by loadData and read later in the async callback, so it reflects the most recently
     * started request.
     */
    private boolean isLoadMore;
    /**
     * Updated on every onScroll but applied to the button only when the scroll state changes.
     */
    private boolean isShowBackToTop;
    private int total;
    private List<LiveList.LiveVideo> liveVideoList;
    private ImageView iv_backToTop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires the views; later calls detach the cached view from its
        // old parent, since a view can have only one parent.
        if (view == null) {
            view = mainActivity.getLayoutInflater().inflate(R.layout.live_fragment, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    /**
     * Views must be found before listeners are attached and data is loaded, because both steps use
     * those fields.
     */
    public void initView() {
        findViewById();
        setListener();
        initData();
    }

    private void findViewById() {
        plv_liveVideo = (PullToRefreshListView) view.findViewById(R.id.plv_liveVideo);
        progressBar = view.findViewById(R.id.progressbar);
        nodata = view.findViewById(R.id.no_data);
        error = (NetworkErrorView) view.findViewById(R.id.error);
        iv_backToTop = (ImageView) view.findViewById(R.id.iv_backToTop);
    }

    private void setListener() {
        error.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Without a network only a toast is shown and every view keeps its state.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    ToastUtils.showShort(LiveFragment.this.getActivity(), "当前无网络");
                }
            }
        });
        plv_liveVideo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isShowBackToTop) {
                    iv_backToTop.setVisibility(View.VISIBLE);
                } else {
                    iv_backToTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is wanted once the first visible index is 7 or more.
                if (firstVisibleItem > 6) {
                    isShowBackToTop = true;
                } else {
                    isShowBackToTop = false;
                }
            }
        });
        iv_backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list header row is also position 0, so this scrolls to the very top.
                plv_liveVideo.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * The list is created before the adapter so both share one list instance, and the first load
     * runs with only the progress view showing.
     */
    private void initData() {
        liveVideoList = new ArrayList<LiveList.LiveVideo>();
        plv_liveVideo.setPullLoadEnable(true);
        plv_liveVideo.setPullAndRefreshListViewListener(listener);
        plv_liveVideo.setTimeTag("LiveFragment");
        adapter = new LiveAdapter(mainActivity, liveVideoList);
        plv_liveVideo.setAdapter(adapter);
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        loadData(false);
    }


    /**
     * Both are stopped after each response because either a refresh or a load-more may be pending.
     */
    private void stopRefreshAndLoadMore() {
        plv_liveVideo.stopRefresh(true);
        plv_liveVideo.stopLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking on resume, paired with the onPause call below.
        Mofang.onResume(getActivity(), "直播");
        LogUtil.i("魔方页面ID->" + "直播");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_LIVE);
    }

    /**
     * Example with pageTotal 3 and pageNo 2: load-more saves 2, bumps to 3, passes the check and
     * requests page 3. The next load-more bumps to 4, shows no-more-data and returns without a
     * request, with pageNo left at 4.
     */
    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;

        if (isLoadMore) {
            prevPageNo = pageNo;
            // Offline, pageNo is not bumped but the same page is still requested, and the failure
            // callback restores prevPageNo.
            if (NetworkUtils.isNetworkAvailable(mainActivity)) {
                pageNo = pageNo + 1;
                // No successful load yet, or an empty result: the footer is hidden but the request
                // still goes out.
                if (pageTotal < 1) {
                    plv_liveVideo.hideFooterView();
                } else if (pageTotal < pageNo && NetworkUtils.isNetworkAvailable(mainActivity)) {
                    plv_liveVideo.notMoreData();
                    plv_liveVideo.getmFooterView().setBottomMargin(DisplayUtils.convertDIP2PX(getActivity(), 52));
                    // With 1 to 3 items in total the footer is hidden entirely instead of showing
                    // no-more-data.
                    if (total > 0 && total < 4) {
                        plv_liveVideo.hideFooterView();
                    }
                    return;
                }
                plv_liveVideo.getmFooterView().setBottomMargin(DisplayUtils.convertDIP2PX(getActivity(), 38));
            }
        } else {
            // Refresh and reload always start again from the first page.
            pageNo = 1;
        }
        getData();
    }

    private void getData() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));

        // FORCE_NETWORK is requested, and the paging values travel in the request body.
        HttpJsonToData.getT(Urls.COURSE_LIST_URL, LiveList.class, HttpManager.RequestType.FORCE_NETWORK, "", null, bodyMap, new HttpJsonToData.HttpCallBack<LiveList>() {

            @Override
            public void onSuccess(LiveList liveList) {
                super.onSuccess(liveList);
                if (null == liveList || "".equals(liveList)) {

                    setViewVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                } else {
                    // The server's page number replaces the local one, so the next load-more
                    // counts from it.
                    pageNo = liveList.getPageNo();
                    total = liveList.getTotal();
                    pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                    // Zero pages with a network shows the empty view; otherwise the list is shown,
                    // even when this page brought no rows.
                    if (pageTotal == 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
                        setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                    } else {
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    }

                    List<LiveList.LiveVideo> liveVideos = liveList.getData();
                    // An empty or missing page leaves both the list and the adapter untouched.
                    if (null != liveVideos && liveVideos.size() > 0) {
                        if (isLoadMore) {
                            liveVideoList.addAll(liveVideos);
                        } else {
                            // Clearing and refilling in place keeps the list instance the adapter
                            // already holds; the reference is replaced only when the list is
                            // empty.
                            if (null != liveVideoList && liveVideoList.size() > 0) {
                                liveVideoList.clear();
                                liveVideoList.addAll(liveVideos);
                            } else {
                                liveVideoList = liveVideos;
                            }
                        }
                        // Passing the list again covers the case above, where liveVideoList now
                        // refers to the response's own list.
                        adapter.setLiveVideoList(liveVideoList);
                    }
                }
                stopRefreshAndLoadMore();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // Only load-more moved pageNo, so only it is rolled back; refresh keeps page 1.
                if (isLoadMore) {
                    pageNo = prevPageNo;
                }
                stopRefreshAndLoadMore();
                // Rows already loaded stay visible after a failure, and the error view is used
                // only when nothing has been loaded.
                showOrHideExceptionView();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (isLoadMore) {
                    pageNo = prevPageNo;
                }
                stopRefreshAndLoadMore();
                showOrHideExceptionView();
            }
        });
    }

    private void showOrHideExceptionView() {
        if (liveVideoList != null && liveVideoList.size() > 0) {
            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        } else {
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        }
    }

    /**
     * The arguments are, in order, progress, empty, list and error, each a View visibility
     * constant.
     */
    private void setViewVisible(int isProgressBarVisible, int isNodataVisible, int isContentVisible, int isErrorVisible) {
        progressBar.setVisibility(isProgressBarVisible);
        nodata.setVisibility(isNodataVisible);
        plv_liveVideo.setVisibility(isContentVisible);
        error.setVisibility(isErrorVisible);
    }

    /**
     * Created with the fragment, so it already exists when initData registers it.
     */
    PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {

        @Override
        public void onRefresh() {

            // Either way loadData(false) resets pageNo to 1 before requesting.
            if (null != liveVideoList && liveVideoList.size() > 0) {
                pageNo = 1;
            }
            loadData(false);
        }

        @Override
        public void onLoadMore() {
            loadData(true);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());
    }
}
