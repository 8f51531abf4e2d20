/*
 * Shows a paged list of concern entries for the signed-in account, fetched from the concerned-list
 * URL with the session cookie, in one of two modes held in the static curtype (1 is the follow
 * list, 2 the fan list, as the request comment says). The root view is built once and reused: the
 * first onCreateView runs initView, initData, setListener and then the first load, and that order
 * matters because later steps use views and the adapter made by earlier ones. Pull-to-refresh and
 * load-more both go through loadData and getData, which share pageNo, prevPageNo, pageTotal and
 * total with the response callbacks. An adapter callback to cancel a mutual concern is passed on
 * to the host through OnConcernEachOtherFragmentListener.
 */
package cn.com.syrerel.modern.module.mine;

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

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.mine.modle.MineConcern;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter calls back into this fragment through OnConcernEachOtherListener, which is set in
 * initData.
 */
public class MineFollowFragment extends BaseFragment implements TeacherConcernAdapter.OnConcernEachOtherListener {
    private ImageView iv_backToTop;
    private View mRootView;
    //布局
    private PullToRefreshListView plv_teacherConcern;
    //属性
    private int pageNo = 1;
    /**
     * Page number before the latest load-more, so a failed load-more can roll pageNo back.
     */
    private int prevPageNo = 1;
    private int pageSize = 10;
    /**
     * pageTotal is derived from total and pageSize on each successful response, and loadData uses
     * it to decide whether another page exists.
     */
    private int pageTotal, total;
    /**
     * Set by every loadData call and copied in getData, so each response callback keeps the value
     * its own request was made with.
     */
    private boolean isLoadMore;
    /**
     * Updated on every onScroll, but the button's visibility only follows it when the scroll state
     * changes.
     */
    private boolean isShowBackToTop;
    //存放老师关注信息集合
    private List<MineConcern.Concern> teachersList;

    private TeacherConcernAdapter adapter;

    public TeacherConcernAdapter getAdapter() {
        return adapter;
    }

    /**
     * Static, so every instance shares it and it holds the type from the latest newInstance call,
     * not per-fragment state; onResume, initData and getData all read it.
     */
    public static int curtype = -1;
    private OnConcernEachOtherFragmentListener listenerOnConcernEachOther;

    private UEView mUEView;


    /**
     * Stores the type both in the arguments bundle and in the static curtype, and only curtype is
     * read back by this class.
     */
    public static MineFollowFragment newInstance(int type) {
        MineFollowFragment fragment = new MineFollowFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        curtype = type;
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks the analytics page name, page counter and empty-list text by type; any type other
        // than 1 or 2 sets none of them. mUEView must already exist, so this relies on
        // onCreateView having run first.
        if (curtype == 1) {
            Mofang.onResume(getActivity(), "我的关注");
            CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_TEACHER_CONCERN);
            mUEView.setNoDataText("暂无关注用户");
        } else if (curtype == 2) {
            Mofang.onResume(getActivity(), "我的粉丝");
            CountUtils.incCounterAsyn(6845L);
            mUEView.setNoDataText("暂无粉丝");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its data are built only once. Later calls detach the cached view from its
        // old parent, because a view that still has a parent cannot be added to a new container.
        // The tag records whether the view was just created (true) or reused (false).
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.mine_concern_fragment_layout, null);
            initView();
            initData();
            setListener();
            loadData(false);
            mRootView.setTag(true);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            mRootView.setTag(false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    private void initView() {
        plv_teacherConcern = (PullToRefreshListView) mRootView.findViewById(R.id.plv_teacherConcern);
        iv_backToTop = (ImageView) mRootView.findViewById(R.id.iv_backToTop);
        mUEView = (UEView) mRootView.findViewById(R.id.UEView);
        // The loading state stays until a response or failure replaces it.
        mUEView.showLoading();
    }


    private void setListener() {
        mUEView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Reload shows the loading state again and refetches page 1. Without a network it
                // only shows a toast.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    mUEView.showLoading();
                    loadData(false);
                } else {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.notify_no_network));
                }
            }
        });
        plv_teacherConcern.setOnScrollListener(new AbsListView.OnScrollListener() {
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
                // The back-to-top button is wanted once more than eight rows have scrolled past
                // the top, for example when the first visible position is 9.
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

        // Needs the adapter created in initData, which is why initData runs before setListener.
        adapter.setListener(new TeacherConcernAdapter.OnNoDataListener() {
            @Override
            public void onNoData() {
                mUEView.showNoData();
            }
        });
    }

    private void initData() {
        teachersList = new ArrayList<>();
        //上拉加载是否打开(默认是开启的)
        plv_teacherConcern.setPullLoadEnable(true);
        //设置界面Label
        plv_teacherConcern.setTimeTag("TeacherConcernActivity");
        //为PullAndRefreshListView设置监听
        plv_teacherConcern.setPullAndRefreshListViewListener(listener);
        // The adapter starts with the empty list. Later pages reach it through setTeacherList,
        // because a first successful load may replace teachersList with the response's own list.
        adapter = new TeacherConcernAdapter(getActivity(), teachersList);
        adapter.setOnConcernEachOtherListener(this);
        // The adapter gets the same type as the request, so its rows match the list being shown.
        switch (curtype) {
            case 1:
                adapter.setCusType(1);
                break;

            case 2:
                adapter.setCusType(2);
                break;
        }
        plv_teacherConcern.setAdapter(adapter);
    }

    PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh always reloads from page 1 and replaces the list.
            if (teachersList != null && teachersList.size() > 0) {
                pageNo = 1;
            }
            loadData(false);
        }

        @Override
        public void onLoadMore() {
            // Load-more appends the next page, unless loadData finds there are no pages left.
            loadData(true);

        }
    };

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // Both calls are made together because one success or failure handler runs after either a
        // refresh or a load-more.
        plv_teacherConcern.stopRefresh(true);
        plv_teacherConcern.stopLoadMore();
    }


    /**
     * The flag is stored because getData copies it per request for the response callback to choose
     * between appending and replacing. Load-more bumps pageNo before the request. Without network, pageNo is left as is
     * and the request still goes out.
     */
    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            prevPageNo = pageNo;
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                pageNo++;
                // pageTotal below 1 means no successful response has reported any entries yet, so
                // the footer is hidden but the request still goes out. If pageTotal is 3 and page
                // 3 is shown, pageNo becomes 4, so the no-more footer is shown and no request is
                // made. pageNo stays at 4, and a refresh resets it to 1.
                if (pageTotal < 1) {
                    plv_teacherConcern.hideFooterView();
                } else if (pageTotal < pageNo && NetworkUtils.isNetworkAvailable(getActivity())) {
                    plv_teacherConcern.notMoreData();
                    plv_teacherConcern.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                    plv_teacherConcern.getmFooterView().setHintViewText("没有更多了");
                    plv_teacherConcern.getmFooterView().setHintViewTextColor(Color.parseColor("#D9D9D9"));
                    plv_teacherConcern.getmFooterView().setFooterCatVisible(View.GONE);
                    // With between one and four entries in total, the no-more footer is hidden as
                    // well.
                    if (total > 0 && total < 5) {
                        plv_teacherConcern.hideFooterView();
                    }
                    return;
                }
                // Reached only when another page exists, so the footer shows a loading tip for the
                // request about to be made.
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
        Map<String, String> headersMap = new HashMap<>();
        // The session cookie is sent only when the account has a non-empty session id. Otherwise
        // the request goes out without a Cookie header.
        String sessionId = AccountUtils.getLoginAccount(getActivity()).getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        bodyMap.put("type", curtype + "");//type: 1 我的关注 2 我的粉丝
        // Copied into a final local so the callback appends or replaces based on this request,
        // even if another load changes the field first.
        final boolean loadMore = isLoadMore;
        HttpJsonToData.getT(Urls.CONCERNED_LIST, MineConcern.class, isLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.FORCE_NETWORK, "", headersMap, bodyMap,
                new HttpJsonToData.HttpCallBack<MineConcern>() {
                    @Override
                    public void onSuccess(MineConcern teacherConcern) {
                        super.onSuccess(teacherConcern);
                        if (teacherConcern != null && !"".equals(teacherConcern)) {
                            // The server's page number overrides the local counter, and total and
                            // pageTotal are recomputed from the response on every success.
                            pageNo = teacherConcern.getPageNo();
                            total = teacherConcern.getTotal();
                            pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                            // The empty view is shown only when the server reports no pages and
                            // the network is available. Otherwise any error or empty view is
                            // cleared.
                            if (pageTotal == 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
                                mUEView.showNoData();
                            } else {
                                mUEView.hideAll();
                            }
                            List<MineConcern.Concern> teachers = teacherConcern.getDataList();
                            // A response with an empty or missing data list leaves the current
                            // list and adapter as they are.
                            if (teachers != null && teachers.size() > 0) {
                                //上拉加载
                                if (loadMore) {
                                    teachersList.addAll(teachers);
                                } else {
                                    // A refresh clears and refills the existing list in place. If
                                    // that list is empty, the response's list object is kept
                                    // directly instead.
                                    if (teachersList != null && teachersList.size() > 0) {
                                        teachersList.clear();
                                        teachersList.addAll(teachers);
                                    } else {
                                        teachersList = teachers;
                                    }
                                }
                                adapter.setTeacherList(teachersList);
                            }
                        } else {
                            mUEView.showNoData();
                        }
                        stopRefresh();
                    }

                    @Override
                    public void onFailure(String content) {
                        super.onFailure(content);
                        // Only a failed load-more rolls pageNo back to its value before the
                        // increment, so the same page is requested again next time. A failed
                        // refresh keeps pageNo at 1.
                        if (loadMore) {
                            pageNo = prevPageNo;
                        }
                        stopRefresh();
                        showOrHideExceptionView();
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
        // After a failure, rows already loaded stay visible. The error view with its reload action
        // appears only when there is nothing to show.
        if (teachersList != null && teachersList.size() > 0) {
            mUEView.hideAll();
        } else {
            mUEView.showError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnConcernEachOtherFragmentListener {
        void cancelConcernEachOtherForId(int id, int toType, int cusFragmentType);
    }


    /**
     * listenerOnConcernEachOther is used without a null check, so the host must call
     * setListenerOnConcernEachOther before the adapter can fire this callback.
     */
    @Override
    public void cancelConcernEachOtherForId(int id, int toType, int cusType) {
        Log.i("cww", "id===" + id + "toType==" + toType);
        listenerOnConcernEachOther.cancelConcernEachOtherForId(id, toType, cusType);
    }

    public void setListenerOnConcernEachOther(OnConcernEachOtherFragmentListener listenerOnConcernEachOther) {
        this.listenerOnConcernEachOther = listenerOnConcernEachOther;
    }

}
