/*
 * Shows a paged grid of users who won one trial, inside a dialog, loading pages of 20 from a
 * server list endpoint. show fetches the first page only when no data is held. The grid's
 * load-more listener fetches further pages. dismiss resets the page counter and clears the list,
 * so the next show starts over. mData is shared with the adapter, so each change to it is followed
 * by notifyDataSetChanged, which also hides the loading bar.
 */
package cn.com.syrerel.modern.module.trial.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonAdapter;
import cn.com.syrerel.modern.common.ListViewHolder;
import cn.com.syrerel.modern.common.listener.OnLoadListener;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.trial.model.Winners;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.LoadGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：中奖用户列表
 */
public class WinnersDialog {
    private Dialog mDialog;
    private LoadGridView mGridView;
    private ImageButton mCloseIb;
    private WinnersAdapter mWinnersAdapter;
    private ProgressBar mLoadingPb;
    /**
     * The same list instance the adapter reads; it is cleared and appended in place and never
     * replaced.
     */
    private List<Winners> mData;
    /**
     * Page last requested or reported by the server; 1 is the first page.
     */
    private int pageNo = 1;
    private String trialID;

    public WinnersDialog(Context context, String trialId) {
        mData = new ArrayList<>();
        mDialog = onCreateDialog(context);
        trialID = trialId;
        initView();
        initListener();
    }

    // 创建弹框
    private Dialog onCreateDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_winners);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return dialog;
    }

    private void initView() {
        mGridView = (LoadGridView) mDialog.findViewById(R.id.gv_load);
        mCloseIb = (ImageButton) mDialog.findViewById(R.id.ib_close);
        mLoadingPb = (ProgressBar) mDialog.findViewById(R.id.pb_loading);

        mWinnersAdapter = new WinnersAdapter(mDialog.getContext(), R.layout.item_winners_list, mData);
        mGridView.setAdapter(mWinnersAdapter);
    }

    private void initListener() {
        mGridView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        mCloseIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Load more increments pageNo before building the URL, so from 1 it requests page 2. A first
     * load always requests page 1 and leaves pageNo as it was.
     */
    private void loadData(final boolean isLoadMore) {
        mLoadingPb.setVisibility(View.VISIBLE);
        String url = Urls.WINNER_LIST +
                "?pageSize=20&pageNo=" + (isLoadMore ? ++pageNo : 1) +
                "&trialID=" + trialID;
        // A first load clears existing rows so new results are not appended after old ones.
        if (!isLoadMore) {
            mData.clear();
        }
        Map<String, String> headersMap = new HashMap<>();
        // For a logged-in user, the session id is sent as a cookie named by
        // Config.COMMON_SESSION_ID; otherwise no headers are added.
        if (AccountUtils.isLogin(mDialog.getContext())) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(mDialog.getContext()).getSessionId());
        }
        HttpUtils.getJSON(true, url, headersMap, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean isFromCache, Exception e) {
                // Undoes the earlier increment so the next load more asks for the same page again,
                // e.g. 2 back to 1.
                if (isLoadMore) {
                    pageNo--;
                }
                notifyDataSetChanged();
                // Errors are reported only while the dialog is visible, so a request that finishes
                // after dismiss stays silent.
                if (mDialog.isShowing()) {
                    ExceptionUtils.exceptionHandler(e);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                // Responses with no body or a negative status are ignored.
                if (jsonObject != null && jsonObject.optInt("status") >= 0) {
                    // The page number comes from the response, so the next load more counts up
                    // from the page the server reports.
                    pageNo = jsonObject.optInt("pageNo");
                    List<Winners> temp = Winners.parseList(jsonObject.optJSONArray("data"));
                    mData.addAll(temp);
                    notifyDataSetChanged();
                    // An empty page while rows already exist means the list has ended; if no rows
                    // exist at all, a failure toast is shown instead.
                    if (mDialog.isShowing() && temp.size() == 0 && mData.size() > 0) {
                        ToastUtils.showShort(mDialog.getContext(), "没有更多数据了");
                    } else if (mDialog.isShowing() && mData.size() == 0) {
                        ToastUtils.showShort(mDialog.getContext(), "获取数据失败");
                    }
                }
            }
        });
    }


    public void notifyDataSetChanged() {
        if (mWinnersAdapter != null) {
            mWinnersAdapter.notifyDataSetChanged();
            mLoadingPb.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            // Fetches only when nothing is held, which is always the case after dismiss, because
            // dismiss clears mData.
            if (mData.size() ==0) loadData(false);
            mDialog.show();
        }
    }


    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Resetting here makes a reopened dialog load again from page 1.
            pageNo = 1;
            mData.clear();
        }
    }


    public class WinnersAdapter extends CommonAdapter<Winners> {


        public WinnersAdapter(Context context, int layoutId, List<Winners> mData) {
            super(context, layoutId, mData);
        }

        @Override
        public void setData(ListViewHolder holder, int position, Winners data) {
            holder.setImageUrl(R.id.iv_header, data.headerUrl)
                    .setTextView(R.id.tv_name, data.userName);
        }
    }
}
