/*
 * Shows a pull-to-refresh list of the account's video courses, fetched page by page from the
 * course-list endpoint. onResume and pull-down call loadData(false), which resets to page 1;
 * pull-up calls loadData(true), which advances the page or stops at the last one. Both end in
 * getData, whose callbacks update pageNo, total, pageTotal and courseList and pick which of the
 * progress, error, no-data and list views is shown through setViewVisible. The adapter shares
 * courseList, so first-page loads clear and refill it in place when it already holds items. A
 * back-to-top button appears once the list is scrolled past its ninth row.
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

public class VideoCourseFragment extends BaseFragment {

    private View view;
    private PullToRefreshListView plv_videoCourse;
    private View progressbar;
    private View no_data;
    private NetworkErrorView exception_view;
    private List<VideoCourse.Course> courseList;
    private VideoCourseAdapter adapter;
    /**
     * Page being requested; it is set from the server's reply on success and restored from
     * prevPageNo when a load-more request fails.
     */
    private int pageNo = 1;
    /**
     * Page number saved before a load-more increments pageNo, so a failed request can roll back to
     * it.
     */
    private int prevPageNo = 1;
    private int pageSize = 10;
    private TextView tv_nodataTip;
    private ImageView iv_backToTop;
    /**
     * Set by onScroll, but applied to the button only in onScrollStateChanged, so the button
     * changes when the scroll state changes rather than on every scroll frame.
     */
    private boolean isShowBackToTop;
    /**
     * Page count computed from total and pageSize after each success; on load-more, a value below
     * 1 hides the footer, and once pageNo passes it no further request is sent.
     */
    private int pageTotal;
    /**
     * Mode of the latest loadData call, read by getData to choose cache or network.
     */
    private boolean isLoadMore;
    private int total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls; on reuse it is detached by clearing
        // its old parent's children, since a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.video_course_fragment, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        return view;
    }

    private void initView() {
        findViewById();
        initData();
        setListener();
    }

    private void setListener() {
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                //重新加载数据
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Progress is shown and everything else hidden before the first page is
                    // reloaded.
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }
        });

        plv_videoCourse.setOnScrollListener(new AbsListView.OnScrollListener() {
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
                // Index 9 or later as the first visible row turns the flag on; for example
                // firstVisibleItem 8 keeps it off.
                if (firstVisibleItem > 8) {
                    isShowBackToTop = true;
                } else {
                    isShowBackToTop = false;
                }
            }
        });

        //返回到顶部
        iv_backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plv_videoCourse.smoothScrollToPosition(0);
            }
        });

    }

    private void findViewById() {
        plv_videoCourse = (PullToRefreshListView) view.findViewById(R.id.plv_videoCourse);
        exception_view = (NetworkErrorView) view.findViewById(R.id.exception_view);
        progressbar = view.findViewById(R.id.loadView);
        no_data = view.findViewById(R.id.no_data);
        tv_nodataTip = (TextView)no_data.findViewById(R.id.tv_nodataTip);
        iv_backToTop = (ImageView) view.findViewById(R.id.iv_backToTop);
    }


    private void initData() {
        courseList = new ArrayList<>();
        plv_videoCourse.setPullLoadEnable(true);
        plv_videoCourse.setPullAndRefreshListViewListener(listener);
        // The adapter receives the same list instance that later loads fill in place.
        adapter = new VideoCourseAdapter(getActivity(), courseList);
        plv_videoCourse.setAdapter(adapter);
    }


    private void stopRefreshAndLoadMore() {
        plv_videoCourse.stopLoadMore();
        plv_videoCourse.stopRefresh(true);
    }

    /**
     * Without network on a load-more, pageNo is not advanced and the request still goes out, so
     * its failure callback handles the result.
     */
    private void loadData(boolean lazyLoad) {
        isLoadMore = lazyLoad;
        if (lazyLoad) {
            prevPageNo = pageNo;
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                pageNo++;
                // A pageTotal below 1 (no successful load yet, or an empty result) only hides the
                // footer; the request is still made.
                if (pageTotal < 1) {
                    plv_videoCourse.hideFooterView();
                } else if (pageTotal < pageNo && NetworkUtils.isNetworkAvailable(getActivity())) {
                    plv_videoCourse.notMoreData();
                    plv_videoCourse.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                    plv_videoCourse.getmFooterView().setHintViewText("没有更多了");
                    plv_videoCourse.getmFooterView().setHintViewTextColor(Color.parseColor("#D9D9D9"));
                    plv_videoCourse.getmFooterView().setFooterCatVisible(View.GONE);
                    // With 1 to 4 items in total the footer is hidden entirely instead of showing
                    // the end-of-list hint.
                    if(total>0 && total<5){
                        plv_videoCourse.hideFooterView();
                    }
                    return;
                }
                // The footer is restyled as a loading hint for the request about to be sent.
                plv_videoCourse.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                plv_videoCourse.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                plv_videoCourse.getmFooterView().setLoadingTipTextColor(Color.parseColor("#E6E6E6"));
                plv_videoCourse.getmFooterView().setLoadingIconVisible(View.GONE);
            }
        } else {
            pageNo = 1;
        }
        getData();
    }

    private void getData() {
        Map<String, String> headersMap = new HashMap<>();
        // The account's session id, when non-empty, goes out as a cookie named by
        // Config.COMMON_SESSION_ID.
        String sessionId = AccountUtils.getLoginAccount(getActivity()).getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);//添加头
        }

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        bodyMap.put("type", String.valueOf(2));

        String url = Urls.MY_COURSE_LIST_URL;
        // Load-more pages always go to the network, while first-page loads may be answered from
        // cache first.
        HttpManager.RequestType requestType = isLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST;
        // Captured now because isLoadMore is a field that a later loadData call can change before
        // this callback runs.
        final boolean loadMore = isLoadMore;

        HttpJsonToData.getT(url, VideoCourse.class, requestType, "", headersMap, bodyMap, new HttpJsonToData.HttpCallBack<VideoCourse>() {

            @Override
            public void onSuccess(VideoCourse videoCourse) {
                super.onSuccess(videoCourse);
                if (videoCourse != null && !"".equals(videoCourse)) {
                    // The server's page number replaces the local one, so the next load-more
                    // continues from the page actually returned.
                    pageNo = videoCourse.getPageNo();
                    total = videoCourse.getTotal();

                    pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                    // An empty result shows the no-data view only while the network is up;
                    // otherwise the empty list stays visible.
                    if (pageTotal == 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
                        //显示暂无视频课
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    } else {
                        //显示数据
                        setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    }

                    List<VideoCourse.Course> courses = videoCourse.getData();
                    // A missing or empty data list leaves courseList and the adapter untouched.
                    if (courses != null && courses.size() > 0) {
                        if (loadMore) {
                            courseList.addAll(courses);
                        } else {
                            // Clearing and refilling keeps the list instance the adapter holds;
                            // only an empty local list is replaced by the returned one, and
                            // setCourseList passes that new reference on.
                            if (courseList != null && courseList.size() > 0) {
                                courseList.clear();
                                courseList.addAll(courses);
                            } else {
                                courseList = courses;
                            }
                        }
                        adapter.setCourseList(courseList);
                    }
                } else {
                    //显示暂无视频课
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                }
                // Runs on every success so the pull header and footer stop their loading state.
                stopRefreshAndLoadMore();
            }

            @Override
            public void onFailure(String tip) {
                // This failure shows the no-data view unless items are already loaded.
                super.onFailure(tip);
                // Undoes the page advance so the next load-more asks for the same page again.
                if (loadMore) {
                    pageNo = prevPageNo;
                }
                stopRefreshAndLoadMore();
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
                stopRefreshAndLoadMore();
                showOrHideExceptionView();
            }

        });

    }


    private void showOrHideExceptionView() {
        if (courseList != null && courseList.size() > 0) {
            //显示列表
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else {
            //显示异常试图
            setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
    }

    /**
     * 控制View的显示
     */
    private void setViewVisible(int isProgressbarVisible, int isExeptionVisible, int isNoDataVisible, int isContentVisible) {
        // Arguments are visibility constants in the order progress, error, no-data, list; the
        // no-data tip text is set again on every call.
        progressbar.setVisibility(isProgressbarVisible);
        exception_view.setVisibility(isExeptionVisible);
        plv_videoCourse.setVisibility(isContentVisible);
        tv_nodataTip.setText("暂无视频课");
        no_data.setVisibility(isNoDataVisible);
    }


    /**
     * Pull-down reloads page 1, which loadData(false) also resets pageNo to; pull-up fetches the
     * next page.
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
     * Mirrors the user-visible hint recorded in setUserVisibleHint.
     */
    boolean isVisible = false;

    @Override
    public void onResume() {
        super.onResume();

        // Every resume shows the progress view and reloads page 1, so returning to the fragment
        // refreshes the list.
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        loadData(false);

        LogUtil.i("魔方页面ID->我的课程-视频课");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_COURSE_VIDEO);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with Mofang.onResume, which setUserVisibleHint calls only while the fragment is
        // visible to the user.
        Mofang.onPause(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(getUserVisibleHint()){
            isVisible = true;

        }else{
            isVisible = false;
        }

        if(getUserVisibleHint()){
            Mofang.onResume(getActivity(), "视频课列表");
        }
    }
}
