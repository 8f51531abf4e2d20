/*
 * Builds the home screen as one RecyclerView: header views for a looping focus banner, quick-entry
 * row, hot-push tags, today's recommendations, chosen videos, a paged hot-teacher grid and a
 * hot-topics title, followed by circle topics in a two-column staggered grid. A non-load-more
 * loadData first refreshes the ad list into mHomeFocusAdList and mHomeHotAdInfo, then hands off to
 * the base class. parseList stores the whole response in pageItems, and beforeRefreshData then
 * feeds each part of pageItems to its loader. The banner and hot-push loaders merge the cached ads
 * into the server items, and onResume re-applies locally stored ads the same way. Banner auto-play
 * is one self-reposting Runnable on a main-looper Handler, started and stopped by the resume,
 * pause and hidden callbacks. A floating post-topic button slides in and out by animating its
 * bottom margin as the hot-teacher header scrolls past a threshold.
 */
package cn.com.syrerel.modern.module.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.JSONHelper;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.ADList;
import cn.com.syrerel.modern.model.ChosenVideo;
import cn.com.syrerel.modern.model.Enter;
import cn.com.syrerel.modern.model.Focus;
import cn.com.syrerel.modern.model.HomePageItem;
import cn.com.syrerel.modern.model.RightCat;
import cn.com.syrerel.modern.model.Teacher;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.circle.PostTopicActivity;
import cn.com.syrerel.modern.module.circle.adapter.CircleTopicsAdapter;
import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.module.find.TeacherListActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.home.model.TodayRecommend;
import cn.com.syrerel.modern.module.home.module.ChosenVideoLayout;
import cn.com.syrerel.modern.module.home.module.TodayRecommendLayout;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.main.PcGroupLocationService;
import cn.com.syrerel.modern.utils.AdUtils;
import cn.com.syrerel.modern.utils.ConstantsModern;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.SilenceCheckUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.refresh.SimplePullScrollListener;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.widgets.transition.activitytransition.ActivityTransition;
import cn.com.syrerel.modern.widgets.views.CircleIndicatorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only CircleTopics are list items handled by the base class; every other section lives in a
 * header view and is refilled by beforeRefreshData on each non-load-more refresh.
 */
public class HomeFragment extends BaseRecyclerViewListFragment<CircleTopics>{
    /**
     * The full home response from the latest parseList call; beforeRefreshData reads it without a
     * null check, so parseList must have run first.
     */
    private HomePageItem pageItems;
    private ImageView iv_screenCat;
    private ImageView iv_backToTop;
    private View headView;
    private LinearLayout llayout_hotTeachers;
    private LinearLayout llayout_enter;
    /**
     * Delay in milliseconds between banner auto-advances, used both by play() and by AdSwitchTask
     * when it reposts itself.
     */
    private static int duringTime = 5000;
    private FastEnterAdapter fastEnterAdapter;
    private View hotTopicsTipHeadView;
    private View mTodayRecommendRoot;
    private CircleIndicatorView mIndicatorView;
    private RecyclerView mRvEnter;
    private View todayRecommendHeadView;
    private LinearLayout mLlHotPushRoot;
    private ViewPager autoViewPager;
    private HomePagerAdapter findPagerAdapter;
    private CircleTopicsAdapter mCircleTopicsAdapter;
    private ImageView mIvToSendTopic;
    private TagLayout tagLayout;
    /**
     * Created on the first non-empty focus load and kept afterwards; while it is still null,
     * play() does nothing.
     */
    private AdSwitchTask adSwitchTask;
    private MainActivity mainActivity;
    /**
     * Bound to the main looper, so the banner task always runs on the UI thread and may move the
     * ViewPager.
     */
    private Handler handler;
    /**
     * Stays true while an AdSwitchTask post is pending; play() checks it so a second chain of
     * posts is never started.
     */
    private boolean isPlaying;
    private int screenWidth; // 屏幕宽度
    private TodayRecommendLayout mTodayRecommendLayout;
    private ChosenVideoLayout mChosenVideoLayout;
    private LinearLayout home_hot_teachers;
    private View hotTeacherHeadView;
    private View mChosenVideoHeaderView;
    private ViewPager tViewPager;
    private ImageView mHomeStarLeftSwitch;
    private ImageView mHomeStarRightSwtich;
    private RightCat mRightCat;
    private final String TAG = "HomeFragment";
    private String province;
    private String city;
    private String area;
    /**
     * Set only when the first pull-to-refresh happens with no network, which is the only path that
     * passes false to setForceRefresh; after that every load forces a refresh.
     */
    private boolean isFirstLoad;
    //发布话题按钮显示动画
    private ValueAnimator showAnimator;
    //发布话题按钮隐藏动画
    private ValueAnimator hideAnimator;
    //发布话题按钮是否已显示
    private boolean isShowed;
    //发布话题view显示的高度
    private int mToSendTopicAnimHeight;
    //发布话题的高度
    private int mToSendTopicHeight;
    //话题提醒的高度
    private int mHotTopicTopTipHeight;
    //热门话题标题
    private View mHotTopicTipView;
    /**
     * Current hot-teacher page. The arrow clicks and onPageSelected keep it in step, and
     * loadTeacher reuses it to restore the page after a refresh.
     */
    private int mStarCurrentSelected;
    /**
     * Hot-push ad from the latest ad refresh or local ad list; when it is null, showHotAdInfo
     * hides the ad background and clears ad URLs on the entries.
     */
    private ADList.HomeHotAdInfo mHomeHotAdInfo;
    private boolean isShowScreenCat;
    /**
     * Focus ads whose seq (1-based) picks the banner slot they replace or, when past the end, get
     * appended.
     */
    private ArrayList<ADList.ADInfo> mHomeFocusAdList;
    /**
     * Entries last passed to pushLabels; showHotAdInfo writes ad image URLs into these same
     * objects, so a later call must overwrite or clear them.
     */
    List<CircleTopics.CircleEntrances> hotEntrancesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is MainActivity, whose bottom-bar height and tab methods are
        // used throughout; any other host fails here with ClassCastException.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    protected void initData() {
        super.initData();
        // A main-looper Handler lets AdSwitchTask touch views directly when it runs.
        handler = new Handler(Looper.getMainLooper());
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        // "window" is the value of Context.WINDOW_SERVICE; the default display metrics supply the
        // pixel width stored below.
        WindowManager localWindowManager = (WindowManager)getActivity().getSystemService("window");
        Display localDisplay = localWindowManager.getDefaultDisplay();
        localDisplay.getMetrics(localDisplayMetrics);
        this.screenWidth = localDisplayMetrics.widthPixels;
        // Location lookup is started once per data init; the result only goes into preferences.
        getLacation();
        setSupportBackTop(true);
    }

    @Override
    public void initView() {
        super.initView();
        // The base toolbar's children are replaced by the home top bar, which holds the screen-cat
        // icon looked up below.
        mCustomToolbar.removeAllViews();
        View.inflate(getActivity(), R.layout.home_fragment_top_cat, mCustomToolbar);
        addBottomLayout(R.layout.home_fragment_bottom_cat);
        // Header views are inflated with a null parent because addHeaderView attaches them to the
        // list.
        headView = LayoutInflater.from(mainActivity).inflate(R.layout.pulltorefreshlistview_headview, null);
        // These three views come from the fragment's own layout or the added bars, not from a
        // header, so they stay fixed while the list scrolls.
        iv_screenCat = (ImageView) findViewById(R.id.home_framelayout_right);
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);
        mIvToSendTopic = (ImageView) findViewById(R.id.iv_to_send_topic);
        autoViewPager = (ViewPager) headView.findViewById(R.id.auto_viewpager);
        mIndicatorView = (CircleIndicatorView) headView.findViewById(R.id.circlePageIndicator);
        mRvEnter = (RecyclerView) headView.findViewById(R.id.rv_fast_enter);
        llayout_enter = (LinearLayout) headView.findViewById(R.id.llayout_enter);
        mLlHotPushRoot = (LinearLayout) headView.findViewById(R.id.ll_hot_push_root);
        tagLayout = (TagLayout) headView.findViewById(R.id.lv_tag_push);
        todayRecommendHeadView = LayoutInflater.from(mainActivity).inflate(R.layout.home_today_recommend_head_view, null);
        mTodayRecommendLayout = (TodayRecommendLayout) todayRecommendHeadView.findViewById(R.id.today_recommend_layout);
        mTodayRecommendRoot = todayRecommendHeadView.findViewById(R.id.today_recommend_root);
        mChosenVideoHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.home_chosen_header, null);
        mChosenVideoLayout = (ChosenVideoLayout) mChosenVideoHeaderView.findViewById(R.id.chosen_video_layout);
        hotTeacherHeadView = LayoutInflater.from(mainActivity).inflate(R.layout.home_hot_teacher_head_view, null);
        llayout_hotTeachers = (LinearLayout) hotTeacherHeadView.findViewById(R.id.llayout_hotTeachers);
        home_hot_teachers = (LinearLayout) hotTeacherHeadView.findViewById(R.id.home_hot_teachers);
        tViewPager = (ViewPager) hotTeacherHeadView.findViewById(R.id.vp_teachers);
        mHomeStarLeftSwitch = (ImageView)hotTeacherHeadView.findViewById(R.id.iv_vp_left);
        mHomeStarRightSwtich = (ImageView)hotTeacherHeadView.findViewById(R.id.iv_vp_right);
        hotTopicsTipHeadView = LayoutInflater.from(mainActivity).inflate(R.layout.home_hot_topics_head_view, null);
        mHotTopicTipView = hotTopicsTipHeadView.findViewById(R.id.llayout_latest);
        // Headers are added in this sequence ahead of the topic items; the scroll listener uses
        // hotTeacherHeadView's bottom edge to decide when to show the post-topic button.
        addHeaderView(headView);
        // add todayRecommendView
        addHeaderView(todayRecommendHeadView);
        // add chosen video headView
        addHeaderView(mChosenVideoHeaderView);
        // add hot teacher headView
        addHeaderView(hotTeacherHeadView);
        addHeaderView(hotTopicsTipHeadView);
        // Topics appear as two vertical staggered columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        addItemDecoration(mRecyclerView.new SpacesItemDecoration(8,2));
        // The adapter is given the base class's mData list, so items parsed by parseList reach it
        // through that shared list.
        mCircleTopicsAdapter = new CircleTopicsAdapter(getActivity(),8,mData);
        setAdapter(mCircleTopicsAdapter);
        ModernLoadingFooter footer = new ModernLoadingFooter(getActivity());
        // The footer's bottom padding equals MainActivity's bottom view height, which keeps the
        // loading indicator above that bar.
        footer.setLoadingPadding(0,0,0,((MainActivity)getActivity()).getBottomViewHeight());
        mRecyclerView.setLoaderFooter(footer);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three views share the onclick listener, which dispatches on the view id.
        iv_screenCat.setOnClickListener(onclick);
        iv_backToTop.setOnClickListener(onclick);
        home_hot_teachers.setOnClickListener(onclick);
        // Counts an ad impression when a banner page is selected; the adapter's positions are
        // virtual, so they are reduced modulo the list size, e.g. position 3001 with 3 items maps
        // to index 1.
        mIndicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mFocuList != null && mFocuList.size() > 0) {
                    Focus f = mFocuList.get(position % mFocuList.size());
                    ADList.ADInfo adInfo = f.getAdInfo();
                    if (adInfo != null) {
                        // Both impression URLs of the ad are counted for every selection of its
                        // page.
                        CountUtils.inCounterAsynAD(adInfo.vcUri);
                        CountUtils.inCounterAsynAD(adInfo.vc3dUri);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Sends one Mofang event on every scroll state change, including the idle state
                // when the scroll settles.
                Mofang.onEvent(getActivity(),"index_user_behavior","上下滑动");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button shows once the hot-teacher header's bottom rises above screen height
                // minus bottom bar minus hot-topics title height; e.g. 1920 - 150 - 100 gives
                // 1670, so a bottom at 1600 shows it. isShowed makes each animation start only
                // when the state flips.
                if (hotTeacherHeadView.getBottom() < DisplayUtils.getScreenHeigth(mainActivity) - mainActivity.getBottomViewHeight() - getHotTopicTopTipHeight()) {
                    if (!isShowed) {
                        isShowed = true;
                        showAnim();
                    }
                } else {
                    if (isShowed) {
                        isShowed = false;
                        hideAnim();
                    }
                }
            }
        });
        mCircleTopicsAdapter.setOnItemClickListener(new CircleTopicsAdapter.OnItemClickListener() {
            @Override
            public void onClick(final int type, final CircleTopics data) {
                if (type == 1) {
                    // The counter is static, so it keeps counting across home fragment instances;
                    // events are bucketed as one, two to nine, and ten or more clicks.
                    ConstantsModern.mPopularTopicClickCount++;
                    if (ConstantsModern.mPopularTopicClickCount > 9) {
                        Mofang.onEvent(getActivity(), "popular_topic", "10个及以上");
                    } else if (ConstantsModern.mPopularTopicClickCount > 1) {
                        Mofang.onEvent(getActivity(), "popular_topic", "2~9个");
                    } else if (ConstantsModern.mPopularTopicClickCount > 0) {
                        Mofang.onEvent(getActivity(), "popular_topic", "1个");
                    }
                    CountUtils.incCounterAsyn(MofangConstant.HOME_HOT_TOPIC);
                }
            }
        });
        // Runs once, on the first layout, and removes itself first. With a height of 120 px and a
        // margin of 30 px, it stores 150 as the shown margin and sets the margin to -120, so the
        // button starts pushed below the bottom edge.
        mIvToSendTopic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mIvToSendTopic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvToSendTopic.getLayoutParams();
                mToSendTopicHeight = mIvToSendTopic.getHeight();
                mToSendTopicAnimHeight = mToSendTopicHeight + lp.bottomMargin;
                lp.bottomMargin = -mToSendTopicHeight;
                mIvToSendTopic.setLayoutParams(lp);
            }

        });
        mIvToSendTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_CLICK);
                if (AccountUtils.isLogin(getActivity())) {
                    // A silence type of 4 blocks posting. Arrays.binarySearch only gives a
                    // reliable answer when Env.silenceType is sorted ascending.
                    if (Env.silenceType != null && Arrays.binarySearch(Env.silenceType, 4) >= 0) {
                        ToastUtils.showShort(getActivity(), "亲暂时不能发表话题哦~如有疑问，请联系小助教。");
                        SilenceCheckUtils.checkSilence(getActivity());
                    } else {
                        MFEventUtils.onPostTopicSource(getActivity(), 3);
                        IntentUtils.openPostTopicByBind(getActivity(), PostTopicActivity.class, null, 40);
                    }
                } else {
                    // A user who is not logged in goes to login first; onActivityResult opens the
                    // post-topic screen when that request returns RESULT_OK.
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_CODE_HOME_LOGING);
                }
            }
        });
        mHomeStarLeftSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only moves when not on the first page. The pre-decremented index is written
                // here, and onPageSelected then stores the same value.
                if (mStarCurrentSelected > 0) {
                    tViewPager.setCurrentItem(--mStarCurrentSelected);
                }
            }
        });
        mHomeStarRightSwtich.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The upper bound is the teacher adapter's page count minus one, so the index
                // stays in range.
                if (mStarCurrentSelected < tViewPager.getAdapter().getCount() -1) {
                    tViewPager.setCurrentItem(++mStarCurrentSelected);
                }
            }
        });
    }

    @Override
    protected void beforeRefreshData(JSONObject jsonObject, boolean loadMore) {
        // Header sections are rebuilt only on a fresh load; load-more pages only append topics.
        if (!loadMore) {
            loadFocusData(pageItems.getFocus());
            pushLabels(pageItems.getHotEntrances());
            loadTodayRecommend(pageItems.getTodayRecommend());
            loadChosenVideo(pageItems.getChosenVideo());
            loadTeacher(pageItems.getTeacher());
            loadEnter(pageItems.getEnter());
            mRightCat = pageItems.getRightCat();
            // Shown once a day: dismissing it records its date in the "push_layer" preferences.
            if (pageItems.getHotImage() != null && pageItems.getHotImage().getContentId() != null
                    && !String.valueOf(pageItems.getHotImage().getDate()).equals(getActivity().getSharedPreferences("push_layer", 0).getString("date", null))) {
                // The popup needs a content id and a date that differs from the stored "date"
                // string; when nothing is stored yet, the values differ and it shows.
                PushLayerPopupWindowUtils.showPushLayerPopupWindow(getActivity(), false, pageItems.getHotImage());
            }
            // INVISIBLE rather than GONE keeps the icon's space in the top bar when there is no
            // right cat.
            if (mRightCat != null && !TextUtils.isEmpty(mRightCat.getTypeName())) {
                iv_screenCat.setVisibility(View.VISIBLE);
            } else {
                iv_screenCat.setVisibility(View.INVISIBLE);
            }
            //初始化底部导航条
            final MainActivity activity = (MainActivity) getActivity();
            // The bottom tabs are re-initialised after every fresh load.
            activity.initBottomTab();
        }
    }

    @Override
    protected List<CircleTopics> parseList(JSONObject jsonObject) {
        // As a side effect, the whole response is parsed into pageItems here for beforeRefreshData
        // to use.
        pageItems = JSONHelper.getObject(jsonObject.toString(), HomePageItem.class);
        // The page total is derived from the constant 50 and pageSize, not from anything in the
        // response.
        pageTotal = GetPageTotalUtils.getPageTotal(50, pageSize);
        // Topics come from the "topicList" array; optJSONArray yields null when that key is
        // absent.
        return CircleTopics.parseList(jsonObject.optJSONArray("topicList"));
    }

    @Override
    protected Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("deviceId", Mofang.getDevId(ModernApplication.mAppContext));
        bodyMap.put("version", String.valueOf(Env.versionCode));
        // The home request body carries only the device id and the app version code.
        return new Req(Urls.HOME, null, bodyMap);
    }

    //--------------home Focus data----------------
    private List<Focus> mFocuList = new ArrayList<Focus>();

    /**
     * Empty or null focus data hides the banner but leaves mFocuList as it was. The switch task is
     * created and started only on the first non-empty load; later restarts come from onResume and
     * onHiddenChanged.
     */
    private void loadFocusData(List<Focus> focus) {
        if (focus != null && focus.size() > 0) {
            mFocuList.clear();
            mFocuList.addAll(focus);
            autoViewPager.setVisibility(View.VISIBLE);
            showFocusADInfo();
            if (adSwitchTask == null) {
                adSwitchTask = new AdSwitchTask();
                play();
            }
        } else {
            autoViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * 显示首页Focus广告信息
     */
    private void showFocusADInfo() {
        // Ads are merged into a copy so mFocuList keeps only server items. E.g. 3 focus items with
        // ads at seq 2 and 5 give [f1, ad, f3, ad]: seq 2 replaces index 1, and index 4 is past
        // the end, so that ad is appended. Ads are skipped when seq is 0 or less, or when there
        // are no focus items.
        final List<Focus> temp = new ArrayList<Focus>(mFocuList);
        if (mHomeFocusAdList != null && mHomeFocusAdList.size() > 0) {
            for (ADList.ADInfo adInfo : mHomeFocusAdList) {
                if (adInfo != null) {
                    final int index = adInfo.seq - 1;
                    Focus f = new Focus();
                    f.setAdInfo(adInfo);
                    if (temp.isEmpty() || index <= -1) {
                        continue;
                    }
                    if (index < temp.size()) {
                        temp.set(index, f);
                    } else {
                        temp.add(f);
                    }
                }
            }
        }
        // A new adapter is built on every call, so its imageNumber matches the merged list.
        autoViewPager.setAdapter(new HomePagerAdapter(temp));
        mIndicatorView.setPageCount(temp.size());
        mIndicatorView.setUpWithViewPager(autoViewPager);
        // Starting at size×1000 allows swiping backwards and lands on item 0, e.g. 4 items start
        // at 4000. With one item the count is 1, and ViewPager clamps the index to 0.
        autoViewPager.setCurrentItem(temp.size()*1000);
        // This listener reduces positions by the merged list's size, so impressions are counted
        // for spliced-in ads as well.
        mIndicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (temp.size() > 0) {
                    Focus f = temp.get(position % temp.size());
                    ADList.ADInfo adInfo = f.getAdInfo();
                    if (adInfo != null) {
                        CountUtils.inCounterAsynAD(adInfo.vcUri);
                        CountUtils.inCounterAsynAD(adInfo.vc3dUri);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Loops the banner by reporting Integer.MAX_VALUE pages when there are two or more items; each
     * virtual position maps to the item at position % imageNumber.
     */
    class HomePagerAdapter extends PagerAdapter implements View.OnClickListener {
        private List<Focus> itemList;
        private int imageNumber;

        public HomePagerAdapter(List<Focus> itemList) {
            this.itemList = itemList;
            this.imageNumber = itemList.size();
        }

        @Override
        public int getCount() {
            // One item gives a count of 1 so a single image does not loop, and an empty list gives
            // 0.
            return (itemList != null && itemList.size() == 1) ? 1 : (null != itemList && itemList.size() == 0) ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is inflated for every position; destroyItem removes it again, so views
            // are not reused.
            View view = View.inflate(mainActivity, R.layout.focus_item, null);
            final ImageView iv_focus = (ImageView) view.findViewById(R.id.iv_focus);
            TextView tv_ad_flag = (TextView) view.findViewById(R.id.tv_ad_flag);
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            // A non-null adInfo makes the page show the ad image with the ad flag visible;
            // otherwise the focus image URL is shown and the flag is hidden.
            ADList.ADInfo adInfo = itemList.get(position % imageNumber).getAdInfo();
            if (adInfo == null) {
                tv_ad_flag.setVisibility(View.GONE);
                UniversalImageLoadTool.disPlay(itemList.get(position
                                % imageNumber).getImageUrl(),
                        iv_focus);
            } else {
                tv_ad_flag.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(itemList.get(position
                                % imageNumber).getAdInfo().image,
                        iv_focus);
            }
            view.setOnClickListener(this);
            // The tag keeps the virtual position; onClick reduces it modulo imageNumber.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            // The event label is 1-based, e.g. position 4002 with 4 items gives "option3".
            int focus_count_position = (i % imageNumber) + 1;
            Mofang.onEvent(getActivity(),"focus","option"+focus_count_position);
            Focus curFocus = itemList.get(i % imageNumber);
            final String typeName = curFocus.getTypeName();
            Bundle bundle = new Bundle();
            // The click is counted with the item's URL when it has one, and without it otherwise.
            if (!TextUtils.isEmpty(curFocus.getUrl())) {
                CountUtils.incCounterAsyn(MofangConstant.HOME_FOCUS_IMG, curFocus.getUrl());
            } else {
                CountUtils.incCounterAsyn(MofangConstant.HOME_FOCUS_IMG);
            }
            if (curFocus.getAdInfo() == null) {
                // Server focus items go through name-based dispatch, and the callback turns three
                // of the type names into source-tracking events.
                URIUtils.dispatchByName(getActivity(), curFocus.getUrl(), curFocus.getTypeName(), curFocus.getTitle(), curFocus.getContentId(), false, new URIUtils.OnJumpCallback() {
                    @Override
                    public void onJump(String typeName) {
                        if (typeName.equals("activityInfo")) {
                            MFEventUtils.onActiveSource(getActivity(), 4);
                        } else if (typeName.equals("trialInflo")) {
                            MFEventUtils.onTrialSource(getActivity(), 6);
                        }
                        else if("topicTag".equals(typeName)){
                            Mofang.onEvent(getActivity(),"courses_topic","从首页进入");
                        }
                    }
                });

            } else {
                if (curFocus != null && curFocus.getAdInfo() != null) {
                    // Ad items open their toUri and count both click URLs.
                    String toUrl = curFocus.getAdInfo().toUri;
                    URIUtils.dispatchByUrl(getActivity(), null, toUrl);
                    CountUtils.inCounterAsynAD(curFocus.getAdInfo().cc3dUri);
                    CountUtils.inCounterAsynAD(curFocus.getAdInfo().ccUri);
                }
            }
        }
    }

    /**
     * Advances the banner one page and reposts itself every duringTime ms, so the cycle continues
     * until stop() removes the pending post.
     */
    class AdSwitchTask implements Runnable {
        @Override
        public void run() {
            if (autoViewPager != null) {
                int page = autoViewPager.getCurrentItem() + 1;
                autoViewPager.setCurrentItem(page);
                handler.postDelayed(adSwitchTask, duringTime);
            }
        }
    }

    /**
     * 开始焦点图自动轮播
     */
    private void play() {
        // Posting only when nothing is pending means there is never more than one AdSwitchTask
        // chain.
        if (adSwitchTask != null && !isPlaying) {
            isPlaying = true;
            handler.postDelayed(adSwitchTask, duringTime);
        }
    }

    private void stop() {
        if (isPlaying) {
            isPlaying = false;
            // Removes every pending post of the task, which ends the self-reposting cycle.
            handler.removeCallbacks(adSwitchTask);
        }
    }

    //---------------Hot push data----------------
    private void pushLabels(List<CircleTopics.CircleEntrances> data) {
        // The list is stored even when null or empty, so a later showHotAdInfo from onResume works
        // on the current value.
        hotEntrancesList = data;
        if (this.hotEntrancesList != null && this.hotEntrancesList.size() > 0) {
            mLlHotPushRoot.setVisibility(View.VISIBLE);
            showHotAdInfo();
        } else {
            mLlHotPushRoot.setVisibility(View.GONE);
        }
    }


    /**
     * Called after fresh data and on every resume. It copies up to four ad image URLs onto the
     * first entries, e.g. 6 entries and 3 URLs fill entries 0 to 2; entries past that keep any
     * adUrl they already had.
     */
    private void showHotAdInfo() {
        ImageView adHotIv = (ImageView) mLlHotPushRoot.findViewById(R.id.iv_hot_ad_bg);
        if (mHomeHotAdInfo != null) {
            String adBgUrl = mHomeHotAdInfo.image;
            if (StringUtils.isEmpty(adBgUrl)) {
                adHotIv.setVisibility(View.GONE);
            } else {
                //设置热门推送广告背景
                adHotIv.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(adBgUrl, adHotIv);
            }
            List<String> adImgUrls = mHomeHotAdInfo.imageUrls;
            if (adImgUrls != null && hotEntrancesList != null) {
                int size = Math.min(hotEntrancesList.size(),adImgUrls.size());
                size = Math.min(size, 4);
                for(int i = 0; i < size; i++) {
                    CircleTopics.CircleEntrances entrances = hotEntrancesList.get(i);
                    String adImgUrl = adImgUrls.get(i);
                    entrances.adUrl = adImgUrl;
                }
            }
        } else {
            adHotIv.setVisibility(View.GONE);
            if (hotEntrancesList != null) {
                for(CircleTopics.CircleEntrances entrances : hotEntrancesList) {
                    if (!StringUtils.isEmpty(entrances.adUrl)) {
                        // Without ad info, URLs written by an earlier call are blanked, because
                        // the same entry objects are reused.
                        entrances.adUrl = "";
                    }
                }
            }
        }
        // The tag layout is cleared and refilled from the whole current entry list on each call.
        tagLayout.clear();
        tagLayout.addTag(hotEntrancesList);
    }


    //----------今日推荐----------
    private void loadTodayRecommend(List<TodayRecommend> mTodayRecommends) {
        // With no items the whole root is hidden, and shown again when items come back.
        if ((null != mTodayRecommends && !mTodayRecommends.isEmpty())) {
            mTodayRecommendRoot.setVisibility(View.VISIBLE);
            mTodayRecommendLayout.showDatas(mTodayRecommends, getActivity());
        } else {
            mTodayRecommendRoot.setVisibility(View.GONE);
        }
    }

    //----------老师部分-----------
    private void loadTeacher(final List<Teacher> data){
        // Teachers are split into pages of four, rounding up and capped at three pages: 9 teachers
        // give 3 pages, and 14 give 4, capped to 3. With a single page both arrows are hidden.
        if (data != null && data.size() > 0) {
            llayout_hotTeachers.setVisibility(View.VISIBLE);
            int pageSize;
            if (data.size() % 4 == 0) {
                pageSize = data.size() / 4;
            } else {
                pageSize = data.size() / 4 + 1;
            }
            if (pageSize > 3) {
                pageSize = 3;
            } else if (pageSize == 1) {
                mHomeStarLeftSwitch.setVisibility(View.GONE);
                mHomeStarRightSwtich.setVisibility(View.GONE);
            }
            List<View> viewpagerList = new ArrayList<>();
            for (int index = 0; index < pageSize; index++) {
                GridView grid = (GridView) LayoutInflater.from(mainActivity).inflate(R.layout.item_viewpager, null);
                // Each page is a GridView whose adapter receives the full list and its page index.
                final TeacherAdapter tAdapter = new TeacherAdapter(mainActivity, data, index);
                grid.setAdapter(tAdapter);
                viewpagerList.add(grid);
                tAdapter.setOnItemClickListener(new TeacherAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // pos indexes the full data list, so TeacherAdapter must report positions
                        // in the whole list, not within its page.
                        Teacher t = data.get(pos);
                        Bundle b = new Bundle();
                        b.putInt("techId", t.getTechId());
                        b.putString("techNickName", t.getTechNickName());
                        CountUtils.incCounterAsyn(MofangConstant.HOME_HOT_TEACHER_PERSON_AREA);
                        IntentUtils.startActivity(getActivity(), UserHomeActivity.class, b);
                    }
                });
            }
            TViewPagerAdapter tViewPagerAdapter = new TViewPagerAdapter(getActivity(), viewpagerList, tViewPager);
            tViewPager.setAdapter(tViewPagerAdapter);
            // Restores the previously selected page; when the new adapter has fewer pages,
            // ViewPager clamps the index.
            tViewPager.setCurrentItem(mStarCurrentSelected);
            mHomeStarLeftSwitch.setVisibility(View.GONE);
            // ViewPagerTools is passed 2 when there are more than two teachers and 1 otherwise.
            if (data.size() > 2) {
                ViewPagerTools.onMeasureViewPagerHeight(tViewPager, 2);
            } else {
                ViewPagerTools.onMeasureViewPagerHeight(tViewPager, 1);
            }
            tViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    mStarCurrentSelected = arg0;
                    // Page 0 shows only the right arrow and the last page only the left arrow.
                    // Middle pages show both.
                    if (mStarCurrentSelected == 0) {
                        mHomeStarLeftSwitch.setVisibility(View.GONE);
                        mHomeStarRightSwtich.setVisibility(View.VISIBLE);
                    } else if (mStarCurrentSelected == tViewPager.getAdapter().getCount() - 1) {
                        mHomeStarRightSwtich.setVisibility(View.GONE);
                        mHomeStarLeftSwitch.setVisibility(View.VISIBLE);
                    } else {
                        mHomeStarLeftSwitch.setVisibility(View.VISIBLE);
                        mHomeStarRightSwtich.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Sends one Mofang event per scroll state change of the teacher pager.
                    Mofang.onEvent(getActivity(),"popular_tutor","左右滑动查看");
                }
            });
        } else {
            llayout_hotTeachers.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The popup opens only when there is a right cat with a type name, and its close
            // callback shows the icon again; the float-cat counter is incremented either way.
            if (v.getId() == R.id.home_framelayout_right) {
                if (mRightCat != null && !TextUtils.isEmpty(mRightCat.getTypeName())) {
                    ScreenCatPopupWindow.showScreenCat(mainActivity, mRightCat, false, new ScreenCatPopupWindow.CallBack() {
                        @Override
                        public void onClose() {
                            iv_screenCat.setVisibility(View.VISIBLE);
                        }
                    });
                }
                CountUtils.incCounterAsyn(MofangConstant.HOME_FLOAT_CAT);
            } else if (v.getId() == R.id.iv_backToTop) {
                // Smooth-scrolls to the top and hides the back-to-top button at once.
                mRecyclerView.smoothScrollToPosition(0);
                iv_backToTop.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.home_hot_teachers) {
                CountUtils.incCounterAsyn(MofangConstant.HOME_HOT_TEACHER_TOP_DESC);
                IntentUtils.startActivity(getActivity(), TeacherListActivity.class);
            }

        }
    };

    //------------------今日精选（视频课）------------------
    private void loadChosenVideo(List<ChosenVideo> chosenVideoList) {
        // The list is passed on even when null or empty, and the click listener is replaced on
        // every refresh.
        mChosenVideoLayout.showChosenData(chosenVideoList);
        mChosenVideoLayout.setChosenClickListener(new ChosenVideoLayout.ChosenClickListener() {
            @Override
            public void ivCoverClick(int positon, ChosenVideo chosenVideo, ImageView imageView) {
                // Live type 3 opens the video-course screen with a plain startActivity; any other
                // type opens the live screen with a shared-element transition from the tapped
                // cover.
                if (chosenVideo.getLiveType() == 3) {
                    Intent intent = new Intent(getActivity(), VideoCourseTerminalActivity.class);
                    Bundle bundle = new Bundle();
                    int courseId = chosenVideo.getCourseId();
                    bundle.putInt("courseId", chosenVideo.getCourseId());
                    bundle.putString("title", chosenVideo.getTitle());
                    bundle.putString("imageUrl", chosenVideo.getImageUrl());
                    bundle.putString("source", "首页");
                    // Course ids are recorded only once, so the size counts distinct courses
                    // opened. After the add it is at least 1, and the event buckets are one, two
                    // to nine, and ten or more.
                    if (selected_courses!=null && !selected_courses.contains(courseId)){
                        selected_courses.add(courseId);
                    }
                    int selected_courses_dimen = selected_courses.size();
                    if (selected_courses_dimen == 1) {
                        Mofang.onEvent(getActivity(), "selected_courses", "1个");
                    } else if (selected_courses_dimen > 1 && selected_courses_dimen < 10) {
                        Mofang.onEvent(getActivity(), "selected_courses", "2-9个");
                    } else {
                        Mofang.onEvent(getActivity(), "selected_courses", "10个及以上");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    CountUtils.incCounterAsyn(MofangConstant.HOME_CHOICENESS_COURSE_VIDEO);
                } else {
                    Intent mIntent = new Intent(getActivity(), LiveTerminalActivity.class);
                    Bundle bundle = new Bundle();
                    int courseId = chosenVideo.getCourseId();
                    String courseTitle = chosenVideo.getTitle();
                    bundle.putInt("courseId", courseId);
                    bundle.putString("title", courseTitle);
                    bundle.putString("source", "首页");
                    if (selected_courses!=null && !selected_courses.contains(courseId)){
                        selected_courses.add(courseId);
                    }
                    int selected_courses_dimen = selected_courses.size();
                    if (selected_courses_dimen == 1) {
                        Mofang.onEvent(getActivity(), "selected_courses", "1个");
                    } else if (selected_courses_dimen > 1 && selected_courses_dimen < 10) {
                        Mofang.onEvent(getActivity(), "selected_courses", "2-9个");
                    } else {
                        Mofang.onEvent(getActivity(), "selected_courses", "10个及以上");
                    }
                    bundle.putString("imageUrl",chosenVideo.getImageUrl());
                    bundle.putBoolean("transition", true);
                    mIntent.putExtras(bundle);
                    ActivityTransition.transitionToActivity(getActivity(), imageView, mIntent);
                    CountUtils.incCounterAsyn(MofangConstant.HOME_CHOICENESS_COURSE_LIVE);
                }
            }
        });
    }

    public List<Integer> popular_course = new ArrayList<>();
    /**
     * Distinct course ids opened from chosen videos during this fragment instance's lifetime.
     */
    public List<Integer> selected_courses = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("魔方页面ID->首页");
        // The home page view is counted with INDEX_URL when it is set, and without it otherwise.
        if(!StringUtils.isEmpty(Urls.INDEX_URL)){
            CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_HOME, Urls.INDEX_URL);
        }else{
            CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_HOME);
        }
        final MainActivity activity = (MainActivity) getActivity();
        // Locally stored ads are re-applied to the banner and hot push before auto-play resumes.
        onResumeADInfo();
        // Auto-play resumes only when the home tab (index 0) is current.
        if (activity.getCurTabIndex() == 0) {
            play();
        }
    }

    /**
     * listening to get location of the user
     */
    private void getLacation() {
        PcGroupLocationService.startLocation(getActivity(),new PcGroupLocationService.LocationSuccessListener(){

            @Override
            public void onLocationResult(PcGroupLocationService.LocationResult result) {
                // Empty parts become "", so the stored value always has three comma-separated
                // parts, e.g. "P,C," when the district is missing.
                if(result != null){
                    city = result.getCity();
                    province = result.getProvince();
                    area = result.getDistrict();
                    if(TextUtils.isEmpty(province)){
                        province = "";
                    }
                    if(TextUtils.isEmpty(city)){
                        city = "";
                    }
                    if(TextUtils.isEmpty(area)){
                        area = "";
                    }
                    PreferencesUtils.setPreferences(getActivity(), "location","current_location", province + "," + city + "," + area);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels the pending banner advance; onResume restarts it.
        stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the banner and showing restarts it; play() still does nothing before the
        // first focus load creates the task.
        if (hidden) {
            stop();
        } else {
            play();
        }
    }



    /**
     * The result is cached once it is non-zero. Before layout, measure(0, 0) measures with
     * UNSPECIFIED specs; if that also gives 0, the lookup repeats on the next call.
     */
    private int getHotTopicTopTipHeight() {
        if (mHotTopicTopTipHeight == 0) {
           mHotTopicTopTipHeight = mHotTopicTipView.getHeight();
            if (mHotTopicTopTipHeight == 0) {
                mHotTopicTipView.measure(0, 0);
                mHotTopicTopTipHeight = mHotTopicTipView.getMeasuredHeight();
            }
        }
        return mHotTopicTopTipHeight;
    }

    /**
     * Does nothing while a show animation is running, and cancels any hide animation first so the
     * two never drive the margin together.
     */
    private synchronized void showAnim() {
        if (showAnimator == null || !showAnimator.isRunning()) {
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            // The bottom margin runs from the hidden value to the shown value over 300 ms, e.g.
            // -120 to 150 px, whatever margin the button had when the animation started.
            showAnimator = ValueAnimator.ofInt(-mToSendTopicHeight, mToSendTopicAnimHeight);
            showAnimator.setDuration(300);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvToSendTopic.getLayoutParams();
                    lp.bottomMargin = currentValue;
                    mIvToSendTopic.setLayoutParams(lp);
                }
            });
            showAnimator.start();
        }
    }

    private synchronized void hideAnim() {
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            // The reverse of showAnim: the margin runs from the shown value back to minus the
            // button height, moving the button below the edge.
            hideAnimator = ValueAnimator.ofInt(mToSendTopicAnimHeight, -mToSendTopicHeight);
            hideAnimator.setDuration(300);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvToSendTopic.getLayoutParams();
                    lp.bottomMargin = currentValue;
                    mIvToSendTopic.setLayoutParams(lp);
                }
            });
            hideAnimator.start();
        }
    }

    //-------------首页快捷入口-----------
    private void loadEnter(List<Enter> enterList) {
        // A new horizontal adapter is set on each refresh with entries; with no entries the whole
        // row is hidden.
        if (enterList != null && enterList.size() > 0) {
            fastEnterAdapter = new FastEnterAdapter(mainActivity, enterList);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mRvEnter.setLayoutManager(manager);
            mRvEnter.setHasFixedSize(true);
            mRvEnter.setAdapter(fastEnterAdapter);
            llayout_enter.setVisibility(View.VISIBLE);
        } else {
            llayout_enter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act. Both home login codes run the silence check and then open
        // the post-topic screen; REQ_LOGINED_BIND opens it without the check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ConstantsModern.REQ_HOME_LOGINED_BIND:
                case ConstantsModern.REQ_CODE_HOME_LOGING:
                    SilenceCheckUtils.checkSilence(getActivity());
                    IntentUtils.startActivity(getActivity(), PostTopicActivity.class);
                    break;
                case ConstantsModern.REQ_LOGINED_BIND:
                    IntentUtils.startActivity(getActivity(), PostTopicActivity.class);
                    break;
            }
        }
    }

    /**
     * 读取本地广告数据并刷新首页广告
     */
    private void onResumeADInfo() {
        // When there is no local ad list, the previous ad fields stay as they were.
        ADList adList = AdUtils.getLocalADList();
        if (adList != null) {
            mHomeFocusAdList = adList.homeFocusImgList;
            mHomeHotAdInfo = adList.homeHotAdInfo;
        }
        showFocusADInfo();
        showHotAdInfo();
        final MainActivity activity = (MainActivity) getActivity();
        // The bottom tabs are re-initialised on every resume, after the ads are applied.
        activity.initBottomTab();
    }

    @Override
    protected void loadData(final boolean isLoadMore) {
        // On the first pull-to-refresh, the network state decides whether to force; every later
        // call, and every load-more, forces.
        if (!isFirstLoad && !isLoadMore) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                setForceRefresh(true);
            } else {
                setForceRefresh(false);
                isFirstLoad = true;
            }
        } else {
            setForceRefresh(true);
        }
        if (!isLoadMore) {
            Mofang.onEvent(getActivity(),"refresh","首页顶部下拉刷新");
            //刷新广告信息
            AdUtils.refreshADList(new AdUtils.Callback() {

                @Override
                public void onSuccess(ADList adList) {
                    if (adList != null) {
                        mHomeFocusAdList = adList.homeFocusImgList;
                        mHomeHotAdInfo = adList.homeHotAdInfo;
                    }
                    HomeFragment.super.loadData(isLoadMore);
                }

                @Override
                public void onFailure(Exception e) {
                    mHomeFocusAdList = null;
                    mHomeHotAdInfo = null;
                    HomeFragment.super.loadData(isLoadMore);
                }
            });
        } else {
            // Load-more skips the ad refresh and goes straight to the base request.
            super.loadData(isLoadMore);
        }
    }



}
