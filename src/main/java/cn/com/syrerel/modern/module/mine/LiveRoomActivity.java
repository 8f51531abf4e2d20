/*
 * Shows a paged, pull-to-refresh list of the signed-in user's live-room courses and ticks a
 * per-second countdown on them. Every onResume reloads page 1 through loadData(false); pulling up
 * calls loadData(true), which either advances pageNo or marks the footer finished once pageTotal
 * is passed. getData posts pageNo and pageSize with the session cookie through HttpJsonToData. Its
 * callbacks update pageNo, total, pageTotal and roomList and choose which of the four views
 * setViewVisible shows. Handler message 1 asks the adapter to count down each second until it
 * returns 0, and onDestroy drops pending messages.
 */
package cn.com.syrerel.modern.module.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.LiveRoom;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的直播间课程
 */
public class LiveRoomActivity extends CustomToolbarActivity {
    private View progressBar;// 加载提示
    private NetworkErrorView exceptionView;// 异常显示提示
    private View no_data;// 暂无相关数据显示
    private TextView tv_nodataTip;
    private PullToRefreshListView plv_liveRoom;
    /**
     * Shared with the adapter. On a first load the reference may be swapped for the response list,
     * after which adapter.setRoomList passes the new one in.
     */
    private List<LiveRoom.Room> roomList;
    private LiveRoomAdapter adapter;
    /**
     * isLoadMore records the mode of the latest loadData call. isShowBackToTop is set in onScroll
     * and read in onScrollStateChanged.
     */
    private boolean isLoadMore, isShowBackToTop;
    private ImageView iv_backToTop;
    /**
     * pageNo is the page last requested or returned, and total is the server's item count.
     * pageTotal is derived from total and pageSize, and result holds the adapter's last countdown
     * value.
     */
    private int pageNo = 1, pageSize = 10, total, pageTotal, result;


    /**
     * Message 1 drives the countdown. While adapter.countDownTime returns non-zero, the list is
     * redrawn and the message re-posted one second later, so ticking stops once it returns 0.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    result = adapter.countDownTime();
                    // Nothing in this class posts message 1 again after this, so the countdown
                    // stays stopped.
                    if (result == 0)
                        handler.removeMessages(1);
                    else {
                        adapter.notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroom);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("我的直播间");
        initView();
    }


    private void initView() {
        findViewById();
        initData();
        setListener();
        // Starts with only the progress view shown. The first request comes from onResume, which
        // follows onCreate.
        setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
    }

    private void setListener() {
        exceptionView.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                if (NetworkUtils.isNetworkAvailable(LiveRoomActivity.this)) {
                    // Shows the progress view again before requesting page 1.
                    setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                    loadData(false);
                } else {
                    cn.com.pc.framwork.utils.app.ToastUtils.showShort(LiveRoomActivity.this, mContext.getResources().getString(R.string.notify_no_network));
                }
            }
        });
        plv_liveRoom.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Visibility is applied only when the scroll state changes, using the flag
                // onScroll keeps, so the button appears or hides as a drag or fling starts or
                // ends.
                if (isShowBackToTop) {
                    iv_backToTop.setVisibility(View.VISIBLE);
                } else {
                    iv_backToTop.setVisibility(View.GONE);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Once the first visible index is 9 or more, the back-to-top button is wanted.
                if (firstVisibleItem > 8) {
                    isShowBackToTop = true;
                } else {
                    isShowBackToTop = false;
                }

            }
        });

        iv_backToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                plv_liveRoom.smoothScrollToPosition(0);
            }
        });
    }

    private void findViewById() {
        plv_liveRoom = (PullToRefreshListView) findViewById(R.id.plv_liveRoom);
        progressBar = findViewById(R.id.loadView);
        exceptionView = (NetworkErrorView) findViewById(R.id.exception_view);
        no_data = findViewById(R.id.no_data);
        // The tip text lives inside the no_data layout, so it is looked up from that view.
        tv_nodataTip = (TextView) no_data.findViewById(R.id.tv_nodataTip);
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);
    }

    private void initData() {
        roomList = new ArrayList<LiveRoom.Room>();
        plv_liveRoom.setPullLoadEnable(true);
        plv_liveRoom.setPullAndRefreshListViewListener(listener);
        // The adapter wraps the same list instance that getData fills in place.
        adapter = new LiveRoomAdapter(this, roomList);
        plv_liveRoom.setAdapter(adapter);
        // Starts the countdown one second after creation; this is the only place message 1 is
        // first posted.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    // 停止刷新数据或加载更多数据
    private void stopRefreshAndLoadMore() {
        // Stops both indicators, because either a refresh or a load-more may be in progress.
        plv_liveRoom.stopLoadMore();
        plv_liveRoom.stopRefresh(true);
    }

    /**
     * 加载数据
     */
    private void loadData(boolean load) {

        isLoadMore = load;

        if (isLoadMore) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // pageNo is incremented before the last-page check. With pageTotal 3 and pageNo 3,
                // pageNo becomes 4, and since 3 < 4 the footer shows the end hint and no request
                // is made; a refresh later resets pageNo to 1.
                pageNo++;
                if (pageTotal < 0) {//还没有总页数时
                    plv_liveRoom.hideFooterView();
                } else {
                    if (pageTotal < pageNo) {//已经是最后一页
                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            plv_liveRoom.notMoreData();
                            plv_liveRoom.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                            plv_liveRoom.getmFooterView().setHintViewText("没有更多了");
                            plv_liveRoom.getmFooterView().setHintViewTextColor(Color.parseColor("#D9D9D9"));
                            plv_liveRoom.getmFooterView().setFooterCatVisible(View.GONE);
                            // With 1 to 6 items in total, the footer is hidden entirely rather
                            // than showing the end hint.
                            if (total > 0 && total < 7) {
                                plv_liveRoom.hideFooterView();
                            }
                            return;
                        }
                    }
                }

                // Footer styling applies only when a load-more request is actually about to be
                // sent.
                plv_liveRoom.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                plv_liveRoom.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                plv_liveRoom.getmFooterView().setLoadingTipTextColor(Color.parseColor("#E6E6E6"));
                plv_liveRoom.getmFooterView().setLoadingIconVisible(View.GONE);
            }
        } else {
            // A refresh always asks for page 1, and the old rows are replaced when the response
            // arrives.
            pageNo = 1;
        }

        // 获取数据
        getData();
    }

    private void getData() {
        // When a session id is present it is sent as a cookie named by Config.COMMON_SESSION_ID;
        // otherwise no Cookie header is added.
        String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        Map<String, String> bodys = new HashMap<String, String>();
        bodys.put("pageNo", String.valueOf(pageNo));
        bodys.put("pageSize", String.valueOf(pageSize));
        // The mode is captured in a final local, so the callbacks use the mode of this request
        // even if a later loadData call changes isLoadMore first.
        final boolean loadMore = isLoadMore;
        // Load-more requests pass FORCE_NETWORK, and refreshes pass CACHE_FIRST.
        HttpJsonToData.getT(Urls.MY_LIVE_LIST, LiveRoom.class, isLoadMore ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST, "", headers, bodys, new HttpJsonToData.HttpCallBack<LiveRoom>() {

            @Override
            public void onSuccess(LiveRoom oriData) {
                super.onSuccess(oriData);
                if (oriData == null || "".equals(oriData)) {
                    stopRefreshAndLoadMore();
                    return;
                }
                // The server's pageNo overwrites the local counter, keeping the two in step.
                pageNo = oriData.getPageNo();
                total = oriData.getTotal();
                List<LiveRoom.Room> rooms = oriData.getData();
                // If the server reports total 0 but still returns rows, one page is assumed;
                // otherwise GetPageTotalUtils derives pageTotal from total and pageSize.
                if (total == 0 && rooms != null && rooms.size() > 0) {
                    pageTotal = 1;
                } else {
                    pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                }

                // The no-data view appears only when total and rows are both empty and the network
                // is up. In every other case the list is shown, even if it is empty.
                if (total == 0 && (rooms == null || rooms.size() == 0) && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                } else {
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                }
                // An empty page leaves roomList untouched, so rows loaded earlier stay in the
                // list.
                if (rooms != null && rooms.size() > 0) {
                    //有数据就显示数据
                    if (loadMore) {
                        roomList.addAll(rooms);

                    } else {
                        // Clearing and refilling keeps the adapter's list instance; only an empty
                        // list is swapped for the response list.
                        if (roomList != null && roomList.size() > 0) {
                            roomList.clear();
                            roomList.addAll(rooms);
                        } else {
                            roomList = rooms;
                        }
                    }
                    // Passes the possibly replaced list reference to the adapter.
                    adapter.setRoomList(roomList);
                }
                stopRefreshAndLoadMore();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                stopRefreshAndLoadMore();
                // A failure that carries a message shows the no-data view unless rooms were
                // already loaded.
                if (roomList != null && roomList.size() > 0) {
                    setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                } else {
                    setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Only this exception-type failure rolls back the pageNo increment made in
                // loadData, so the next load-more retries the same page.
                if (loadMore) {
                    pageNo--;
                }
                stopRefreshAndLoadMore();
                showOrHideExceptionView();
            }
        });
    }

    private void showOrHideExceptionView() {
        // Rows already loaded stay visible. The network error view with its reload button appears
        // only when there is nothing to show.
        if (roomList != null && roomList.size() > 0) {
            setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else {
            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        }

    }

    PullToRefreshListView.PullAndRefreshListViewListener listener = new PullToRefreshListView.PullAndRefreshListViewListener() {

        @Override
        public void onRefresh() {

            if (NetworkUtils.IsNetWorkEnable(mContext)) {
                if (roomList != null && roomList.size() > 0) {
                    // loadData(false) sets pageNo to 1 in every case, so this reset has the same
                    // result.
                    pageNo = 1;
                }
                loadData(false);
            } else {
                plv_liveRoom.stopRefresh(true);
                ToastUtils.showShort(mContext, getString(R.string.notify_no_network));
            }
        }

        @Override
        public void onLoadMore() {

            if (NetworkUtils.isNetworkAvailable(mContext)) {
                loadData(true);
            } else {
                plv_liveRoom.stopLoadMore();
                ToastUtils.showShort(mContext, getString(R.string.notify_no_network));
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning to the screen fetches page 1 again and
        // replaces the rows.
        loadData(false);
        Mofang.onResume(this, "我的直播间");
        LogUtil.i("魔方页面ID->我的直播间");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_LIVE_ROOM);
    }

    // 依次设置列表、加载提示、异常提示、无数据提示的可见性
    public void setViewVisible(int contentVisibility, int progressVisibility, int exceptionVisibility, int noDataVisibility) {
        plv_liveRoom.setVisibility(contentVisibility);
        progressBar.setVisibility(progressVisibility);
        exceptionView.setVisibility(exceptionVisibility);
        no_data.setVisibility(noDataVisibility);
        // The no-data tip text is reset on every visibility change, whichever view ends up shown.
        tv_nodataTip.setText("暂无直播课程");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages stops the countdown from posting to a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }


}
