/*
 * Drives the circle home screen: a two-column staggered list of topics under a large header that
 * holds hot circles, a looping focus pager with dot indicators, special events, a one-to-one ad
 * banner and a free-trial strip. A fresh load (not a load-more) first refreshes the ad list and
 * only then lets the base list fragment request topics. beforeRefreshData rebuilds every header
 * section from that same response, and parseList filters the topic rows. The hot/new tab exists
 * twice, in the header and in a pinned bar, and asyncTabSelect keeps both in step while currType
 * feeds onCreateReq. Scrolling pins the bar once the header has moved maxTopMoveH pixels, and a
 * local broadcast keeps hot-circle join states in sync.
 */
package cn.com.syrerel.modern.module.circle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.ADList;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.circle.adapter.CircleTopicsAdapter;
import cn.com.syrerel.modern.module.circle.adapter.HomeFocusAdapter;
import cn.com.syrerel.modern.module.circle.adapter.HomeFreeTrialAdpter;
import cn.com.syrerel.modern.module.circle.adapter.HotCircleAdapter;
import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.module.circle.model.HomeEvent;
import cn.com.syrerel.modern.module.circle.model.HomeFocus;
import cn.com.syrerel.modern.module.circle.model.HomeFreeTrial;
import cn.com.syrerel.modern.module.circle.model.HomeHotCircle;
import cn.com.syrerel.modern.module.home.SpecialEventsActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.trial.TrialListActivity;
import cn.com.syrerel.modern.utils.AdUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.SilenceCheckUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.refresh.SimplePullScrollListener;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子首页
 */
public class CircleHomeFragment extends BaseRecyclerViewListFragment<CircleTopics> {
    private static final String TAG = "CircleHomeFragment";

    /**
     * Set in onAttach, which runs before onCreate, so onCreate can already use it to get the local
     * broadcast manager.
     */
    private Context mContext;

    private CircleTopicsAdapter mTopicsAdapter;

    private ImageView mPostTopicIv;

    private StaggeredGridLayoutManager mLayoutManager;

    private float postTopicIvH;//发帖图标的高度
    private View mTitleTab;//标题tab
    private View headerView;//头部布局
    private RadioGroup mLvRadioGroup;//headerView中的tab
    /**
     * Only its sign matters: it is overwritten only when a horizontal scroll reverses direction,
     * so it starts at 0 and the first horizontal move is always counted.
     */
    private int lastMoveX;//上一次滑动的偏移量
    /**
     * Computed in a layout callback set up by parseHotCirlceData and recomputed after each
     * hot-circle parse; it stays 0 until that first measurement.
     */
    private float maxTopMoveH;//最大的滑动距离
    /**
     * Header offset at the moment the pinned tab was last shown; onScroll hides the tab only when
     * the current offset differs from it, and onFinishLoader rewinds the scroll total to it.
     */
    private int lastShowDistance;//上一次显示标题tab时的滑动距离

    private RecyclerView mHotCircleRv;//热门圈子列表
    private HotCircleAdapter mHotCirlceAdapter;//热门圈子适配器
    /**
     * Replaced, not filled, by parseHotCirlceData, so it is the same list the newest
     * HotCircleAdapter was built with; the broadcast receiver passes its indices to that adapter.
     */
    private List<HomeHotCircle> mHotCircleList = new ArrayList<>();//热门圈子
    private RelativeLayout mRlCirlceMoreRoot;//查看更多热门圈子
    private BroadcastReceiver mBroadcastReceiver;
    private IntentFilter mIntentFilter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private ViewPager mVpFocus;//焦点图
    private FrameLayout mFlIndicatorRoot;//指示器的容器
    private LinearLayout mLlIndicatorContainer;//indicator容器
    private RelativeLayout mRlFocusRoot;//焦点图根节点
    /**
     * Cleared and refilled in place, so the focus adapter and the indicator code read one list;
     * its size is the modulus that maps pager pages to real items.
     */
    private List<HomeFocus> mHomeFocusList = new ArrayList<>();//焦点实体类
    private HomeFocusAdapter mHomeFocusAdapter;//焦点图Adapter
    private View mVIndicator;//选中项的指示器
    private LinearLayout mLlHotEventRoot;//热门专题root
    private RelativeLayout mRlEventMoreRoot;//更多专题入口根节点
    private LinearLayout mLlEventContainer;//专题根节点

    private RadioGroup mTitleRadioGroup;//title中的tab
    /**
     * Either "hot" or "new"; changed only in asyncTabSelect, sent as topicType by onCreateReq, and
     * the hot-topic ad is kept only while it is "hot".
     */
    private String currType = "hot";//话题的类型
    private LinearLayout mLlFreeTrialRoot;//免费试用模块的根节点
    private RelativeLayout mRlTrialMoreRoot;//免费试用更多入口
    private RecyclerView mRvFreeTrail;//试用组件
    /**
     * Handed to the trial adapter in initView, so it is always changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<HomeFreeTrial> mHomeFreeTrialList = new ArrayList<>();//试用实体类
    /**
     * Header view for the one-to-one banner; showHomeLeaderAdInfo alone switches its visibility
     * and click handling.
     */
    private View mLeaderADLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Counts one opening of the circle home page each time the view is created, so a recreated
     * view counts again.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME);//圈子首页的打开
    }

    /**
     * Registers the join-state receiver for the whole fragment lifetime; onDestroy unregisters the
     * same instance kept in mBroadcastReceiver, so the two must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 注册圈子的通知,例如加入
         */
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Only intents carrying exactly this action, sent through LocalBroadcastManager inside
        // this app, reach CircleJoinedBroadcast.
        mIntentFilter = new IntentFilter("cn.com.syrerel.modern:cirlceJoined");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver = new CircleJoinedBroadcast(), mIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Besides the mute check, turns on the base class back-to-top support for this list.
     */
    @Override
    protected void initData() {
        super.initData();

        SilenceCheckUtils.checkSilence(getActivity());//禁言检测

        setSupportBackTop(true);
    }

    /**
     * Builds the fixed top tab and bottom post button, inflates the header and wires each header
     * section. Both radio groups must be looked up before asyncTabSelect(0) runs, because it
     * checks them.
     */
    @Override
    protected void initView() {
        super.initView();

        mCustomToolbar.setTitle("圈子");
        mCustomToolbar.getLeftButton().setVisibility(View.GONE);
        mCustomToolbar.setToolbarBackgroundColor(getResources().getColor(R.color.white));

        addTopLayout(R.layout.layout_circle_topic_tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((int) getResources().getDimension(R.dimen.dp50))));
        addBottomLayout(R.layout.layout_post_topic);

        mPostTopicIv = ((ImageView) findViewById(R.id.iv_post_topic));
        mTitleRadioGroup = ((RadioGroup) findViewById(R.id.rg_top_tab));
        mTitleTab = findViewById(R.id.ll_tab);
        // INVISIBLE rather than GONE keeps the pinned tab laid out with a real height, which the
        // tab-switch scroll and maxTopMoveH both read.
        mTitleTab.setVisibility(View.INVISIBLE);

        // Inflated without a parent and later given to addHeaderView, so every view inside it is
        // found through headerView rather than findViewById.
        headerView = View.inflate(getActivity(), R.layout.layout_circle_home_header, null);
        mLvRadioGroup = ((RadioGroup) headerView.findViewById(R.id.rg_top_tab));

        /**
         * 热门圈子列表
         */
        mHotCircleRv = ((RecyclerView) headerView.findViewById(R.id.rv_hot_circle));
        // Gives the first circle 15dp on the left and every other circle 25dp, and only the last
        // one 15dp on the right; a single circle gets 15dp on both sides.
        mHotCircleRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置左右的间距
                int itemCount = parent.getLayoutManager().getItemCount();
                int viewPosition = parent.getChildLayoutPosition(view);
                if (viewPosition == 0) {//如果是第一个
                    outRect.left = DisplayUtils.dip2px(mContext, 15);
                } else {
                    outRect.left = DisplayUtils.dip2px(mContext, 25);
                }

                if (viewPosition == itemCount - 1) {//如果是最后一个
                    outRect.right = DisplayUtils.dip2px(mContext, 15);
                } else {
                    outRect.right = 0;
                }
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });
        mHotCircleRv.setItemAnimator(new DefaultItemAnimator());
        mHotCircleRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRlCirlceMoreRoot = ((RelativeLayout) headerView.findViewById(R.id.rl_hot_cirlce_more_root));

        ModernLoadingFooter footer = new ModernLoadingFooter(getActivity());
        // The cast requires the host activity to be MainActivity; the bottom padding lifts the
        // loading footer by the height it reports for its bottom view.
        footer.setLoadingPadding(0, 0, 0, ((MainActivity) getActivity()).getBottomViewHeight());
        mRecyclerView.setLoaderFooter(footer);

        addHeaderView(headerView);
        // Two columns stacked vertically; kept in mLayoutManager so the tab listener can scroll to
        // a position with an offset.
        setLayoutManager(mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        setAdapter(mTopicsAdapter = new CircleTopicsAdapter(getActivity(), mData, new int[]{R.layout.item_home_topic_list, R.layout.layout_home_circle_enter_item}, 8));
        addItemDecoration(mRecyclerView.new SpacesItemDecoration(8, 2));

        // Selects the hot tab in both groups without firing the listener, which also sets currType
        // to "hot" before the first request is built.
        asyncTabSelect(0);

        /**
         * 焦点图
         */
        mRlFocusRoot = ((RelativeLayout) headerView.findViewById(R.id.rl_focus_root));
        mVpFocus = ((ViewPager) headerView.findViewById(R.id.vp_focus));
        mFlIndicatorRoot = ((FrameLayout) headerView.findViewById(R.id.fl_indicator_root));
        mLlIndicatorContainer = ((LinearLayout) headerView.findViewById(R.id.ll_indicator_container));
        mVIndicator = headerView.findViewById(R.id.v_indicator);

        /**
         * 专题
         */
        mLlHotEventRoot = ((LinearLayout) headerView.findViewById(R.id.ll_hot_event_root));
        mRlEventMoreRoot = ((RelativeLayout) headerView.findViewById(R.id.rl_event_more_root));
        mLlEventContainer = ((LinearLayout) headerView.findViewById(R.id.ll_event_container));

        /**
         * 1-1广告位
         */
        mLeaderADLayout = headerView.findViewById(R.id.layout_leader_ad);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLeaderADLayout.getLayoutParams();
        // Height is screen width divided by 5, e.g. a 1080-pixel-wide screen gives 216 pixels;
        // only the height is changed.
        lp.height = (int) (Env.screenWidth / 5f);//设置广告位为5:1宽高比

        /**
         * 免费试用模块
         */
        mLlFreeTrialRoot = ((LinearLayout) headerView.findViewById(R.id.ll_free_trial_root));
        mRlTrialMoreRoot = ((RelativeLayout) headerView.findViewById(R.id.rl_trial_more_root));
        mRvFreeTrail = ((RecyclerView) headerView.findViewById(R.id.rv_free_trail));
        mRvFreeTrail.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The adapter shares mHomeFreeTrialList, which parseTrialData and showTrialAdInfo later
        // change in place.
        mRvFreeTrail.setAdapter(new HomeFreeTrialAdpter(mContext, mHomeFreeTrialList, R.layout.layout_circle_home_free_trail));
        // Same edge spacing as the hot circles but with a 22dp gap between items; one item gets
        // 15dp on both sides.
        mRvFreeTrail.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemCount = parent.getLayoutManager().getItemCount();
                int viewPosition = parent.getChildLayoutPosition(view);
                if (viewPosition == 0) {//如果是第一个
                    outRect.left = DisplayUtils.dip2px(mContext, 15);
                } else {
                    outRect.left = DisplayUtils.dip2px(mContext, 22);
                }

                if (viewPosition == itemCount - 1) {//如果是最后一个
                    outRect.right = DisplayUtils.dip2px(mContext, 15);
                } else {
                    outRect.right = 0;
                }
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });
    }

    /**
     * Records a refresh event after the base refresh starts; tab switches call this too, so they
     * are counted as refreshes as well.
     */
    @Override
    public void startRefresh() {
        super.startRefresh();
        Mofang.onEvent(getActivity(), "refresh", "圈子首页刷新");
    }

    /**
     * Detaches the shared listener from both groups before calling check, because check on the
     * other group would fire onCheckedChanged again and start a second refresh. Position 0 picks
     * the hot tab; any other value picks the new tab.
     */
    private void asyncTabSelect(int position) {
        mTitleRadioGroup.setOnCheckedChangeListener(null);
        mLvRadioGroup.setOnCheckedChangeListener(null);
        if (position == 0) {
            currType = "hot";
            mTitleRadioGroup.check(R.id.rb_hot_tab);
            mLvRadioGroup.check(R.id.rb_hot_tab);
        } else {
            currType = "new";
            mTitleRadioGroup.check(R.id.rb_new_tab);
            mLvRadioGroup.check(R.id.rb_new_tab);
        }
        mTitleRadioGroup.setOnCheckedChangeListener(mTitleTabChangeListener);
        mLvRadioGroup.setOnCheckedChangeListener(mTitleTabChangeListener);
    }

    /**
     * 监听tab切换
     */
    private RadioGroup.OnCheckedChangeListener mTitleTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Stops any fling first so the jump below lands on a settled list, then syncs both
            // groups and currType through asyncTabSelect before startRefresh, so the request
            // carries the new topicType.
            mRecyclerView.forceStopRecyclerViewScroll();

            switch (checkedId) {
                case R.id.rb_hot_tab:
                    CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME_HOT_TAB);
                    Mofang.onResume(getActivity(), "热门话题列表");
                    Mofang.onPause(getActivity());
                    asyncTabSelect(0);
                    break;
                case R.id.rb_new_tab:
                    CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME_NEW_TAB);
                    asyncTabSelect(1);
                    Mofang.onResume(getActivity(), "最新话题列表");
                    Mofang.onPause(getActivity());
                    break;
            }
            MFEventUtils.onCircleHomeMonitoring(getActivity(), 1);//统计tab切换

            startRefresh();

            if (mScrollListener != null) {
                if (mTitleTab.isShown()) {//标题Tab显示时,隐式滑动整个CirlceHomeHeader,反正他们都在水平方向
                    // Puts adapter position 2 the pinned tab's height below the top, leaving the
                    // header scrolled away under the bar. It then sets the listener's running Y
                    // total to maxTopMoveH, so the next onScroll still counts as past the
                    // threshold.
                    mLayoutManager.scrollToPositionWithOffset(2, mTitleTab.getHeight());
                    mScrollListener.resetTotalXY(0, ((int) maxTopMoveH));
                }
            }
        }
    };


    /**
     * Created in initListener and null before it, which is why the tab listener checks it.
     */
    private SimplePullScrollListener mScrollListener;

    /**
     * Wires every listener; it needs initView to have run, since all views and mTopicsAdapter are
     * used here.
     */
    @Override
    protected void initListener() {
        super.initListener();

        // Measures the post button once after the first layout, adding its bottom margin; the
        // listener removes itself with the call matching the API level, as
        // removeOnGlobalLayoutListener only exists from Jelly Bean.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                postTopicIvH = mPostTopicIv.getHeight() + ((FrameLayout.LayoutParams) mPostTopicIv.getLayoutParams()).bottomMargin;
            }
        });

        /**
         * 统计热门圈子的滑动
         */
        mHotCircleRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0) {//当水平方向滑动的时候记录,X轴为0时不做统计
                    if (lastMoveX * dx <= 0) {//当上一次的方向出现左右相反的时候,统计一次箭头滑动
                        // Example: after a move of 12, a move of -5 gives a product of -60, which
                        // is counted and stored; a further -3 gives 15 and is ignored, because the
                        // stored sign already matches.
                        lastMoveX = dx;

                        MFEventUtils.onCircleHomeMonitoring(getActivity(), 0);//统计滑动方向改变次数
                        LogUtil.d(TAG, "滑动方向变了,统计计数...");
                    }
                }
            }
        });

        mTopicsAdapter.setOnItemClickListener(new CircleTopicsAdapter.OnItemClickListener() {
            @Override
            public void onClick(int type, CircleTopics data) {
                // Type 0 counts as an ad or tag click and every other type as a plain topic click;
                // only type 0 items whose ad type name is "topicTag" also send the course-topic
                // event.
                CountUtils.incCounterAsyn(type == 0 ? MofangConstant.CIRCLE_HOME_TOPIC_AD_CLICK : MofangConstant.CIRCLE_HOME_TOPIC_CLICK);//圈子首页的点击按钮
                if (type == 0) {//是话题标签
                    if (data.ad.typeName.equals("topicTag")) {//如果是活动标签,表示要统计点击
                        Mofang.onEvent(getActivity(), "courses_topic", "从圈子首页进入");
                    }
                }
            }
        });

        /**
         * 做空点击处理
         */
        mTitleRadioGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTitleRadioGroup.setOnCheckedChangeListener(mTitleTabChangeListener);
        mLvRadioGroup.setOnCheckedChangeListener(mTitleTabChangeListener);

        mRecyclerView.setOnPullScrollListener(mScrollListener = new SimplePullScrollListener() {
            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy, int totalX, int totalY) {
                // The base listener keeps the running totalX and totalY that resetTotalXY
                // overwrites elsewhere.
                super.onScroll(recyclerView, dx, dy, totalX, totalY);

                LogUtil.d(TAG, "maxTopMoveH:" + maxTopMoveH + " headerView.getY():" + headerView.getY() + " dy:" + dy + " totalY:" + totalY + " lastShowDistance:" + lastShowDistance);

                // Sent for every scroll callback, before the zero-dy check, so horizontal-only
                // callbacks are counted too.
                MFEventUtils.onCircleHomeMonitoring(getActivity(), 2);//统计列表滑动
                if (dy == 0) return;//y轴没移动,返回

                /**
                 * dy为1时,tab或发帖按钮有一个显示就忽略;dy为-1时,两者没有同时显示就忽略
                 */
                if (((mPostTopicIv.isShown() || mTitleTab.isShown()) && dy == 1) || ((!mPostTopicIv.isShown() || !mTitleTab.isShown()) && dy == -1))
                    return;


                // getY turns negative as the header scrolls up, so its absolute value is how far
                // it has moved; with maxTopMoveH 729, a header at -740 gives 740 and pins the tab.
                int distance = ((int) Math.abs(headerView.getY()));
                if (distance >= maxTopMoveH || dy >= maxTopMoveH || totalY >= maxTopMoveH) {//滑动距离达到最大距离,显示标题Tab
                    flexTitleTab(true);
                    lastShowDistance = distance;
                } else if (dy > 0 && mTitleTab.isShown()) {//上拉且tab已显示时,保持不变

                } else if (lastShowDistance != distance) {//隐藏
                    // Reached when scrolling down, or when the tab is hidden; an offset equal to
                    // the one at which the tab was last shown leaves it untouched.
                    flexTitleTab(false);
                }
            }

            @Override
            public void onFinishLoader() {
                // When loading ends offline with the tab pinned, the running Y total is set back
                // to the offset at which the tab was shown, so later threshold checks start from
                // there.
                if (mScrollListener != null && mTitleTab.isShown()) {//当加载完成,并且网络断开的时候,进行回弹处理
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        mScrollListener.resetTotalXY(0, lastShowDistance);
                    }
                }
            }

            // Reports ad impressions by how many screens the list has scrolled: at one screen the
            // banner and each trial ad send both their view URIs, at two screens the hot-topic ad
            // does. Null fields are skipped, so ads missing from the last ad list report nothing.
            @Override
            public void onScreenPageCountChange(int screenCount) {
                LogUtil.e("screenCount:" + screenCount);
                if (screenCount == 1) {//移动到广告位
                    if (bannerAdInfo!=null) {
                        cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(bannerAdInfo.vc3dUri);
                        cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(bannerAdInfo.vcUri);
                    }
                    if (trialAdInfo!=null) {
                        for (ADList.ADInfo adInfo : trialAdInfo) {
                            cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(adInfo.vc3dUri);
                            cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(adInfo.vcUri);
                        }
                    }
                } else if (screenCount == 2) {//移动到广告位
                    if (hotTopicAdInfo != null) {
                        cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(hotTopicAdInfo.vc3dUri);
                        cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(hotTopicAdInfo.vcUri);
                    }
                }
            }
        });

        /**
         * 发帖
         */
        mPostTopicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME_POST_TOPIC_ENTER);//发帖按钮的计数
                MFEventUtils.onPostTopicSource(getActivity(), 1);
                if (AccountUtils.isLogin(getActivity())) {//已登录,进入发帖页面
                    // Arrays.binarySearch is only reliable on a sorted array; a non-negative
                    // result means 4 is present, so posting is refused and the mute check runs
                    // again.
                    if (Env.silenceType != null && Arrays.binarySearch(Env.silenceType, 4) >= 0) {//禁止发帖
                        ToastUtils.showShort(getActivity(), "亲暂时不能发表话题哦~如有疑问，请联系小助教。");
                        SilenceCheckUtils.checkSilence(getActivity());
                    } else {
                        IntentUtils.openPostTopicByBind(getActivity(), PostTopicActivity.class, null, 28);
                    }
                } else {
                    // Not logged in: the login result is handled by the
                    // REQ_CODE_CIRCLE_HOME_LOGING branch of onActivityResult, which opens the post
                    // page.
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_CODE_CIRCLE_HOME_LOGING);
                }
            }
        });

        /**
         * 焦点图的滑动
         */
        mVpFocus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Copied from getCurrentItem on each scroll callback, so at onPageSelected it holds
            // the page that was current at the last scroll callback, which setFocusIndicator
            // treats as the previous dot.
            int lastPosition;
            int currentPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                lastPosition = mVpFocus.getCurrentItem();
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                // The counter key is combined with the real item index, e.g. page 3001 with 3
                // items gives 1.
                CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME_FOCUS_POSTION + position % mHomeFocusList.size());
                setFocusIndicator(position, lastPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 打开更多专题列表页面
         */
        mRlEventMoreRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(mContext, SpecialEventsActivity.class);
            }
        });

        /**
         * 免费试用更多入口
         */
        mRlTrialMoreRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME_MORE_FREE);
                IntentUtils.startActivity(mContext, TrialListActivity.class);
            }
        });

        /**
         * 进入更多圈子界面
         */
        mRlCirlceMoreRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME_MORE_ENTER);
                IntentUtils.startActivity(getActivity(), AllCircleListActivity.class);
            }
        });

    }

    /**
     * 设置左右滑动指示器
     *
     * @param position
     * @param lastPosition
     */
    private void setFocusIndicator(int position, int lastPosition) {
        // Runs only with two or more items; page numbers are reduced modulo the item count, e.g.
        // page 4002 with 4 items gives real position 2.
        if (mHomeFocusList.size() > 1) {
            int realPosition = position % mHomeFocusList.size();
            int prePosition = lastPosition % mHomeFocusList.size();
            // Selections 0 and 1 both widen child 1, the same dot initIndicator widens. They
            // restore the previous dot only when it was neither 0 nor 1, because child 1 keeps its
            // wide gap in both cases.
            if (realPosition == 0 || realPosition == 1) {
                View defaultIndicatorView = mLlIndicatorContainer.getChildAt(1);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defaultIndicatorView.getLayoutParams();
                params.leftMargin = DisplayUtils.convertDIP2PX(mContext, markerindicatorMargin);
                defaultIndicatorView.setLayoutParams(params);

                /**
                 * 恢复上一个指示器的间距
                 */
                if (prePosition != 0 && prePosition != 1) {
                    View preDefaultIndicatorView = mLlIndicatorContainer.getChildAt(prePosition);
                    if (preDefaultIndicatorView != null) {
                        LinearLayout.LayoutParams preParams = (LinearLayout.LayoutParams) preDefaultIndicatorView.getLayoutParams();
                        preParams.leftMargin = DisplayUtils.convertDIP2PX(mContext, indicatorMargin);
                        preDefaultIndicatorView.setLayoutParams(preParams);
                    }
                }
            } else {
                // Any later selection widens its own dot; a previous selection of 0 maps to child
                // 1, since that child carried the wide gap for selection 0.
                View defaultIndicatorView = mLlIndicatorContainer.getChildAt(realPosition);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defaultIndicatorView.getLayoutParams();
                params.leftMargin = DisplayUtils.convertDIP2PX(mContext, markerindicatorMargin);
                defaultIndicatorView.setLayoutParams(params);

                /**
                 * 恢复上一个指示器的间距
                 */
                if (prePosition != 0) {
                    View preDefaultIndicatorView = mLlIndicatorContainer.getChildAt(prePosition);
                    if (preDefaultIndicatorView != null) {
                        LinearLayout.LayoutParams preParams = (LinearLayout.LayoutParams) preDefaultIndicatorView.getLayoutParams();
                        preParams.leftMargin = DisplayUtils.convertDIP2PX(mContext, indicatorMargin);
                        preDefaultIndicatorView.setLayoutParams(preParams);
                    }
                } else {
                    View preDefaultIndicatorView = mLlIndicatorContainer.getChildAt(1);
                    if (preDefaultIndicatorView != null) {
                        LinearLayout.LayoutParams preParams = (LinearLayout.LayoutParams) preDefaultIndicatorView.getLayoutParams();
                        preParams.leftMargin = DisplayUtils.convertDIP2PX(mContext, indicatorMargin);
                        preDefaultIndicatorView.setLayoutParams(preParams);
                    }
                }
            }

            /**
             * 移动选中指示器
             */
            FrameLayout.LayoutParams mVIndicatorParams = (FrameLayout.LayoutParams) mVIndicator.getLayoutParams();
            // The marker moves one dot pitch (4dp dot plus 5dp gap) per real index: index 3 places
            // it at three times the pixel value of 9dp.
            mVIndicatorParams.leftMargin = DisplayUtils.convertDIP2PX(mContext, indicatorViewSize + indicatorMargin) * realPosition;
            mVIndicator.setLayoutParams(mVIndicatorParams);
        }
    }

    /**
     * 显示/隐藏
     *
     * @param show
     */
    private void flexTitleTab(boolean show) {
        // INVISIBLE rather than GONE, so showing or hiding never changes layout; the isShown
        // checks in onScroll read this state back.
        Log.d(TAG, "是否显示:" + show);
        mTitleTab.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isAniming;

    private void animPostEnter(final boolean show) {
        if (isAniming || (show && mPostTopicIv.isShown()) || (!show && !mPostTopicIv.isShown()))
            return;

        TranslateAnimation animation = new TranslateAnimation(0, 0, show ? postTopicIvH : 0, show ? 0 : postTopicIvH);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (show)
                    mPostTopicIv.setVisibility(View.VISIBLE);

                isAniming = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show)
                    mPostTopicIv.setVisibility(View.GONE);

                isAniming = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mPostTopicIv.clearAnimation();
        if (show)
            mPostTopicIv.setVisibility(View.VISIBLE);
        mPostTopicIv.startAnimation(animation);
    }


    /**
     * All three are dp values, converted to pixels each time they are used.
     */
    private float indicatorViewSize = 4f;//指示器的大小是4dp
    private float indicatorMargin = 5f;//指示器的间距
    private float markerindicatorMargin = 19f;//选中指示器的间距

    /**
     * Rebuilds one 4dp dot per focus item: the first has no left margin, the second the wide 19dp
     * gap and the rest 5dp, matching selection 0 in setFocusIndicator. A single item hides the
     * whole indicator; parseFocusData calls this only with at least one item.
     */
    private void initIndicator() {
        if (mHomeFocusList != null && mHomeFocusList.size() == 1) {
            mFlIndicatorRoot.setVisibility(View.GONE);
        } else {
            mFlIndicatorRoot.setVisibility(View.VISIBLE);
            mLlIndicatorContainer.removeAllViews();

            for (int i = 0; i < mHomeFocusList.size(); i++) {
                View indicatorView = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.convertDIP2PX(mContext, indicatorViewSize), DisplayUtils.convertDIP2PX(mContext, indicatorViewSize));
                indicatorView.setBackgroundResource(R.drawable.circle_focus_indicator_default);
                if (i == 1) {
                    params.leftMargin = DisplayUtils.convertDIP2PX(mContext, markerindicatorMargin);
                } else if (i > 1) {
                    params.leftMargin = DisplayUtils.convertDIP2PX(mContext, indicatorMargin);
                }
                indicatorView.setLayoutParams(params);
                mLlIndicatorContainer.addView(indicatorView);
            }
        }
    }

    /**
     * Reapplies ads from the locally stored ad list on every resume, without a network call.
     */
    @Override
    public void onResume() {
        super.onResume();
        onResumeADInfo();
    }

    /**
     * onResume时用本地广告数据刷新1-1广告、试用广告和热门话题广告
     */
    private void onResumeADInfo() {
        // With no local list, the previous ad fields are kept and simply shown again.
        ADList adList = AdUtils.getLocalADList();
        if (adList != null) {
            // Cleared before the tab check, so on the new tab any earlier hot-topic ad is dropped.
            hotTopicAdInfo = null;
            if ("hot".equals(currType)) {
                hotTopicAdInfo = adList.circleHomeHotAdInfo;
            }

            bannerAdInfo = adList.circleHomeLeaderAdInfo;
            trialAdInfo = adList.circleHomeTrialAdInfo;
        }

        showHomeLeaderAdInfo();

        showTrialAdInfo();

        showHotTopicAdInfo();
    }

    /**
     * Filled by the ad refresh in loadData or by onResumeADInfo; the show methods read them, and
     * null means there is nothing to show.
     */
    private ADList.ADInfo bannerAdInfo;
    private List<ADList.CircleTrialAdInfo> trialAdInfo;
    private ADList.ADInfo hotTopicAdInfo;//热门话题广告

    /**
     * A fresh load fetches the ad list first and starts the base request only from its callback,
     * on success or failure, so the ad fields are set before beforeRefreshData shows them; a
     * load-more skips the ad fetch.
     */
    @Override
    protected void loadData(final boolean isLoadMore) {
        if (!isLoadMore) {
            /**
             * 在请求数据前，先去获取广告位数据
             */
            AdUtils.refreshADList(new AdUtils.Callback() {
                @Override
                public void onSuccess(ADList adList) {
                    if (adList != null) {
                        hotTopicAdInfo = null;
                        if ("hot".equals(currType)) {
                            hotTopicAdInfo = adList.circleHomeHotAdInfo;
                        }

                        bannerAdInfo = adList.circleHomeLeaderAdInfo;
                        trialAdInfo = adList.circleHomeTrialAdInfo;
                    }

                    CircleHomeFragment.super.loadData(isLoadMore);
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure all three are cleared, so ads from an earlier load are hidden on
                    // this refresh.
                    hotTopicAdInfo = null;

                    bannerAdInfo = null;
                    trialAdInfo = null;

                    CircleHomeFragment.super.loadData(isLoadMore);
                }
            });
        } else {
            super.loadData(isLoadMore);
        }
    }

    /**
     * Header sections are rebuilt only on a fresh load. The trial parse applies its own ads, and
     * the banner and hot-topic ad follow, using the fields loadData just set.
     */
    @Override
    protected void beforeRefreshData(JSONObject object, boolean isLoadMore) {//刷新数据
        if (!isLoadMore) {

            parseHotCirlceData(object);//热门圈子

            parseFocusData(object);//焦点图

            parseEventData(object);//热门专题

            parseTrialData(object);//免费试用模块

            showHomeLeaderAdInfo();

            showHotTopicAdInfo();
        }
    }

    /**
     * 处理热门圈子数据
     *
     * @param object
     */
    private void parseHotCirlceData(JSONObject object) {
        // Assigns the parsed list to mHotCircleList before any filtering, so later removals here
        // also show in that field.
        List<HomeHotCircle> hotCircles = HomeHotCircle.parseList(object.optJSONArray("circles"));
        mHotCircleList = hotCircles;
        if (hotCircles != null && hotCircles.size() > 0) {//如果圈子的个数大于6个,展示全部圈子入口
            boolean isShowedCircleMore = false;
            for (int i = 0; i < hotCircles.size(); i++) {//找到总圈子
                // Example: with 8 circles, one of them with id "0", that entry is removed, leaving
                // 7, and the more link is shown; with 5 circles the "0" entry stays and the link
                // is hidden.
                if ("0".equals(hotCircles.get(i).circleId) && hotCircles.size() > 6) {//展示总圈子入口
                    isShowedCircleMore = true;
                    hotCircles.remove(hotCircles.get(i));
                    break;
                }
            }
            mRlCirlceMoreRoot.setVisibility(isShowedCircleMore ? View.VISIBLE : View.GONE);

            mHotCircleRv.setVisibility(View.VISIBLE);
            // A new adapter and callback are created on every parse, so the broadcast receiver
            // always works with the latest adapter.
            mHotCircleRv.setAdapter(mHotCirlceAdapter = new HotCircleAdapter(getActivity(), hotCircles));
            mHotCirlceAdapter.setClickCallBack(new HotCircleAdapter.ClickCallBack() {
                @Override
                public void onCicelJionBtnClick(HomeHotCircle homeHotCircle, TextView mTvJoinCircle) {
                    // A logged-in user with a network toggles membership directly; otherwise a
                    // login is started, and its result triggers refreshHotCirlceData through
                    // onActivityResult.
                    if (AccountUtils.isLogin(mContext)) {//已经登录,联网处理加入圈子
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            switchCircleJoin(homeHotCircle, mTvJoinCircle);
                        } else {
                            ToastUtils.show(mContext, mContext.getString(R.string.notify_no_network), Toast.LENGTH_LONG);
                        }
                    } else {
                        IntentUtils.startActivityForResult(mContext, LoginActivity.class, null, ConstantsModern.REQ_CODE_HOME_CICLE_JOIN_LOGIN);
                    }
                }
            });
        } else {
            mHotCircleRv.setVisibility(View.GONE);
        }
        /**
         * 计算出最大的滑动距离,圈子列表离顶端的距离为 headerView的高度-标题tab-圈子列表的高度(暂不考虑)-灰色背景的高度
         */
        mHotCircleRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mHotCircleRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mHotCircleRv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Example: a 900-pixel header, a 150-pixel tab and 7dp as 21 pixels give 729
                // pixels of header travel before the tab pins.
                maxTopMoveH = headerView.getHeight() - mTitleTab.getHeight() - getResources().getDimension(R.dimen.dp7);//减去7dp消除误差
            }
        });
    }

    /**
     * 处理焦点图数据
     *
     * @param object
     */
    private void parseFocusData(JSONObject object) {
        List<HomeFocus> homeFocusList = HomeFocus.parseList(object.optJSONArray("focus"));
        // Cleared in place because the pager adapter and indicator code hold this list.
        mHomeFocusList.clear();
        if (homeFocusList.size() > 0) {
            mRlFocusRoot.setVisibility(View.VISIBLE);
            mHomeFocusList.addAll(homeFocusList);
            mHomeFocusAdapter = new HomeFocusAdapter(mContext, mHomeFocusList);
            mVpFocus.setAdapter(mHomeFocusAdapter);
            // Example: 3 items start at page 3000, and 3000 % 3 is 0, so the first item shows with
            // many pages available in both directions.
            mVpFocus.setCurrentItem(mHomeFocusList.size() * 1000);//初始化为mData.size() * 1000以实现循环轮播.
            initIndicator();
        } else {
            mRlFocusRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 处理专题的数据
     *
     * @param object
     */
    private void parseEventData(JSONObject object) {
        List<HomeEvent> mHomeEvents = HomeEvent.parseArray(object.optJSONArray("event"));
        if (mHomeEvents != null && mHomeEvents.size() > 0) {
            mLlHotEventRoot.setVisibility(View.VISIBLE);
            // Removes earlier rows first, so repeated refreshes do not stack duplicate events.
            mLlEventContainer.removeAllViews();
            for (int i = 0; i < mHomeEvents.size(); i++) {
                final View mEventItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_circle_home_event_item, null);

                ImageView mIvConver = (ImageView) mEventItemView.findViewById(R.id.iv_conver);
                TextView mTvName = (TextView) mEventItemView.findViewById(R.id.tv_name);
                TextView mTvFocus = (TextView) mEventItemView.findViewById(R.id.tv_focus);
                View mVDivider = mEventItemView.findViewById(R.id.v_divider);

                // Measured once from the first inflated row and cached; measure(0, 0) passes
                // unspecified specs, so this is the title view's own width with no parent limit.
                if (mTvNameWidth < 0) {
                    mTvName.measure(0, 0);
                    mTvNameWidth = mTvName.getMeasuredWidth();
                }

                mLlEventContainer.addView(mEventItemView);
                final HomeEvent homeEvent = mHomeEvents.get(i);
                ImageLoader.load(homeEvent.imageUrl, mIvConver, R.mipmap.default_icon, R.mipmap.default_icon, null);
                mTvFocus.setText(String.valueOf(homeEvent.focus));

                StringBuilder title = new StringBuilder();
                // Titles longer than 18 characters keep only their first 18, before any HOT or NEW
                // tag is added.
                if (!StringUtils.isEmpty(homeEvent.title) && homeEvent.title.length() > 18) {
                    title.append(homeEvent.title.substring(0, 18));
                } else {
                    title.append(homeEvent.title);
                }
                switch (homeEvent.iconType) {
                    default://无
                        mTvName.setText(title.toString());
                        break;
                    case 0://HOT
                        setTextColor(mTvName, title.toString(), " · HOT");
                        break;
                    case 1:
                        setTextColor(mTvName, title.toString(), " · NEW");
                        break;
                }

                // The last row hides its divider, so there is none under the final event.
                if (i == mHomeEvents.size() - 1) {
                    mVDivider.setVisibility(View.GONE);
                }

                mEventItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME_HOT_ACTIVITY);

                        // Clicks hand the event's url, type name, title and content id to
                        // URIUtils; the cast requires mContext to be an Activity.
                        URIUtils.dispatchByName((Activity) mContext, homeEvent.url, homeEvent.typeName, homeEvent.title, homeEvent.contentId, false);
                    }
                });
            }
        } else {
            mLlHotEventRoot.setVisibility(View.GONE);
        }
    }

    /**
     * -1 until parseEventData first measures a title view; after that it is shared by every event
     * row and by setTextColor.
     */
    private int mTvNameWidth = -1;

    /**
     * 给专题标题追加带颜色的标签,标题加标签一行显示不完时,在倒数第二个字符后插入换行符
     *
     * @param mTvName  需要设置的控件
     * @param title    title对象
     * @param colorStr 颜色对象
     */
    private void setTextColor(TextView mTvName, String title, String colorStr) {
        // Three cases: if the title plus the tag fits, they are simply joined; if the title fits
        // but not with the tag, a break goes before the last character so it shares the second
        // line with the tag; if the title alone is too wide, they are joined and the view wraps.
        int titleWidth = (int) mTvName.getPaint().measureText(title + colorStr);
        if (titleWidth > mTvNameWidth) {//一行显示不完
            titleWidth = (int) mTvName.getPaint().measureText(title);
            if (titleWidth <= mTvNameWidth) {//一行能显示完整题目
                char[] chars = title.toCharArray();
                StringBuilder sb = new StringBuilder();
                // Example: "ABCDE" with " · HOT" becomes "ABCD", a line break, then "E · HOT"; a
                // one-character title gets no break.
                for (int i = 0; i < chars.length; i++) {//模拟换行的效果
                    sb.append(chars[i]);
                    if (i == chars.length - 2) {
                        sb.append("\n");
                    }
                }
                sb.append(colorStr);
                mTvName.setText(StringUtils.setSizeColorSpan(sb.toString(), Color.parseColor("#FF4B6D"), DisplayUtils.dip2px(mContext, 11f), colorStr));
            } else {//题目本身一行显示不完,直接拼接
                mTvName.setText(StringUtils.setSizeColorSpan(title + colorStr, Color.parseColor("#FF4B6D"), DisplayUtils.dip2px(mContext, 11f), colorStr));
            }
        } else {
            mTvName.setText(StringUtils.setSizeColorSpan(title + colorStr, Color.parseColor("#FF4B6D"), DisplayUtils.dip2px(mContext, 11f), colorStr));
        }
    }

    /**
     * Items with state 1 are left out, and the kept ones replace the shared list in place. An
     * empty or missing array hides the module, and showTrialAdInfo still runs so ads are
     * reapplied.
     */
    private void parseTrialData(JSONObject object) {
        List<HomeFreeTrial> homeFreeTrials = HomeFreeTrial.parseArray(object.optJSONArray("freeTrial"));

        if (homeFreeTrials != null && !homeFreeTrials.isEmpty()) {
            mLlFreeTrialRoot.setVisibility(View.VISIBLE);
            mHomeFreeTrialList.clear();
            for (int i = 0; i < homeFreeTrials.size(); i++) {
                HomeFreeTrial homeFreeTrial = homeFreeTrials.get(i);
                if (homeFreeTrial.state != 1) {
                    mHomeFreeTrialList.add(homeFreeTrial);
                }
            }
            mRvFreeTrail.getAdapter().notifyDataSetChanged();
        } else {
            mLlFreeTrialRoot.setVisibility(View.GONE);
        }

        showTrialAdInfo();
    }

    /**
     * 用内存中的广告数据,刷新试用列表
     */
    private void showTrialAdInfo() {
        // Clears every item's ad first, so an ad missing from the newest list disappears, then
        // places each ad by its 1-based seq: seq 1 lands on item 0, and seq 0 or a seq beyond the
        // list size is skipped.
        for (HomeFreeTrial bean : mHomeFreeTrialList) {
            bean.adInfo = null;
        }
        if (trialAdInfo != null) {
            // Any non-null trial ad list makes the module visible, even when no item gets an ad.
            mLlFreeTrialRoot.setVisibility(View.VISIBLE);
            for (ADList.CircleTrialAdInfo adInfo : trialAdInfo) {
                int index = adInfo.seq - 1; //id从一开始，转成索引从0开始
                if (index >= 0 && index < mHomeFreeTrialList.size()) {
                    HomeFreeTrial bean = mHomeFreeTrialList.get(index);
                    if (bean != null) bean.adInfo = adInfo;
                }
            }
        }

        mRvFreeTrail.getAdapter().notifyDataSetChanged();
    }

    /**
     * Hidden when there is no banner or its image is empty. The click listener reads bannerAdInfo
     * at click time, so it uses the banner applied last; it sends both click URIs before
     * dispatching toUri.
     */
    private void showHomeLeaderAdInfo() {
        if (bannerAdInfo == null || StringUtils.isEmpty(bannerAdInfo.image)) {
            mLeaderADLayout.setVisibility(View.GONE);
        } else {
            mLeaderADLayout.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bannerAdInfo.image, (ImageView) findViewById(R.id.iv_ad));
            mLeaderADLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(bannerAdInfo.cc3dUri);
                    cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(bannerAdInfo.ccUri);

                    URIUtils.dispatchByUrl(getActivity(), null, bannerAdInfo.toUri);
                }
            });
        }
    }

    /**
     * 控制圈子的加入和退出操作
     *
     * @param data          热门圈子数据
     * @param mTvJoinCircle 文字按钮
     */
    private void switchCircleJoin(final HomeHotCircle data, final TextView mTvJoinCircle) {
        // Toggles membership: operation "2" when the circle is joined (isJoined 1) and "1"
        // otherwise. The session cookie is added only for a logged-in account.
        Map<String, String> headersMap = new HashMap<>();
        if (AccountUtils.isLogin(mContext)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(mContext).getSessionId());
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("circleId", data.circleId);
        bodyMap.put("operation", data.isJoined == 1 ? "2" : "1");

        HttpUtils.post(Urls.CIRCLE_JOIN_OPERATION, headersMap, bodyMap, new RequestCallBackHandler() {
            @Override
            public void onFailure(int i, Exception e) {
                ExceptionUtils.exceptionHandler(e);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {//有返回数据
                    try {
                        JSONObject obj = new JSONObject(pcResponse.getResponse());
                        // A non-negative status means success; the returned state then becomes
                        // isJoined and sets the button's selected state and text. The msg toast
                        // shows whatever the status.
                        if (obj.optInt("status") >= 0) {//接口访问成功
                            int state = obj.optInt("state");
                            data.isJoined = state;
                            mTvJoinCircle.setSelected(data.isJoined == 1);
                            mTvJoinCircle.setText(data.isJoined == 1 ? "已加入" : " + 加入");
                        }
                        Toast.makeText(mContext, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(-1, e);
                    }
                } else {//无返回数据
                    onFailure(-1, new NullPointerException("result is null"));
                }
            }
        });
    }

    /**
     * Drops "enter" rows that have no circle entrances; other rows keep their order, and a null or
     * empty parse result is returned as is.
     */
    @Override
    protected List<CircleTopics> parseList(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("dataList");
        List<CircleTopics> circleTopicList = CircleTopics.parseList(array);

        // Indices go in ascending order, so each later index only needs to be lowered by the
        // number of rows already removed.
        Queue<Integer> positions = new LinkedBlockingQueue<Integer>();

        if (circleTopicList != null && !circleTopicList.isEmpty()) {
            /**
             * 过滤掉type为enter并且circleEntrance为空的对象
             */
            for (int i = 0; i < circleTopicList.size(); i++) {
                if ("enter".equals(circleTopicList.get(i).type)
                        && (circleTopicList.get(i).circleEntrances == null || circleTopicList.get(i).circleEntrances.isEmpty())) {
                    positions.offer(i);
                }
            }

            int removed = 0;//已删除的个数,用于修正后续索引
            while (positions.peek() != null) {
                // Example: with rows 1 and 4 flagged, index 1 is removed first, then 4 minus 1,
                // i.e. 3, which after the first removal holds the original row 4.
                circleTopicList.remove(circleTopicList.get(positions.poll() - removed++));
            }
        }

        return circleTopicList;
    }

    /**
     * Only position 2 is considered, and lists of two or fewer rows are left alone. A placeholder
     * "ad" row is turned into "realAd" and remembers its old type; any other row except an
     * existing "realAd" gets a new ad row inserted in front of it, shifting it to index 3.
     */
    private void setHotTopicAdInfo(List<CircleTopics> circleTopicList) {
        if (circleTopicList.size() > 2) {
            CircleTopics circleTopics = circleTopicList.get(2);
            if ("ad".equals(circleTopics.type)) {//占位广告
                circleTopics.hotTopicAdInfo = hotTopicAdInfo;
                circleTopics.type = "realAd";//真实广告
                circleTopics.oldType = "ad";
            } else if (!"realAd".equals(circleTopics.type)) {
                CircleTopics newData = new CircleTopics();
                newData.type = "realAd";
                newData.hotTopicAdInfo = hotTopicAdInfo;

                circleTopicList.add(2, newData);
            }
        }
    }

    /**
     * With an ad image, the ad goes in at position 2. Without one, that change is undone: a
     * converted placeholder goes back to "ad" and an inserted row is removed. Nothing is redrawn
     * when position 2 holds no "realAd".
     */
    private void showHotTopicAdInfo() {
        if (hotTopicAdInfo != null && !StringUtils.isEmpty(hotTopicAdInfo.image)) {
            setHotTopicAdInfo(mData);
            notifyDataSetChanged();
        } else {
            if (mData.size() > 2) {
                CircleTopics circleTopics = mData.get(2);
                if ("realAd".equals(circleTopics.type)) {
                    if ("ad".equals(circleTopics.oldType)) {
                        circleTopics.type = "ad";
                        circleTopics.oldType = "";
                        circleTopics.hotTopicAdInfo = null;
                    } else {
                        mData.remove(2);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * currType is read each time a request is built, so a tab switch must update it before
     * startRefresh; refreshHotCirlceData reuses this request.
     */
    @Override
    protected BaseRecyclerViewListFragment<CircleTopics>.Req onCreateReq() {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mContext));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("topicType", currType);
        bodyMap.put("deviceId", Mofang.getDevId(mContext));
        return new BaseRecyclerViewListFragment.Req(Urls.CIRCLE_HOME, headMap, bodyMap);
    }

    /**
     * Only RESULT_OK is handled: login before posting opens the post page after another mute
     * check, a completed bind opens it directly, and login for a join reloads the hot circles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ConstantsModern.REQ_CODE_CIRCLE_HOME_LOGING://登录后发帖
                    SilenceCheckUtils.checkSilence(getActivity());
                    IntentUtils.startActivity(getActivity(), PostTopicActivity.class);
                    break;
                case ConstantsModern.REQ_LOGINED_BIND://发帖
                    IntentUtils.startActivity(getActivity(), PostTopicActivity.class);
                    break;
                case ConstantsModern.REQ_CODE_HOME_CICLE_JOIN_LOGIN://加入圈子
                    refreshHotCirlceData();
                    break;
            }
        }
    }

    /**
     * 刷新热门圈子数据
     */
    private void refreshHotCirlceData() {
        // Turns the first-page topic request into a GET URL, e.g. with a pageSize of 20 on the hot
        // tab it ends with ?pageSize=20&pageNo=1 followed by topicType and deviceId in HashMap
        // order. Only the hot circles are parsed from the answer; the topic list is untouched and
        // failures are ignored.
        Req req = onCreateReq();
        String url = req.url + "?pageSize=" + pageSize + "&pageNo=1";
        if (req.bodyMap != null) {
            for (String key : req.bodyMap.keySet()) {
                url += ("&" + key + "=" + req.bodyMap.get(key));
            }
        }
        HttpUtils.getJSON(true, url, req.headersMap, null, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {
                    try {
                        JSONObject object = new JSONObject(pcResponse.getResponse());
                        parseHotCirlceData(object);//处理热门圈子
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(boolean hasCache, Exception e) {

            }
        });
    }

    /**
     * Each time the fragment becomes visible again, the hot circles are reloaded so their join
     * states are current.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            refreshHotCirlceData();
    }

    /**
     * 专门处理圈子状态的广播
     */
    class CircleJoinedBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // state defaults to -1 when the extra is missing. Each hot circle whose id matches
            // gets the new state through the adapter; the early return covers the time before the
            // first parse creates that adapter.
            int mState = intent.getIntExtra("state", -1);
            String mCirlceId = intent.getStringExtra("circleId");

            if (mHotCircleList == null || mHotCircleList.size() <= 0 || mHotCirlceAdapter == null)//防止空指针,重要
                return;
            for (int i = 0; i < mHotCircleList.size(); i++) {
                HomeHotCircle homeHotCircle = mHotCircleList.get(i);
                if (mCirlceId.equals(homeHotCircle.circleId)) {//匹配圈子ID
                    mHotCirlceAdapter.notifyJoinedStateChanged(i, mState);
                }
            }
        }
    }
}
