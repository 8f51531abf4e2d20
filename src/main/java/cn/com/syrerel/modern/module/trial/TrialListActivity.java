/*
 * Shows a paged list of trials fetched as JSON, ten per page, in a pull-to-refresh list. onCreate
 * builds the views, wires the listeners and loads page one. Pull-to-refresh, reload after an error
 * and a positive result from the detail screen all go through loadData(false), while pulling up
 * goes through loadData(true). loadData and its callback share pageNo, pageTotal and mTrialList: a
 * load-more raises pageNo before the request, a failure lowers it again, and a success replaces it
 * with the page number the server reports. A scroll listener estimates how far the list has moved
 * and uses that to show or hide a back-to-top button.
 */
package cn.com.syrerel.modern.module.trial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.trial.adapter.TrialListAdapter;
import cn.com.syrerel.modern.module.trial.model.TrialList;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 试用列表
 */
public class TrialListActivity extends CustomToolbarActivity {

    private static final String TAG = "TrialListActivity";
    private PullToRefreshListView mListView;
    private TrialListAdapter mAdapter;
    private UEView mUEView;
    /**
     * Item count reported by the last successful response; only used to derive pageTotal.
     */
    private int total;
    /**
     * Page last requested or confirmed by the server; starts at 1 and is overwritten by each
     * successful response.
     */
    private int pageNo = 1;
    /**
     * Stays 0 until the first successful response, which the load-more check treats as "page count
     * unknown".
     */
    private int pageTotal = 0;
    private ImageView iv_backToTop;
    /**
     * Written in onScroll but applied only in onScrollStateChanged, so the button changes
     * visibility only when the scroll state changes.
     */
    private boolean isShowBackToTop;
    /**
     * The list handed to the adapter at construction; loadData clears or appends to it and then
     * calls notifyDataSetChanged.
     */
    private List<TrialList> mTrialList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "试用列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_list);
        CountUtils.incCounterAsyn(5572);
        initView();
        initListener();
        loadData(false);
    }

    /**
     * 初始化view
     */
    private void initView() {
        customToolbar.setTitle("免费试用");
        mListView = (PullToRefreshListView) findViewById(R.id.lv_trial);
        mUEView = (UEView) findViewById(R.id.UEView);
        mListView.setPullLoadEnable(true);
        mListView.setTimeTag(TAG);
        mAdapter = new TrialListAdapter(this, new int[]{R.layout.item_trial_list_trailer, R.layout.item_trial_list_ongoing,
                R.layout.item_trial_list_ended}, mTrialList);
        mListView.setAdapter(mAdapter);
        // The loading view stays up until the request callback hides it or replaces it with the
        // no-data or error view.
        mUEView.showLoading();
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mUEView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                mUEView.showLoading();
                loadData(false);
            }
        });
        mListView.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting here keeps the load-more check consistent while the refresh is in
                // flight; loadData(false) requests page 1 either way.
                pageNo = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                // loadData(true) raises pageNo itself, so nothing is changed here.
                loadData(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through parent.getAdapter() instead of mTrialList keeps the position
                // valid when ListView wraps its adapter for header or footer views.
                TrialList trial = (TrialList) parent.getAdapter().getItem(position);
                // Trials with state 1 do not open the detail screen. Other trials open it with
                // REQ_BACK_REFRESH so that onActivityResult can reload the list.
                if (trial.state != 1) {
                    CountUtils.incCounterAsyn(5619);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_title", trial.title);
                    bundle.putString("key_url", Urls.TRIAL_TERMINAL + "?trialId=" + trial.trialID);
                    bundle.putString("key_id", trial.trialID);
                    bundle.putInt("key_type", trial.endTimeCount);
                    bundle.putInt("key_state1", trial.state);
                    bundle.putInt("key_state2", trial.applyState);
                    IntentUtils.startActivityForResult(TrialListActivity.this, TrialTerminalActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
                }
            }
        });
        iv_backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.smoothScrollToPosition(0);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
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
                // Scrolled distance is estimated as first visible position times the first row's
                // height, plus how far that row sits above the top. For example, position 12 with
                // 200px rows and top -50 gives 2450, which passes the 2400 threshold on an 800px
                // screen.
                View c = view.getChildAt(0);
                if (c != null) {
                    int firstVisiableChildCount = view.getFirstVisiblePosition() * c.getHeight();
                    int scrolledY = Math.abs(-c.getTop()) + firstVisiableChildCount;
                    int screenHieght = ScreenUtils.getScreenHeight(TrialListActivity.this);
                    if (scrolledY >= (screenHieght * 3)) {
                        isShowBackToTop = true;
                    } else {
                        isShowBackToTop = false;
                    }
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(boolean isLoadMore) {
        // The refresh event is logged for the first load, pull-to-refresh and every reload, but
        // not for load-more.
        if (!isLoadMore) {
            Mofang.onEvent(TrialListActivity.this, "refresh", "试用列表刷新");
        }
        // The page check only runs when the network is up. With pageTotal below 1 it just hides
        // the footer and still sends the request. With pageTotal 3 it stops only once pageNo is
        // already 4 or more.
        if (isLoadMore && NetworkUtils.isNetworkAvailable(this)) {
            if (pageTotal < 1) {
                mListView.hideFooterView();
            } else if (pageTotal < pageNo) {
                mListView.notMoreData();
                return;
            }
        }

        // For load-more, pageNo is raised before use: from 2 it requests pageNo=3 and keeps 3. A
        // refresh always asks for page 1 and leaves pageNo to the response.
        String url = Urls.TRIAL_LIST + "?" + "pageSize=" + 10 + "&" + "pageNo=" + (isLoadMore ? ++pageNo : 1);
        Map<String, String> headersMap = new HashMap<>();
        // The session cookie is added only for a logged-in account; otherwise the header map stays
        // empty.
        if (AccountUtils.isLogin(this)) {
            String cookie = Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(this).getSessionId();
            headersMap.put("Cookie", cookie);

        }
        HttpUtils.getJSON(isLoadMore, url, headersMap, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean hasCache, Exception e) {
                ExceptionUtils.exceptionHandler(e);
                if (isLoadMore) {
                    // Undoes the pre-increment from the request URL so that the next load-more
                    // asks for the same page again.
                    pageNo--;
                }
                // Both indicators are stopped whichever action started the load.
                mListView.stopRefresh(true);
                mListView.stopLoadMore();
                // The error view replaces the list only when nothing is displayed; existing rows
                // stay visible otherwise.
                if (mTrialList.isEmpty()) {
                    mUEView.showError();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                if (jsonObject != null) {
                    // A non-negative status is treated as success. A negative status shows the
                    // no-data view and toasts the server's msg.
                    if (jsonObject.optInt("status") >= 0) {
                        total = jsonObject.optInt("total");
                        pageNo = jsonObject.optInt("pageNo");
                        pageTotal = GetPageTotalUtils.getPageTotal(total, 10);
                        // The no-data view needs a zero page count, an empty list and a working
                        // network; otherwise all state views are hidden so the list shows.
                        if (pageTotal ==0 && mTrialList.isEmpty() && NetworkUtils.isNetworkAvailable(TrialListActivity.this)) {
                            mUEView.showNoData();
                        } else {
                            mUEView.hideAll();
                        }

                        List<TrialList> trials = TrialList.parseList(jsonObject.optJSONArray("data"));
                        // A refresh replaces the rows, while a load-more appends to them.
                        if (!isLoadMore) {
                            mTrialList.clear();
                        }
                        mTrialList.addAll(trials);
                        mAdapter.notifyDataSetChanged();

                        // Checked again after merging, because the branch above may have hidden
                        // the no-data view while the parsed page was empty.
                        if (mTrialList.isEmpty()) {
                            mUEView.showNoData();
                        }
                    } else {
                        mUEView.showNoData();
                        ToastUtils.showShort(TrialListActivity.this, jsonObject.optString("msg"));
                    }
                } else {
                    mUEView.showNoData();
                }
                // Runs on every success path, including a null body or a negative status.
                mListView.stopRefresh(true);
                mListView.stopLoadMore();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the detail screen finished with RESULT_OK and set key_result_ok to
        // true.
        if (requestCode == ConstantsModern.REQ_BACK_REFRESH && resultCode == RESULT_OK) {
            boolean hasItemComplete = data.getBooleanExtra("key_result_ok", false);
            if (hasItemComplete) {
                mUEView.showLoading();
                loadData(false);
            }
        }
    }
}
