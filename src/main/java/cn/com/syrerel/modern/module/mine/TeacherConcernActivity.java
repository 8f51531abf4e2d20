/*
 * Shows a paged, pull-to-refresh list of followed teachers, fetched for the logged-in account.
 * Each resume, pull-down or reload tap starts over at page 1, and pull-up asks for the next page.
 * loadData works out the page number and footer state, and getData sends the request with the
 * session cookie and merges the reply into the shared teachersList that the adapter displays.
 * setViewVisible switches between the progress, error, empty and list views. The page numbers sent
 * and received live in the fields pageNo, total and pageTotal, so every request reads and updates
 * them.
 */
package cn.com.syrerel.modern.module.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.account.util.AccountUtils;
import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.TeacherConcern;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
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
 * @Title: TeacherConcernActivity
 * @Package cn.com.syrerel.modern.module.mine
 * @Description: 老师关注
 */
public class TeacherConcernActivity extends CustomToolbarActivity {

    private PullToRefreshListView plv_teacherConcern;
    private TeacherConcernAdapter adapter;
    private List<TeacherConcern.Teachers> teachersList;
    private View progressbar, no_data;
    private NetworkErrorView exception_view;
    private boolean isLoadMore, isShowBackToTop, isPageAdvanced;
    private ImageView iv_backToTop;
    /**
     * pageNo is 1-based and is overwritten by the page number the server returns; pageTotal is
     * derived from total and pageSize after each successful reply.
     */
    private int pageTotal, total, pageNo = 1, pageSize = 10;
    private TextView tv_nodataTip;
    PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {
            // Resetting pageNo here is redundant with loadData(false), which always sets it to 1
            // before sending.
            if (null != teachersList && teachersList.size() > 0) {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_concern);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("老师关注");
        initView();
    }

    private void initView() {
        // Order matters: initData needs the views found first, and setListener calls
        // adapter.setListener, so the adapter must already exist from initData.
        findViewById();
        initData();
        setListener();
    }

    private void findViewById() {
        plv_teacherConcern = (PullToRefreshListView) findViewById(R.id.plv_teacherConcern);
        exception_view = (NetworkErrorView) findViewById(R.id.exception_view);
        no_data = findViewById(R.id.no_data);
        tv_nodataTip = (TextView) no_data.findViewById(R.id.tv_nodataTip);
        progressbar = findViewById(R.id.progressbar);
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);
    }

    private void setListener() {
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {

            @Override
            public void onReloadClickListener() {
                if (NetworkUtils.isNetworkAvailable(TeacherConcernActivity.this)) {
                    // Shows only the progress bar while the retry is in flight; the reply or
                    // failure handler then picks the final view.
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    ToastUtils.showShort(TeacherConcernActivity.this, "当前无网络");
                }
            }
        });
        plv_teacherConcern.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The flag is set in onScroll but only applied when the scroll state changes, so
                // the button updates when a fling or drag starts or ends.
                if (isShowBackToTop) {
                    iv_backToTop.setVisibility(View.VISIBLE);
                } else {
                    iv_backToTop.setVisibility(View.GONE);
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Past the ninth visible row (index 8), the back-to-top button is offered.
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
                plv_teacherConcern.smoothScrollToPosition(0);
            }
        });
        // When the adapter reports it has nothing to show, only the empty view stays visible and
        // the list is hidden.
        adapter.setListener(new TeacherConcernAdapter.OnNoDataListener() {
            @Override
            public void onNoData() {
                setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            }
        });
    }

    private void initData() {
        // The adapter is handed this list instance, so refreshes clear and refill it in place to
        // keep that reference valid.
        teachersList = new ArrayList<>();
        plv_teacherConcern.setPullLoadEnable(true);
        plv_teacherConcern.setTimeTag("TeacherConcernActivity");
        plv_teacherConcern.setPullAndRefreshListViewListener(listener);
        adapter = new TeacherConcernAdapter(this, teachersList);
        plv_teacherConcern.setAdapter(adapter);
    }


    /**
     * 停止刷新
     */
    private void stopRefresh() {
        plv_teacherConcern.stopRefresh(true);
        plv_teacherConcern.stopLoadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1 from the network, replacing whatever was
        // shown.
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        loadData(false);
        Mofang.onResume(this, "老师关注");
        LogUtil.i("魔方页面ID->老师关注");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_TEACHER_CONCERN);
    }

    /**
     * 加载数据
     * isLoadMore 是否加载更多
     */
    private void loadData(boolean isLoadMore) {
        // getData copies this field when sending, and onSuccess uses that copy to choose between
        // appending the page and replacing the list.
        this.isLoadMore = isLoadMore;
        // Cleared on every call so a failure only rolls pageNo back when this call actually
        // advanced it.
        isPageAdvanced = false;
        if (isLoadMore) {
            // Without a network the page number is not advanced, yet the request below is still
            // sent.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                pageNo++;
                isPageAdvanced = true;
                //加载更多时，总页数小于1则隐藏脚部视图
                if (pageTotal < 1) {
                    plv_teacherConcern.hideFooterView();
                } else if (pageTotal < pageNo && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    plv_teacherConcern.notMoreData();
                    plv_teacherConcern.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                    plv_teacherConcern.getmFooterView().setHintViewText("没有更多了");
                    plv_teacherConcern.getmFooterView().setHintViewTextColor(Color.parseColor("#D9D9D9"));
                    plv_teacherConcern.getmFooterView().setFooterCatVisible(View.GONE);
                    // With 1 to 4 teachers in total, the footer is hidden entirely instead of
                    // showing the no-more hint.
                    if (total > 0 && total < 5) {
                        plv_teacherConcern.hideFooterView();
                    }
                    return;
                }
                plv_teacherConcern.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                plv_teacherConcern.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                plv_teacherConcern.getmFooterView().setLoadingTipTextColor(Color.parseColor("#E6E6E6"));
                plv_teacherConcern.getmFooterView().setLoadingIconVisible(View.GONE);
            }
        } else {
            pageNo = 1;
        }

        getData();
    }

    private void getData() {
        // These values are copied now so that a later loadData call, which rewrites the fields,
        // cannot change how this reply is handled.
        final boolean loadMore = isLoadMore;
        final boolean pageAdvanced = isPageAdvanced;
        final int requestPageNo = pageNo;
        Map<String, String> headersMap = new HashMap<>();
        String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
        // The session cookie is only added when the account has a non-empty session id; otherwise
        // the request goes out without it.
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        //请求数据
        HttpJsonToData.getT(Urls.TECH_FOLLOW_LIST_URL, TeacherConcern.class, HttpManager.RequestType.FORCE_NETWORK, "", headersMap, bodyMap, new HttpJsonToData.HttpCallBack<TeacherConcern>() {
            @Override
            public void onSuccess(TeacherConcern teacherConcern) {
                super.onSuccess(teacherConcern);
                if (null != teacherConcern && !"".equals(teacherConcern)) {
                    // The server's page number replaces the local one, so the next load-more
                    // continues from whatever page the server says it returned.
                    pageNo = teacherConcern.getPageNo();
                    total = teacherConcern.getTotal();
                    pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                    // Zero pages with a live network means the account follows no teachers, so the
                    // empty view is shown instead of the list.
                    if (pageTotal == 0 && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    } else {
                        setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    }
                    List<TeacherConcern.Teachers> teachers = teacherConcern.getData();
                    // An empty or missing page leaves the current list untouched, so the last
                    // shown data stays on screen.
                    if (null != teachers && teachers.size() > 0) {
                        if (loadMore) {
                            teachersList.addAll(teachers);
                        } else {
                            if (teachersList != null && teachersList.size() > 0) {
                                teachersList.clear();
                                teachersList.addAll(teachers);
                            } else {
                                // When the list is empty, the reply's list becomes teachersList,
                                // and setTeacherList below passes that new reference to the
                                // adapter.
                                teachersList = teachers;
                            }
                        }
                        adapter.setTeacherList(teachersList);
                    }
                } else {
                    // A null reply shows both the empty view and the list at once.
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                }
                // The refresh header and load-more footer are stopped on every reply, whatever its
                // content.
                stopRefresh();
            }

            @Override
            public void onFailure(String content) {
                super.onFailure(content);
                // Rolls back only a page this request advanced, and only if no other reply has
                // changed pageNo since; for example 2 raised to 3, and the request fails, gives 2
                // again.
                if (pageAdvanced && pageNo == requestPageNo) {
                    pageNo--;
                }
                stopRefresh();
                // The error view replaces the list only when nothing has loaded yet; otherwise the
                // existing rows stay visible.
                showOrHideExceptionView();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (pageAdvanced && pageNo == requestPageNo) {
                    pageNo--;
                }
                stopRefresh();
                showOrHideExceptionView();
            }
        });
    }

    /**
     * 当执行加载失败时
     * 如果列表数据为空则执行显示异常视图
     * 否则直接隐藏异常视图
     */
    private void showOrHideExceptionView() {
        if (null != teachersList && teachersList.size() > 0) {
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else {
            setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
    }

    /**
     * 设置视图是否可见,通用方法
     *
     * @param isProgressbarVisible
     * @param isExceptionViewVisible
     * @param isNoDataVisible
     * @param isContentVisible
     */
    private void setViewVisible(int isProgressbarVisible, int isExceptionViewVisible, int isNoDataVisible, int isContentVisible) {
        progressbar.setVisibility(isProgressbarVisible);
        exception_view.setVisibility(isExceptionViewVisible);
        no_data.setVisibility(isNoDataVisible);
        // The empty-state tip is reset to the same text on every call, whichever view is being
        // shown.
        tv_nodataTip.setText("暂无关注的老师");
        plv_teacherConcern.setVisibility(isContentVisible);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with Mofang.onResume in onResume so the page visit is closed when the screen
        // leaves the foreground.
        Mofang.onPause(this);
    }
}
