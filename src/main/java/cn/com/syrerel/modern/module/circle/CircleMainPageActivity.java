/*
 * Shows one circle's home page: a header with cover image, description, a hot-circle strip and a
 * tag strip, above a two-column staggered list of topics, with a title bar that fades in as the
 * header scrolls away. Each refresh builds its request in onCreateReq from circleId, currType and
 * tagId; beforeRefreshData fills the header only on a full refresh that no tag click started, and
 * parseList supplies the topics. The pull-scroll listener stretches the cover on pull-down and,
 * while scrolling, drives showMoveEffect and showAddFromByType to move the join button from the
 * header into the title bar. The two hot/new radio groups share one listener, and switchCircleJoin
 * posts the join change before broadcasting it.
 */
package cn.com.syrerel.modern.module.circle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListActivity;
import cn.com.syrerel.modern.module.circle.adapter.CircleTopicsAdapter;
import cn.com.syrerel.modern.module.circle.adapter.IndexHotCircleAdapter;
import cn.com.syrerel.modern.module.circle.adapter.IndexTopicTagsAdapter;
import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.module.circle.model.HomeHotCircle;
import cn.com.syrerel.modern.module.circle.model.Tags;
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
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子主页
 */
public class CircleMainPageActivity extends BaseRecyclerViewListActivity<CircleTopics> {

    private static final String TAG = "CircleMainPageActivity";

    private View mTitleLayout;                //标题布局
    private View headerView;
    private RelativeLayout mTitleBar;
    private TextView mTitleTv;                //标题
    private View mTopLine;                    //顶部分割线
    private View mTitleBg;                    //顶部背景
    private ImageView mBackIv;                //返回按钮
    private View mTitleTab;                   //热门最新tab
    private RelativeLayout mRlTopLayout;      //圈子简介和标签及标签tab布局

    private ImageView mSwitchHotCircleIv;     //切换热门圈子显隐
    private RecyclerView mHotCircleRv;        //本圈热门圈子列表
    private RecyclerView mTopicTagRv;         //话题标签


    private ImageView mCircleAddTargetIv;     //目的地加入按钮
    private ImageView mTitleCircleAddFromIv;  //标题栏加入按钮
    private ImageView mRvCircleAddFromIv;     //列表项里加入按钮

    private RadioGroup mLvRadioGroup;         //列表显示tab
    private RadioGroup mTitleRadioGroup;      //标题栏显示tab

    private ImageView mPostTopicIv;           //发帖按钮
    private ImageView mBigImage;              //圈子头图
    private TextView mCircleNameTv;           //圈子名称
    private TextView mCircleDescTv;           //圈子描述
    private StaggeredGridLayoutManager mLayoutManager;  //瀑布流布局

    private CircleTopicsAdapter mTopicsAdapter;  //帖子列表适配器
    /**
     * Sent as the topicType request parameter; asyncTabSelect sets it to "hot" for position 0 and
     * "new" otherwise.
     */
    private String currType = "hot";             //标签 , hot or new
    private List<HomeHotCircle> mHomeHotCircles = new ArrayList<HomeHotCircle>();
    private List<Tags> mTagsList = new ArrayList<Tags>();
    private IndexTopicTagsAdapter mIndexTopicTagsAdapter; //话题标签适配器
    private boolean joined;                    //是否加入本圈
    private ArrayList<Tags> tagList = new ArrayList<Tags>();
    private LocalBroadcastManager mLocalBroadcastManager; //广播管理器

    /**
     * Set in the post button animation's start callback and cleared in its end callback, so
     * animPostEnter ignores calls while a slide is running.
     */
    private boolean isAniming;          //是否正在动画执行
    private boolean isShowEpPage;       //是否显示异常页

    private String circleId, circleName;

    /**
     * Set true by a tag click and cleared in onFinishRefresh; while true, beforeRefreshData leaves
     * the header untouched so only the topic list reloads.
     */
    private boolean isClickTag;         //是否点击tag阶段
    private String tagId = "0";         //"0"代表全部

    /**
     * Holds the last nonzero horizontal scroll delta of the tag strip, and its sign tells the
     * direction; it starts at 0, so the first move is counted too.
     */
    private int lastMoveX;              //标签列表上一次横向位移
    /**
     * Scroll distance recorded when the title tab was last shown; onFinishLoader restores the
     * listener's total Y to it when loading fails offline.
     */
    private int lastShowDistance;       //判断显示和隐藏切换之后记住上一段位移res距离
    /**
     * Visible height of the pull-to-refresh header, reported by onRefreshStayMove and added into
     * the fraction and minBorderY calculations.
     */
    private int mRefreshHeaderHeight;   //刷新头部高度记录

    /**
     * Filled by the header's one-shot layout listener; it is the header scroll distance at which
     * the title bar is fully shown (fraction 1).
     */
    private float maxTopMoveH;        //最大移动距离
    /**
     * Offset from the header join button to the title-bar target, measured once after layout;
     * showMoveEffect scales it by the scroll fraction.
     */
    private float titleMoveDx, titleMoveDy;   //标题栏加入距离
    private float postTopicIvH;        //发帖按钮高度
    /**
     * Unstretched cover height, read from mBigImage after its first layout; the pull callbacks
     * stretch mRlTopLayout relative to it and restore it.
     */
    private int mRlTopLayoutHeight;    //动态拉伸的高度
    /**
     * Running total of pull deltas in the current gesture; reset to 0 when a pull is cancelled or
     * a refresh finishes.
     */
    private int pullDistance;         //下放阶段拉伸距离
    private boolean mPullDown;          //是否处于下拉反馈阶段


    /**
     * Set by the hot-circle toggle: 0 after the strip becomes visible, 110.58dp in pixels after it
     * becomes hidden.
     */
    private int mHotRvHeight ;    //推荐热门圈子的高度,默认收起状态


    /**
     * Index of the highlighted tag in the tag strip; 0 is the first tag, selected whenever the tab
     * changes or the tag is reset.
     */
    private int mSelectedPos = 0;    //默认标签编号

    /**
     * Connects the list's pull and scroll events to the header stretch, the title-bar fade and the
     * position of the join button.
     */
    private SimplePullScrollListener mScrollListener = new SimplePullScrollListener() {
        @Override
        public void onFinishLoader() {       //tab显示状态下无网络则恢复之前的位移
            // With no network while the title tab is showing, the tracked total Y goes back to the
            // distance at which the tab was shown, so the show/hide test starts from the offset
            // that was last on screen.
            if (mScrollListener != null && mTitleTab.isShown() && !NetworkUtils.isNetworkAvailable(mContext)) { //无网络情况
                mScrollListener.resetTotalXY(0, lastShowDistance);
            }
        }

        @Override
        public void onFinishRefresh() {
            super.onFinishRefresh();
            // Clearing the flag lets the next full refresh rebuild the header again.
            isClickTag = false;

            // The cover returns to its base height after a refresh, and the pull total restarts
            // from zero for the next gesture.
            mRlTopLayout.getLayoutParams().height = mRlTopLayoutHeight;
            mRlTopLayout.requestLayout();
            pullDistance = 0;
            showAddFromByType(1);
        }

        @Override
        public void onPulling(int deltaY) {  //下拉推圈阶段
            super.onPulling(deltaY);

            // Height is the base plus the accumulated pull, clamped to [base, 1.5 × base]; e.g.
            // base 400 with pullDistance 250 gives 650, capped to 600, while pullDistance -30
            // gives 370, raised to 400.
            pullDistance += deltaY;

            int finalHeight = mRlTopLayoutHeight + pullDistance;
            if (finalHeight < mRlTopLayoutHeight) {
                finalHeight = mRlTopLayoutHeight;
            } else if (finalHeight > mRlTopLayoutHeight * 1.5) {
                finalHeight = (int) (mRlTopLayoutHeight * 1.5);
            }
            Log.i(TAG, "pullDistance:" + pullDistance);
            mRlTopLayout.getLayoutParams().height = finalHeight;
            mRlTopLayout.requestLayout();
            showAddFromByType(1);
        }

        @Override
        public void onPullCancel() {
            super.onPullCancel();
            mRlTopLayout.getLayoutParams().height = mRlTopLayoutHeight;
            mRlTopLayout.requestLayout();
            pullDistance = 0;
            showAddFromByType(1);
        }

        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy, int totalX, int totalY) {
            //标题tab显隐
            if (headerView.getY() <= 0) {

                // E.g. header Y -150, refresh header 0, maxTopMoveH 600 gives 0.25: the title
                // background gets alpha 0.25 and the join button moves a quarter of the way. If
                // maxTopMoveH is still 0, float division yields Infinity (treated as fully shown)
                // or NaN (no branch of showMoveEffect runs).
                float fraction = (Math.abs(headerView.getY()) + mRefreshHeaderHeight) / maxTopMoveH;
                Log.d(TAG, "fraction:" + fraction);
                // showMoveEffect hides the title tab when fraction < 1, so this call must come
                // before the show/hide decision below, which may show the tab again.
                showMoveEffect(fraction);

                int distance = (int) Math.abs(headerView.getY());
                // Scroll threshold for the title tab: header height minus title bar, tab, 7dp gap
                // and tag strip, plus the refresh header; it equals maxTopMoveH plus the refresh
                // header height.
                int minBorderY = (int) (headerView.getHeight() - mTitleBar.getHeight() - mTitleTab.getHeight() - getResources().getDimension(R.dimen.dp7) - mTopicTagRv.getHeight() + mRefreshHeaderHeight);
                Log.d(TAG, "move>>>> minBorderY:" + minBorderY + " distance:" + distance + " dy:" + dy + " totalY:" + totalY);

                if (dy != 0) {
                    //dy为1时仅在发帖和TAB都未显示时处理,dy为-1时仅在两者都显示时处理
                    if ((!mPostTopicIv.isShown() && !mTitleTab.isShown() || dy != 1) && (mPostTopicIv.isShown() && mTitleTab.isShown() || dy != -1)) {
                        // The tab is shown once any of distance, totalY or dy reaches the
                        // threshold; e.g. with minBorderY 500 and distance 520 the tab appears,
                        // 520 is remembered and the bar is forced fully opaque, while distance
                        // 300, totalY 300 and dy 5 hide it.
                        if (!(distance < minBorderY && totalY <= minBorderY && dy <= minBorderY)) {
                            flexTitleTab(true);
                            lastShowDistance = distance;
                            showMoveEffect(1);
                        } else {
                            flexTitleTab(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onAutoPullBackAnimating(int deltaValue, float currValue, float finalValue) {
            super.onAutoPullBackAnimating(deltaValue, currValue, finalValue);
            // Only negative deltas are applied, so the header can shrink but never grow while
            // springing back; unlike onPulling, the height here is not clamped to 1.5 × base.
            pullDistance += deltaValue > 0 ? 0 : deltaValue;
            Log.i(TAG, "onAutoPullBackAnimating->deltaValue:" + deltaValue + " currValue:" + currValue + " finalValue:" + finalValue + " pullDistance" + pullDistance);
            mRlTopLayout.getLayoutParams().height = mRlTopLayoutHeight + pullDistance;
            mRlTopLayout.requestLayout();
            showAddFromByType(1);
        }

        @Override
        public void onRefreshStayMove(int headerVisibleHeight, boolean pullDown) {

            // Stored for the fraction and minBorderY sums in onScroll.
            mRefreshHeaderHeight = headerVisibleHeight;
            mPullDown = pullDown;

        }

    };


    /**
     * Attached to both radio groups, in initListener and again at the end of each asyncTabSelect.
     */
    private RadioGroup.OnCheckedChangeListener mTitleTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Halts any fling first, so scroll callbacks do not act on a list that is about to be
            // replaced.
            mRecyclerView.forceStopRecyclerViewScroll();
            switch (checkedId) {
                case R.id.rb_hot_tab:
                    CountUtils.incCounterAsyn(MofangConstant.CIRCLE_MAIN_HOT_TAB); //话题tab点击
                    asyncTabSelect(0);
                    break;
                case R.id.rb_new_tab:
                    CountUtils.incCounterAsyn(MofangConstant.CIRCLE_MAIN_NEW_TAB); //话题tab点击
                    asyncTabSelect(1);
                    break;
            }
            // Reloads with the currType set by asyncTabSelect and with tagId reset to "0".
            startRefresh();

            // When the title tab is showing, the list is pinned with adapter position 2 right
            // under the title bar and tab, and the listener's total Y is set to the matching
            // threshold so later scroll math starts from that pinned offset.
            if (mScrollListener != null && mTitleTab.isShown()) {
                showMoveEffect(1);
                mLayoutManager.scrollToPositionWithOffset(2, (int) (mTitleBar.getHeight() + mTitleTab.getHeight() + getResources().getDimension(R.dimen.dp7)));

                int minBorderY = (int) (headerView.getHeight() - mTitleBar.getHeight() - mTitleTab.getHeight() - getResources().getDimension(R.dimen.dp7));
                mScrollListener.resetTotalXY(0, minBorderY);
            }

        }
    };


    /**
     * Does the same tab switch and refresh as mTitleTabChangeListener, but records no counters and
     * does not pin the scroll position.
     */
    private RadioGroup.OnCheckedChangeListener mLvTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            LogUtil.d(TAG, "mLvRadioGroupChanged onChange...");
            mRecyclerView.forceStopRecyclerViewScroll();
            switch (checkedId) {
                case R.id.rb_hot_tab:
                    asyncTabSelect(0);
                    break;
                case R.id.rb_new_tab:
                    asyncTabSelect(1);
                    break;
            }
            startRefresh();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics; each onResume call is paired with the Mofang.onPause call in
        // onPause.
        Mofang.onResume(this, "圈子主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        // circleId is sent with the list request, the join request and the post-topic bundle; if
        // the extra is absent, null goes into those maps.
        circleId = getIntent().getStringExtra("circleId");
        circleName = getIntent().getStringExtra("circleName");

        SilenceCheckUtils.checkSilence(this); //禁言判断

        setSupportBackTop(true);
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        Mofang.onEvent(this, "refresh", "圈子主页刷新");
    }


    @Override
    protected void initView() {
        super.initView();

        // Stops touches from being split between two children at the same time, so two header
        // controls cannot take separate simultaneous presses.
        mContentLayout.setMotionEventSplittingEnabled(false);

        CountUtils.incCounterAsyn(MofangConstant.CIRCLE_MAIN); //圈子进入量

        // The base toolbar stays hidden while content shows; the UEView page-change listener
        // brings it back only for non-content states.
        customToolbar.setVisibility(View.GONE);
        mTitleLayout = View.inflate(this, R.layout.layout_circle_main_title_bar, null);
        addTopLayout(mTitleLayout);

        mTopLine = findViewById(R.id.view_top_line);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        // The header is inflated without a parent, so views inside it are found through
        // headerView.findViewById, while title-bar views are found on the activity.
        headerView = View.inflate(this, R.layout.layout_main_circle_header, null);
        mTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        mBackIv = (ImageView) findViewById(R.id.iv_back_up);

        mTitleTab = findViewById(R.id.layout_title_tab); //顶部tab
        // INVISIBLE rather than GONE keeps the tab's measured height, which the layout listener
        // subtracts when it computes maxTopMoveH.
        mTitleTab.setVisibility(View.INVISIBLE);
        mTitleRadioGroup = (RadioGroup) findViewById(R.id.rg_top_tab);
        mTitleBg = findViewById(R.id.view_title_bg);

        mCircleAddTargetIv = (ImageView) findViewById(R.id.iv_target);    //目的地按钮
        mTitleCircleAddFromIv = (ImageView) findViewById(R.id.iv_add_from); //标题栏按钮
        mTitleCircleAddFromIv.setVisibility(View.INVISIBLE);

        mRvCircleAddFromIv = (ImageView) headerView.findViewById(R.id.lv_add_from); //列表项按钮
        setRvCircleAddFromIVPosition();  //标题栏按钮初始位置

        addBottomView(R.layout.layout_post_topic);

        mPostTopicIv = (ImageView) findViewById(R.id.iv_post_topic);


        mLvRadioGroup = (RadioGroup) headerView.findViewById(R.id.rg_top_tab);

        mRlTopLayout = (RelativeLayout) headerView.findViewById(R.id.rl_top_root);

        mBigImage = (ImageView) headerView.findViewById(R.id.iv_big_image);

        mCircleDescTv = (TextView) headerView.findViewById(R.id.tv_circle_desc);
        mCircleNameTv = (TextView) headerView.findViewById(R.id.tv_title);

        mTitleTv.setVisibility(View.GONE);


        mSwitchHotCircleIv = (ImageView) headerView.findViewById(R.id.iv_switch_hot_circle);
        mHotCircleRv = (RecyclerView) headerView.findViewById(R.id.rv_hot_circle);
        mHotCircleRv.setVisibility(View.GONE);
        mHotCircleRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Adds a dp11_54 gap to the right of each hot-circle item except the last, and no other
        // spacing.
        mHotCircleRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) parent.getLayoutManager();

                int itemCount = mLayoutManager.getItemCount();

                int viewPosition = parent.getChildLayoutPosition(view);
                if (viewPosition == itemCount - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = (int) getResources().getDimension(R.dimen.dp11_54);
                }

                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });

        mTopicTagRv = (RecyclerView) headerView.findViewById(R.id.rv_tags);
        mTopicTagRv.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));

        // The adapter shares mTagsList, so beforeRefreshData fills that same list and then calls
        // notifyDataSetChanged.
        mTopicTagRv.setAdapter(mIndexTopicTagsAdapter = new IndexTopicTagsAdapter(this, mTagsList, R.layout.layout_circle_index_tag_item));
        mIndexTopicTagsAdapter.setSelectedPos(mSelectedPos);

        ModernLoadingFooter footer = new ModernLoadingFooter(this);
        footer.setLoadMoreStyle(1);
        footer.setNoMoreStyle(1);
        mRecyclerView.setLoaderFooter(footer);
        addHeaderView(headerView);
        // Topics are laid out in a vertical two-column staggered grid below the header.
        setLayoutManager(mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        setAdapter(mTopicsAdapter = new CircleTopicsAdapter(this, 8, mData));
        addItemDecoration(mRecyclerView.new SpacesItemDecoration(8, 2));
        // Sets the initial hot tab without triggering a refresh, and ends by attaching the shared
        // tab listener to both groups.
        asyncTabSelect(0);
        showAddFromByType(1); //只显示列表项中红色加入

    }

    /**
     * Runs after layout through post(), so the header button's Y is known; the title-bar button
     * then starts at the same vertical position before showMoveEffect translates it.
     */
    private void setRvCircleAddFromIVPosition() {
        mRvCircleAddFromIv.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleCircleAddFromIv.getLayoutParams();
                params.topMargin = (int) mRvCircleAddFromIv.getY();
                mTitleCircleAddFromIv.setLayoutParams(params);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();

        mTopicTagRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (0 != dx) {
                    // A product ≤ 0 means the direction reversed or this is the first move; e.g.
                    // lastMoveX 5 and dx -3 give -15, so the move is counted and -3 stored, while
                    // a next dx of -4 gives 12 and is not counted.
                    if (lastMoveX * dx <= 0) {
                        lastMoveX = dx;
                        CountUtils.incCounterAsyn(MofangConstant.CIRCLE_MAIN_TAG_MOVE);
                        LogUtil.d(TAG, "滑动方向变了,统计计数...");
                    }
                }
            }
        });


        mTopicsAdapter.setOnItemClickListener(new CircleTopicsAdapter.OnItemClickListener() {
            @Override
            public void onClick(int type, CircleTopics data) {
                CountUtils.incCounterAsyn(type == 0 ? MofangConstant.CIRCLE_MAIN_TOPIC_AD_CLICK : MofangConstant.CIRCLE_MAIN_TOPIC_CLICK);
                // Type 0 items are ads; only an ad whose typeName is "topicTag" also records the
                // course-topic entry event.
                if (type == 0 && data.ad.typeName.equals("topicTag")) {
                    Mofang.onEvent(mContext, "courses_topic", "从圈子主页进入");
                }
            }
        });

        // Empty click handlers consume taps on the title bar and tab, so taps there do not fall
        // through to the list behind them.
        mTitleBar.setOnClickListener(new View.OnClickListener() { //title被锁定,点击无效

            @Override
            public void onClick(View v) {
            }
        });

        mTitleTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        // One-shot listener: it removes itself and then takes the measurements that need the
        // header laid out.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Slide distance used by animPostEnter: the post button's height plus its bottom
                // margin, so it moves fully off screen.
                postTopicIvH = mPostTopicIv.getHeight() + ((FrameLayout.LayoutParams) mPostTopicIv.getLayoutParams()).bottomMargin;
                maxTopMoveH = headerView.getHeight() - mTitleBar.getHeight() - mTitleTab.getHeight() - getResources().getDimension(R.dimen.dp7) - mTopicTagRv.getHeight();//防止移动过界
                // Horizontal distance from the header button's right edge to the target's left
                // edge; titleMoveDy is the plain difference in Y.
                titleMoveDx = mCircleAddTargetIv.getX() - mRvCircleAddFromIv.getX() - mRvCircleAddFromIv.getWidth();
                titleMoveDy = mCircleAddTargetIv.getY() - mRvCircleAddFromIv.getY();

                Log.d(TAG, "onGlobalLayout>>>maxTopMoveH:" + maxTopMoveH + " postTopicIvH:" + postTopicIvH);
            }
        });

        mRecyclerView.setOnPullScrollListener(mScrollListener);

        mBackIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleRadioGroup.setOnCheckedChangeListener(mTitleTabChangeListener);
        // Both groups use the same listener, so a change from either one records its counter,
        // refreshes and pins the scroll.
        mLvRadioGroup.setOnCheckedChangeListener(mTitleTabChangeListener);


        mTitleCircleAddFromIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter is chosen from the current state; joined only flips later, when the
                // server's reply arrives.
                CountUtils.incCounterAsyn(joined ? MofangConstant.CIRCLE_PAGE_REMOVE : MofangConstant.CIRCLE_PAGE_ADD);
                switchCircleJoin();
            }
        });
        mRvCircleAddFromIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(joined ? MofangConstant.CIRCLE_PAGE_REMOVE : MofangConstant.CIRCLE_PAGE_ADD);
                switchCircleJoin();
            }
        });

        //显隐目的地加入
        mCircleAddTargetIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(joined ? MofangConstant.CIRCLE_TOP_RIGHT_REMOVE : MofangConstant.CIRCLE_TOP_RIGHT_ADD);
                switchCircleJoin();
            }
        });

        mPostTopicIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.CIRCLE_MAIN_POST_TOPIC_ENTER);
                MFEventUtils.onPostTopicSource(mContext, 2);

                if (AccountUtils.isLogin(mContext)) {  //已登录
                    // Arrays.binarySearch assumes silenceType is sorted; a non-negative result
                    // means the array contains 4, and then posting is blocked.
                    if (Env.silenceType != null && Arrays.binarySearch(Env.silenceType, 4) >= 0) { //被禁言
                        ToastUtils.showShort(mContext, "亲暂时不能发表话题哦~如有疑问，请联系小助教。");
                        SilenceCheckUtils.checkSilence(mContext);
                    } else {
                        Bundle b = new Bundle();
                        // The post page gets the circle's related tags and its id.
                        b.putParcelableArrayList("key_list", tagList);
                        b.putString("circleId", circleId);
                        IntentUtils.openPostTopicByBind(mContext, PostTopicActivity.class, b, 28);
                    }
                } else {
                    // After login, onActivityResult with REQ_LOGIN_CODE reloads the page and opens
                    // the post page.
                    IntentUtils.startActivityForResult(CircleMainPageActivity.this, LoginActivity.class, null, ConstantsModern.REQ_LOGIN_CODE);
                }
            }
        });


        mUEView.setOnPageChangeListener(new UEView.OnPageChangeListener() {

            @Override
            public void onChange(int state) {
                // Any state other than 3 shows the base toolbar and marks the exception page as
                // showing; state 3 hides it again.
                if (state != 3) {
                    customToolbar.setVisibility(View.VISIBLE);
                    isShowEpPage = true;
                } else {
                    customToolbar.setVisibility(View.GONE);
                    isShowEpPage = false;
                }
            }
        });

        customToolbar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the exception page with a specific tag chosen, back resets to all tags and
                // refreshes instead of closing.
                if (!"0".equals(tagId) && isShowEpPage) {
                    tagId = "0";
                    mSelectedPos = 0;
                    mIndexTopicTagsAdapter.setSelectedPos(mSelectedPos);
                    startRefresh();
                } else {
                    finish();
                }
            }
        });

        //切换热门圈子开关
        mSwitchHotCircleIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.CIRCLE_MAIN_CIRCLE_OPEN);

                // isShown is read after the visibility change, so the height and the selector
                // state follow the new visibility.
                mHotCircleRv.setVisibility(mHotCircleRv.isShown() ? View.GONE : View.VISIBLE);

                mHotRvHeight = mHotCircleRv.isShown() ? 0 : DisplayUtils.dip2px(mContext, 110.58f);

                mSwitchHotCircleIv.setSelected(mHotCircleRv.isShown());

            }
        });


        //话题标签点击事件
        mIndexTopicTagsAdapter.setOnTagClickListener(new IndexTopicTagsAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tags tag) {
                // The flag keeps the header as it is while this refresh reloads only the topics
                // for the chosen tag.
                isClickTag = true;
                tagId = tag.tagId;
                mSelectedPos = position;
                mIndexTopicTagsAdapter.setSelectedPos(mSelectedPos);
                startRefresh();
            }
        });


        mRlTopLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                mRlTopLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The stretch base comes from the cover image's height, not from the layout
                // holding it.
                mRlTopLayoutHeight = mBigImage.getHeight();
            }
        });

    }


    @Override
    protected void beforeRefreshData(JSONObject jsonObject, boolean isLoadMore) { //只下拉刷新操作

        // Header data is applied only on a pull or first refresh; load-more and tag-click
        // refreshes skip this block.
        if (!isLoadMore && !isClickTag) {

            JSONObject circleObj = jsonObject.optJSONObject("circle");
            String bigImgUrl = circleObj.optString("imageUrl");
            String circleDesc = circleObj.optString("circleDesc");
            circleName = circleObj.optString("circleName");

            mCircleNameTv.setText(circleName);
            mTitleTv.setText(circleName);


            // A joined value of 1 means the user is in this circle; any other or missing value
            // means not joined.
            joined = circleObj.optInt("joined") == 1;


            UniversalImageLoadTool.disPlay(bigImgUrl, mBigImage); //头图
            mCircleDescTv.setText(circleDesc); //圈子简介----------------------------------


            updateJoinUIState(joined);


            // Related tags are kept for the post-topic bundle, both on button click and after
            // login.
            tagList.clear();
            tagList.addAll(Tags.parseList(jsonObject.optJSONArray("relativeTags")));  //相关标签--------------------

            //热门圈子-----------------------------------------------------------
            List<HomeHotCircle> hotCircles = HomeHotCircle.parseList(jsonObject.optJSONArray("hotCircles"));
            // With no hot circles, both the toggle and the strip are hidden; otherwise a new
            // adapter is built on the refreshed list.
            if (hotCircles != null && !hotCircles.isEmpty()) {
                mSwitchHotCircleIv.setVisibility(View.VISIBLE);
                mHomeHotCircles.clear();
                mHomeHotCircles.addAll(hotCircles);
                mHotCircleRv.setAdapter(new IndexHotCircleAdapter(this, mHomeHotCircles));
            } else {
                mHotCircleRv.setVisibility(View.GONE);
                mSwitchHotCircleIv.setVisibility(View.INVISIBLE);
            }


            //tagList-----------------------------------------------------
            List<Tags> tagsList = Tags.parseList(jsonObject.optJSONArray("tagList"));
            // An empty or missing tag list hides the tag strip; the shared list is then left as it
            // was.
            if (tagsList != null && !tagsList.isEmpty()) {
                mTopicTagRv.setVisibility(View.VISIBLE);
                mTagsList.clear();
                mTagsList.addAll(tagsList);
                mIndexTopicTagsAdapter.notifyDataSetChanged();
            } else {
                mTopicTagRv.setVisibility(View.GONE);
            }

        }
    }


    @Override
    protected List<CircleTopics> parseList(JSONObject root) {
        // A missing dataList key passes null to CircleTopics.parseList.
        JSONArray array = root.optJSONArray("dataList");
        return CircleTopics.parseList(array);
    }

    @Override
    protected Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("topicType", currType);

        bodyMap.put("circleId", circleId);
        bodyMap.put("tagId", tagId);
        bodyMap.put("deviceId", Mofang.getDevId(mContext));

        Map<String, String> headersMap = new HashMap<String, String>();
        // The session travels as a cookie; AccountUtils supplies the session id.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils
                .getSessionId(this));

        return new Req(Urls.CIRCLE_MAIN, headersMap, bodyMap);
    }


    //同步两组tab的选中状态,切换时不触发监听
    private void asyncTabSelect(int position) {

        // The listeners are removed so that the check() calls below do not fire them and start a
        // second refresh; they are attached again at the end.
        mTitleRadioGroup.setOnCheckedChangeListener(null);
        mLvRadioGroup.setOnCheckedChangeListener(null);

        // Either tab resets the tag to "0" and scrolls the tag strip back to its first, selected
        // entry.
        if (position == 0) {
            currType = "hot";
            tagId = "0";

            mIndexTopicTagsAdapter.setSelectedPos(0);
            mTopicTagRv.scrollToPosition(0);


            mTitleRadioGroup.check(R.id.rb_hot_tab);
            mLvRadioGroup.check(R.id.rb_hot_tab);

        } else {
            currType = "new";
            tagId = "0";

            mIndexTopicTagsAdapter.setSelectedPos(0);
            mTopicTagRv.scrollToPosition(0);


            mTitleRadioGroup.check(R.id.rb_new_tab);
            mLvRadioGroup.check(R.id.rb_new_tab);

        }


        mTitleRadioGroup.setOnCheckedChangeListener(mTitleTabChangeListener);
        mLvRadioGroup.setOnCheckedChangeListener(mTitleTabChangeListener);
    }


    //fraction>=1 展开,fraction<1 显示等比移动,=0 为起始点
    private void showMoveEffect(float fraction) {
        // For fraction below 1 the join button moves and the background fades in proportion; e.g.
        // fraction 0.5 with titleMoveDx 200 gives a 100px shift and alpha 0.5.
        if (fraction < 1) {

            mTitleCircleAddFromIv.setTranslationX(titleMoveDx * fraction);
            mTitleCircleAddFromIv.setTranslationY(titleMoveDy * fraction);
            mTitleBg.setAlpha(fraction);

            mTitleTv.setVisibility(View.GONE);
            flexTitleTab(false);
            mTopLine.setVisibility(View.GONE);
            mBackIv.setImageResource(R.drawable.ic_circle_main_white_back);
            // At fraction 0 the header button shows; during any partial move the title-bar button
            // shows instead.
            showAddFromByType(fraction == 0 ? 1 : 0);
        } else if (fraction >= 1) {

            // At 1 or more the move is clamped to its full offset, and only the target button
            // stays visible.
            mTitleCircleAddFromIv.setTranslationX(titleMoveDx);
            mTitleCircleAddFromIv.setTranslationY(titleMoveDy);
            mTitleBg.setAlpha(1f);
            mTopLine.setVisibility(View.VISIBLE);

            mTitleTv.setVisibility(View.VISIBLE);
            mBackIv.setImageResource(R.drawable.ic_circle_main_black_back);
            showAddFromByType(-1);
        }
    }

    /**
     * @param type -1 只显示目的地 , 0 显示标题栏内'+加入', 1 显示列表项里'+加入',顶部分割线显示时也显示目的地
     */
    private void showAddFromByType(int type) {
        if (type == -1) {  //只显示目的地
            mTitleCircleAddFromIv.setVisibility(View.INVISIBLE);
            mRvCircleAddFromIv.setVisibility(View.INVISIBLE);
            mCircleAddTargetIv.setVisibility(View.VISIBLE);
        } else if (type == 0) { //显示标题
            mTitleCircleAddFromIv.setVisibility(View.VISIBLE);
            mRvCircleAddFromIv.setVisibility(View.INVISIBLE);
            mCircleAddTargetIv.setVisibility(View.INVISIBLE);
        } else if (type == 1) { //显示列表项
            mTitleCircleAddFromIv.setVisibility(View.INVISIBLE);
            mRvCircleAddFromIv.setVisibility(View.VISIBLE);
            // The top line is visible only once the title bar is fully shown, so the target button
            // shows with the header button only in that state.
            if (mTopLine.isShown()) {
                mCircleAddTargetIv.setVisibility(View.VISIBLE);
            } else {
                mCircleAddTargetIv.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Hiding uses GONE, unlike the INVISIBLE set in initView.
     */
    private void flexTitleTab(boolean show) {
        Log.d(TAG, "是否显示:" + show);
        mTitleTab.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Slides the post button by postTopicIvH; it does nothing while an animation runs or when the
     * button is already in the requested state.
     */
    private void animPostEnter(final boolean show) {
        Log.d(TAG, "是否显示发帖入口:" + show + " 动画正在执行?" + isAniming);
        if (!isAniming && !(show && mPostTopicIv.isShown()) && !(!show && !mPostTopicIv.isShown())) {
            // Showing moves from postTopicIvH down to 0 (slide up into place); hiding moves from 0
            // to postTopicIvH.
            TranslateAnimation animation = new TranslateAnimation(0, 0, show ? postTopicIvH : 0, show ? 0 : postTopicIvH);
            animation.setDuration(200);
            // Keeps the end position after the animation, so a hidden button stays off screen
            // until it is set to GONE at the end.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (show) {
                        mPostTopicIv.setVisibility(View.VISIBLE);
                    }
                    isAniming = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!show) {
                        mPostTopicIv.setVisibility(View.GONE);
                    }
                    isAniming = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            mPostTopicIv.clearAnimation();
            if (show) {
                mPostTopicIv.setVisibility(View.VISIBLE);
            }
            mPostTopicIv.startAnimation(animation);
        }

    }


    /**
     * Sends operation "2" when joined and "1" otherwise; the local flag is updated only from the
     * server's reply.
     */
    private void switchCircleJoin() {
        Map<String, String> headersMap = new HashMap<String, String>();
        if (AccountUtils.isLogin(this)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(this).getSessionId());
        }

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("circleId", circleId);
        bodyMap.put("operation", joined ? "2" : "1");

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
            public void onResponse(Object o, HttpManager.PCResponse response) {
                if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject obj = new JSONObject(response.getResponse());
                        // A non-negative status is taken as success, and state 1 means joined; the
                        // server message is shown as a toast either way.
                        if (obj.optInt("status") >= 0) {
                            int state = obj.optInt("state");
                            joined = state == 1;
                            updateJoinUIState(joined);

                            //标识加入状态
                            notifyCircleStateChange(state);
                        }

                        Toast.makeText(CircleMainPageActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON and an empty body both go to the same failure handler.
                        onFailure(-1, e);
                    }
                } else {
                    onFailure(-1, new NullPointerException("result is null"));
                }
            }

        });
    }


    /**
     * Local broadcast carrying the new state and circle id, so other screens of the app can update
     * their join state.
     */
    private void notifyCircleStateChange(int state) {
        Intent intent = new Intent();
        intent.setAction("cn.com.syrerel.modern:cirlceJoined");
        intent.putExtra("state", state);
        intent.putExtra("circleId", circleId);

        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The add buttons are selected when not joined, and the target icon switches between the added
     * and unadded images.
     */
    private void updateJoinUIState(boolean joined) {
        mTitleCircleAddFromIv.setSelected(!joined);
        mRvCircleAddFromIv.setSelected(!joined);
        mCircleAddTargetIv.setImageResource(joined ? R.drawable.ic_circle_main_page_top_added : R.drawable.ic_circle_main_page_top_unadded);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results act; both cases open the post page with the same tags and circle
        // id.
        if (Activity.RESULT_OK == resultCode) {
            Bundle b = new Bundle();
            b.putParcelableArrayList("key_list", tagList);
            b.putString("circleId", circleId);

            switch (requestCode) {
                case ConstantsModern.REQ_LOGIN_CODE: //登录回来
                    // After login the first page is reloaded so the join state reflects the
                    // logged-in user, and silence is checked again before posting.
                    loadData(false);
                    SilenceCheckUtils.checkSilence(this); //禁言判断
                    IntentUtils.startActivity(this, PostTopicActivity.class, b);
                    break;
                case ConstantsModern.REQ_LOGINED_BIND:
                    IntentUtils.startActivity(this, PostTopicActivity.class, b);
                    break;
            }
        }
    }
}
