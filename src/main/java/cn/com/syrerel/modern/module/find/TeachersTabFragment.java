/*
 * Shows a paged, pull-to-refresh list of teachers for the level id passed in the arguments. The
 * view is inflated once and reused; its first creation looks up the widgets, wires the listeners,
 * builds the list and adapter, then starts the first load. loadData moves the page counter and
 * getData sends the request; its callbacks merge the reply into teachersList and switch among the
 * loading, network-error, no-data and list views. The page fields are shared by these steps, so a
 * failed load-more rolls the page back to prevPageNo.
 */
package cn.com.syrerel.modern.module.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import cn.com.syrerel.modern.model.TeacherList;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现老师的每个Tab
 */
public class TeachersTabFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance: only the first pull-to-refresh in any tab reports
     * the statistics event, after which it stays false.
     */
    public static boolean isFirst_teacherList_refresh = true;

    private View view;
    private PullToRefreshListView plv_teachers;
    private TeacherTabAdapter adapter;

    private ImageView iv_backToTop;
    private View progressbar;
    private NetworkErrorView exception_view;
    private View nodata;
    private TextView tv_nodataTip;

    private boolean isShowBackToTop;//是否显示回到顶部图标

    private int techLevelId;//老师等级id
    /**
     * Page to request next; onSuccess overwrites it with the page number the reply carries.
     */
    private int pageNo = 1;
    /**
     * Saved just before a load-more so both failure callbacks can put pageNo back.
     */
    private int prevPageNo = 1;
    private int pageSize = 10;
    private int total;//返回的总数目(老师数目)
    /**
     * Stays 0 until a reply arrives; loadData reads it to decide whether more pages exist.
     */
    private int pageTotal;

    private boolean isLoadMore;
    private List<TeacherList.Teachers> teachersList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent; with no bundle the field also stays 0, and
            // that 0 is still sent as techLevelId.
            techLevelId = bundle.getInt("techLevelId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.teacher_tab_fragment, container, false);
            // Runs only on first creation, so the first request is sent once per inflated view,
            // not on every recreation.
            initView();
        } else {
            // The inflated view is reused across onCreateView calls. A View can have only one
            // parent, so it is detached from the old one before being returned; its siblings
            // are left in place.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    private void initView() {
        // findViewById must come first because setListener and initData dereference the widget
        // fields; initData must precede loadData because the callbacks write into teachersList and
        // the adapter.
        findViewById();
        setListener();
        initData();
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        loadData(false);
    }

    //找出控件的引用
    private void findViewById() {
        plv_teachers = (PullToRefreshListView) view.findViewById(R.id.plv_teachers);
        //loading...
        progressbar = view.findViewById(R.id.loadView);
        //网络异常
        exception_view = (NetworkErrorView) view.findViewById(R.id.exception_view);
        //没有数据
        nodata = view.findViewById(R.id.no_data);
        tv_nodataTip = (TextView) nodata.findViewById(R.id.tv_nodataTip);
        iv_backToTop = (ImageView) view.findViewById(R.id.iv_backToTop);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        //重新加载
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Without a network only a toast is shown and the current views are left
                // unchanged.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }
        });

        plv_teachers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The button is only shown or hidden when the scroll state changes, using the flag
                // that onScroll keeps current.
                if (isShowBackToTop) {
                    iv_backToTop.setVisibility(View.VISIBLE);
                } else {
                    iv_backToTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("test", "firstVisibleItem==" + firstVisibleItem + "  visibleItemCount==" + visibleItemCount);
                // The button is wanted once the first visible row index reaches 9, e.g. index 9
                // shows it and index 8 hides it.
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
                plv_teachers.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts empty and is shared with the adapter; onSuccess may later replace it with the
        // reply's list and pass it on again through setTeacherList.
        teachersList = new ArrayList<>();

        plv_teachers.setPullLoadEnable(true);
        plv_teachers.setTimeTag("TeachersTabFragment");
        plv_teachers.setPullAndRefreshListViewListener(listener);
        adapter = new TeacherTabAdapter(getActivity(), teachersList);
        plv_teachers.setAdapter(adapter);
    }

    /**
     * Field initialisers run at construction, so the listener exists before initData hands it to
     * the list view.
     */
    PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {
            if (teachersList != null && teachersList.size() > 0) {
                pageNo = 1;
            }
            // Without a network only a toast is added; the reload still runs, as a CACHE_FIRST
            // request.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));

            }
            loadData(false);

            //事件的统计
            if (isFirst_teacherList_refresh) {
                LogUtil.i("魔方自定义事件->refresh->老师列表刷新");
                Mofang.onEvent(getActivity(), "refresh", "老师列表刷新");
                isFirst_teacherList_refresh = false;
            }
        }

        @Override
        public void onLoadMore() {
            loadData(true);
        }
    };

    /**
     * Ends both the header refresh and the footer load-more states, whichever of them was running.
     */
    private void stopRefresh() {
        plv_teachers.stopRefresh(true);
        plv_teachers.stopLoadMore();
    }

    /**
     * 加载数据
     *
     * @param isLoadMore 是否上拉加载更多
     */
    private void loadData(boolean isLoadMore) {
        // The flag is kept in a field; getData copies it when the request is sent, so each reply
        // takes the branch of its own request.
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            // Example: pageNo 2 and pageTotal 3 gives prevPageNo 2 and requests page 3; the next
            // load-more makes pageNo 4, which exceeds 3, so the footer shows no more data and no
            // request is sent.
            prevPageNo = pageNo;
            // Offline, pageNo is not advanced and the footer is left as is, so the same page is
            // requested.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                pageNo++;
                // Below 1 means no reply has set a page count yet, or the total was zero; the
                // footer is hidden but the request still goes out.
                if (pageTotal < 1) {
                    plv_teachers.hideFooterView();
                } else if (pageTotal < pageNo && NetworkUtils.isNetworkAvailable(getActivity())) {
                    plv_teachers.notMoreData();
                    plv_teachers.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                    plv_teachers.getmFooterView().setHintViewText("没有更多了");
                    plv_teachers.getmFooterView().setHintViewTextColor(Color.parseColor("#D9D9D9"));
                    plv_teachers.getmFooterView().setFooterCatVisible(View.GONE);
                    // With between 1 and 6 teachers in total the footer is hidden altogether
                    // instead of showing the end text.
                    if (total > 0) {
                        if (total < 7) {
                            //item较少时隐藏footerView
                            plv_teachers.hideFooterView();
                        }
                    }
                    return;
                }
                plv_teachers.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                plv_teachers.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                plv_teachers.getmFooterView().setLoadingTipTextColor(Color.parseColor("#E6E6E6"));
                plv_teachers.getmFooterView().setLoadingIconVisible(View.GONE);
            }
        } else {
            // A refresh or first load always starts again from page 1.
            pageNo = 1;
        }

        getData();
    }

    private void getData() {
        //headers
        Map<String, String> headersMap = new HashMap<String, String>();
        // The Cookie header is added only for a logged-in account with a non-empty session id;
        // otherwise the headers map stays empty.
        if (AccountUtils.isLogin(getActivity())) {
            String sessionId = AccountUtils.getLoginAccount(getActivity()).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            }
        }

        //body
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("techLevelId", String.valueOf(techLevelId));

        String url = Urls.TEACHER_LIST_URL;
        // Load-more always goes to the network; refresh and first load may be answered from cache
        // first.
        HttpManager.RequestType requestType = isLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST;
        final boolean loadMore = isLoadMore;
        HttpJsonToData.getT(url, TeacherList.class, requestType, "", headersMap, params, new HttpJsonToData.HttpCallBack<TeacherList>() {

            @Override
            public void onSuccess(TeacherList obj) {
                super.onSuccess(obj);
                if (obj != null && !"".equals(obj)) {
                    // Taking the page number from the reply keeps the next load-more counting from
                    // the page the server actually returned.
                    pageNo = obj.getPageNo();
                    total = obj.getTotal();

                    pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                    // Zero pages show the no-data view only while online; offline, a zero-page
                    // reply still shows the list view.
                    if (pageTotal == 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
                        //暂无数据
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    } else {
                        //显示正文
                        setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    }

                    List<TeacherList.Teachers> teachers = obj.getData();
                    // An empty or null page changes the list only on refresh, as the branch below
                    // handles.
                    if (teachers != null && teachers.size() > 0) {
                        if (loadMore) {
                            //上拉加载更多，添加到list
                            teachersList.addAll(teachers);
                        } else {
                            //下拉刷新
                            if (teachersList != null && teachersList.size() > 0) {
                                // Clearing and refilling keeps the list instance the adapter
                                // already holds; an empty list is instead replaced by the reply's
                                // own list.
                                teachersList.clear();
                                teachersList.addAll(teachers);
                            } else {
                                teachersList = teachers;
                            }
                        }
                        adapter.setTeacherList(teachersList);
                    } else if (!loadMore) {
                        // An empty page clears everything shown on refresh; on load-more the
                        // listed teachers are kept.
                        teachersList.clear();
                        adapter.setTeacherList(teachersList);
                    }
                } else {
                    //暂无数据
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                }
                // Reached on every success path, so the pull header and footer never stay in their
                // loading state.
                stopRefresh();
            }

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                if (loadMore) {
                    // Undoes the increment done in loadData so the same page is asked for again on
                    // the next load-more.
                    pageNo = prevPageNo;
                }
                stopRefresh();
                // A failure with a message shows the no-data view, unless a load-more fails while
                // teachers are already listed.
                if (!loadMore || teachersList == null || teachersList.isEmpty()) {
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
                // A thrown error keeps the list visible if teachers are already shown; otherwise
                // the network-error view offers a reload.
                showOrHideExceptionView();
            }
        });
    }

    //有数据则隐藏，没数据时显示网络异常 提示
    private void showOrHideExceptionView() {
        if (teachersList != null && teachersList.size() > 0) {
            setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else {
            setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The four arguments are the visibilities of loading, network error, no data and list, in that
     * order; the no-data tip text is set again on every call.
     */
    private void setViewVisible(int loadingView, int exceptionView, int nodataView, int contentView) {
        progressbar.setVisibility(loadingView);
        exception_view.setVisibility(exceptionView);
        nodata.setVisibility(nodataView);
        tv_nodataTip.setText("暂无该等级的老师");
        plv_teachers.setVisibility(contentView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible to the user, the list is reloaded from page 1.
        if (isVisibleToUser) {
            loadData(false);
        }
    }

}
