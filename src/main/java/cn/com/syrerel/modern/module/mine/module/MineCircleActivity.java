/*
 * Shows the signed-in user's joined circles in a paged pull-to-refresh list, and lets a long press
 * on a row leave that circle. onCreate builds the views, wires the listeners and requests page
 * one. loadData is the single fetch path for first load, reload, pull-to-refresh and load-more. It
 * shares pageNo, pageSize, pageTotal and total with the load-more listener, which advances pageNo
 * before calling it. Successful responses overwrite the paging fields with the server's values,
 * then replace or extend mDatas before handing it to the adapter. handleCircle posts a quit
 * request and, on success, removes the circle from mDatas locally instead of reloading.
 */
package cn.com.syrerel.modern.module.mine.module;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.CircleMainPageActivity;
import cn.com.syrerel.modern.module.mine.adapter.MineCircleAdapter;
import cn.com.syrerel.modern.module.mine.modle.MineCircleBean;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.niftyDialog.NiftyDialogBuilder;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的圈子
 */
public class MineCircleActivity extends CustomToolbarActivity {

    /**
     * Rows shown by the adapter. A fresh first page replaces this reference with the parsed list,
     * while load-more appends to it.
     */
    private List<MineCircleBean.DataBean> mDatas = new ArrayList<>();

    private PullToRefreshListView mLvContent;
    private MineCircleAdapter mineCircleAdapter;
    private UEView mUeView;
    private ImageView mIvBackTop;
    private boolean isShowIvBackTop;
    /**
     * Page count derived from total and pageSize after each successful load; load-more sends no
     * request once pageNo passes it. It stays 0 until the first load succeeds.
     */
    private int pageTotal;
    /**
     * Item count reported by the server; a value from 1 to 4 hides the footer once no more pages
     * remain.
     */
    private int total;
    /**
     * Requested page size, replaced by the server's pageSize after each successful load.
     */
    private int pageSize = 10;
    /**
     * Page to request next, starting at 1. It is reset to 1 on refresh and reload, incremented
     * before load-more, and decremented when a load-more fails.
     */
    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_circle);

        initView();
        setListener();
        loadData(false);
    }

    private void initView() {
        //头部
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("我的圈子");
        mLvContent = (PullToRefreshListView) findViewById(R.id.lv_content);
        // Both pull directions are enabled; their callbacks are wired in setListener.
        mLvContent.setPullLoadEnable(true);
        mLvContent.setPullRefreshEnable(true);
        mLvContent.setLoadMoreStyle(1);
        mLvContent.setNoMoreStyle(1);
        // The adapter gets the activity as well as the context, and mDatas as its first list.
        mineCircleAdapter = new MineCircleAdapter(mContext, this, mDatas, R.layout.mine_circle_item_layout);
        mLvContent.setAdapter(mineCircleAdapter);

        // 返回顶部
        mIvBackTop = (ImageView) findViewById(R.id.iv_back_top);
        // Hidden until the list is scrolled past its first few rows.
        mIvBackTop.setVisibility(View.GONE);

        //没有数据显示视图
        mUeView = (UEView) findViewById(R.id.ue_view);
        mUeView.setNoDataText("你还没有加入的圈子");
        // The loading state stays until loadData's callback hides it or switches to the no-data or
        // error view.
        mUeView.showLoading();



    }

    private void setListener() {
        mIvBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the first row and hides the button without waiting for a
                // scroll-state change.
                mLvContent.setSelection(0);
                mIvBackTop.setVisibility(View.GONE);
            }
        });
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // When offline, only a toast appears and the current view stays as it is.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.notify_no_network), Toast.LENGTH_LONG);
                        } else {
                    mUeView.showLoading();
                    // Starts again from the first page, so the result replaces the list rather
                    // than appending to it.
                    pageNo = 1;
                    loadData(false);
                        }
                    }
        });
        mLvContent.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    pageNo = 1;
                    loadData(false);
                        } else {
                    // Ends the pull animation here, because no request will run to stop it.
                    mLvContent.stopRefresh(true);
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                        }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // pageNo is advanced before the bounds check. For example, with pageTotal 3
                    // and pageNo 3 it becomes 4, so notMoreData runs and no request is sent.
                    pageNo++;

                    if (pageNo < 1) {
                        mLvContent.hideFooterView();
                    } else if (pageNo > pageTotal) {
                        mLvContent.notMoreData();
                        // A short list of one to four items hides the footer entirely instead of
                        // leaving the no-more state visible.
                        if (total > 0 && total < 5) {
                            mLvContent.hideFooterView();
                        }
                    } else {
                        // Requests pageNo in append mode; if this load fails, loadData decrements
                        // pageNo again.
                        loadData(true);
                    }
                } else {
                    // Stops the footer spinner, because no request was sent.
                    mLvContent.stopLoadMore();
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                }

            }
        });

        mLvContent.setOnScrollListener(new PullToRefreshListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Visibility changes only on a scroll-state change, using the flag onScroll last
                // set.
                if (isShowIvBackTop) {
                    mIvBackTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is flagged once firstVisibleItem is 3 or more.
                if (firstVisibleItem > 2) {
                    isShowIvBackTop = true;
                } else {
                    isShowIvBackTop = false;
                }
            }
        });

        mineCircleAdapter.setOnItemClickListner(new MineCircleAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(MineCircleBean.DataBean data) {
                //点击进入圈子主页面
                Bundle bundle = new Bundle();
                // Passes the id and name to the circle main page as string extras under the keys
                // circleId and circleName.
                bundle.putString("circleId", String.valueOf(data.circleId));
                bundle.putString("circleName", data.name);

                IntentUtils.startActivity(mContext, CircleMainPageActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(final MineCircleBean.DataBean data) {
                //长按进行退出该圈子提示
                CountUtils.incCounterAsyn(MofangConstant.MINE_CIRCLE_EXIT);

                final NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(mContext, R.style.dialog_untran, false);
                niftyDialogBuilder.withMessage("确定退出该圈子吗？")
                        .withButton1Text("是")
                        .withButton2Text("否")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtils.isNetworkAvailable(mContext)) {
                                    // Quit is operation 2. When offline the dialog stays open, so
                                    // the user can retry or cancel.
                                    handleCircle(data, data.circleId, 2);
                                    niftyDialogBuilder.dismiss();
                                } else {
                                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                                }
                            }
                        }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        niftyDialogBuilder.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * load data
     *
     * @param isLoadMore 是否为加载更多
     */
    private void loadData(final boolean isLoadMore) {
        // The session cookie is added only when logged in; otherwise the request has no Cookie
        // header.
        Map<String, String> headerMap = new HashMap<String, String>();

        if (AccountUtils.isLogin(mContext)) {
            String sessionId = AccountUtils.getSessionId(mContext);
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        Map<String, String> bodyMap = new HashMap<>();
        // Both paging values come from the fields, so callers must set pageNo before calling.
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse pcResponse) {
                try {
                    if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {
                        String respJson = pcResponse.getResponse();
                        Gson gson = new Gson();
                        MineCircleBean mineCircleBean = gson.fromJson(respJson, MineCircleBean.class);

                        if (mineCircleBean != null) {
                            // Only status 0 with a non-empty data list is applied. An empty page
                            // or any other status shows the no-data view, even during load-more,
                            // and leaves the list and paging fields unchanged.
                            if (0 == mineCircleBean.status && null != mineCircleBean.data && !mineCircleBean.data.isEmpty()) {
                                mUeView.hideAll();
                                // The server's paging values override the local ones. pageTotal is
                                // computed from the server's total and pageSize and becomes the
                                // upper bound onLoadMore checks.
                                pageNo = mineCircleBean.pageNo;
                                pageSize = mineCircleBean.pageSize;
                                pageTotal = GetPageTotalUtils.getPageTotal(mineCircleBean.total, pageSize);
                                total = mineCircleBean.total;

                                if (isLoadMore) {
                                    mDatas.addAll(mineCircleBean.data);
                                } else {
                                    mDatas.clear();
                                    // For a first page the parsed list itself becomes mDatas, so
                                    // later load-more pages are appended to that list.
                                    mDatas = mineCircleBean.data;
                                }
                                // The adapter is handed the current reference each time, because
                                // mDatas may now be a different list object.
                                mineCircleAdapter.notifyDataChange(mDatas);

                            } else {
                                // 显示无数据
                                mUeView.showNoData();
                            }
                        } else {
                            // 显示无数据
                            mUeView.showNoData();
                        }
                    } else {
                        mUeView.showNoData();
                    }
                    // Both pull indicators are stopped after a success or a no-data result, so
                    // neither gesture keeps spinning.
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A failed load-more decrements pageNo, so the next attempt requests the same
                    // page again.
                    if (isLoadMore) {
                        pageNo--;
                    }
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                    mUeView.showError();
                }
            }

            @Override
            public void onException(Exception e) {
                // Network failure takes the same steps as the parse-failure path and ends in the
                // error view, whose reload listener restarts from page one.
                if (isLoadMore) {
                    pageNo--;
                }
                mLvContent.stopRefresh(true);
                mLvContent.stopLoadMore();
                mUeView.showError();
            }
        };
        // The first page uses CACHE_FIRST (it answers again from the server); load-more and the quit
        // request in handleCircle use FORCE_NETWORK, so a cached page is not appended twice.
        HttpManager.getInstance().asyncRequest(Urls.MINE_CIRCLE, callBack, isLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST,
                HttpManager.RequestMode.GET, "", headerMap, bodyMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a Mofang page session under this screen's name, which onPause ends. The counter
        // is incremented on every resume, not only when the screen first opens.
        Mofang.onResume(this, "我的圈子");
        CountUtils.incCounterAsyn(MofangConstant.MINE_CIRCLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }


    /**
     * 圈子操作
     *
     * @param data     操作的圈子
     * @param circleId 圈子id
     * @param opration 操作类型，2：退出
     */
    private void handleCircle(final MineCircleBean.DataBean data, int circleId, int opration) {
        // Both values are sent as strings: the circle's id, and the operation code, which the
        // long-press dialog sets to 2 for quit.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("circleId", "" + circleId);
        bodyMap.put("operation", "" + opration);

        Map<String, String> headerMap = new HashMap<String, String>();
        // Here the cookie comes from the Account object and is skipped if no account is returned,
        // whereas loadData uses getSessionId.
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            if (account != null) {
                headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
            }
            }
        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !cn.com.brisarex.utils.StringUtils.isEmpty(response.getResponse())) {
                    try {
                        String jsonStr = response.getResponse();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // optInt returns 0 for a missing key, so a response without status or
                        // state passes the success check.
                        int status = jsonObject.optInt("status");
                        int state = jsonObject.optInt("state");
                        String msg = jsonObject.optString("msg");

                        if (status == 0 && state == 0) {//成功
                            // Removal depends on DataBean equality. If the item is no longer in
                            // the list, the adapter is still refreshed and success is still shown.
                            if (mDatas.contains(data)) {//刷新适配器，把圈子数据从集合中移除

                                mDatas.remove(data);
                                // 刷新适配器
                                mineCircleAdapter.notifyDataChange(mDatas);

                                // Leaving the last circle replaces the empty list with the no-data
                                // view.
                                if (mDatas.isEmpty()) {
                                    mUeView.showNoData();
                                }
                                ToastUtils.showShort(mContext, "退出圈子成功!");
                            } else {
                                mineCircleAdapter.notifyDataChange(mDatas);
                                ToastUtils.showShort(mContext, "退出圈子成功!");
                            }

                        } else { //失败
                            // On a non-zero status, the server's msg text is shown as it is.
                            ToastUtils.showShort(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(mContext, "退出圈子失败!");
                    }
                } else {
                    ToastUtils.showShort(mContext, "退出圈子失败!");
                }
            }

            @Override
            public void onException(Exception e) {
                // An offline device gets the no-network message; otherwise a generic quit-failed
                // toast is shown.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                } else {
                    ToastUtils.showShort(mContext, "退出圈子失败!");
                }
            }
        };
        // Sent as a POST with FORCE_NETWORK, reusing the header and body maps built above.
        HttpManager.getInstance().asyncRequest(Urls.CIRCLE_JOIN_OPERATION, callBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headerMap, bodyMap);
    }

}
