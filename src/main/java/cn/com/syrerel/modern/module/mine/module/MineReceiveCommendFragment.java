/*
 * Shows the user's received comments in a pull-to-refresh list, loaded page by page from the
 * server. The refresh, reload and load-more listeners set pageNo and call loadData. Its callback
 * replaces or appends rows in mDatas, copies the paging values from the response and switches the
 * UEView between loading, no-data, error and hidden. After each page that has rows, a handler
 * message runs readMessage, which posts a read-all request and sends a local broadcast when the
 * reply has code 0. A back-to-top button appears once the list has scrolled past its third row.
 */
package cn.com.syrerel.modern.module.mine.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.mine.adapter.MineCommendReceiveAdapter;
import cn.com.syrerel.modern.module.mine.modle.MineCommendPage;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@function  我收到的评论Fragment
 */
public class MineReceiveCommendFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated, wired and loaded only once per
     * fragment instance.
     */
    private View view;
    private PullToRefreshListView mLvContent;
    private ImageView mIvBackTop;
    private UEView mUeView;


    private MineCommendReceiveAdapter adapter;
    /**
     * Handed to the adapter and replaced by the response's list on refresh, so each later
     * notifyDataChange call passes the current reference.
     */
    private List<MineCommendPage.DataBean> mDatas = new ArrayList<>();
    
    /**
     * pageTotal and total come from the last successful response. pageNo is the page being
     * requested, and the server's value overwrites pageSize.
     */
    private int pageTotal;
    private int pageSize = 10;
    private int pageNo = 1;
    private int total;

    /**
     * Set in onScroll and read in onScrollStateChanged.
     */
    private boolean isShowIvBackTop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.mine_comment_receive_fragment_layout, container, false);
            initView();
            setListener();
            // The first load runs with pageNo 1 and the cache-first request type.
            loadData(false);
        } else {
            // A View can only have one parent. Detaching the cached view from its old container
            // lets it be returned and attached again. removeAllViews clears every child of that
            // parent, not just this view.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void initView() {
        mLvContent = (PullToRefreshListView) view.findViewById(R.id.lv_content);
        mLvContent.setPullLoadEnable(true);
        mLvContent.setPullRefreshEnable(true);
        mLvContent.setLoadMoreStyle(1);
        mLvContent.setNoMoreStyle(1);
        adapter = new MineCommendReceiveAdapter(getContext(), getActivity(), mDatas, R.layout.mine_commend_receive_fragment_item_layout);
        mLvContent.setAdapter(adapter);
        mIvBackTop = (ImageView) view.findViewById(R.id.iv_back_top);
        mIvBackTop.setVisibility(View.GONE);
        mUeView = (UEView) view.findViewById(R.id.ue_view);
        mUeView.setNoDataText("你没有收到的评论");
        // Loading stays visible until the first response calls hideAll, showNoData or showError.
        mUeView.showLoading();
    }

    private void setListener() {
        mIvBackTop.setOnClickListener(new View.OnClickListener() {                                    //回到顶部
            @Override
            public void onClick(View v) {
                // The button is hidden at once here instead of waiting for the next scroll-state
                // change.
                mLvContent.setSelection(0);
                mIvBackTop.setVisibility(View.GONE);
            }
        });
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {                      //错误页面点击刷新
            @Override
            public void onReloadClickListener() {
                // Without a network the error view stays and only a toast is shown. Otherwise it
                // switches to loading and reloads from page 1.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(getContext(), getActivity().getResources().getString(R.string.notify_no_network), 1);
                } else {
                    mUeView.showLoading();
                    pageNo = 1;
                    loadData(false);
                }
            }
        });
        mLvContent.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                // Without a network, stopRefresh collapses the pull header and no request is sent.
                // Otherwise paging restarts at 1.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    mLvContent.stopRefresh(true);
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                } else {
                    pageNo = 1;
                    loadData(false);
                }
            }


            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // pageNo is raised before the range check. Example: with pageTotal 3 and
                    // pageNo 3 it becomes 4, which is greater than 3, so notMoreData runs, no
                    // request is made and pageNo stays 4 until a refresh sets it to 1. When total
                    // is 1 or 2, the footer is hidden entirely.
                    pageNo++;
                    if (pageNo < 1) {
                        mLvContent.hideFooterView();
                    } else if (pageNo > pageTotal) {
                        mLvContent.notMoreData();
                        if (total > 0 && total < 3) {
                            //隐藏底部提示
                            mLvContent.hideFooterView();
                        }
                    } else {
                        loadData(true);
                    }
                } else {
                    // Without a network, stopLoadMore resets the footer and pageNo is left
                    // unchanged.
                    mLvContent.stopLoadMore();
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }
        });
        mLvContent.setOnScrollListener(new PullToRefreshListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Visibility only changes when the scroll state changes, following the flag that
                // onScroll set during the scroll.
                if (isShowIvBackTop) {
                    mIvBackTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A firstVisibleItem above 2 means at least three rows are scrolled above the top.
                if (firstVisibleItem > 2) {
                    isShowIvBackTop = true;
                } else {
                    isShowIvBackTop = false;
                }
            }
        });
    }

    private void loadData(final boolean isLoadMore) {
        //设置header
        Map<String, String> headerMap = new HashMap<>();
        // The session cookie is added only for a logged-in account. Otherwise the request goes out
        // without it.
        if (AccountUtils.isLogin(getActivity())) {
            Account account = AccountUtils.getLoginAccount(getActivity());
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
        }
        //设置body
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        // The type is always sent as "0".
        bodyMap.put("type", "0");

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        String respJson = response.getResponse();
                        Gson gson = new Gson();
                        MineCommendPage mineCommendPage = gson.fromJson(respJson, MineCommendPage.class);
                        // A page counts as loaded only when status is 0 and data has at least one
                        // row. Anything else, including an empty load-more page, shows the no-data
                        // view.
                        if (mineCommendPage != null && mineCommendPage.status == 0 && mineCommendPage.data != null && !mineCommendPage.data.isEmpty()) {
                            mUeView.hideAll();
                            // The server's pageNo and pageSize replace the local values, so the
                            // next request and the page count use them.
                            pageNo = mineCommendPage.pageNo;
                            pageSize = mineCommendPage.pageSize;
                            pageTotal = GetPageTotalUtils.getPageTotal(mineCommendPage.total, pageSize);
                            total = mineCommendPage.total;
                            // Load-more appends to the existing rows. Refresh and the first load
                            // swap in the response's list.
                            if (isLoadMore) {
                                mDatas.addAll(mineCommendPage.data);
                            } else {
                                mDatas.clear();
                                mDatas = mineCommendPage.data;
                            }
                            adapter.notifyDataChange(mDatas);
                            // Message -10000 goes to mHandler, which calls readMessage, so every
                            // page with rows is followed by a read-all request.
                            mHandler.sendEmptyMessage(-10000);
                        } else {
                            mUeView.showNoData();
                        }
                    } else {
                        mUeView.showNoData();
                    }
                    // Both indicators are stopped whichever one started the load, so neither stays
                    // spinning.
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Undoing the increment makes the next load-more request the same page.
                    // Example: pageNo 2 is raised to 3, the request fails, pageNo returns to 2,
                    // and the next pull asks for 3 again.
                    if (isLoadMore) {
                        pageNo--;
                    }
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                    mUeView.showError();
                }
            }

            @Override
            public void onException(Exception exception) {
                if (isLoadMore) {
                    pageNo--;
                }
                mLvContent.stopRefresh(true);
                mLvContent.stopLoadMore();
                mUeView.showError();
            }
        };
        // The first page uses CACHE_FIRST (it answers again from the server); load-more and the
        // read-all POST below use FORCE_NETWORK, so a cached page is not appended twice.
        HttpManager.getInstance().asyncRequest(Urls.MINE_COMMEND, callBack, isLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST, HttpManager.RequestMode.GET, "", headerMap, bodyMap);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * readMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -10000:
                    readMessage();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 将消息标记为已读，成功后发送广播通知刷新；
     */
    private void readMessage() {

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {

                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {

                        JSONObject resultDO = new JSONObject(response.getResponse());
                        // optInt returns 0 when "code" is absent, so a reply without it takes the
                        // same branch as code 0.
                        int code = resultDO.optInt("code");
                        if (code == 0) {
                            // A receiver must register for this exact action string and read the
                            // boolean extra isUpdateCommendMsg.
                            Intent intent = new Intent("Intent.action.readMsg");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isUpdateCommendMsg", true);
                            intent.putExtras(bundle);
                            // getActivity returns null once the fragment is detached, and then the
                            // broadcast is skipped.
                            if (getActivity() != null) {
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures of the read-all request are ignored, and the list and status views stay as
            // they are.
            @Override
            public void onException(Exception exception) {
            }
        };
        Map<String, String> header = new HashMap<String, String>();
        if (AccountUtils.isLogin(getActivity())) {
            Account account = AccountUtils.getLoginAccount(getActivity());
            // Unlike loadData, this method also leaves out the cookie when the session id is
            // empty.
            if (!StringUtils.isEmpty(account.getSessionId())) {
                header.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
            }
        }
        Map<String, String> body = new HashMap<String, String>();
        // Fixed values: groupType 0, typeIds 4306 and siteId 4, with act set to readAll.
        body.put("groupType", String.valueOf(0));
        body.put("typeIds","4306");
        body.put("act", "readAll");
        body.put("siteId", String.valueOf(4));
        // This call always uses FORCE_NETWORK with POST, unlike the GET page request.
        HttpManager.getInstance().asyncRequest(Urls.READ_SYSTEM_MESSAGE, callBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", header, body);

    }
}
