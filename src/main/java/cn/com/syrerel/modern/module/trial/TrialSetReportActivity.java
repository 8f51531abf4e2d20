/*
 * Shows the products of one trial set so the user can write a report for each, and tracks how many
 * are already complete. loadData fetches the set header and product list with the session cookie,
 * recounts completions and fills the adapter's backing list. Tapping a product opens
 * TrialReportActivity for a result. When a report comes back complete, the screen either finishes
 * with that result if it was the last open product, or clears the list and reloads. Backing out
 * while products remain open asks for confirmation.
 */
package cn.com.syrerel.modern.module.trial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.trial.adapter.TrialSetAdapter;
import cn.com.syrerel.modern.module.trial.dialog.MessageDialog;
import cn.com.syrerel.modern.module.trial.model.ProductInfo;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrialSetReportActivity extends CustomToolbarActivity {
    private static final String TAG = "TrialSetReportActivity";
    private ListView mProductLv;
    private TextView mTitleTv;
    private TextView mModeTv;
    private TextView mPriceTv;
    private ImageView mSetCoverIv;

    private String trialID;
    private TrialSetAdapter mAdapter;
    private List<ProductInfo> mProductInfos = new ArrayList<>();
    private int mCompleteCount;
    private UEView mUEView;

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "写报告-套餐页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountUtils.incCounterAsyn(5576);
        setContentView(R.layout.activity_trial_set_report);
        // initView must run first because initData attaches the adapter to mProductLv, and
        // initListener needs both mAdapter and mUEView; loadData runs last.
        initView();
        initData();
        initListener();
        loadData();
    }

    private void initData() {
        // trialID is sent as the request body parameter in loadData.
        trialID = getIntent().getStringExtra("trialID");

        // The adapter is built on mProductInfos itself, so clearing or adding to that list and
        // then calling notifyDataSetChanged updates the rows.
        mAdapter = new TrialSetAdapter(this, R.layout.item_cosmetic_list, mProductInfos);
        mProductLv.setAdapter(mAdapter);
    }


    private void initListener() {
        //重新加载
        mUEView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                loadData();
            }
        });

        //填写产品报告
        mAdapter.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "mCompleteCount:onClick " + mCompleteCount);
                // The clicked view's tag is cast to ProductInfo. key_boolean1 is true for editType
                // 3. For key_position, 3 products with 2 complete gives 2 == 3 - 1, which is true.
                ProductInfo info = (ProductInfo) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_bean", info);
                bundle.putBoolean("key_boolean1", info.editType == 3);
                bundle.putBoolean("key_position", mCompleteCount == mAdapter.getCount() - 1); //是否是当前套餐最后一个未完成的产品
                IntentUtils.startActivityForResult(TrialSetReportActivity.this, TrialReportActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
            }
        });
    }

    private void initView() {
        mUEView = (UEView) findViewById(R.id.UEView);
        mProductLv = (ListView) findViewById(R.id.lv_product);
        mTitleTv = (TextView) findViewById(R.id.tv_title_set);
        mModeTv = (TextView) findViewById(R.id.tv_model);
        mPriceTv = (TextView) findViewById(R.id.tv_price);
        mSetCoverIv = (ImageView) findViewById(R.id.iv_cover_set);
        customToolbar.setTitle("写报告");
    }


    private void loadData() {
        mUEView.showLoading();
        Map<String, String> headersMap = new HashMap<>();
        // The session is sent as a cookie named by Config.COMMON_SESSION_ID, taken from the
        // logged-in account.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(this).getSessionId());
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("trialID", trialID);
        HttpUtils.getJSON(true,
                Urls.COSMETIC_SET, headersMap, bodyMap, new HttpUtils.JSONCallback() {
                    @Override
                    public void onFailure(boolean isCache, Exception e) {
                        ExceptionUtils.exceptionHandler(e);
                        mUEView.showError();
                    }

                    @Override
                    public void onSuccess(JSONObject response, HttpManager.PCResponse pcResponse) {
                        if (response != null) {
                            // A status of 0 or above counts as success, a negative status shows
                            // the error view, and a null response shows the no-data view.
                            if (response.optInt("status") >= 0) {
                                JSONObject jsonObject = response.optJSONObject("info");
                                if (jsonObject != null) {
                                    mTitleTv.setText(jsonObject.optString("title"));
                                    mModeTv.setText("规格：" + jsonObject.optString("model"));
                                    mPriceTv.setText("参考价：￥" + jsonObject.optString("price"));
                                    UniversalImageLoadTool.disPlay(jsonObject.optString("imageUrl"), mSetCoverIv);
                                }

                                List<ProductInfo> productInfoList = ProductInfo.parseList(response.optJSONArray("data"));
                                // The count is taken from the fresh list before it is appended.
                                // Because loadData appends rather than replaces, onActivityResult
                                // clears mProductInfos before reloading.
                                initCompleteCount(productInfoList);
                                mProductInfos.addAll(productInfoList);
                                mAdapter.notifyDataSetChanged();
                                mUEView.hideAll();
                            } else {
                                mUEView.showError();
                            }
                        } else {
                            mUEView.showNoData();
                        }
                    }
                });
    }


    @Override
    public void onBackPressed() {

        // If any product is incomplete, a confirmation dialog appears. Its left button exits
        // through the superclass, bypassing this check, and its right button only closes the
        // dialog.
        if (mCompleteCount != mAdapter.getCount()) {
            MessageDialog dialog = new MessageDialog(this, "还有产品未提交报告哦，确认要退出吗？", "确定", "取消", new MessageDialog.Callback() {
                @Override
                public void onClickLeft() {
                    TrialSetReportActivity.super.onBackPressed();
                }

                @Override
                public void onClickRight() {

                }
            });
            dialog.show();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "mCompleteCount:onActivityResult " + mCompleteCount);
        // Only a RESULT_OK reply to REQ_BACK_REFRESH whose "key_result_ok" extra is true changes
        // anything.
        if (requestCode == ConstantsModern.REQ_BACK_REFRESH && resultCode == RESULT_OK) {
            boolean hasItemComplete = data.getBooleanExtra("key_result_ok", false);
            if (hasItemComplete) {
                // mCompleteCount still holds the value from before this report, so total - 1 means
                // this report finished the set. The data is then passed upward and the screen
                // closes through super.onBackPressed, skipping the confirmation.
                if (mCompleteCount == mAdapter.getCount() - 1) {
                    setResult(RESULT_OK, data);
                    super.onBackPressed();
                } else {
                    // Otherwise the rows are emptied right away and reloaded, so the completion
                    // count is rebuilt from the server.
                    mProductInfos.clear();
                    mAdapter.notifyDataSetChanged();
                    loadData();
                }
            }
        }
    }


    /**
     * Counts editType 2, 4 or 5 as complete; for example types [2, 3, 5] give 2, and a null list
     * gives 0.
     */
    private void initCompleteCount(List<ProductInfo> productInfoList) {
        mCompleteCount = 0;
        if (productInfoList != null)
            for (ProductInfo info : productInfoList) {
                if (info.editType == 2 ||
                        info.editType == 4 ||
                        info.editType == 5) {
                    mCompleteCount++;
                }
            }
        LogUtil.d(TAG, "mCompleteCount:initCompleteCount " + mCompleteCount);
    }

}
