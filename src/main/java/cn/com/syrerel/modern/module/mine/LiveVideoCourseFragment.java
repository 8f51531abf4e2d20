/*
 * Shows a paged list of the logged-in user's courses, requested with type 1, in a pull-to-refresh
 * list, and sends the session id as a cookie. onResume, reload and pull-down refresh ask for page
 * 1, while pull-up load-more advances pageNo and goes back to prevPageNo if the request fails.
 * Each successful response sets pageNo, total and pageTotal, and the next load-more reads these to
 * decide whether another page exists. setViewVisible switches the progress, network-error, no-data
 * and list views, and the scroll position controls a back-to-top button.
 */
package cn.com.syrerel.modern.module.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.VideoCourse;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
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

public class LiveVideoCourseFragment extends BaseFragment {
    private PullToRefreshListView plv_liveVideoCourse;
    private NetworkErrorView exception_view;
    private View progressbar, no_data;
    private TextView tv_nodataTip;
    private ImageView iv_backToTop;
    private LiveVideoCourseAdapter adapter;
    private List<VideoCourse.Course> courseList;
    /**
     * isLoadMore holds the mode of the latest loadData call. getData copies it into a final local,
     * so each callback acts on the mode of its own request even if another load has started since.
     */
    private boolean isLoadMore, isShowBackToTop;
    private View view;
    /**
     * pageTotal stays 0 until the first successful response. While it is below 1, load-more hides
     * the footer but still requests the next page.
     */
    private int pageTotal, total;
    private int pageNo = 1;
    /**
     * Holds the page number from before a load-more increment. Both failure callbacks restore
     * pageNo from it, so the same page is requested again next time.
     */
    private int prevPageNo = 1;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the list and adapter survive. On
        // reuse its old parent's children are removed first, because a View that still has a
        // parent cannot be added to a new one.
        if (view == null) {
            view = Inflater.inflate(R.layout.live_videocourse_fragment, container, false);
            initView();
        } else {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }

        }
        return view;
    }

    /**
     * The order matters: initData and setListener use the views that findViewById assigns, so it
     * must run first.
     */
    private void initView() {
        findViewById();
        initData();
        setListener();
    }

    private void setListener() {

        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // A retry happens only when a network is available. It shows the progress view and
                // requests page 1; otherwise only a toast appears.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }

        });
        plv_liveVideoCourse.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The button changes only when the scroll state changes, using the flag onScroll
                // keeps. For example, once the first visible position reaches 9, the next state
                // change shows the button.
                if (isShowBackToTop) {
                    iv_backToTop.setVisibility(View.VISIBLE);
                } else {
                    iv_backToTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
                plv_liveVideoCourse.smoothScrollToPosition(0);
            }
        });
    }


    private void findViewById() {
        plv_liveVideoCourse = (PullToRefreshListView) view.findViewById(R.id.plv_liveVideoCourse);
        exception_view = (NetworkErrorView) view.findViewById(R.id.exception_view);
        progressbar = view.findViewById(R.id.loadView);
        no_data = view.findViewById(R.id.no_data);
        tv_nodataTip = (TextView) no_data.findViewById(R.id.tv_nodataTip);
        iv_backToTop = (ImageView) view.findViewById(R.id.iv_backToTop);
    }

    private void initData() {
        courseList = new ArrayList<VideoCourse.Course>();
        plv_liveVideoCourse.setPullLoadEnable(true);
        plv_liveVideoCourse.setTimeTag("LiveVideoCourseFragment");
        plv_liveVideoCourse.setPullAndRefreshListViewListener(listener);
        adapter = new LiveVideoCourseAdapter(getActivity(), courseList);
        plv_liveVideoCourse.setAdapter(adapter);
    }

    /**
     * Pull-down and pull-up both go through loadData, which decides the page number; the load mode
     * is the only difference between them.
     */
    PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {

        @Override
        public void onRefresh() {
            if (null != courseList && courseList.size() > 0) {
                pageNo = 1;
            }
            loadData(false);
        }

        @Override
        public void onLoadMore() {
            loadData(true);
        }
    };

    private void stopRefreshAndLoadMore() {
        plv_liveVideoCourse.stopRefresh(true);
        plv_liveVideoCourse.stopLoadMore();
    }

    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        // Example: with pageTotal 3 and pageNo 3, pageNo becomes 4. Because 3 < 4, the footer
        // shows the no-more hint and the method returns without a request. Without a network,
        // pageNo is not advanced and the request is still sent for the current page.
        if (isLoadMore) {
            prevPageNo = pageNo;
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                pageNo++;
                if (pageTotal < 1) {
                    plv_liveVideoCourse.hideFooterView();
                } else if (pageTotal < pageNo && NetworkUtils.isNetworkAvailable(getActivity())) {
                    plv_liveVideoCourse.notMoreData();
                    plv_liveVideoCourse.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                    plv_liveVideoCourse.getmFooterView().setHintViewText("没有更多了");
                    plv_liveVideoCourse.getmFooterView().setHintViewTextColor(Color.parseColor("#D9D9D9"));
                    plv_liveVideoCourse.getmFooterView().setFooterCatVisible(View.GONE);
                    // When total is between 1 and 4, the footer is hidden entirely instead of
                    // showing the no-more hint.
                    if (total > 0 && total < 5) {
                        plv_liveVideoCourse.hideFooterView();
                    }
                    return;
                }
                // The footer is restyled for the loading state just before the next page is
                // requested.
                plv_liveVideoCourse.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                plv_liveVideoCourse.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                plv_liveVideoCourse.getmFooterView().setLoadingTipTextColor(Color.parseColor("#E6E6E6"));
                plv_liveVideoCourse.getmFooterView().setLoadingIconVisible(View.GONE);
            }
        } else {
            // Every call that is not a load-more starts again at page 1, whatever pageNo was
            // before.
            pageNo = 1;
        }
        getData();
    }

    private void getData() {
        Map<String, String> headersMap = new HashMap<String, String>();
        String sessionId = AccountUtils.getLoginAccount(getActivity()).getSessionId();
        // The Cookie header is added only for a non-empty session id; otherwise the request has no
        // cookie.
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("type", String.valueOf(1));
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        String url = Urls.MY_COURSE_LIST_URL;
        final boolean requestIsLoadMore = isLoadMore;
        // Load-more always goes to the network. Page 1 uses CACHE_FIRST, so it may be answered
        // from the cache.
        HttpManager.RequestType requestType = requestIsLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST;
        HttpJsonToData.getT(url, VideoCourse.class, requestType, "", headersMap, bodyMap, new HttpJsonToData.HttpCallBack<VideoCourse>() {

            @Override
            public void onSuccess(VideoCourse videoCourse) {
                super.onSuccess(videoCourse);
                if (videoCourse != null && !"".equals(videoCourse)) {
                    // pageNo is replaced by the page number in the response, so the next load-more
                    // continues from there. total and pageTotal are recomputed on every response.
                    pageNo = videoCourse.getPageNo();
                    total = videoCourse.getTotal();
                    pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                    // The no-data view appears only when there are no pages and a network is
                    // available. With no pages and no network, the list is shown instead.
                    if (pageTotal == 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    } else {
                        setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    }
                    List<VideoCourse.Course> courses = videoCourse.getData();
                    // A response with a null or empty list leaves courseList and the adapter
                    // unchanged. A refresh that returns no items therefore keeps the old rows on
                    // screen.
                    if (null != courses && courses.size() > 0) {
                        if (requestIsLoadMore) {
                            courseList.addAll(courses);
                        } else {
                            // Clearing and refilling keeps the list instance the adapter already
                            // holds. When courseList is empty, the response list itself is taken
                            // over and passed to the adapter.
                            if (null != courseList && courseList.size() > 0) {
                                courseList.clear();
                                courseList.addAll(courses);
                            } else {
                                courseList = courses;
                            }
                        }
                        adapter.setCourseList(courseList);
                    }
                } else {
                    // A null response shows the no-data view and the list together.
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                }
                // Both indicators are stopped after every response, so neither refresh nor
                // load-more stays spinning.
                stopRefreshAndLoadMore();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                if (requestIsLoadMore) {
                    pageNo = prevPageNo;
                }
                stopRefreshAndLoadMore();
                // A failure reported as a message is shown as "no data", not as the network error
                // view, unless items are already loaded.
                if (courseList != null && courseList.size() > 0) {
                    setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                } else {
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // A thrown failure restores the page number as the message failure does. It then
                // shows the error view only if nothing has been loaded yet.
                if (requestIsLoadMore) {
                    pageNo = prevPageNo;
                }
                stopRefreshAndLoadMore();
                showOrHideExceptionView();
            }
        });


    }

    /**
     * Loaded rows take priority over the error view. The network error screen appears only when
     * courseList is empty.
     */
    private void showOrHideExceptionView() {
        if (null != courseList && courseList.size() > 0) {
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else {
            setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
    }

    /**
     * The arguments are visibilities in the order progress, error, no-data, list. The no-data tip
     * text is set again on every call, whichever view is shown.
     */
    private void setViewVisible(int isProgressbarVisible, int isExeptionVisible, int isNoDataVisible, int isContentVisible) {
        progressbar.setVisibility(isProgressbarVisible);
        exception_view.setVisibility(isExeptionVisible);
        plv_liveVideoCourse.setVisibility(isContentVisible);
        tv_nodataTip.setText("暂无直播课");
        no_data.setVisibility(isNoDataVisible);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume hides the list behind the progress view and reloads page 1. The list
        // returns when the response or failure callback switches the views.
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);//重置状态
        loadData(false);
        LogUtil.i("魔方页面ID->我的课程-直播课");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_COURSE_LIVE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mofang.onPause here pairs with the Mofang.onResume call in setUserVisibleHint, which
        // runs only when the fragment becomes visible to the user.
        Mofang.onPause(getActivity());
    }

    boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // Mofang.onResume receives a fixed page title each time the fragment becomes visible;
            // a hidden fragment makes no call.
            Mofang.onResume(getActivity(), "我的课程（直播课列表）");
        } else {
            isVisible = false;
        }
    }

}
