/*
 * Shows a paged, pull-to-refresh list of activity entries fetched over HTTP, with a back-to-top
 * button and separate loading, empty and error views. initData builds the adapter over
 * liveVideoList and calls loadData(false) for page 1. Pull-down, pull-up and the reload button all
 * go through loadData, which sets pageNo, isLoadMore and pageAdvanced before getData sends the
 * request. The response callback works from copies taken when the request was sent: on success it
 * updates pageNo, total and pageTotal and then appends rows or replaces them; on failure it may
 * roll pageNo back. setViewVisible switches the four views as one group.
 */
package cn.com.syrerel.modern.module.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.ActivityList;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialEventsActivity extends CustomToolbarActivity {

    private PullToRefreshListView plv_liveVideo;
    private SpecialEventsAdapter adapter;
    private List<ActivityList.PcLayActivity> liveVideoList;
    /**
     * One-based page counter. loadData advances it for a load-more, a successful response
     * overwrites it with the server's page number, and a failed load-more can step it back.
     */
    private int pageNo = 1;
    /**
     * Page count from the last successful response, 0 until then. While it is still 0, a load-more
     * moves pageNo to at least 2, so it ends at the no-more footer without a request.
     */
    private int pageTotal = 0;
    private int pageSize = 10;
    private View progressBar;
    private View nodata;
    private NetworkErrorView error;
    /**
     * Set by loadData before every request. getData copies it for each request, and the response
     * callback uses that copy to choose between appending and replacing.
     */
    private boolean isLoadMore;
    /**
     * Set by loadData when a load-more moved pageNo forward for the request it starts.
     */
    private boolean pageAdvanced;
    /**
     * Item count from the last successful response. loadData hides the no-more footer when it is
     * between 1 and 6.
     */
    private int total;
    private ImageView iv_backToTop;
    /**
     * Written by onScroll and read by onScrollStateChanged, so the button only changes when
     * scrolling starts or stops.
     */
    private boolean isShowBackToTop;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_events);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("专题活动");
        initView();
    }

    public void initView() {
        findViewById();
        setListener();
        initData();
    }

    private void findViewById() {
        plv_liveVideo = (PullToRefreshListView) findViewById(R.id.plv_special_evetns);
        progressBar = findViewById(R.id.loding_view);
        nodata = findViewById(R.id.tv_nodataTip);
        error = (NetworkErrorView) findViewById(R.id.network_error_view);
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);

    }

    private void setListener() {
        // A retry happens only when the network is up: the progress view is shown and page 1 is
        // reloaded. Otherwise only a toast appears.
        error.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsActivity.this)) {
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    ToastUtils.showShort(SpecialEventsActivity.this, mContext.getResources().getString(R.string.notify_no_network));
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
                // The threshold is on the first visible row, e.g. row 7 at the top enables the
                // button and row 6 disables it.
                if (firstVisibleItem > 6) {
                    isShowBackToTop = true;
                } else {
                    isShowBackToTop = false;
                }

            }
        });


        iv_backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plv_liveVideo.smoothScrollToPosition(0);
            }
        });
    }


    /**
     * The list is created before the adapter so both hold the same instance, and in-place changes
     * made in getData reach the adapter through it.
     */
    private void initData() {
        liveVideoList = new ArrayList<>();
        plv_liveVideo.setPullLoadEnable(true);
        plv_liveVideo.setPullAndRefreshListViewListener(listener);
        plv_liveVideo.setTimeTag("SpecialEventsActivity");
        adapter = new SpecialEventsAdapter(this, liveVideoList);
        plv_liveVideo.setAdapter(adapter);
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        loadData(false);
    }

    PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {
            if (liveVideoList != null && liveVideoList.size() > 0) {
                pageNo = 1;
            }
            loadData(false);
        }

        @Override
        public void onLoadMore() {
            loadData(true);
        }
    };

    /**
     * Called after every response, success or failure, so both the header and the footer indicator
     * stop whichever one started the request.
     */
    private void stopRefreshAndLoadMore() {
        plv_liveVideo.stopRefresh(true);
        plv_liveVideo.stopLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        Mofang.onResume(this, "活动列表");
        CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_LIST);
    }

    /**
     * A refresh resets pageNo to 1. A load-more with the network up advances pageNo first. With
     * pageTotal 3 and pageNo 3, pageNo becomes 4, and since 3 < 4 the no-more footer is shown and
     * no request is sent. With no network, pageNo stays the same and getData still sends the
     * request for the current page.
     */
    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        pageAdvanced = false;
        if (isLoadMore) {// 加载
            if (NetworkUtils.isNetworkAvailable(this)) {
                pageNo++;
                pageAdvanced = true;
                // A negative pageTotal hides the footer but still lets the request go ahead.
                if (pageTotal < 0) {
                    plv_liveVideo.hideFooterView();
                } else if (pageTotal < pageNo && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    plv_liveVideo.notMoreData();
                    plv_liveVideo.getmFooterView().setFooterBackgroundColor(Color.parseColor("#D9D9D9"));
                    plv_liveVideo.getmFooterView().setHintViewText("没有更多了," + "<b>本喵</>是万能的分界线。");
                    plv_liveVideo.getmFooterView().setHintViewTextColor(Color.parseColor("#333333"));
                    // With 1 to 6 items the no-more footer is hidden instead of shown.
                    if (total > 0 && total < 7) {
                        plv_liveVideo.hideFooterView();
                    }
                    return;
                }
                // The footer is switched back to its loading tip because an earlier no-more state
                // may have replaced its text.
                plv_liveVideo.getmFooterView().setFooterBackgroundColor(Color.parseColor("#D9D9D9"));
                plv_liveVideo.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                plv_liveVideo.getmFooterView().setHintViewTextColor(Color.parseColor("#333333"));

            }

        } else {
            pageNo = 1;
        }
        getData();
    }


    /**
     * The copies taken below hold the state at send time, so a later loadData call cannot change
     * how this response is handled. A load-more always goes to the network, while a first load or
     * refresh may be answered from cache.
     */
    private void getData() {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        bodyMap.put("appVersion", String.valueOf(130));
        String url = Urls.ACTIVITY_LIST;
        final boolean loadMore = isLoadMore;
        final boolean advanced = pageAdvanced;
        final int requestPageNo = pageNo;
        HttpManager.RequestType type = isLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST;
        HttpJsonToData.getT(url, ActivityList.class, type, "", null, bodyMap, new HttpJsonToData.HttpCallBack<ActivityList>() {
            @Override
            public void onSuccess(ActivityList liveList) {
                super.onSuccess(liveList);
                if (liveList != null && !"".equals(liveList)) {
                    // The server's page number replaces the local counter, so the next load-more
                    // advances from what was actually returned.
                    pageNo = liveList.getPageNo();
                    total = liveList.getTotal();
                    pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                    // The empty-data tip appears only for zero pages with the network up. With no
                    // network, an empty result still shows the list view.
                    if (pageTotal == 0 && NetworkUtils.isNetworkAvailable(SpecialEventsActivity.this)) {
                        setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                    } else {
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    }
                    List<ActivityList.PcLayActivity> liveVideos = liveList.getData();
                    // An empty or null data list leaves the current rows untouched.
                    if (liveVideos != null && liveVideos.size() > 0) {
                        if (loadMore) {
                            liveVideoList.addAll(liveVideos);
                        } else {
                            // Clearing and refilling keeps the adapter's list instance. When the
                            // local list is empty, the response list is adopted instead and handed
                            // to the adapter below.
                            if (liveVideoList != null && liveVideoList.size() > 0) {
                                liveVideoList.clear();
                                liveVideoList.addAll(liveVideos);
                            } else {
                                liveVideoList = liveVideos;
                            }

                        }
                        adapter.setProductList(liveVideoList);
                    }
                } else {
                    // A null response shows the empty tip and the list view together.
                    setViewVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                }
                stopRefreshAndLoadMore();
            }

            @Override
            public void onFailure(String content) {
                super.onFailure(content);
                // The page advance is undone only if this request made it and pageNo still equals
                // the value sent. For example, a load-more that moved 2 to 3 and then failed
                // restores 2, so the next pull asks for page 3 again.
                if (advanced && pageNo == requestPageNo) {
                    pageNo--;
                }
                stopRefreshAndLoadMore();
                showOrHideExceptionView();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (advanced && pageNo == requestPageNo) {
                    pageNo--;
                }
                stopRefreshAndLoadMore();
                showOrHideExceptionView();
            }
        });
    }

    /**
     * After a failure, rows that are already loaded stay on screen. The error view replaces the
     * list only when there is nothing to show.
     */
    private void showOrHideExceptionView() {
        if (liveVideoList != null && liveVideoList.size() > 0) {
            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        } else {
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        }
    }

    /**
     * The arguments are visibility values in this order: progress, no-data tip, list, error view.
     */
    private void setViewVisible(int aProgressBar, int aNodata, int aContent, int aError) {
        progressBar.setVisibility(aProgressBar);
        nodata.setVisibility(aNodata);
        plv_liveVideo.setVisibility(aContent);
        error.setVisibility(aError);
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

}
