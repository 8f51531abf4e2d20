/*
 * Shows the discovery screen: a pull-to-refresh list of tag groups, topped by a header with a
 * horizontal row of popular teachers, a link to all teachers and a scrolling row of hot tags.
 * onCreateView inflates once, and initView wires views, listeners and the adapter before the first
 * request. loadData sets the page number and footer state, then getData fetches one page. Its
 * callbacks merge rows into moreTagListList, rebuild the header rows on page 1, and switch among
 * progress, error, no-data and content through setViewVisible. Pull and load-more gestures
 * re-enter loadData through listener, and a scroll listener toggles a back-to-top button.
 */
package cn.com.syrerel.modern.module.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.FindList;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.find.model.CoursePage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

    /**
     * Root view inflated once and kept across onCreateView calls, so the list, header and loaded
     * rows survive when the fragment's view is recreated.
     */
    private View view;
    private PullToRefreshListView plv_moreTag;
    private ImageView iv_backToTop;
    private View headerView;
    private ModernBigNameLayout modernBigNameLayout;
    private RelativeLayout tv_allTeachers;//查看全部老师
    private HotTagLayout htl_hotTabs;
    private List<FindList.MoreTagList> moreTagListList;
    private MoreTagListAdapter moreTagListAdapter;
    /**
     * Set by each loadData call. The response callbacks read it to choose between appending and
     * replacing rows, and to decide whether to roll back pageNo on failure.
     */
    private boolean isLoadMore;
    private View progressbar;//加载网络数据等待条
    private View nodata;//当没有数据的时候显示
    /**
     * Written by onScroll, but applied to the back-to-top button only when the scroll state
     * changes.
     */
    private boolean isShowBackToTop;
    private NetworkErrorView exception_view;
    private boolean isClickPopulartyTeacher = false;
    /**
     * Page to request next; overwritten by the page number the server returns on success.
     */
    private int pageNo = 1;
    /**
     * Restored into pageNo when a load-more request fails, so the same page is asked for again on
     * the next attempt.
     */
    private int lastPageNo = 1;//本次加载前的页码
    private int pageSize = 10;//每页显示数
    private int total;
    /**
     * Page count derived from total and pageSize after each success. It stays 0 until the first
     * response, which makes loadData hide the footer instead of showing the end-of-list text.
     */
    private int pageTotal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating only on the first call keeps initView, and with it the first request, from
        // running again when the view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.find_fragment, null);
            initView();
        } else {
            // A View can have only one parent, so the reused root is detached from any container
            // still holding it before it is returned.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void initView() {
        // Order matters: fields are bound before listeners and the adapter use them, and the
        // adapter exists before loadData's callbacks fill moreTagListList.
        findViewById();
        setListener();
        initData();
        loadData(false);
        // Shows only the progress bar until the first response or failure switches the state.
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    private void findViewById() {
        plv_moreTag = (PullToRefreshListView) view.findViewById(R.id.plv_moreTag);
        iv_backToTop = (ImageView) view.findViewById(R.id.iv_backToTop);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.find_fragment_header, null);
        modernBigNameLayout = (ModernBigNameLayout) headerView.findViewById(R.id.tl_tab);
        tv_allTeachers = (RelativeLayout) headerView.findViewById(R.id.tv_allTeachers);
        htl_hotTabs=  (HotTagLayout) headerView.findViewById(R.id.htl_hotTabs);
        // The header scrolls as the list's first row; it is added here, before initData sets the
        // adapter.
        plv_moreTag.addHeaderView(headerView);
        progressbar = view.findViewById(R.id.progressbar);
        nodata = view.findViewById(R.id.no_data);
        exception_view = (NetworkErrorView) view.findViewById(R.id.exception_view);
    }

    private void setListener() {

        tv_allTeachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("魔方操作ID->发现->发现首页->人气老师->更多");
                CountUtils.incCounterAsyn(MofangConstant.FIND_HOME_MORE_TEACHER);
                IntentUtils.startActivity(getActivity(), TeacherListActivity.class);

            }
        });
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {//异常后点击页面重新加载数据
                // Retries only when a network is reported; otherwise the error page stays and a
                // short toast says there is no network.
                if (NetworkUtils.IsNetWorkEnable(getActivity())) {
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    ToastUtils.showShort(getActivity(), "当前无网络");
                }
            }
        });

        iv_backToTop.setOnClickListener(new View.OnClickListener() {//回到顶部
            @Override
            public void onClick(View view) {
                plv_moreTag.smoothScrollToPosition(0);
            }
        });
        plv_moreTag.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {//滚动Listview时返回Top布局显示隐藏
                // Button visibility follows the flag computed in onScroll, so it changes only when
                // scrolling starts, stops or flings.
                if (isShowBackToTop) {
                    iv_backToTop.setVisibility(View.VISIBLE);
                } else {
                    iv_backToTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View childAt = view.getChildAt(0);
                if (childAt != null) {
                    // Estimates the distance scrolled as the first visible child's offset above
                    // the top plus the rows above it times that child's height. Example: top -50,
                    // first visible position 29 and height 200 give 50 + 5800 = 5850, which passes
                    // the 5760 threshold on a 1920-pixel screen.
                    int height = Math.abs(-childAt.getTop()) + view.getFirstVisiblePosition() * childAt.getHeight();
                    int screenHieght = ScreenUtils.getScreenHeight(getActivity());
                    if (height >= screenHieght * 3) {//当滑动的距离超过3倍的屏幕
                        isShowBackToTop = true;
                    } else {
                        isShowBackToTop = false;
                    }
                }
            }
        });

    }

    private void initData() {
        moreTagListList = new ArrayList<FindList.MoreTagList>();
        moreTagListAdapter = new MoreTagListAdapter(getActivity(), moreTagListList);
        plv_moreTag.setPullAndRefreshListViewListener(listener);
        plv_moreTag.setPullLoadEnable(true);
        plv_moreTag.setAdapter(moreTagListAdapter);

    }

    /**
     * Shared entry for the first load, refresh and load more. It records the mode, adjusts pageNo
     * and the footer, then calls getData, except when no further page exists.
     */
    private void loadData(boolean isLoadMore) {//加载网络数据
        this.isLoadMore = isLoadMore;//记录是加载还是下拉刷新
        // Saved before any increment so a failed load-more can roll back.
        lastPageNo = pageNo;
        if (isLoadMore) {//上拉加载更多，页码加1
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                pageNo += 1;
                // Before any page count is known, the footer is hidden but the request still goes
                // out.
                if (pageTotal < 1) {
                    plv_moreTag.hideFooterView();
                } else if (pageTotal < pageNo) {
                    /**没有更多的数据**/
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // pageNo has passed pageTotal. For example, with pageTotal 3 and pageNo
                        // now 4, the footer switches to its end-of-list text and no request is
                        // sent.
                        plv_moreTag.notMoreData();
                        plv_moreTag.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                        plv_moreTag.getmFooterView().setHintViewText("没有更多了");
                        plv_moreTag.getmFooterView().setHintViewTextColor(Color.parseColor("#D4D4D4"));
                        plv_moreTag.getmFooterView().setFooterCatVisible(View.GONE);
                        plv_moreTag.getmFooterView().setBottomMargin(DisplayUtils.convertDIP2PX(getActivity(), 52.0F));
                        return;
                    }
                }
                //有更多数据
                plv_moreTag.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                // A further page exists, so the footer shows a loading tip while it is fetched.
                plv_moreTag.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                plv_moreTag.getmFooterView().setLoadingTipTextColor(Color.parseColor("#D4D4D4"));
                plv_moreTag.getmFooterView().setLoadingIconVisible(View.GONE);
                plv_moreTag.getmFooterView().setBottomMargin(DisplayUtils.convertDIP2PX(getActivity(), 52.0F));
            }
        } else {//下拉更新，页码重置
            // Refresh always restarts from the first page, which also makes the response rebuild
            // the header rows.
            pageNo = 1;
        }
        getData();
    }

    /**
     * Routes pull gestures into loadData: refresh resets to page 1, and load more advances one
     * page.
     */
    private PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {//下拉更新
            loadData(false);
        }

        @Override
        public void onLoadMore() {//上拉加载更多
            loadData(true);
        }
    };


    /**
     * Called after each response or failure so the pull header and load footer stop their loading
     * state.
     */
    private void stopRefreshAndLoadMore() {
        plv_moreTag.stopRefresh(true);
        plv_moreTag.stopLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page resume to analytics and increments the discovery page counter; onPause
        // reports the matching pause.
        Mofang.onResume(getActivity(), "发现");
        LogUtil.i("魔方页面ID->发现");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_FIND);
    }

    private void getData() {
        // Requests one page with pageNo and pageSize as query parameters, forcing a network fetch;
        // the callbacks below handle merging and view switching.
        HttpJsonToData.getT(Urls.FIND_LIST_URL + "?pageNo=" + pageNo + "&pageSize=" + pageSize, FindList.class, HttpManager.RequestType.FORCE_NETWORK, "",
                null, null, new HttpJsonToData.HttpCallBack<FindList>() {
                    @Override
                    public void onSuccess(FindList findList) {
                        super.onSuccess(findList);
                        if (findList != null && !"".equals(findList)) {
                            // Takes the server's page number as the current page, so the page-1
                            // check below follows the response.
                            pageNo = findList.getPageNo();
                            total = findList.getTotal();
                            pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                            // An empty result while a network is present shows the no-data view
                            // and leaves the list untouched.
                            if (pageTotal == 0) {
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                                    return;
                                }
                            }
                            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);

                            List<FindList.MoreTagList> moreTagLists = findList.getData();
                            if (moreTagLists != null && moreTagLists.size() > 0) {
                                // Load more appends the page; refresh or the first load replaces
                                // the rows. When the list is empty, the field is pointed at the
                                // response list itself, and the adapter is handed whichever list
                                // the field then holds.
                                if (isLoadMore) {
                                    moreTagListList.addAll(moreTagLists);
                                } else {
                                    if (moreTagListList != null && moreTagListList.size() > 0) {
                                        moreTagListList.clear();
                                        moreTagListList.addAll(moreTagLists);
                                    } else {
                                        moreTagListList = moreTagLists;
                                    }
                                }

                                moreTagListAdapter.setMoreTagListList(moreTagListList);
                            }
                            /**以下代码只有在pageNo==1或第一页的时候执行，其他情况下忽略该代码片段**/
                            if (pageNo == 1) {
                                // Header rows come only with page 1. Each init method clears the
                                // old views before adding, so repeated refreshes do not stack
                                // them.
                                List<FindList.HotTeactherList> modernBigNameList = findList.getHotTeacther();
                                initModernBigNames(modernBigNameList);
                                List<FindList.MoreTagList> hotTagList  = findList.getTagList();
                                initHotTagList(hotTagList);
                            }


                        } else {
                            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        }

                        stopRefreshAndLoadMore();//停止刷新和更多加载

                    }

                    @Override
                    public void onFailure(String content) {
                        super.onFailure(content);
                        // Only a load-more advanced pageNo, so only then is it restored; both
                        // failure overloads handle errors the same way.
                        if (isLoadMore) {
                            pageNo = lastPageNo;
                        }
                        stopRefreshAndLoadMore();//停止刷新和更多加载
                        showOrHideExceptionView();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        if (isLoadMore) {
                            pageNo = lastPageNo;
                        }
                        stopRefreshAndLoadMore();//停止刷新和更多加载
                        showOrHideExceptionView();
                    }
                }
        );
    }

    private void showOrHideExceptionView() {
        /**如果当前listvie中有数据说明已经经过一次成功的请求，
         * 需要隐藏异常信息提示界面**/
        if (moreTagListList != null && moreTagListList.size() > 0) {
            // Rows already on screen from an earlier success stay visible instead of being
            // replaced by the error page.
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else {
            setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
    }

    /**控制进度条、暂无数据和界面显示隐藏**/
    private void setViewVisible(int isProgressBarVisible, int isExceptionVisible, int isNodataVisible, int isContentVisible) {
        // Arguments are visibilities in the order progress bar, error view, no-data view, list;
        // callers pass View constants.
        exception_view.setVisibility(isExceptionVisible);
        progressbar.setVisibility(isProgressBarVisible);
        nodata.setVisibility(isNodataVisible);
        plv_moreTag.setVisibility(isContentVisible);
    }

    /**
     * 现代派名人集合(横版显示)
     */
    private void initModernBigNames(List<FindList.HotTeactherList> modernBigNameList) {
        modernBigNameLayout.clear();
        // Copying into an ArrayList of CoursePage.HotTeacther compiles only because
        // HotTeactherList is a subtype of it. The layout is cleared first so a refresh replaces
        // the row.
        modernBigNameLayout.addTag(new ArrayList<CoursePage.HotTeacther>(modernBigNameList));
    }
    /**
     * 热门标签加载(标签分类集合)
     */
    private void initHotTagList(List<FindList.MoreTagList> hotTagLists) {
        htl_hotTabs.clear();
        htl_hotTabs.addTag(hotTagLists);
    }


    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());
    }
}
