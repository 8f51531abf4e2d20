/*
 * Shows a paged list of praises received by the signed-in user. The list's refresh and load-more
 * callbacks, and the error view's reload button, all go through loadData. loadData asks the server
 * for one page using pageNo and pageSize. It keeps the paging values the server returns in fields,
 * replaces the list on a full load and appends on load more. After a successful non-empty load,
 * and on back, a handler message runs readMessage. readMessage posts a read-all request and, when
 * the server answers code 0, sends a local broadcast with isUpdatePraiseMsg set. A back-to-top
 * button appears while scrolling once more than two rows are above the first visible one.
 */
package cn.com.syrerel.modern.module.mine.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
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
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.mine.adapter.ReceivedPraiseAdapter;
import cn.com.syrerel.modern.module.mine.modle.ReceivedPraisePage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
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
 * 收到的赞
 */
public class MineReceivedPraiseActivity extends CustomToolbarActivity {

    private PullToRefreshListView mLvContent;
    private UEView mUeView;
    private ImageView mIvBackTop;
    private ReceivedPraiseAdapter adapter;
    /**
     * Starts as the list handed to the adapter. A full load reassigns it to the response's list
     * and passes that to notifyDataChange, so later appends go into the new list.
     */
    private List<ReceivedPraisePage.ReceivedPraiseBean> mDatas = new ArrayList<>();
    private int pageSize = 10;
    /**
     * One-based page to request. onLoadMore increments it before loading, a failed load-more
     * decrements it again, and a successful response overwrites it with the server's pageNo.
     */
    private int pageNo = 1;
    /**
     * Derived from the server's total and pageSize. It stays zero until the first successful load,
     * so a load-more before then finds pageNo above pageTotal and only shows the no-more state.
     */
    private int pageTotal;
    /**
     * Total item count from the last successful response. onLoadMore uses it to hide the footer
     * for short lists.
     */
    private int total;
    /**
     * Written by onScroll and read by onScrollStateChanged, so the button only changes when the
     * scroll state changes.
     */
    private boolean isShowIvBackTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_praise);

        initView();
        setListener();
        // The first load is a full load, so its rows replace the list. The loading view shown in
        // initView stays until the callback hides it or switches it to no-data or error.
        loadData(false);

    }

    private void initView() {
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("收到的赞");
        mLvContent = (PullToRefreshListView) findViewById(R.id.lv_content);
        mLvContent.setPullLoadEnable(true);
        mLvContent.setPullRefreshEnable(true);
        mLvContent.setLoadMoreStyle(1);
        mLvContent.setNoMoreStyle(1);
        adapter = new ReceivedPraiseAdapter(mContext, this, mDatas, R.layout.received_praise_item_layout);
        mLvContent.setAdapter(adapter);

        mIvBackTop = (ImageView) findViewById(R.id.iv_back_top);
        mIvBackTop.setVisibility(View.GONE);

        mUeView = (UEView) findViewById(R.id.ue_view);
        mUeView.setNoDataText("你没有收到的赞");
        mUeView.showLoading();
    }

    private void setListener() {
        mIvBackTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 回到顶部
                mLvContent.setSelection(0);
                mIvBackTop.setVisibility(View.GONE);
            }
        });
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {

            @Override
            public void onReloadClickListener() {
                // Reload restarts from the first page.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.notify_no_network), 1);
                } else {
                    // Resetting to page one makes the full reload replace the list instead of
                    // appending.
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
                    mLvContent.stopRefresh(true);
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // The page is advanced before the bounds check, so no request is sent past the
                    // last page. For example, with pageTotal 3 and pageNo 3, the value becomes 4,
                    // which is greater than 3, so the list shows no more data.
                    pageNo++;
                    if (pageNo < 1) {
                        mLvContent.hideFooterView();
                    } else if (pageNo > pageTotal) {
                        mLvContent.notMoreData();
                        // With 1 to 3 items in total, the footer is hidden rather than left
                        // showing the no-more state.
                        if (total > 0 && total < 4) {
                            mLvContent.hideFooterView();
                        }
                    } else {
                        loadData(true);
                    }
                } else {
                    mLvContent.stopLoadMore();
                    ToastUtils.showShort(mContext, "当前无网络");
                }
            }
        });

        mLvContent.setOnScrollListener(new PullToRefreshListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) { }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isShowIvBackTop) {
                    mIvBackTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once more than two rows have scrolled off the top, for example when the
                // first visible index is 3.
                if (firstVisibleItem > 2) {
                    isShowIvBackTop = true;
                } else {
                    isShowIvBackTop = false;
                }
            }
        });


    }

    private void loadData(boolean isLoadMore) {
        Map<String, String>  headerMap = new HashMap<String, String>();
        // The session cookie is added only for a logged-in account; otherwise the request goes out
        // without it.
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        String respJson = response.getResponse();
                        Gson gson = new Gson();
                        ReceivedPraisePage recieReceivedPraisePage;
                        recieReceivedPraisePage = gson.fromJson(respJson, ReceivedPraisePage.class);

                        // Only status 0 with a non-empty data list counts as success. An empty
                        // first page therefore lands in the no-data branch.
                        if (recieReceivedPraisePage != null && recieReceivedPraisePage.status == 0 && recieReceivedPraisePage.data != null && !recieReceivedPraisePage.data.isEmpty()) {
                            mUeView.hideAll();
                            // The server's paging values replace the local ones, so pageTotal
                            // always comes from the server's total and pageSize.
                            pageNo = recieReceivedPraisePage.pageNo;
                            pageSize = recieReceivedPraisePage.pageSize;
                            total = recieReceivedPraisePage.total;
                            pageTotal = GetPageTotalUtils.getPageTotal(recieReceivedPraisePage.total, pageSize);
                            // Load more appends the new page to the current rows; a refresh or
                            // reload replaces them.
                            if (isLoadMore) {
                                mDatas.addAll(recieReceivedPraisePage.data);
                            } else {
                                mDatas.clear();
                                mDatas = recieReceivedPraisePage.data;
                            }
                            adapter.notifyDataChange(mDatas);
                            // Every successful non-empty load also marks praise messages as read
                            // through the handler.
                            mHandler.sendEmptyMessage(-10000);
                        } else {
                            if (isLoadMore) {
                                // Undoes the increment from onLoadMore, so the next pull asks for
                                // the same page again. For example, a failed request for page 3
                                // leaves pageNo at 2.
                                pageNo--;
                            }
                            // A non-zero status that still carries rows shows the server's msg as
                            // a toast. Both branches end in the no-data view.
                            if (recieReceivedPraisePage.data != null && !recieReceivedPraisePage.data.isEmpty()) {
                                ToastUtils.showShort(mContext, recieReceivedPraisePage.msg);
                                mUeView.showNoData();
                            } else {
                                mUeView.showNoData();
                            }
                        }

                    } else {
                        if (isLoadMore) {
                            pageNo--;
                        }
                        mUeView.showNoData();
                    }
                    // Both indicators are stopped because the same callback serves pull-to-refresh
                    // and load more.
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (isLoadMore) {
                        pageNo--;
                    }
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                    mUeView.showNoData();
                }
            }

            @Override
            public void onException(Exception exception) {
                if (isLoadMore) {
                    pageNo--;
                }
                mLvContent.stopRefresh(true);
                mLvContent.stopLoadMore();
                // A transport failure shows the error view, whose reload button restarts from page
                // one.
                mUeView.showError();
            }
        };
        // pageNo and pageSize go in the body map of a GET request that bypasses any cache.
        HttpManager.getInstance().asyncRequest(Urls.MINE_RECEIVED_PRAISE, callBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headerMap, bodyMap);
    }

    /**
     * Handles only message -10000 and runs readMessage for it on the thread that created the
     * handler.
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
    // 标记消息为已读状态
    private void readMessage() {
        // A broadcast is sent only when the reply's code is 0. Other codes, bad JSON and request
        // failures are silently ignored.
        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            // 广播点赞消息已读
                            Intent intent = new Intent("Intent.action.readMsg");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isUpdatePraiseMsg", true);
                            intent.putExtras(bundle);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception exception) {

            }
        };

        // The cookie is sent only if the user is logged in and the session id is non-empty.
        Map<String, String> header = new HashMap<String, String>();
        if (AccountUtils.isLogin(getApplicationContext())) {
            Account account = AccountUtils.getLoginAccount(mContext);
            if (!StringUtils.isEmpty(account.getSessionId())) {
                header.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
            }
        }
        // Fixed parameters: group type 0, a single type id, the readAll action and a site id.
        Map<String, String> body = new HashMap<String, String>();
        body.put("groupType", String.valueOf(0));
        body.put("typeIds", "4307");
        body.put("act", "readAll");
        body.put("siteId", String.valueOf(4));
        HttpManager.getInstance().asyncRequest(Urls.READ_SYSTEM_MESSAGE, callBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", header, body);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through back also marks the messages as read.
        mHandler.sendEmptyMessage(-10000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up half of a back press posts the message, so the matching key-down does
        // not post a second one.
        if ((event.getAction()==KeyEvent.ACTION_UP)&&(event.getKeyCode()==KeyEvent.KEYCODE_BACK)) {
            mHandler.sendEmptyMessage(-10000);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in onPause. The counter increases on every
        // resume, not just on the first open.
        Mofang.onResume(this,"赞");
        CountUtils.incCounterAsyn(MofangConstant.MINE_RECIEVE_PRAISE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
