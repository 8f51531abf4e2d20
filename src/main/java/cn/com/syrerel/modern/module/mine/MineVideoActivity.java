/*
 * Shows the logged-in user's videos as a paged list: loadData sends a GET with the current pageNo
 * and pageSize, then either replaces the list (first load or pull-to-refresh) or appends a page
 * (load-more). The paging state (pageNo, pageSize, pageTotal, total) is shared by the
 * refresh/load-more listener and the response handler. onLoadMore advances pageNo before the
 * request, and the handler steps it back or takes the server's value. A status view covers the
 * list while loading and when there is no data or an error. Tapping a row opens the course screen,
 * and a back-to-top button appears once the list is scrolled down.
 */
package cn.com.syrerel.modern.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.mine.adapter.MyVideoAdapter;
import cn.com.syrerel.modern.module.mine.modle.videoList;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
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

/**
 * 我的视频
 */
public class MineVideoActivity extends CustomToolbarActivity {

    private static final String TAG = "MineVideoActivity";
    private PullToRefreshListView mLvContent;

    private UEView mUeView ;
    private MyVideoAdapter adapter ;

    /**
     * Backs the adapter: a refresh replaces this reference with the parsed list, while load-more
     * appends the new page to it.
     */
    private List<videoList.MyVideo> mDatas = new ArrayList<>();
    /**
     * Starts at 10 but is overwritten by the pageSize in each successful response, so later
     * requests and pageTotal use the server's value.
     */
    private int pageSize = 10;
    /**
     * Number of the last page shown; stays 1 until load-more or a response changes it.
     */
    private int pageNo = 1;
    /**共多少页*/
    private int pageTotal;
    /**
     * Total item count reported by the server; onLoadMore uses it to hide the footer for very
     * short lists.
     */
    private int total;
    private ImageView mIvBackTop;
    /**
     * Written by onScroll and only applied to the button when the scroll state changes.
     */
    private boolean isShowIvBackTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_video_layout);
        // initView must run before setListener because the listeners attach to views found there;
        // the first load is a non-append load of page 1.
        initView();
        setListener();
        loadData(false);
    }

    private void initView(){
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("我的视频");
        mLvContent = (PullToRefreshListView) findViewById(R.id.lv_content);
        mLvContent.setPullLoadEnable(true);
        mLvContent.setPullRefreshEnable(true);
        mLvContent.setLoadMoreStyle(1);
        mLvContent.setNoMoreStyle(1);
        adapter = new MyVideoAdapter(mContext,this,mDatas,R.layout.my_video_list_item);
        mLvContent.setAdapter(adapter);
        mIvBackTop = (ImageView) findViewById(R.id.iv_back_top);
        mIvBackTop.setVisibility(View.GONE);
        mUeView = (UEView) findViewById(R.id.ue_view);
        mUeView.setNoDataText("你没有视频");
        // The loading state stays until the first response hides the view or switches it to
        // no-data or error.
        mUeView.showLoading();
    }

    private void setListener(){
        mIvBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLvContent.setSelection(0);
                mIvBackTop.setVisibility(View.GONE);
            }
        });
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Without a network the reload is not attempted, so the error view stays in place
                // and only a toast appears.
                if (!NetworkUtils.isNetworkAvailable(mContext)){
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.notify_no_network), 1);
                    return;
                }
                loadData(false);
            }
        });
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               if(mDatas !=null){
                   // The click position is taken as one row ahead of the data index, so position 3
                   // opens mDatas[2]; positions 0 and 1 both open the first item.
                   int tmpPos = 0;
                   if(position >= 1){
                       tmpPos = position - 1;
                   }
                   CountUtils.incCounterAsyn(MofangConstant.MINE_VIDEO_CLICK);
                   Bundle bundle = new Bundle();
                   bundle.putInt("courseId",mDatas.get(tmpPos).getId());
                   bundle.putString("title", mDatas.get(tmpPos).getTitle());
                   bundle.putString("source","我的视频");
                   IntentUtils.startActivity(MineVideoActivity.this, VideoCourseTerminalActivity.class, bundle);
               }
            }
        });
        mLvContent.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(mContext)){
                    // Refresh always restarts at page 1 and replaces the whole list.
                    pageNo = 1;
                    loadData(false);
                }else{
                    mLvContent.stopRefresh(true);
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(mContext)){
                    // pageNo is advanced before the check: with pageNo 1 and pageTotal 3 it
                    // becomes 2 and page 2 is requested; with pageTotal 1 it becomes 2, exceeds
                    // the total, and the list is marked as having no more data.
                    pageNo++;
                    /**小于1或者大于总页数 代表网络错误或者没有数据了*/
                    if (pageNo < 1){
                        mLvContent.hideFooterView();
                    }else if (pageNo > pageTotal){
                        mLvContent.notMoreData();
                        // With 1 to 3 items in total the footer is hidden after the no-more-data
                        // state is set.
                        if (total >0 && total < 4) {
                            mLvContent.hideFooterView();
                        }
                    }else {
                        loadData(true);
                    }
                }else {
                    mLvContent.stopLoadMore();
                    ToastUtils.showShort(mContext, "当前无网络");
                }
            }
        });

        mLvContent.setOnScrollListener(new PullToRefreshListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isShowIvBackTop){
                    //显示返回顶部按钮
                    mIvBackTop.setVisibility(View.VISIBLE);
                }else {
                    mIvBackTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button becomes eligible once the first visible row index is 3 or more.
                if (firstVisibleItem > 2){
                    isShowIvBackTop = true;
                }else{
                    isShowIvBackTop = false;
                }
            }
        });

    }
    /**加载数据**/
    private void loadData(final boolean isLoadMore){
        Map<String,String> headerMap = new HashMap<>();
        // The session cookie is added only when logged in; otherwise the request goes out without
        // it.
        if (AccountUtils.isLogin(mContext)){
            Account account = AccountUtils.getLoginAccount(mContext);
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                // Undo the increment from onLoadMore first; if the response carries data, pageNo
                // is then replaced by the server's page number, e.g. 2 -> 1 -> 2.
                if (isLoadMore){
                    pageNo--;
                }
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())){
                        String respJson = response.getResponse();
                        Gson gson = new Gson();
                        videoList video = gson.fromJson(respJson,videoList.class);
                        // Only status 0 with a non-empty list counts as data; everything else
                        // shows the no-data view.
                        if (video != null && video.status == 0 && video.getVideoList() !=null && !video.getVideoList().isEmpty()){
                            mUeView.hideAll();
                            pageNo = video.pageNo;
                            pageSize = video.pageSize;
                            total = video.total;
                            // Page count derived from the server's total and pageSize; onLoadMore
                            // compares pageNo against it.
                            pageTotal = GetPageTotalUtils.getPageTotal(video.total, pageSize);
                            if (isLoadMore){
                                mDatas.addAll(video.getVideoList());
                            }else {
                                mDatas.clear();
                                mDatas = video.getVideoList();
                            }
                            // The adapter is handed the current list reference, since a refresh
                            // may have replaced mDatas.
                            adapter.notifyDataChange(mDatas);

                        }else if (video.getVideoList() ==null || video.getVideoList().isEmpty()){
                            mUeView.showNoData();
                        }else {
                            mUeView.showNoData();
                        }
                    }else {
                        mUeView.showNoData();
                    }
                    // Both refresh and load-more indicators are stopped whatever the outcome,
                    // since either may have started this request.
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    mLvContent.stopRefresh(true);
                    mLvContent.stopLoadMore();
                    mUeView.showNoData();
                }
            }

            @Override
            public void onException(Exception exception) {
                // Restoring pageNo on failure lets the next load-more request the same page again.
                if (isLoadMore){
                    pageNo--;
                }
                mLvContent.stopRefresh(true);
                mLvContent.stopLoadMore();
                // The error view carries the reload listener set in setListener.
                mUeView.showError();
            }
        };

        // FORCE_NETWORK makes every page come from the server; pageNo and pageSize are sent as GET
        // parameters.
        HttpManager.getInstance().asyncRequest(Urls.MINE_VIDEO_LIST, callBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET,
                "", headerMap, bodyMap);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mofang tracks the visible period under the page name between onResume and onPause; the
        // counter is bumped on every resume, including returns from a video.
        Mofang.onResume(this, "我的视频");
        CountUtils.incCounterAsyn(6844);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
