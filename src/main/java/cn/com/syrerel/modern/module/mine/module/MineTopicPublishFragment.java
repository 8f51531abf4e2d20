/*
 * Shows the signed-in user's published topics in a pull-to-refresh list, fetching them from the
 * server page by page and letting the user edit or delete each one. onCreateView inflates the
 * layout once and triggers the first load. Pulling down calls loadData(false) to restart at page
 * 1, and pulling up increments pageNo and calls loadData(true) to append. pageTotal and total are
 * set only from a successful load response, and the adapter reports edit, delete and cancel
 * choices back through the ChildAreaEventListener methods. A delete looks up the topic's list
 * index before sending the request and again when the response arrives.
 */
package cn.com.syrerel.modern.module.mine.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import cn.com.syrerel.modern.module.circle.PostTopicActivity;
import cn.com.syrerel.modern.module.circle.model.UploadTopic;
import cn.com.syrerel.modern.module.mine.adapter.MineTopicPublishAdapter;
import cn.com.syrerel.modern.module.mine.modle.MineTopicBean;
import cn.com.syrerel.modern.module.mine.utils.PopupWindowMineTopPublicEditUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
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

public class MineTopicPublishFragment extends BaseFragment implements
        PopupWindowMineTopPublicEditUtils.ChildAreaEventListener {

    /**
     * Root view kept across onCreateView calls, so the list and its loaded data survive when the
     * fragment's view is recreated.
     */
    private View view;
    private UEView mUeView;
    private PullToRefreshListView mLvContent;
    private ImageView mIvBackTop;
    private MineTopicPublishAdapter mineTopicAdapter;
    /**
     * Backing list for the adapter. It is appended to on load-more, replaced on refresh, and
     * searched by topicId when deleting.
     */
    private List<MineTopicBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Requested page size, overwritten with the server's pageSize after each successful load.
     */
    private int pageSize = 10;
    /**
     * 1-based number of the last requested page. onLoadMore increments it before requesting, and a
     * failed load-more decrements it again.
     */
    private int pageNo = 1;
    /**
     * Page count derived from total and pageSize on each successful load. It stays 0 until then,
     * so any load-more before the first success stops at notMoreData.
     */
    private int pageTotal;
    /**
     * Set in onScroll and applied to the back-to-top button only when the scroll state changes.
     */
    private boolean isShowIvBackTop;
    /**
     * Item count reported by the server. A value of 1 or 2 makes onLoadMore hide the footer
     * entirely.
     */
    private int total;

    /**
     * Request code passed when getTopicById opens the edit screen.
     */
    public static final int UPDATE_TOPIC_REFRESH_LIST_REQUEST = 112;
    public static final int UPDATE_TOPIC_REFRESH_LIST_RESPONSE = 113;


    @Nullable @Override public View onCreateView(LayoutInflater inflater,
                                                 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // On the first call the view is inflated and wired up, and the first page is requested. On
        // later calls the cached view may still be attached to its old container, and Android
        // rejects adding a view that already has a parent. removeAllViews detaches every child of
        // that parent, not just this view.
        if (view == null) {
            view=inflater.inflate(R.layout.mine_topic_fragment_layout, container, false);
            initView();
            setListener();
            loadData(false);
        } else {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        return view;
    }

    private void initView() {
        mLvContent = (PullToRefreshListView)view.findViewById(R.id.lv_content);
        mLvContent.setPullLoadEnable(true);
        mLvContent.setPullRefreshEnable(true);
        mLvContent.setLoadMoreStyle(1);
        mLvContent.setNoMoreStyle(1);
        mineTopicAdapter =
                new MineTopicPublishAdapter(getActivity().getBaseContext(), getActivity(),mDatas, R.layout.mine_topic_fragment_item_mine_layout);
        // Lets the adapter's popup report cancel, delete and edit actions back to this fragment.
        mineTopicAdapter.setmOperationListener(this);
        mineTopicAdapter.setView(view);
        mLvContent.setAdapter(mineTopicAdapter);
        //回到顶部
        mIvBackTop = (ImageView)view.findViewById(R.id.iv_back_top);
        mIvBackTop.setVisibility(View.GONE);
        //加载数据异常
        mUeView = (UEView)view.findViewById(R.id.ue_view);
        mUeView.setNoDataText("没有发表过话题");
        // The loading state stays until the first response replaces it with data, the no-data view
        // or the error view.
        mUeView.showLoading();
    }

    private void setListener() {
        mIvBackTop.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Jumps to the first row and hides the button at once, instead of waiting for the
                // next scroll-state change.
                mLvContent.setSelection(0);
                mIvBackTop.setVisibility(View.GONE);
            }
        });
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override public void onReloadClickListener() {
                // A reload is only attempted when a network is available, and it always restarts
                // from page 1.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.notify_no_network), 1);
                } else {
                    loadData(false);
                }
            }
        });
        mLvContent.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    pageNo = 1;//下拉刷新,页码重置为1
                    loadData(false);
                } else {
                    // The refresh header is stopped even when offline, so it does not stay in its
                    // loading state.
                    mLvContent.stopRefresh(true);
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }

            @Override public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    pageNo++;
                    // Guards against a non-positive page number by hiding the footer without
                    // sending a request.
                    if (pageNo < 1) {//pageNo要>=1
                        mLvContent.hideFooterView();
                    } else if (pageNo > pageTotal) {//已超过总页数，没有更多数据
                        mLvContent.notMoreData();
                        if (total > 0 && total < 3) {
                            mLvContent.hideFooterView();
                        }
                    } else {
                        loadData(true);
                    }
                } else {
                    mLvContent.stopLoadMore();
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }
        });

        mLvContent.setOnScrollListener(new PullToRefreshListView.OnXScrollListener() {
            @Override public void onXScrolling(View view) {

            }

            // Visibility is applied here, from the flag that onScroll keeps current.
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isShowIvBackTop) {
                    mIvBackTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, once the fourth row (index 3) is the first visible one, the button
                // is shown at the next scroll-state change.
                if (firstVisibleItem > 2) {
                    isShowIvBackTop = true;
                } else {
                    isShowIvBackTop = false;
                }

            }
        });
    }

    protected void loadData(boolean isLoadMore) {
        // Any non-append load fetches page 1, so refresh, retry and the first load all start over.
        if (!isLoadMore) pageNo = 1;
        Map<String, String> headerMap = new HashMap<>();
        // The session cookie is added only for a logged-in user; otherwise the request goes
        // without it.
        if (AccountUtils.isLogin(getActivity())) {
            String sessionId = AccountUtils.getSessionId(getActivity());
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", pageNo + "");
        bodyMap.put("pageSize", pageSize + "");
        bodyMap.put("type", "0");
        HttpManager.RequestCallBack cb = new HttpResponseHandler() {
            @Override public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (null != response && !StringUtils.isEmpty(response.getResponse())) {
                        String respJson = response.getResponse();
                        Gson gson = new Gson();
                        MineTopicBean mineTopicBean = gson.fromJson(respJson, MineTopicBean.class);
                        // Only status 0 with a non-empty data list counts as a page of results.
                        if (null != mineTopicBean && mineTopicBean.status == 0
                                && mineTopicBean.data != null && !mineTopicBean.data.isEmpty()) {
                            mUeView.hideAll();
                            // The server's paging values are adopted, so later load-more requests
                            // follow them.
                            pageNo = mineTopicBean.pageNo;
                            pageSize = mineTopicBean.pageSize;
                            pageTotal = GetPageTotalUtils.getPageTotal(mineTopicBean.total, pageSize);
                            total = mineTopicBean.total;
                            // Load-more appends the new page to the existing items. A first-page
                            // load swaps in the response's list, which is then handed to the
                            // adapter.
                            if (isLoadMore) {
                                mDatas.addAll(mineTopicBean.data);
                            } else {
                                mDatas.clear();
                                mDatas = mineTopicBean.data;
                            }
                            mineTopicAdapter.notifyDataChange(mDatas);

                        } else if (!isLoadMore || mDatas.isEmpty()) {
                            mUeView.showNoData();
                            // Replaces the no-data view with one that offers a button for posting
                            // a topic.
                            publicTopic();
                        }
                    } else {
                        mUeView.showNoData();
                        publicTopic();
                    }
                    // Both pull indicators are stopped on every parsed outcome, so neither stays
                    // spinning.
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                    mUeView.showError();

                }
            }

            @Override public void onException(Exception exception) {
                mLvContent.stopRefresh(true);
                mLvContent.stopLoadMore();
                // Undoes the increment made in onLoadMore, so the next pull-up asks for the same
                // page again. For example, if page 3 fails, pageNo returns to 2.
                if (isLoadMore) {
                    pageNo--;
                }
                // After a failed load-more, the items already shown stay visible.
                if (!isLoadMore || mDatas.isEmpty()) {
                    mUeView.showError();
                }

            }
        };
        // The page parameters travel in bodyMap on a GET request that always goes to the network.
        HttpManager.getInstance()
                .asyncRequest(Urls.MINE_TOPIC, cb, HttpManager.RequestType.FORCE_NETWORK,
                        HttpManager.RequestMode.GET, "", headerMap, bodyMap);
    }

    //发表话题
    private void publicTopic() {
        // A new no-data layout is inflated on each call and installed in mUeView. Its button
        // records a post-topic source event and then opens PostTopicActivity.
        View noDataView =
                View.inflate(getActivity(), R.layout.layout_mine_topic_publish_no_data, null);
        mUeView.setNoDataView(noDataView);
        noDataView.findViewById(R.id.btn_no_data).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MFEventUtils.onPostTopicSource(getActivity(), 0);
                IntentUtils.startActivity(getActivity(), PostTopicActivity.class);
            }
        });

    }

    /**
     * 判断当前页是否是visible的，如果是，就开始计时
     *
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, Mofang page tracking starts under this page name and
        // the page counter is incremented. Hiding the page pauses the tracking.
        if (isVisibleToUser) {
            Mofang.onResume(getActivity(), "我的话题（发表的）");
            CountUtils.incCounterAsyn(MofangConstant.MINE_TOPIC_PUBLIC);
        } else {
            Mofang.onPause(getActivity());
        }
    }

    /**
     * Cancelling the popup needs no action here.
     */
    @Override public void cancelClick() {

    }

    @Override public void deleteTopic(int topId) {
        if (mDatas != null) {
            // findPositionById sets deletePosition. The delete request is sent only when the id is
            // in the current list.
            findPositionById(topId);
            if (deletePosition != -1 ) {
                deleteTopicById(topId);
            }
        }
    }

    @Override public void updateTopic(int topId) {
        // Fetches the topic's full content first and then opens the edit screen with it.
        getTopicById(topId);

    }

    private void getTopicById (int topId) {
        // Both a network and a logged-in account are required. Without an account nothing happens
        // and no message is shown.
        Account account = AccountUtils.getLoginAccount(getContext());
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (account != null) {
                HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
                    @Override public void onSuccess(HttpManager.PCResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                            try {
                                JSONObject result = new JSONObject(response.getResponse());
                                int status = result.optInt("status");
                                if(0 == status) {
                                    // The topicId is written into the response before parsing, so
                                    // the UploadTopic carries the id of the topic being edited. A
                                    // non-zero status does nothing.
                                    result.put("topicId", topId+"");
                                    UploadTopic uploadTopic = UploadTopic.parseBean(result,false);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("key_bean", uploadTopic);
                                    // The edit screen is opened with request code 112, so its
                                    // result can be recognised.
                                    IntentUtils.startActivityForResult(getContext(), PostTopicActivity.class,bundle, UPDATE_TOPIC_REFRESH_LIST_REQUEST);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override public void onException(Exception exception) {
                        // A network failure shows a toast, while a parse failure is only printed.
                        ToastUtils.show(getContext(), "更改失败", Toast.LENGTH_SHORT);
                    }
                };


                String sessionId = account.getSessionId();
                Map<String , String> headersMap = new HashMap<>();
                headersMap.put("Cookie", Config.COMMON_SESSION_ID+"="+sessionId);
                Map<String, String> bodyMap = new HashMap<>();
                bodyMap.put("topicId",topId+"");
                HttpManager.getInstance()
                        .asyncRequest(Urls.GET_TOPIC_CONTENT_BY_ID, requestCallBack,
                                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET,
                                "", headersMap, bodyMap);

            }
        } else {
            ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
        }

    }
    private void deleteTopicById (int topId) {
        // The preconditions match getTopicById: offline shows a toast, and a missing account does
        // nothing.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Account account = AccountUtils.getLoginAccount(getContext());
            if (account != null) {
                HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
                    @Override public void onSuccess(HttpManager.PCResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                            try {
                                JSONObject result = new JSONObject(response.getResponse());
                                int status = result.optInt("status");
                                if(0 == status) {
                                    // deletePosition is looked up again by topicId when the
                                    // response arrives.
                                    findPositionById(topId);
                                    // If the topic is no longer in the list, for example because a
                                    // refresh replaced it, the counter, the toast and the row
                                    // removal are all skipped.
                                    if (deletePosition >= 0) {
                                        CountUtils.incCounterAsyn(MofangConstant.MINE_PUBLISH_TOPIC_DELETE);
                                        ToastUtils.show(getContext(), "删除成功", Toast.LENGTH_SHORT);
                                        // The row is removed by index, and the adapter is told so
                                        // it redraws the list.
                                        mDatas.remove(deletePosition);
                                        if (mineTopicAdapter != null) {
                                            mineTopicAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }else {
                                    ToastUtils.show(getContext(), "删除失败", Toast.LENGTH_SHORT);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override public void onException(Exception exception) {
                        ToastUtils.show(getContext(), "删除失败", Toast.LENGTH_SHORT);
                    }
                };


                String sessionId = account.getSessionId();
                Map<String , String> headersMap = new HashMap<>();
                headersMap.put("Cookie", Config.COMMON_SESSION_ID+"="+sessionId);
                Map<String, String> bodyMap = new HashMap<>();
                bodyMap.put("topicId",topId+"");
                // Deletion is sent as a POST carrying the topicId with the session cookie.
                HttpManager.getInstance()
                        .asyncRequest(Urls.DELETE_TOPIC, requestCallBack,
                                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST,
                                "", headersMap, bodyMap);

            }
        } else {
            ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
        }
    }


    /**
     * Shared index written by findPositionById and read by deleteTopic and the delete callback. A
     * value of -1 means not found.
     */
    int deletePosition = -1;
    private void findPositionById (int topId) {
        // 未找到时保持为-1，避免沿用上一次删除的位置
        deletePosition = -1;
        // A linear scan where the first match wins, so a repeated topicId resolves to its earliest
        // row.
        for (int i=0; i<mDatas.size(); i++) {
            if (mDatas.get(i).topicId == topId) {
                deletePosition = i;
                break;
            }
        }
    }
}
