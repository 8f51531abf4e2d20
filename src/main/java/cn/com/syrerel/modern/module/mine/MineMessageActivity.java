/*
 * Loads system messages in pages of ten into a pull-to-refresh list, with a UEView covering the
 * loading, empty and error states. Refresh, load-more and reload all go through loadData, which
 * sends pageNo and pageSize and, when the user is signed in, the session cookie; pageNo is moved
 * before a load-more request and moved back when it fails. A first page replaces the list and
 * later pages are appended to it. readMessage runs after each page that arrives with data.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.SystemMessageList;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息: the system messages, page by page. Each loaded page marks the system messages read
 * and tells MineFragment so through the "Intent.action.readMsg" broadcast.
 */
public class MineMessageActivity extends CustomToolbarActivity {

    private PullToRefreshListView mLvContent;
    private UEView mUeView;
    private MineMessageAdapter adapter;
    private List<SystemMessageList.SystemMessage> mDatas = new ArrayList<SystemMessageList.SystemMessage>();
    private int pageSize = 10;
    /**
     * 1-based number of the page last requested; the callbacks may move it back.
     */
    private int pageNo = 1;
    /**
     * Stays 0 until a page with data arrives, so a load-more before that only shows that there is
     * no more data.
     */
    private int pageTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_praise);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("系统消息");
        mLvContent = (PullToRefreshListView) findViewById(R.id.lv_content);
        mLvContent.setPullLoadEnable(true);
        mLvContent.setPullRefreshEnable(true);
        adapter = new MineMessageAdapter(this, mDatas);
        mLvContent.setAdapter(adapter);
        mUeView = (UEView) findViewById(R.id.ue_view);
        mUeView.setNoDataText("暂无消息");
        mUeView.showLoading();
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                loadData(false);
            }
        });
        mLvContent.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                // With pageTotal 3, load-more from page 3 stops here, while from page 2 it asks
                // for page 3.
                if (pageNo >= pageTotal) {
                    mLvContent.notMoreData();
                } else {
                    // Advanced before the request; the callbacks move it back if that page fails.
                    pageNo++;
                    loadData(true);
                }
            }
        });
        loadData(false);
    }

    private Map<String, String> sessionHeader() {
        Map<String, String> headerMap = new HashMap<String, String>();
        // Signed-out requests go with no headers at all.
        if (AccountUtils.isLogin(this)) {
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(this));
        }
        return headerMap;
    }

    private void loadData(final boolean isLoadMore) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                // Both indicators stop whatever the outcome, since any of the actions may have
                // started this request.
                mLvContent.stopRefresh(true);
                mLvContent.stopLoadMore();
                SystemMessageList page = null;
                if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                    try {
                        page = new Gson().fromJson(response.getResponse(), SystemMessageList.class);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                // A page counts only with status 0 and at least one message.
                if (page != null && page.status == 0 && page.data != null && !page.data.isEmpty()) {
                    mUeView.hideAll();
                    // Recomputed from each page's total, so a count that changes on the server
                    // shows up on the next load.
                    pageTotal = GetPageTotalUtils.getPageTotal(page.total, pageSize);
                    if (!isLoadMore) {
                        // Cleared only on a successful first page, so the old rows stay in the
                        // adapter when a refresh fails.
                        mDatas.clear();
                    }
                    mDatas.addAll(page.data);
                    adapter.setSystemMessageList(mDatas);
                    readMessage();
                } else if (!isLoadMore) {
                    // A first page or refresh with no usable data, whatever the reason, shows the
                    // empty state.
                    mUeView.showNoData();
                } else if (page == null || page.status != 0) {
                    // A failed load-more gives its page number back; an empty but successful one
                    // keeps it advanced.
                    pageNo--;
                }
            }

            @Override
            public void onException(Exception exception) {
                mLvContent.stopRefresh(true);
                mLvContent.stopLoadMore();
                // Only load-more moved pageNo, so only it is moved back.
                if (isLoadMore) {
                    pageNo--;
                }
                // The error view is shown even when earlier pages are already listed.
                mUeView.showError();
            }
        };
        HttpManager.getInstance().asyncRequest(Urls.SYSTEM_MESSAGE_LISTS, callBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", sessionHeader(), bodyMap);
    }

    // 标记系统消息为已读
    private void readMessage() {
        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())
                            && new JSONObject(response.getResponse()).optInt("code") == 0) {
                        Intent intent = new Intent("Intent.action.readMsg");
                        intent.putExtra("isUpdateSysMsg", true);
                        // Sent through LocalBroadcastManager, so only receivers registered there
                        // within this app get it.
                        LocalBroadcastManager.getInstance(MineMessageActivity.this).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception exception) {
            }
        };
        Map<String, String> body = new HashMap<String, String>();
        // The same request goes out whichever page was loaded; groupType, act and siteId are
        // fixed.
        body.put("groupType", String.valueOf(1));
        body.put("act", "readAll");
        body.put("siteId", String.valueOf(4));
        HttpManager.getInstance().asyncRequest(Urls.READ_SYSTEM_MESSAGE, callBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", sessionHeader(), body);
    }
}
