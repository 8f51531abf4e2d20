/*
 * Shows the logged-in user's collected courses as a paged pull-to-refresh list. Each onResume
 * restarts at page 1 through loadData, which sets the paging state and calls getData. getData
 * sends the session cookie and page parameters, and its callbacks store pageNo, total and
 * pageTotal, fill or replace courseList, and pick one of four panels through setViewVisible.
 * Pulling down reloads page 1, and pulling up advances one page until pageTotal is passed. The
 * same courseList object is handed to CourseCollectionAdapter, which removes uncollected courses
 * from it and calls back onNoData when it empties.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.CourseCollection;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程收藏
 */

public class CourseCollectionActivity extends CustomToolbarActivity {

    private PullToRefreshListView plv_courseCollection;
    private NetworkErrorView exception_view;
    private View progressbar;
    private View no_data;
    private TextView tv_nodataTip;
    private ImageView iv_backToTop;
    private CourseCollectionAdapter adapter;
    /**
     * Shared with the adapter. The same list object goes to its constructor and later to
     * setCourseList, so rows appended here and rows removed in the adapter act on one list.
     */
    private List<CourseCollection.Course> courseList;

    /**
     * pageNo is the page being requested. prevPageNo keeps its value from before a load-more so
     * that a failed request can restore it.
     */
    private int pageNo = 1;
    private int prevPageNo = 1;
    private int pageSize = 10;
    /**
     * Both values come from the last successful response. pageTotal is derived from total and
     * pageSize by GetPageTotalUtils.
     */
    private int pageTotal;
    private int total;
    /**
     * Mode of the latest loadData call. getData copies it into a final local, so each callback
     * acts on the mode its own request was sent with.
     */
    private boolean isLoadMore;
    /**
     * Set on every onScroll, but the button only follows it when the scroll state changes.
     */
    private boolean isShowBackToTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_collection);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("课程收藏");

        initView();
    }

    /**
     * Order matters: setListener calls adapter.setListener, and the adapter is only created in
     * initData, so swapping the last two calls would dereference a null adapter.
     */
    private void initView() {
        findViewById();
        initData();
        setListener();
    }

    private void findViewById() {
        plv_courseCollection = findViewById(R.id.plv_courseCollection);
        exception_view = findViewById(R.id.exception_view);
        progressbar = findViewById(R.id.loadView);
        no_data = findViewById(R.id.no_data);
        tv_nodataTip = no_data.findViewById(R.id.tv_nodataTip);
        iv_backToTop = findViewById(R.id.iv_backToTop);
    }

    private void setListener() {
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                if (NetworkUtils.isNetworkAvailable(CourseCollectionActivity.this)) {
                    // The argument order is progress, error, no-data, list. A reload shows only
                    // the progress bar and then fetches page 1 again.
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    ToastUtils.showShort(CourseCollectionActivity.this, mContext.getResources().getString(R.string.notify_no_network));
                }
            }
        });

        plv_courseCollection.setOnScrollListener(new AbsListView.OnScrollListener() {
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
                // The flag turns on once the first visible row is past index 8, that is, from the
                // ninth row down.
                if (firstVisibleItem > 8) {
                    isShowBackToTop = true;
                } else {
                    isShowBackToTop = false;
                }
            }
        });

        iv_backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plv_courseCollection.smoothScrollToPosition(0);
            }
        });

        // The adapter fires this after an uncollect empties the shared list, so the no-data panel
        // replaces the list without a reload.
        adapter.setListener(new CourseCollectionAdapter.OnNoDataListener() {
            @Override
            public void onNoData() {
                setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            }
        });

        // Registered here and unregistered in onDestroy. Receiving this action closes the page.
        IntentFilter intentFilter = new IntentFilter("action_back_home");
        registerReceiver(receiver, intentFilter);
    }

    private void initData() {
        courseList = new ArrayList<CourseCollection.Course>();
        plv_courseCollection.setPullLoadEnable(true);
        plv_courseCollection.setTimeTag("CourseCollectionActivity");
        plv_courseCollection.setPullAndRefreshListViewListener(listener);
        adapter = new CourseCollectionAdapter(this, courseList);
        plv_courseCollection.setAdapter(adapter);
    }

    /**
     * Both indicators are stopped because the caller does not track whether a pull-down or a
     * pull-up started the request.
     */
    private void stopRefresh() {
        plv_courseCollection.stopLoadMore();
        plv_courseCollection.stopRefresh(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a course page. The list therefore goes
        // back to page 1 and picks up courses uncollected elsewhere. The Mofang.onResume call is
        // paired with Mofang.onPause in onPause.
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        loadData(false);
        Mofang.onResume(this, "课程收藏");
        LogUtil.i("魔方页面ID->课程收藏");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_COURSE_COLLECT);
    }

    /**
     * For a load-more, pageNo is saved to prevPageNo and advanced by one when the network is
     * available. Without a network it is not advanced, and getData is called with the current
     * page. If pageTotal is below 1, the footer is hidden and the request still goes ahead. If the
     * advanced pageNo exceeds pageTotal, the footer shows the no-more hint and no request is sent.
     * Example: with pageTotal 3 after page 3, a pull-up makes pageNo 4, and 4 > 3 stops here.
     */
    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            prevPageNo = pageNo;
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                pageNo += 1;
                if (pageTotal < 1) {
                    plv_courseCollection.hideFooterView();
                } else if (pageTotal < pageNo && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    plv_courseCollection.notMoreData();
                    plv_courseCollection.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                    plv_courseCollection.getmFooterView().setHintViewText("没有更多了");
                    plv_courseCollection.getmFooterView().setHintViewTextColor(Color.parseColor("#D9D9D9"));
                    plv_courseCollection.getmFooterView().setFooterCatVisible(View.GONE);
                    // With 1 to 3 courses in total, the footer is hidden entirely instead of
                    // showing the no-more hint.
                    if (total > 0 && total < 4) {
                        plv_courseCollection.hideFooterView();
                    }
                    return;
                }
                plv_courseCollection.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                plv_courseCollection.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                plv_courseCollection.getmFooterView().setLoadingTipTextColor(Color.parseColor("#E6E6E6"));
                plv_courseCollection.getmFooterView().setLoadingIconVisible(View.GONE);
            }
        } else {
            // Any non-load-more call restarts paging at page 1.
            pageNo = 1;
        }
        getData();
    }

    /**
     * The Cookie header is added only when the session id is non-empty. pageNo and pageSize are
     * sent in the body. Page-1 loads use CACHE_FIRST, while load-more uses FORCE_NETWORK.
     */
    private void getData() {
        Map<String, String> headersMap = new HashMap<String, String>();
        Account account = AccountUtils.getLoginAccount(getApplicationContext());
        String sessionId = account.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        String url = Urls.COURSE_COLLECTION_LIST_URL;
        HttpManager.RequestType type = isLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST;
        final boolean loadMore = isLoadMore;
        HttpJsonToData.getT(url, CourseCollection.class, type, "", headersMap, bodyMap
                , new HttpJsonToData.HttpCallBack<CourseCollection>() {
                    @Override
                    public void onSuccess(CourseCollection courseCollection) {
                        super.onSuccess(courseCollection);
                        if (courseCollection == null || "".equals(courseCollection)) {
                            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        } else {
                            // pageNo takes the page number reported by the server, so the next
                            // load-more counts on from it.
                            pageNo = courseCollection.getPageNo();
                            total = courseCollection.getTotal();
                            pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                            // Zero pages with a working network means the user has no collected
                            // courses, so the no-data panel is shown instead of the list.
                            if (pageTotal == 0 && NetworkUtils.isNetworkAvailable(CourseCollectionActivity.this)) {
                                setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                                return;
                            } else {
                                setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                                List<CourseCollection.Course> data = courseCollection.getData();
                                // A page with null or empty data leaves the current list
                                // untouched.
                                if (data != null && data.size() > 0) {
                                    // Load-more appends. A refresh clears the non-empty list and
                                    // refills it in place, so the adapter's reference stays the
                                    // same object. An empty list is replaced by the response list,
                                    // and setCourseList then hands that object to the adapter, so
                                    // both still share one list.
                                    if (loadMore) {
                                        courseList.addAll(data);
                                    } else {
                                        if (courseList != null && courseList.size() > 0) {
                                            courseList.clear();
                                            courseList.addAll(data);
                                        } else {
                                            courseList = data;
                                        }
                                    }
                                    adapter.setCourseList(courseList);
                                }
                            }
                        }
                        stopRefresh();
                    }

                    @Override
                    public void onFailure(String content) {
                        super.onFailure(content);
                        // Restoring prevPageNo means the next pull-up asks for the same page
                        // again.
                        if (loadMore) {
                            pageNo = prevPageNo;
                        }
                        stopRefresh();
                        // On a server failure, already-loaded rows stay visible. Only an empty
                        // list falls back to the no-data panel.
                        if (courseList != null && courseList.size() > 0) {
                            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        } else {
                            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        if (loadMore) {
                            pageNo = prevPageNo;
                        }
                        stopRefresh();
                        showOrHideExceptionView();
                    }
                });
    }

    private void showOrHideExceptionView() {
        if (courseList != null && courseList.size() > 0) {
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else {
            setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
    }

    /**
     * onRefresh is the pull-down and onLoadMore is the pull-up from the list footer.
     */
    PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {
            if (courseList != null && courseList.size() > 0) {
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
     * Each argument should be one of the View visibility constants. The no-data tip text is reset
     * on every call.
     */
    private void setViewVisible(int isProgressbarVisible, int isExceptionVisible, int isNoDataVisible, int isContentVisible) {
        progressbar.setVisibility(isProgressbarVisible);
        exception_view.setVisibility(isExceptionVisible);
        no_data.setVisibility(isNoDataVisible);
        plv_courseCollection.setVisibility(isContentVisible);
        tv_nodataTip.setText("暂无收藏的课程");
    }

    /**
     * Finishes the activity when the back-to-home broadcast arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_back_home")) {
                finish();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
