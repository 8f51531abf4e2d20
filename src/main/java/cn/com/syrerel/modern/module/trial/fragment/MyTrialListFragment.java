/*
 * Shows a paged list of the user's trial applications for one list type, fetched ten per page from
 * the trial list endpoint with the session cookie attached when logged in. The root view is
 * inflated once and cached, and the first load starts there; later onCreateView calls detach and
 * reuse it, and the view tag records which case happened so onViewCreated can decide whether to
 * reload. loadData builds the page request, and its callback either replaces or appends to
 * myTrialLists, which the adapter reads directly, then updates pageTotal and the UEView state.
 * Pull-to-refresh, the reload button and returning from the detail screen reload page 1, while
 * load-more asks for the next page.
 */
package cn.com.syrerel.modern.module.trial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.module.trial.adapter.MyTrialListAdapter;
import cn.com.syrerel.modern.module.trial.model.MyTrialList;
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

public class MyTrialListFragment extends BaseFragment
{
    private static final String TAG = "MyTrialListFragment";
    private PullToRefreshListView mListView;
    private View mRootView;
    private UEView mUEView;
    /**
     * Last page asked for: raised before a load-more request, lowered again if that request fails,
     * and overwritten by the server's pageNo on success.
     */
    private int pageNo = 1;
    /**
     * Page count derived from total with a page size of 10; it stays 0 until the first successful
     * response.
     */
    private int pageTotal = 0;
    /**
     * The adapter is built over this same list object, so it is only ever cleared and refilled in
     * place before notifyDataSetChanged, never reassigned.
     */
    private List<MyTrialList> myTrialLists = new ArrayList<>();
    private MyTrialListAdapter mAdapter;
    private int total;
    /**
     * Read from the arguments in initView; 0 picks the all-applications analytics label, any other
     * value the pending-report label, and it is sent as the type query parameter.
     */
    private int type;
    /**
     * Set straight on the instance rather than through the arguments, so a fragment rebuilt by the
     * system from its default constructor has it null, which the null check in onSuccess allows.
     */
    private OnCountCallbackListener mCountCallbackListener;

    public static MyTrialListFragment newInstance(int type, OnCountCallbackListener l) {
        MyTrialListFragment listFragment = new MyTrialListFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        listFragment.setArguments(b);
        listFragment.mCountCallbackListener = l;
        return listFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == 0) {
            Mofang.onResume(getActivity(), "我的试用(全部申请列表)");
        } else {
            Mofang.onResume(getActivity(), "待提交报告列表");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation builds the views, wires listeners and starts loading page 1.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_trial_list, null);
            initView();
            initListener();
            loadData(false);
            // true marks a freshly built view that is already loading; onViewCreated reads this
            // tag.
            mRootView.setTag(true);
        } else {
            // A reused view must leave its old parent first, since a view that still has a parent
            // cannot be added to a new container.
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
        if (type == 0) {
            CountUtils.incCounterAsyn(5578L);
        } else {
            CountUtils.incCounterAsyn(5579L);
        }
        // Reloads only when the no-data state is showing and the view was reused, so a first
        // creation, which has already started loading, does not send a second request.
        if (mUEView.isNoDataShow()) {
            if (!(Boolean) view.getTag()) {
                loadData(false);
            }
        }
    }

    private void initListener() {
        mUEView.setOnReloadListener(new NetworkErrorView.ReloadClickListener()
        {
            @Override
            public void onReloadClickListener()
            {
                mUEView.showLoading();
                loadData(false);
            }
        });

        mListView.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener()
        {
            @Override
            public void onRefresh()
            {
                pageNo = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore()
            {
                loadData(true);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CountUtils.incCounterAsyn(5635L);
                // The row id is used as the index into myTrialLists.
                MyTrialList trialList = myTrialLists.get((int) id);
                Bundle bundle = new Bundle();
                bundle.putString("key_id", trialList.trialID);
                bundle.putString("key_url", Urls.TRIAL_TERMINAL + "?trialId=" + trialList.trialID);
                // Whatever the detail screen returns, onActivityResult reloads page 1.
                IntentUtils.startActivityForResult(getActivity(), TrialTerminalActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
            }
        });
    }

    private void initView() {
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.listView);
        mListView.setPullLoadEnable(true);
        mListView.setLoadMoreStyle(1);
        mListView.setNoMoreStyle(1);
        mListView.setTimeTag("MyTrialListFragment");
        mUEView = (UEView) mRootView.findViewById(R.id.UEView);
        type = getArguments().getInt("type");
        mAdapter = new MyTrialListAdapter(getActivity(), new int[]{
                R.layout.item_normal_my_trial_list,
                R.layout.item_apply_suc_my_trial_list,
                R.layout.item_reported_my_trial_list,
                R.layout.item_fail_report_my_trial_list,
                R.layout.item_report_appeal_suc_my_trial_list,
                R.layout.item_report_appeal_my_trial_list}, myTrialLists);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 加载数据
     *
     * @param isLoadMore 为true时加载下一页，否则重新加载第一页
     */
    private void loadData(final boolean isLoadMore) {
        // The paging guard only applies to load-more while the network is up; offline, the request
        // is still sent and onFailure undoes the page increment.
        if (isLoadMore && NetworkUtils.isNetworkAvailable(getActivity())) {
            // With no known pages the footer is hidden, but the request still goes ahead.
            if (pageTotal < 1) {
                mListView.hideFooterView();
            } else if (pageTotal < pageNo) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    mListView.notMoreData();
                    return;
                }
            }
        }

        Map<String, String> heads = new HashMap<>();
        if (AccountUtils.isLogin(getActivity())) {
            heads.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(getActivity()).getSessionId());
        }

        // Load-more increments pageNo before building the URL; any other load always asks for page
        // 1 and relies on onSuccess to set pageNo.
        final String url = Urls.MY_TRIAL_LIST + "?pageSize=10&pageNo=" +
                (isLoadMore ? ++pageNo : 1) +
                "&type=" + type;

        HttpUtils.getJSON(true, url, heads, null, new HttpUtils.JSONCallback() {

            @Override
            public void onFailure(boolean hasCache, Exception e) {
                ExceptionUtils.exceptionHandler(e);
                if (isLoadMore) {
                    // Rolls back the increment so the next load-more asks for the same page again.
                    pageNo--;
                }
                mListView.stopRefresh(true);
                mListView.stopLoadMore();
                // The error view is shown only when no rows are on screen; rows already loaded
                // stay visible.
                if (myTrialLists.isEmpty()) {
                    mUEView.showError();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                if (jsonObject != null) {
                    // A negative status shows the no-data view and the server's msg as a toast,
                    // leaving the list unchanged.
                    if (jsonObject.optInt("status") >= 0) {
                        total = jsonObject.optInt("total");
                        // optInt yields 0 when pageNo is absent, so the next load-more would then
                        // ask for page 1.
                        pageNo = jsonObject.optInt("pageNo");
                        int notSubmitTotal = jsonObject.optInt("notSubmitTotal");
                        int allTotal = jsonObject.optInt("allTotal");
                        if (mCountCallbackListener != null) {
                            mCountCallbackListener.callback(allTotal, notSubmitTotal);
                        }

                        pageTotal = GetPageTotalUtils.getPageTotal(total, 10);

                        // Runs before the new rows are merged, so it looks at the previous list;
                        // the check after addAll covers a page that leaves the list empty.
                        if (pageTotal == 0 && myTrialLists.isEmpty() && NetworkUtils.isNetworkAvailable(getActivity())) {
                            mUEView.showNoData();
                        } else {
                            mUEView.hideAll();
                        }

                        List<MyTrialList> list = MyTrialList.parseList(jsonObject.optJSONArray("data"));
                        // A refresh replaces the list; load-more appends to it.
                        if (!isLoadMore) {
                            myTrialLists.clear();
                        }
                        myTrialLists.addAll(list);

                        mAdapter.notifyDataSetChanged();

                        if (myTrialLists.isEmpty()) {
                            mUEView.showNoData();
                        }
                    } else {
                        mUEView.showNoData();
                        ToastUtils.showShort(getActivity(), jsonObject.optString("msg"));
                    }
                } else {
                    mUEView.showNoData();
                }
                // Both indicators are stopped on every success path, including bad status and a
                // null body.
                mListView.stopRefresh(true);
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads page 1 for any request and result code.
        mUEView.showLoading();
        loadData(false);
    }

    /**
     * Receives the all-applications count and the pending-report count from every successful
     * response with a non-negative status.
     */
    public interface OnCountCallbackListener {
        /**
         * 回调全部申请对象的个数和待提交报告的对象个数
         *
         * @param allTotal       全部申请对象个数
         * @param notSubmitTotal 需要提交报告对象的个数
         */
        void callback(int allTotal, int notSubmitTotal);
    }

}
