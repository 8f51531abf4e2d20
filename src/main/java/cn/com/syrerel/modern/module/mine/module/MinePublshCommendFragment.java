/*
 * Shows the comments the signed-in user has published as a pull-to-refresh list with paging and a
 * back-to-top button. onCreateView inflates the layout once, then wires views, then listeners,
 * then starts the first load. Refresh, reload and load-more all go through loadData. Refresh and
 * reload reset pageNo to 1 and replace the list. Load-more increases pageNo first and appends the
 * results. The callback takes paging values from the response, and every failure path undoes a
 * load-more increase so the same page is asked for again next time.
 */
package cn.com.syrerel.modern.module.mine.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import cn.com.syrerel.modern.module.mine.adapter.MineCommendPublishAdpater;
import cn.com.syrerel.modern.module.mine.modle.MineCommendPage;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表的评论
 */
public class MinePublshCommendFragment extends BaseFragment {

    /**
     * Root view cached across onCreateView calls so the list and its data survive the fragment's
     * view being recreated.
     */
    private View view;
    private PullToRefreshListView mLvContent;
    private MineCommendPublishAdpater adpater;
    /**
     * Replaced by the response's own list on a non-append load, so later appends go into that
     * list.
     */
    private List<MineCommendPage.DataBean> mDatas = new ArrayList<>();
    private ImageView mIvBackTop;
    private UEView mUeView;

    /**
     * pageNo is 1-based. Both pageNo and pageSize are overwritten by values the server returns on
     * each successful load.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * Both stay 0 until the first successful load, so load-more before then finds pageNo above
     * pageTotal.
     */
    private int pageTotal;
    private int total;
    /**
     * Written by onScroll and read by onScrollStateChanged.
     */
    private boolean isShowIvBackTop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView creates the views that setListener and loadData use.
        if (view == null) {
            view = inflater.inflate(R.layout.mine_comment_publish_fragment_layout, container, false);
            initView();
            setListener();
            loadData(false);
        } else {
            // On reuse the cached view must leave its old parent before being returned. Calling
            // removeAllViews clears every child of that parent, not only this view.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        return view;
    }

    private void initView() {
        mLvContent = (PullToRefreshListView) view.findViewById(R.id.lv_content);
        mLvContent.setPullLoadEnable(true);
        mLvContent.setPullRefreshEnable(true);
        mLvContent.setLoadMoreStyle(1);
        mLvContent.setNoMoreStyle(1);

        adpater = new MineCommendPublishAdpater(getContext(), getActivity(), mDatas, R.layout.mine_commend_publish_fragment_item_layout);
        mLvContent.setAdapter(adpater);

        mIvBackTop = (ImageView) view.findViewById(R.id.iv_back_top);
        mIvBackTop.setVisibility(View.GONE);
        mUeView = (UEView) view.findViewById(R.id.ue_view);
        mUeView.setNoDataText("你没有发表过评论");
        // Loading state stays up until the first response hides it or swaps it for the no-data or
        // error view.
        mUeView.showLoading();
    }

    private void setListener() {

        mIvBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row and hides the button until scrolling past the threshold
                // shows it again.
                mLvContent.setSelection(0);
                mIvBackTop.setVisibility(View.GONE);

            }
        });
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(getContext(), getActivity().getResources().getString(R.string.notify_no_network), Toast.LENGTH_LONG);
                } else {
                    mUeView.showLoading();
                    // Reload starts from page 1 and replaces the list, like pull-to-refresh.
                    pageNo = 1;
                    loadData(false);
                }
            }
        });

        mLvContent.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    pageNo = 1;
                    loadData(false);
                } else {
                    // Stops the pull spinner even though no request was sent.
                    mLvContent.stopRefresh(true);
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // pageNo is increased before the bounds check and is not rolled back when no
                    // request is sent. For
                    // example, with pageTotal 3, moving from 3 to 4 sends no request. Before any
                    // data has loaded, pageTotal is 0, so any load-more ends up here.
                    pageNo++;
                    // A page number below 1 means nothing to load: the footer is hidden and no
                    // request goes out.
                    if (pageNo < 1) {
                        mLvContent.hideFooterView();
                    } else if (pageNo > pageTotal) {
                        mLvContent.notMoreData();
                        // With only 1 or 2 comments in total, the footer is hidden instead of
                        // showing the no-more state. For example, total 2 hides it, while total 5
                        // keeps "no more" visible.
                        if (total > 0 && total < 3)
                            mLvContent.hideFooterView();
                    } else {
                        loadData(true);
                    }
                } else {
                    mLvContent.stopLoadMore();
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }
        });

// 设置滚动监听器
        mLvContent.setOnScrollListener(new PullToRefreshListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll state changes apply the visibility that onScroll last worked out.
                if (isShowIvBackTop)
                    mIvBackTop.setVisibility(View.VISIBLE);
                else
                    mIvBackTop.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is 0-based, so the button shows once the fourth row or a later
                // one is at the top. For example, 3 shows it and 2 hides it.
                if (firstVisibleItem > 2)
                    isShowIvBackTop = true;
                else
                    isShowIvBackTop = false;
            }
        });

    }


    /**
     * 加载数据
     */
    private void loadData(final boolean isLoadMore) {
        Map<String, String> headerMap = new HashMap<>();
        // The session cookie is only sent when logged in.
        if (AccountUtils.isLogin(getActivity())) {
            Account account = AccountUtils.getLoginAccount(getActivity());
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
        }
        Map<String, String> bodyMap = new HashMap<>();
        // Paging values are sent as request parameters, with a fixed type of 1.
        bodyMap.put("pageNo",String.valueOf(pageNo));
        bodyMap.put("pageSize",String.valueOf(pageSize));
        bodyMap.put("type", "1");

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {

                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        String respJson = response.getResponse();

                        Gson gson = new Gson();
                        MineCommendPage mineCommendPage = gson.fromJson(respJson, MineCommendPage.class);
                        // Only status 0 with a non-empty data list counts as a page. Anything else
                        // falls to the no-data branch.
                        if(mineCommendPage!=null && mineCommendPage.status==0 && mineCommendPage.data!=null && !mineCommendPage.data.isEmpty()){
                            mUeView.hideAll();
                            // The server's pageNo and pageSize replace local values, so the next
                            // load-more counts on from what the server reports.
                            pageNo = mineCommendPage.pageNo;
                            pageSize =mineCommendPage.pageSize;
                            total = mineCommendPage.total;
                            // pageTotal is derived from total and the server's pageSize, and
                            // onLoadMore checks it before sending a request.
                            pageTotal = GetPageTotalUtils.getPageTotal(mineCommendPage.total, pageSize);
                            if (isLoadMore) {
                                mDatas.addAll(mineCommendPage.data);
                            } else {
                                // The old list is emptied before mDatas is pointed at the new
                                // page, and the adapter is then given the new list.
                                mDatas.clear();
                                mDatas = mineCommendPage.data;
                            }
                            adpater.notifyDataChange(mDatas);
                        }else {
                            // Undoes onLoadMore's increase. For example, going from page 2 to 3
                            // and getting an empty reply puts pageNo back at 2, so the next
                            // load-more asks for page 3 again.
                            if (isLoadMore) pageNo--;
                            mUeView.showNoData();
                        }

                    } else {
                        if (isLoadMore) pageNo--;
                        mUeView.showNoData();
                    }
                    // Both indicators are stopped on every path, since this callback serves both
                    // refresh and load-more.
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (isLoadMore) pageNo--;
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                    mUeView.showError();
                }
            }

            @Override
            public void onException(Exception e) {
                // A transport failure rolls back the same way and shows the error view, whose
                // reload button calls loadData again.
                if (isLoadMore) pageNo--;
                mLvContent.stopRefresh(true);
                mLvContent.stopLoadMore();
                mUeView.showError();
            }
        };

        // FORCE_NETWORK bypasses any cached reply, so each refresh and page comes from the server.
        HttpManager.getInstance().asyncRequest(Urls.MINE_COMMEND, callBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headerMap, bodyMap);
    }

}
