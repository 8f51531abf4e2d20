/*
 * Shows the reports of one trial in a RecyclerView, building on a lazy list base class that
 * supplies the data list, paging and state views. newInstance stores trialId, type and isGroup as
 * arguments, onCreate reads them back, and onAttach keeps the host activity, which supplies the
 * product id for group trials. onCreateReq builds the request from these values, parseList picks
 * the report array from each response, and startRefresh rebuilds the adapter before the base class
 * reloads.
 */
package cn.com.syrerel.modern.module.trial.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.LazyBaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.trial.TrialReportListActivity;
import cn.com.syrerel.modern.module.trial.adapter.TrialReportListAdapter;
import cn.com.syrerel.modern.module.trial.model.TrialReportList;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.widgets.views.UEView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrialReportFragment extends LazyBaseRecyclerViewListFragment<TrialReportList>
{
    private String trialId;
    private String type;
    private TrialReportListAdapter trialReportListAdapter;
    private boolean isGroup;
    private TrialReportListActivity mActivity;

    public static TrialReportFragment newInstance(String trialId, String type, boolean isGroup)
    {
        Bundle args = new Bundle();
        args.putString("trialId", trialId);
        args.putString("type", type);
        args.putBoolean("isGroup", isGroup);
        TrialReportFragment fragment = new TrialReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must be a TrialReportListActivity, otherwise this cast throws
        // ClassCastException.
        mActivity = (TrialReportListActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        trialId = args.getString("trialId");
        type = args.getString("type");
        // Defaults to false when the argument is absent.
        isGroup = args.getBoolean("isGroup", false);
    }

    @Override
    protected void initView()
    {
        super.initView();
        // The base class toolbar is hidden here.
        mCustomToolbar.setVisibility(View.GONE);
        ModernLoadingFooter mLoadingFooter = new ModernLoadingFooter(getActivity());
        mLoadingFooter.setLoadMoreStyle(1);
        mLoadingFooter.setNoMoreStyle(1);
        mRecyclerView.setLoaderFooter(mLoadingFooter);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        setLayoutManager(manager);
        // The adapter wraps the base class's mData list, so rows the base class adds show up
        // through it.
        trialReportListAdapter = new TrialReportListAdapter(mActivity, mData, R.layout.trial_report_list_report_item);
        setAdapter(trialReportListAdapter);
    }

    /**
     * Left empty: nothing has to happen before the base class applies a response.
     */
    @Override
    protected void beforeRefreshData(JSONObject jsonObject, boolean isLoadMore)
    {

    }

    @Override
    protected List<TrialReportList> parseList(JSONObject jsonObject) throws Exception
    {
        // Reports sit at data.reportList; a response without a data object makes this throw
        // NullPointerException.
        return TrialReportList.parseList(jsonObject.optJSONObject("data").optJSONArray("reportList"));
    }

    @Override
    public void startRefresh()
    {
        // Each refresh installs a new adapter over mData before the base class reloads.
        trialReportListAdapter = null;
        setAdapter(trialReportListAdapter = new TrialReportListAdapter(mActivity, mData, R.layout.trial_report_list_report_item));
        super.startRefresh();
    }

    @Override
    protected Req onCreateReq()
    {
        Map<String, String> headsMap = new HashMap<>();
        // The session cookie is always sent here, unlike the login check in the trial list
        // fragment.
        headsMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(getActivity()));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("trialId", trialId);
        // productId is added only for group trials and is read from the host activity each time a
        // request is built.
        if(isGroup){
            bodyMap.put("productId", mActivity.getProductId());
        }
        bodyMap.put("type", type);
        return new Req(Urls.TRIAL_REPORT_LIST, headsMap, bodyMap);
    }

    /**
     * Lets callers reach the base class's UEView.
     */
    public UEView getUeView()
    {
        return mUEView;
    }

}
