/*
 * Shows the signed-in user's collected topics in a pull-to-refresh list, paging through a GET
 * request and letting a long press remove a topic with a POST. Refresh, reload and onResume
 * restart at page 1 and replace the list, while load-more raises pageNo and appends, lowering it
 * again if the request fails. The paging fields pageNo, pageSize, pageTotal and total are shared
 * by the listeners and the response handler, which overwrites them from each good reply. A tap
 * opens an app or wap topic screen depending on the item's type, and scrolling past the third row
 * shows a back-to-top button.
 */
package cn.com.syrerel.modern.module.mine.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.mine.adapter.MineTopicCollectionAdapter;
import cn.com.syrerel.modern.module.mine.modle.MineTopicBean;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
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

public class MineTopicCollectionFragment extends BaseFragment {
    /**
     * Root view kept across onCreateView calls, so initView and setListener run only on the first
     * inflation.
     */
    private View view;

    private MineTopicCollectionAdapter topicCollectionAdapter;

    private PullToRefreshListView mLvContent;

    /**
     * Starts as the same list object given to the adapter. A full load swaps in the parsed list,
     * and the adapter learns of it through notifyDataChange.
     */
    private List<MineTopicBean.DataBean> mDatas = new ArrayList<>();

    private ImageView mIvBackTop;

    /**
     * Written by onScroll and read by onScrollStateChanged, so the button changes only when the
     * scroll state changes.
     */
    private boolean isShowIvBackTop;

    private UEView mUeView;

    /**
     * Derived from total and pageSize by GetPageTotalUtils after each good reply. It stays 0 until
     * then, so any load-more before the first reply goes to the no-more-data branch.
     */
    private int pageTotal;

    private int total;

    /**
     * Both values are sent as request parameters and then replaced by the server's pageNo and
     * pageSize on success; pageNo counts from 1.
     */
    private int pageSize = 10;
    private int pageNo = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        if (view == null) {
            view = inflater.inflate(R.layout.mine_topic_fragment_layout, container, false);
            initView();
            setListener();
        } else {
            // A cached view can still be attached to the container it was last added to. Clearing
            // that parent's children detaches it so it can be returned and attached again.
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
        // The adapter gets mDatas itself, so clearing or appending to that list affects what the
        // adapter holds until notifyDataChange is called.
        topicCollectionAdapter = new MineTopicCollectionAdapter(getActivity().getBaseContext(), getActivity(), mDatas, R.layout.mine_topic_fragment_item_layout);
        mLvContent.setAdapter(topicCollectionAdapter);

        mIvBackTop = (ImageView) view.findViewById(R.id.iv_back_top);
        mIvBackTop.setVisibility(View.GONE);

        mUeView = (UEView) view.findViewById(R.id.ue_view);
        mUeView.setNoDataText("没有收藏过话题");
        // The loading state stays until a response calls hideAll, showNoData or showError on this
        // view.
        mUeView.showLoading();
    }

    private void setListener() {
        mIvBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row and hides the button at once, instead of waiting
                // for the next scroll state change.
                mLvContent.setSelection(0);
                mIvBackTop.setVisibility(View.GONE);
            }
        });

        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Without a network only a toast is shown and the error view stays, so the user
                // can press reload again.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(),
                            getActivity().getResources().getString(R.string.notify_no_network),
                            Toast.LENGTH_LONG);
                } else {
                    // Reload starts again from page 1 because it replaces the list.
                    pageNo = 1;
                    loadData(false);
                }
            }
        });

        mLvContent.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page 1 and replaces the whole list. Without a network the
                // refresh header is stopped so it does not keep spinning.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    pageNo = 1;
                    loadData(false);

                } else {
                    mLvContent.stopRefresh(true);
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // pageNo is raised before the range check. For example, with pageTotal 3 and
                    // pageNo 3 it becomes 4, which is greater than 3, so no request is sent and
                    // the footer shows no more data.
                    pageNo++;
                    if (pageNo < 1) {
                        mLvContent.hideFooterView();
                    } else if (pageNo > pageTotal) {
                        mLvContent.notMoreData();

                        // With only 1 or 2 collected topics the footer is hidden entirely rather
                        // than showing the no-more-data text.
                        if (total > 0 && total < 3) {
                            mLvContent.hideFooterView();
                        }

                    } else {
                        loadData(true);
                    }
                } else {
                    // pageNo is not raised on this path, so the next load-more asks for the same
                    // page.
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
                if (isShowIvBackTop) {
                    mIvBackTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem above 2 means the fourth row or a later one is at the top of
                // the list.
                if (firstVisibleItem > 2) {
                    isShowIvBackTop = true;
                } else {
                    isShowIvBackTop = false;
                }

            }
        });

        //话题条目点击跳转到详情页面
        topicCollectionAdapter.setOnItemClickListner(new MineTopicCollectionAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(MineTopicBean.DataBean data) {
                // Only types "app" and "wap" open a screen; any other type does nothing on tap.
                // The id is passed as a string extra in both cases.
                if ("app".equals(data.type)) {
                    Intent intent = new Intent(getActivity(), AppTopicsTerminalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("topicId", String.valueOf(data.topicId));
                    getActivity().startActivity(intent);
                } else if ("wap".equals(data.type)) {
                    Intent intent = new Intent(getActivity(), WapTopicsTerminalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("topicId", String.valueOf(data.topicId));
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(final MineTopicBean.DataBean data) {
                // Asks for confirmation before removing the collection. Button 1 ("是") removes it
                // and button 2 ("否") only closes the dialog.
                final NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(getActivity(), R.style.dialog_untran, false);
                niftyDialogBuilder
                        .withMessage("确认取消收藏该话题吗？")
                        .withButton1Text("是")
                        .withButton2Text("否")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    // Counts the attempt before the request; the success handler
                                    // in handleTopic increments the same counter again.
                                    CountUtils.incCounterAsyn(MofangConstant.MINE_TOPIC_UNCOLLECTION);
                                    // Sends operation 2 for this topic. The dialog closes only
                                    // when a network is available; otherwise it stays open after
                                    // the toast.
                                    handleTopic(data, data.topicId, 2);
                                    niftyDialogBuilder.dismiss();
                                } else {
                                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                                }
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                niftyDialogBuilder.dismiss();
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * Sends one page request and, in its callback, either appends the reply to mDatas (isLoadMore)
     * or replaces mDatas. It updates the paging fields and ends both list indicators on every
     * outcome.
     */
    private void loadData(final boolean isLoadMore) {
        Map<String, String> headerMap = new HashMap<>();
        if (AccountUtils.isLogin(getActivity())) {
            String sessionId = AccountUtils.getSessionId(getActivity());
            // A logged-in user's session id is sent as a cookie; otherwise the request goes out
            // with no cookie header.
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", "" + pageNo);
        bodyMap.put("pageSize", "" + pageSize);
        bodyMap.put("type", "1");

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    // A null or empty body is not an exception here; it goes to the no-data state,
                    // not the error state.
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        String respJson = response.getResponse();
                        Gson gson = new Gson();
                        MineTopicBean mineTopicBean = gson.fromJson(respJson, MineTopicBean.class);
                        // A reply counts only if status is 0 and data is non-empty. An empty data
                        // array, even on a later page, switches the status view to no-data.
                        if (mineTopicBean != null && mineTopicBean.status == 0 && mineTopicBean.data != null && !mineTopicBean.data.isEmpty()) {
                            mUeView.hideAll();
                            // Server paging values replace the local ones, so the next load-more
                            // adds 1 to the page number the server reports.
                            pageNo = mineTopicBean.pageNo;
                            pageSize = mineTopicBean.pageSize;
                            pageTotal = GetPageTotalUtils.getPageTotal(mineTopicBean.total, pageSize);
                            total = mineTopicBean.total;
                            if (isLoadMore) {
                                mDatas.addAll(mineTopicBean.data);
                            } else {
                                // The old list is emptied before the reference is swapped. The
                                // adapter, which may still hold the old list, then receives the
                                // new one through notifyDataChange.
                                mDatas.clear();
                                mDatas = mineTopicBean.data;
                            }
                            topicCollectionAdapter.notifyDataChange(mDatas);
                        } else {
                            mUeView.showNoData();
                        }
                    } else {
                        mUeView.showNoData();
                    }
                    // Both indicators are stopped whichever gesture started the request, since
                    // only one of them is active at a time.
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Undoes the increment made in onLoadMore. For example, page 3 fails, pageNo
                    // drops back to 2, and the next load-more asks for 3 again.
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
        // Sends a GET request with the FORCE_NETWORK request type; the body map carries pageNo,
        // pageSize and type.
        HttpManager.getInstance().asyncRequest(Urls.MINE_TOPIC, callBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "",
                headerMap, bodyMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the return from a topic screen, starts again from page 1 with an
        // emptied list. This way removals made elsewhere show up.
        pageNo = 1;
        if (mDatas != null) {
            mDatas.clear();
            mLvContent.setSelection(0);
        }
        loadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Page tracking is started and stopped as the fragment's visibility changes. The view
            // counter is incremented each time the fragment becomes visible.
            Mofang.onResume(getActivity(), "收藏的话题");
            // 发送埋点
            CountUtils.incCounterAsyn(MofangConstant.MINE_TOPIC_COLLECTION);
        } else {
            Mofang.onPause(getActivity());
        }
    }

    /**
     * 取消收藏话题
     *
     * @param topicId
     * @param operation
     */
    private void handleTopic(final MineTopicBean.DataBean data, int topicId, int operation) {

        Map<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("topicId", topicId + "");
        bodyMap.put("operation", operation + "");

        Map<String, String> headerMap = new HashMap<String, String>();

        if (AccountUtils.isLogin(getActivity())) {
            Account account = AccountUtils.getLoginAccount(getActivity());
            if (account != null) {
                // The cookie comes from the stored Account here, while loadData uses
                // AccountUtils.getSessionId. A logged-in state with a null account sends no
                // cookie.
                headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
            }
        }

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse tResponse) {
                // A null or empty response is treated as a failed removal without parsing.
                if (tResponse == null || cn.com.brisarex.utils.StringUtils.isEmpty(tResponse.getResponse())) {
                    //取消收藏失败
                    ToastUtils.showShort(getActivity(), "取消收藏失败!");
                    return;
                }
                try {
                    String jsonStr = tResponse.getResponse();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int status = jsonObject.optInt("status");
                    int state = jsonObject.optInt("state");
                    String msg = jsonObject.optString("msg");
                    // optInt returns 0 for a missing key, so a reply lacking status or state
                    // passes this check on that field.
                    if (status == 0 && state == 0) {
                        // contains depends on DataBean equality. After onResume reloads the list,
                        // the list holds newly parsed objects, the item may not match, and only
                        // the adapter is refreshed.
                        if (mDatas.contains(data)) {
                            mDatas.remove(data);
                            topicCollectionAdapter.notifyDataChange(mDatas);
                            if (mDatas.isEmpty()) {
                                mUeView.showNoData();
                            }
                            ToastUtils.showShort(getActivity(), "取消收藏成功!");
                        } else {
                            topicCollectionAdapter.notifyDataChange(mDatas);
                            ToastUtils.showShort(getActivity(), "取消收藏成功!");
                        }

                        //取消收藏话题
                        CountUtils.incCounterAsyn(MofangConstant.MINE_TOPIC_UNCOLLECTION);
                    } else {
                        // Shows the server's message first, then the generic failure text.
                        ToastUtils.showShort(getActivity(), msg);
                        ToastUtils.showShort(getActivity(), "取消收藏失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(getActivity(), "取消收藏失败!");
                }
            }

            @Override
            public void onException(Exception excetion) {
                // Checks the network again when the request fails, to choose between the
                // no-network text and the generic failure text.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                } else {
                    ToastUtils.showShort(getActivity(), "取消收藏失败!");
                }
            }
        };
        HttpManager.getInstance().asyncRequest(Urls.TOPIC_TERMINAL_COLLECT, callBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "",
                headerMap, bodyMap);
    }
}
