/*
 * Shows the detail page of one live course. The course id comes from a deep-link URI or from
 * intent extras, and each onResume requests the course JSON, stores its sections in fields and
 * draws the cover, course, teacher, circle, product, related-item and promotion areas from them.
 * Collect, like, follow and join actions post to the server and, on success, change local model
 * fields and icons; a boolean is cleared before each request and set again by its callback. The
 * bottom button and top tip depend on login and on baseInfo.state, and tapping them leads through
 * phone-binding and Wi-Fi checks to the live room or a video player.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.SpannableUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.http.JSONHelper;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.LiveEnterRoom;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.CircleMainPageActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.utils.UserFollowUtils;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.live.adapter.RecommendAdapter;
import cn.com.syrerel.modern.module.live.model.BaseInfoBean;
import cn.com.syrerel.modern.module.live.model.CircleInfoBean;
import cn.com.syrerel.modern.module.live.model.CourseInfoBean;
import cn.com.syrerel.modern.module.live.model.ExtensionBean;
import cn.com.syrerel.modern.module.live.model.LiveTerminalData;
import cn.com.syrerel.modern.module.live.model.ProductBean;
import cn.com.syrerel.modern.module.live.model.RelevantBean;
import cn.com.syrerel.modern.module.live.model.ShareInfoBean;
import cn.com.syrerel.modern.module.live.model.TechInfoBean;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.utils.ClickUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DateUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.PCLiveLogUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.transition.activitytransition.ActivityTransition;
import cn.com.syrerel.modern.widgets.transition.activitytransition.ExitActivityTransition;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.Mofang;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTerminalActivity extends CustomToolbarActivity implements View.OnClickListener {
    private final static String TAG = LiveTerminalActivity.class.getSimpleName();
    /**
     * Sent with every page request and with the enter-room request. It stays 0 when a deep link
     * has no path segment.
     */
    private int courseId;
    private String title;
    private String imageUrl;
    /**
     * Read from the "transition" extra. When true, onCreate requests content transitions on API
     * 21+ and setTransition runs the shared-element animation on the cover image.
     */
    private boolean transition;
    /**
     * Non-null only if setTransition finished without an exception. onBackPressed then plays the
     * reverse animation instead of the default back behaviour.
     */
    private ExitActivityTransition exitTransition;
    /**
     * Read from the "isOther" extra. When true, the toolbar home button opens MainActivity on tab
     * index 0 instead of running the base class action.
     */
    private boolean isOther;
    /**
     * Created on the first initShareEnity call and reused afterwards. Later calls overwrite only
     * the fields whose source values are present, and the same object is passed to the player
     * activities as the "shareEntity" extra.
     */
    private ShareEntity shareEntity;
    /**
     * Cleared just before a topic-support request and set back by its callbacks, so taps that come
     * while the request is pending do nothing.
     */
    private boolean isTopicSupportClickbale = true;//话题按钮防重复点击
    /**
     * switchCollect serves both course collecting and product liking, and it sets this flag and
     * isLikeClickable back to true on every path it handles.
     */
    private boolean isCollectClickbale = true;//课程收藏按钮防重复点击
    private boolean isLikeClickable = true;//推荐商品喜欢按钮防重复点击
    /**
     * Cleared before UserFollowUtils.doFollow and restored in both onSuccess and onFailure, so one
     * follow request runs at a time.
     */
    private boolean isConcernClickble = true;//老师关注按钮防重复点击
    private TextView mBottomTvCollect;
    private TextView mBottomTvApply;
    private RelativeLayout mRlContentRoot;
    private Animation fadeIn;
    private RecyclerView mRvRecommend;
    private View mCourseTerminalRecommendLayout;
    private View mCourseTerminalCircleLayout;
    private ImageView mIvCircleCover;
    private TextView mTvCircleTitle;
    private TextView mTvCircleDesc;
    private View mCourseTerminalCourseLayout;
    private ImageView mIvCourseHeadImg;
    private ImageView mIvCourseHeadIcon;
    private TextView mTvCourseName;
    private TextView mCourseTvJobName;
    private ImageView mIvCourseConcern;
    private TextView mTvCourseTilte;
    private TextView mTvCourseTime;
    private TextView mTvFollowNum;
    private View mLlayoutCourseBrowseRoot;
    private TextView mTvCourseBrowse;
    private View mLlayoutCoursePraiseRoot;
    private TextView mTvCoursePraise;
    private TextView mTvCourseDesc;
    private View mLlayoutOutlineRoot;
    private TextView mTvOutline;
    private ImageView mIvExpand;
    private View mLlayoutNoticeRoot;
    private TextView mTvNotice;
    private UEView mUEViewStatePage;
    private LinearLayout mCourseTerminalRelevant;
    private View mPlayLayout;
    private LinearLayout mLlayoutUserHeads;
    private LinearLayout mLlayoutCourseConent;
    private ImageView mIvExtendsion;
    private LinearLayout mCourseTagLayout;
    private RecommendAdapter adapter;
    /**
     * Becomes true only when the user taps the expand icon. From then on handleExpand skips its
     * collapse step on later reloads, so the full description stays open.
     */
    private boolean isShowedExpand;
    private TextView mTvCircleJoin;
    private View mLlayoutNetworkTypeTipRoot;
    private TextView mTvTip1;
    private TextView mTvTip2;
    private TextView mTvGoon;
    /**
     * Set only after a load passes all checks and every show method has run. The share button
     * refuses to share until then, because initShareEnity reads baseInfo and courseInfo without
     * null checks.
     */
    private boolean isLoadComplete;
    /**
     * Avatar URLs of browsing users taken from the last response. When it is null or empty,
     * showCourseInfo hides the avatar row.
     */
    private List<String> browseUser;
    /**
     * At most one countdown runs at a time. handleApplyStatus cancels any previous timer before
     * starting a new one, and onDestroy cancels it so no tick touches views after destruction.
     */
    private LiveCountDownTimer timer;
    private TextView mTvState;
    private LinearLayout mCourseTerminalRelevantContainer;
    private ImageView mTopImgCover;
    private ImageView mTopImgPlay;
    private TextView mTopTvTip;
    private View mRlayoutBrowerRoot;
    /**
     * The value is in minutes. handleApplyStatus compares baseInfo.timeCount, which is in seconds,
     * against timeLimit * 60. With 15, a course that starts in less than 900 seconds gets a live
     * countdown instead of a date label.
     */
    private int timeLimit = 15;
    //直播信息
    private BaseInfoBean baseInfo;
    //相关课程
    RelevantBean relevant;
    //课程信息
    CourseInfoBean courseInfo;
    //讲师信息
    TechInfoBean techInfo;
    //推荐商品
    List<ProductBean> productList;
    //圈子相关
    CircleInfoBean circleInfo;
    //推广
    ExtensionBean extension;
    //分享数据
    ShareInfoBean shareInfo;

    /**
     * The order of these steps matters. Extras are read first because the transition flag decides
     * whether a window feature is requested, and window features must be requested before content
     * is added. initView must run before initListerner and setTransition, which use the views it
     * looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getBundleData();
        if (Build.VERSION.SDK_INT >= 21) {
            setTheme(R.style.AppTheme);
            //是否启动退出动画
            if (transition) {
                // FEATURE_CONTENT_TRANSITIONS can only be requested before setContentView.
                // Requesting it afterwards makes the platform throw, which is why getBundleData
                // runs before everything else here.
                getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class_terminal);
        initView();
        initListerner();
        // Needs mTopImgCover and mRlContentRoot, so it must come after initView. When transition
        // is false it does nothing.
        setTransition(savedInstanceState);
        //开启房间监听-----
        PCAVManager.getInstance().onMainActivityResume();
    }

    /**
     * Reads the launch parameters in one of two ways. A deep-link URI supplies only the course id.
     * A normal launch also supplies title, cover URL, the transition flag and isOther. Anything
     * not supplied keeps its field default.
     */
    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // A URI whose scheme contains "pcladymodern" is treated as a deep link. Its first path
            // segment is parsed as the course id, and Integer.valueOf throws NumberFormatException
            // when that segment is not a decimal integer.
            if (uri != null && uri.getScheme().contains("pcladymodern")) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    courseId = Integer.valueOf(pathSegments.get(0));
                } else {
                    // With no path segment, courseId stays 0 and only a toast appears. The page
                    // still goes on to request data with id 0.
                    cn.com.pc.framwork.utils.app.ToastUtils.show(this, "找不到所需的直播", Toast.LENGTH_SHORT);
                }
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The id may arrive as an int or as a String extra. getInt returns the default
                    // 0 when the key is missing or holds another type, and the string form is then
                    // parsed. If the string is also absent, Integer.valueOf(null) throws
                    // NumberFormatException.
                    courseId = bundle.getInt("courseId", 0);
                    if (courseId == 0) {
                        courseId = Integer.valueOf(bundle.getString("courseId"));
                    }
                    title = bundle.getString("title");
                    imageUrl = bundle.getString("imageUrl");
                    transition = bundle.getBoolean("transition");
                    isOther = bundle.getBoolean("isOther", false);
                }
            }
        }
    }


    /**
     * Looks up every view once and leaves the state page in loading mode until loadData's callback
     * switches it. On a deep-link launch, title is still null here; showCourseInfo later replaces
     * it with courseInfo.title.
     */
    private void initView() {
        customToolbar.showLeftButton(R.mipmap.iv_back)
                .setTitle(title)
                .setShareButtonBackgroundResource(R.mipmap.iv_share)
                .showBackHomeButton();
        // Loads the cover from the imageUrl extra, so a picture can appear before the network
        // response. showBaseInfo later loads baseInfo.imageUrl into the same view.
        initTopLayout();
        mBottomTvCollect = (TextView) findViewById(R.id.tv_collect);
        mBottomTvApply = (TextView) findViewById(R.id.tv_apply);
        //内容父布局
        mRlContentRoot = (RelativeLayout) findViewById(R.id.rlayout_content_root);
        initCourseLayout();
        initNetWorkTipLayout();
        initCicleLayout();
        initRecommendLayout();
        initRelevantLayout();
        //扩展
        mIvExtendsion = (ImageView) findViewById(R.id.live_class_terminal_extendsion);
        mUEViewStatePage = (UEView) findViewById(R.id.uev_state_page);
        mUEViewStatePage.showLoading();

    }

    //手机网络环境提示控件
    private void initNetWorkTipLayout() {
        // This tip block is shown by an apply or play tap on a non-Wi-Fi network and hidden again
        // by showBaseInfo after each successful load.
        mLlayoutNetworkTypeTipRoot = findViewById(R.id.llayout_networkTypeTipRoot);
        mTvTip1 = (TextView) findViewById(R.id.tv_tip1);
        mTvTip2 = (TextView) findViewById(R.id.tv_tip2);
        mTvGoon = (TextView) findViewById(R.id.tv_goon);
    }

    private void initRelevantLayout() {
        mCourseTerminalRelevant = (LinearLayout) findViewById(R.id.course_terminal_relevant);
        mCourseTerminalRelevantContainer = (LinearLayout) findViewById(R.id.course_terminal_relevant_container);
    }

    private void initRecommendLayout() {
        mCourseTerminalRecommendLayout = findViewById(R.id.course_terminal_recommend_layout);
        mRvRecommend = (RecyclerView) findViewById(R.id.rv_recommend);
    }

    private void initCicleLayout() {
        mCourseTerminalCircleLayout = findViewById(R.id.course_terminal_circle_layout);
        mIvCircleCover = (ImageView) findViewById(R.id.course_terminal_circle_cover);
        mTvCircleTitle = (TextView) findViewById(R.id.course_terminal_circle_title);
        mTvCircleDesc = (TextView) findViewById(R.id.course_terminal_circle_desc);
        mTvCircleJoin = (TextView) findViewById(R.id.course_terminal_circle_join);
    }

    private void initCourseLayout() {
        mCourseTerminalCourseLayout = findViewById(R.id.course_terminal_course_layout);
        mIvCourseHeadImg = (ImageView) findViewById(R.id.course_terminal_course_headImg);
        mIvCourseHeadIcon = (ImageView) findViewById(R.id.course_terminal_course_headIcon);
        mTvCourseName = (TextView) findViewById(R.id.course_terminal_course_name);
        mCourseTvJobName = (TextView) findViewById(R.id.course_terminal_course_job_name);
        mIvCourseConcern = (ImageView) findViewById(R.id.course_terminal_course_concern);
        mTvCourseTilte = (TextView) findViewById(R.id.course_terminal_course_tilte);
        mCourseTagLayout = (LinearLayout) findViewById(R.id.course_terminal_course_tag_layout);
        mTvCourseTime = (TextView) findViewById(R.id.course_terminal_course_time);
        mRlayoutBrowerRoot = findViewById(R.id.rlayout_brower_root);
        mTvFollowNum = (TextView) findViewById(R.id.course_terminal_course_follow_number);
        mLlayoutUserHeads = (LinearLayout) findViewById(R.id.llayout_user_head_img);
        mLlayoutCourseBrowseRoot = findViewById(R.id.course_terminal_course_browse_layout);
        mTvCourseBrowse = (TextView) findViewById(R.id.course_terminal_course_browse);
        mLlayoutCoursePraiseRoot = findViewById(R.id.course_terminal_course_praise_layout);
        mTvCoursePraise = (TextView) findViewById(R.id.course_terminal_course_praise);
        mLlayoutCourseConent = (LinearLayout) findViewById(R.id.llayout_content);
        mTvCourseDesc = (TextView) findViewById(R.id.course_terminal_course_desc);
        mLlayoutOutlineRoot = findViewById(R.id.llayout_outline_root);
        mTvOutline = (TextView) findViewById(R.id.tv_outline);
        mIvExpand = (ImageView) findViewById(R.id.iv_expand);
        mLlayoutNoticeRoot = findViewById(R.id.llayout_notice_root);
        mTvNotice = (TextView) findViewById(R.id.tv_notice);
        //状态
        mTvState = (TextView) findViewById(R.id.course_terminal_course_state);
    }

    private void initTopLayout() {
        //遮罩层
        mPlayLayout = findViewById(R.id.course_terminal_base_play_layout);
        mTopImgCover = (ImageView) findViewById(R.id.course_terminal_base_liveCover);
        // Only a non-empty extra is loaded. Deep-link launches leave the cover blank until the
        // data arrives.
        if (!cn.com.brisarex.utils.StringUtils.isEmpty(imageUrl)) {
            UniversalImageLoadTool.disPlay(imageUrl, mTopImgCover);
        }
        mTopImgPlay = (ImageView) findViewById(R.id.course_terminal_base_play);
        mTopTvTip = (TextView) findViewById(R.id.course_terminal_base_tip);
    }

    /**
     * The play, apply, collect and continue views all use this activity's onClick, which branches
     * on the view id. The remaining listeners are anonymous classes defined here.
     */
    private void initListerner() {

        mUEViewStatePage.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Shows the spinner again before requesting. loadData's callback then replaces it
                // with content, the no-data page or the error page.
                mUEViewStatePage.showLoading();
                loadData();
            }
        });
        //直播按钮
        mTopImgPlay.setOnClickListener(this);
        customToolbar.getShareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing has two gates: network availability, then isLoadComplete. initShareEnity
                // is rebuilt on every tap, so it reflects the most recent response.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (isLoadComplete) {
                        initShareEnity();
                        ShareUtil.share(mContext, shareEntity, true);
                    } else {
                        cn.com.pc.framwork.utils.app.ToastUtils.showShort(mContext, "请等待内容加载完...");
                    }
                } else {
                    cn.com.pc.framwork.utils.app.ToastUtils.showShort(mContext, "网络异常");
                }

            }
        });
        mBottomTvCollect.setOnClickListener(this);
        mBottomTvApply.setOnClickListener(this);
        mTopImgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover only increments an analytics counter; playback is started from
                // the play button.
                CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINLA_COVER);
            }
        });
        mRvRecommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // One analytics event is sent each time a scroll of the product list comes to
                // rest, not once per scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Mofang.onEvent(mContext, "commodity", "手势左右滑动");
                }
            }
        });

        mTvGoon.setOnClickListener(this);
    }


    /**
     * Fills shareEntity from shareInfo. When shareInfo has no image, baseInfo.imageUrl is used.
     * URL and message are set only when non-empty, so a value from an earlier call survives
     * otherwise. The title comes from courseInfo, so both baseInfo and courseInfo must already be
     * loaded.
     */
    private void initShareEnity() {
        if (shareEntity == null) {
            shareEntity = new ShareEntity();
        }
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.shareImageUrl)) {
            shareEntity.setShareImgUrl(shareInfo.shareImageUrl);
            shareEntity.setShareImgUrl(shareInfo.shareImageUrl);
        } else {
            shareEntity.setShareImgUrl(baseInfo.imageUrl);
            shareEntity.setShareImgUrl(baseInfo.imageUrl);
        }
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.shareUrl)) {
            shareEntity.setUrl(shareInfo.shareUrl);
        }
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.shareDesc)) {
            shareEntity.setShareMessage(shareInfo.shareDesc);
        }
        if (!TextUtils.isEmpty(courseInfo.title)) {
            shareEntity.setTitle(courseInfo.title);
        }
    }

    private void loadData() {
        // The callback sorts the reply into three outcomes. An empty body, a non-zero status, a
        // missing data object or a missing baseInfo or courseInfo gives the no-data page.
        // Otherwise every section field is replaced and drawn.
        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                //判断返回内容加载
                if (response == null || cn.com.brisarex.utils.StringUtils.isEmpty(response.getResponse())) {
                    //数据异常
                    mUEViewStatePage.showNoData();
                    return;
                }
                // Gson maps the whole body onto LiveTerminalData. Only JsonSyntaxException is
                // caught, and it switches to the no-data page; the fields keep whatever values
                // they held before.
                try {
                    String dataJson = response.getResponse();
                    Gson gson = new Gson();
                    LiveTerminalData mLiveTerminalData = gson.fromJson(dataJson, LiveTerminalData.class);
                    // A non-zero status means the server rejected the request. Its msg is shown as
                    // a toast before the no-data page appears.
                    if (mLiveTerminalData.status != 0) {
                        //数据异常
                        ToastUtils.showShort(mContext, mLiveTerminalData.msg);
                        mUEViewStatePage.showNoData();
                        return;
                    }
                    if (mLiveTerminalData.data == null) {
                        //数据异常
                        mUEViewStatePage.showNoData();
                        return;
                    }
                    //基本信息
                    baseInfo = mLiveTerminalData.data.baseInfo;
                    //浏览的用户
                    browseUser = mLiveTerminalData.data.browseUser;
                    //课程信息
                    courseInfo = mLiveTerminalData.data.courseInfo;
                    // Both sections are required because nearly every show method dereferences
                    // them. Returning here leaves the other section fields unchanged from any
                    // earlier load.
                    if (baseInfo == null || courseInfo == null) {
                        mUEViewStatePage.showNoData();
                        return;
                    }
                    //圈子信息
                    circleInfo = mLiveTerminalData.data.circleInfo;
                    //推荐商品
                    productList = mLiveTerminalData.data.productList;
                    //相关课程，圈子
                    relevant = mLiveTerminalData.data.relevant;
                    //推广信息
                    extension = mLiveTerminalData.data.extension;
                    //分享数据
                    shareInfo = mLiveTerminalData.data.shareInfo;
                    //讲师信息
                    techInfo = mLiveTerminalData.data.techInfo;
                    //显示基本信息
                    showBaseInfo();
                    // showBaseInfo runs first because it resets the bottom button from baseInfo.
                    // showCourseInfo and showProductList then read baseInfo.state and timeCount.
                    // initShareEnity comes last, once every source field is assigned.
                    showCourseInfo();
                    showCircleInfo();
                    showProductList();
                    showRelevant();
                    showExtension();
                    //设置分享数据
                    initShareEnity();
                    // Only now may the share button proceed. hideAll removes the loading or error
                    // overlay to reveal the filled layout.
                    isLoadComplete = true;
                    mUEViewStatePage.hideAll();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mUEViewStatePage.showNoData();
                }
            }

            @Override
            public void onException(Exception exception) {
                // A failure while the network is up is shown as no-data. A failure without network
                // shows the error page, whose reload button calls loadData again.
                if (NetworkUtils.IsNetWorkEnable(mContext)) {
                    mUEViewStatePage.showNoData();
                } else {
                    mUEViewStatePage.showError();
                }
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        // The session cookie is sent even when the user is logged out, using whatever
        // AccountUtils.getSessionId returns. The server may therefore return user-specific flags
        // such as isCollect and isFollow.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mContext));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("courseId", String.valueOf(courseId));
        bodyMap.put("deviceId", String.valueOf(Mofang.getDevId(mContext)));
        bodyMap.put("version", String.valueOf(Env.versionCode));
        // With a network, the request always goes to the server (FORCE_NETWORK). Offline,
        // CACHE_FIRST lets a previously cached reply still fill the page.
        HttpManager.getInstance().asyncRequest(Urls.LIVE_CLASS_TERMINAL, callBack,
                NetworkUtils.isNetworkAvailable(mContext) ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST,
                HttpManager.RequestMode.GET, "", headersMap, bodyMap);

    }

    /**
     * A null extension hides the promotion image. Otherwise the image is shown, and it is
     * clickable only when it has a url or a typeName to dispatch on.
     */
    private void showExtension() {
        if (extension == null) {
            mIvExtendsion.setVisibility(View.GONE);
        } else {
            mIvExtendsion.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(extension.imageUrl, mIvExtendsion);
            if (!cn.com.brisarex.utils.StringUtils.isEmpty(extension.url) || !cn.com.brisarex.utils.StringUtils.isEmpty(extension.typeName)) {
                mIvExtendsion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // URIUtils routes by typeName, url, title and contentId. The counter and
                        // the typed analytics event are recorded after the navigation call.
                        URIUtils.dispatchByName(LiveTerminalActivity.this, extension.url, extension.typeName, extension.title, extension.contentId, false);
                        CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINLA_EXTENSION);
                        moFangEvent();
                    }


                });
            }
        }
    }

    /**
     * Maps extension.typeName to the label of one "promotion_video" analytics event. An unknown
     * name sends nothing, and "topicTag" sends two events. It reads extension without a null
     * check, which holds because it is only called from the extension click listener.
     */
    private void moFangEvent() {
        //墨氛统计
        if ("circlePage".equals(extension.typeName)) {
            //圈子主页
            Mofang.onEvent(mContext, "promotion_video", "圈子主页");
        } else if ("topicDetail".equals(extension.typeName)) {
            //话题终端页
            Mofang.onEvent(mContext, "promotion_video", "话题终端页");
        } else if ("activityInfo".equals(extension.typeName)) {
            //活动终端页
            Mofang.onEvent(mContext, "promotion_video", "活动终端页");
        } else if ("trialInflo".equals(extension.typeName)) {
            //试用终端页
            Mofang.onEvent(mContext, "promotion_video", "试用终端页");
        } else if ("myModernMsg".equals(extension.typeName)) {
            //小助教对话页
            Mofang.onEvent(mContext, "promotion_video", "小助教对话页");
        } else if ("tagList".equals(extension.typeName)) {
            //课程标签列表
            Mofang.onEvent(mContext, "promotion_video", "课程标签列表");
        } else if ("liveCourseInfo".equals(extension.typeName)) {
            //直播终端页
            Mofang.onEvent(mContext, "promotion_video", "直播终端页");
        } else if ("videoCourseInfo".equals(extension.typeName)) {
            //视频终端页
            Mofang.onEvent(mContext, "promotion_video", "视频终端页");
        } else if ("techInfo".equals(extension.typeName)) {
            //老师主页
            Mofang.onEvent(mContext, "promotion_video", "老师主页");
        } else if ("webView".equals(extension.typeName)) {
            //外链
            Mofang.onEvent(mContext, "promotion_video", "外链");
        } else if ("topicTag".equals(extension.typeName)) {
            // "topicTag" reuses the topic-page label and also records the topic entry source, so
            // this branch sends two events.
            Mofang.onEvent(mContext, "promotion_video", "话题终端页");
            Mofang.onEvent(mContext, "courses_topic", "从直播终端页进入");
        }
    }

    //显示相关课程，话题
    private void showRelevant() {
        // A null relevant section hides the whole block. A non-null one rebuilds the course rows
        // first and then appends at most one topic row.
        if (relevant == null) {
            mCourseTerminalRelevant.setVisibility(View.GONE);
        } else {
            // loadData runs on every onResume, so without this clear each return to the page would
            // append another copy of every row.
            mCourseTerminalRelevantContainer.removeAllViews();
            //课程
            final RelevantBean.TopicBean topicBean = relevant.topic;
            final List<RelevantBean.CourseBean> courseBeans = relevant.course;
            if (courseBeans != null && !courseBeans.isEmpty()) {
                for (int i = 0; i < courseBeans.size(); i++) {
                    final RelevantBean.CourseBean courseBean = courseBeans.get(i);
                    // Inflating with a null parent drops the layout_ attributes of the item's
                    // root. addView then gives the row the container's default layout params.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.course_terminal_relevant_layout_course_item, null);
                    mCourseTerminalRelevantContainer.addView(view);
                    ImageView mIvRelevantCourseCovere = (ImageView) view.findViewById(R.id.course_terminal_relevant_course_cover);
                    TextView mTvLiveType = (TextView) view.findViewById(R.id.tv_live_type);
                    TextView mTvRelevantTitle = (TextView) view.findViewById(R.id.course_terminal_relevant_course_tilte);
                    TextView mTvTeacherBase = (TextView) view.findViewById(R.id.tv_teacher_base);
                    FrameLayout mFlTimeRoot = (FrameLayout) view.findViewById(R.id.flayout_time_root);
                    TextView mTvTime = (TextView) view.findViewById(R.id.course_terminal_relevant_course_time);
                    TextView mTvLiveBackTime = (TextView) view.findViewById(R.id.tv_live_back_time);
                    TextView mTvRelevantTip = (TextView) view.findViewById(R.id.course_terminal_relevant_course_tip);

                    UniversalImageLoadTool.disPlay(courseBean.imageUrl, mIvRelevantCourseCovere);
                    mTvRelevantTitle.setText(courseBean.title);
                    //老师信息
                    mTvTeacherBase.setText(cn.com.brisarex.utils.StringUtils.maxEms(courseBean.nickname, 5) + " | " + courseBean.rank);
                    // liveType decides the row look. 1 (live) hides the time block; 2 (upcoming)
                    // shows the start time; 3 (video tutorial) and 4 (replay) show the recorded
                    // time and the browse count next to an icon. Any other value leaves the
                    // inflated defaults untouched.
                    switch (courseBean.liveType) {
                        case 1://正在直播
                            mFlTimeRoot.setVisibility(View.GONE);
                            mTvLiveType.setText("直播");
                            mTvRelevantTip.setVisibility(View.VISIBLE);
                            mTvRelevantTip.setText("直播中");
                            setDrawable(mTvRelevantTip, true);
                            mTvRelevantTip.setGravity(Gravity.LEFT);
                            break;

                        case 2://未开始
                            mFlTimeRoot.setVisibility(View.VISIBLE);
                            mTvLiveBackTime.setVisibility(View.GONE);
                            mTvTime.setVisibility(View.VISIBLE);
                            mTvTime.setText(courseBean.startTime);
                            mTvLiveType.setText("预告");
                            mTvRelevantTip.setVisibility(View.VISIBLE);
                            setDrawable(mTvRelevantTip, true);
                            mTvRelevantTip.setText("即将开始");
                            mTvRelevantTip.setGravity(Gravity.RIGHT);
                            break;
                        // Video tutorials hide the type label completely, while the other three
                        // cases label it "直播", "预告" or "回顾".
                        case 3://视频教程
                            mFlTimeRoot.setVisibility(View.VISIBLE);
                            mTvLiveBackTime.setVisibility(View.VISIBLE);
                            mTvTime.setVisibility(View.GONE);
                            mTvLiveType.setVisibility(View.GONE);
                            mTvRelevantTip.setVisibility(View.VISIBLE);
                            setDrawable(mTvRelevantTip, false);
                            mTvRelevantTip.setText(cn.com.brisarex.utils.StringUtils.formatNum(courseBean.browse));
                            mTvLiveBackTime.setText(courseBean.liveTime);

                            break;
                        case 4://回顾
                            mFlTimeRoot.setVisibility(View.VISIBLE);
                            mTvLiveBackTime.setVisibility(View.VISIBLE);
                            mTvTime.setVisibility(View.GONE);
                            mTvLiveType.setText("回顾");
                            mTvRelevantTip.setVisibility(View.VISIBLE);
                            setDrawable(mTvRelevantTip, false);
                            mTvRelevantTip.setText(cn.com.brisarex.utils.StringUtils.formatNum(courseBean.browse));
                            mTvLiveBackTime.setText(courseBean.liveTime);
                            break;
                    }


                    // The click reads the final courseBean captured for this row, so each row
                    // opens its own course no matter when it is tapped.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Types 1, 2 and 4 open another instance of this activity with the new
                            // course id; type 3 opens the video tutorial page. The bundle passes
                            // "source" so the next page can record where the user came from.
                            switch (courseBean.liveType) {
                                case 1://直播
                                case 2://预告
                                case 4://已结束
                                {
                                    //直播id
                                    Mofang.onEvent(mContext, "直播终端页进入来源", "直播终端页");
                                    CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_VIDEO_AREA_COURSE_CLICK);
                                    Intent intent = new Intent(mContext, LiveTerminalActivity.class);
                                    bundle.putInt("courseId", courseBean.courseId);
                                    bundle.putString("title", courseBean.title);
                                    bundle.putString("source", "直播终端页");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                break;
                                case 3://视频教程
                                    bundle.putInt("courseId", courseBean.courseId);
                                    bundle.putString("title", courseBean.title);
                                    bundle.putString("source", "直播终端页");
                                    Mofang.onEvent(mContext, "视频教程终端页进入来源", "直播终端页");
                                    IntentUtils.startActivity(mContext, VideoCourseTerminalActivity.class, bundle);
                                    break;
                            }
                        }
                    });
                }
            }

            // The topic row is added after all course rows, so it always appears last in the
            // container.
            if (topicBean != null) {
                //话题
                View view = LayoutInflater.from(mContext).inflate(R.layout.course_terminal_relevant_layout_circle_item, null);
                ImageView mIvCover = (ImageView) view.findViewById(R.id.course_terminal_relevant_circle_cover);
                TextView mTvRelevantCircleName = (TextView) view.findViewById(R.id.course_terminal_relevant_circle_name);
                TextView mTvRelevantCircleTitle = (TextView) view.findViewById(R.id.course_terminal_relevant_circle_tilte);
                TextView mTvRelevantCircleDesc = (TextView) view.findViewById(R.id.course_terminal_relevant_circle_desc);
                TextView mTvRelevantCirclePraise = (TextView) view.findViewById(R.id.course_terminal_relevant_circle_praise);
                ImageView mIvFlagVideo = (ImageView) view.findViewById(R.id.iv_flag_video);
                mCourseTerminalRelevantContainer.addView(view);

                // A missing image object becomes an empty URL instead of a null dereference. A
                // missing user becomes an empty name in the same way.
                UniversalImageLoadTool.disPlay(topicBean.image != null ? topicBean.image.imageUrl : "", mIvCover);
                //话题描述
                mTvRelevantCircleTitle.setText(topicBean.title);
                mTvRelevantCircleDesc.setText(topicBean.desc);
                mTvRelevantCircleName.setText(topicBean.user != null ? topicBean.user.nickname : "");
                mTvRelevantCirclePraise.setText(cn.com.brisarex.utils.StringUtils.formatNum(topicBean.likes));
                // hasVideo == 1 is the only value that shows the video badge; any other value
                // hides it.
                mIvFlagVideo.setVisibility(topicBean.hasVideo == 1 ? View.VISIBLE : View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "app" topics open the native topic page and "wap" topics the web-backed
                        // page, both keyed by topicId as a String. Any other type opens nothing,
                        // but the counter still increments.
                        if ("app".equals(topicBean.type)) {
                            //app话题
                            Intent intent = new Intent(mContext, AppTopicsTerminalActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is added only in the "app" branch, so the two
                            // topic pages launch with different task flags.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("topicId", String.valueOf(topicBean.topicId));
                            mContext.startActivity(intent);
                        } else if ("wap".equals(topicBean.type)) {
                            Intent intent = new Intent(mContext, WapTopicsTerminalActivity.class);
                            intent.putExtra("topicId", String.valueOf(topicBean.topicId));
                            mContext.startActivity(intent);
                        }
                        CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINLA_TOPIC);
                    }
                });
            }
        }

    }

    /**
     * Despite the parameter name, true clears any left drawable and sets zero padding, while false
     * puts the member icon on the left with 5 dp padding. The browse-count variants pass false.
     */
    private void setDrawable(TextView mTvRelevantTip, boolean isNullDrawable) {
        if (isNullDrawable) {
            mTvRelevantTip.setCompoundDrawablePadding(0);
            mTvRelevantTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable;
            // API 21 added the getDrawable overload that takes a theme; older devices use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                drawable = getResources().getDrawable(R.mipmap.tag_list_memeber_icon, null);
            } else {
                drawable = getResources().getDrawable(R.mipmap.tag_list_memeber_icon);
            }
            mTvRelevantTip.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 5));
            mTvRelevantTip.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Puts the selected or unselected support icon on the left of the given TextView and sets 4 dp
     * padding. The icon follows isSupport and nothing else.
     */
    private void updateTopicSupportState(TextView textView, boolean isSupport) {
        Drawable drawable;
        if (!isSupport) {
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = mContext.getResources().getDrawable(R.drawable.live_page_icon_support, null);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.live_page_icon_support);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = mContext.getResources().getDrawable(R.drawable.live_page_btn_support_selected, null);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.live_page_btn_support_selected);
            }
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 4));
    }

    /**
     * Posts a support for one topic. On status 0 it marks the topic as supported, raises its like
     * count by one and redraws the icon and count. Any other status shows the server msg. The
     * click flag is restored after parsing, on a parse failure and on a network failure.
     */
    private void switchTopicSupportStatus(final TextView textView, final RelevantBean.TopicBean data) {
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            /**
             * 话题点赞回调
             */
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    String result = response.getResponse();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        if (status == 0) {
                            data.isSupport = 1;
                            // The count changes locally instead of being reloaded, so 41 likes
                            // becomes 42 on screen at once.
                            data.likes += 1;
                            updateTopicSupportState(textView, data.isSupport == 1 ? true : false);
                            textView.setText(cn.com.brisarex.utils.StringUtils.formatNum(data.likes));
                            ToastUtils.showShort(mContext, "谢谢支持，么么哒~");
                        } else {
                            ToastUtils.showShort(mContext, msg);
                        }
                        isTopicSupportClickbale = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isTopicSupportClickbale = true;
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                isTopicSupportClickbale = true;
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        // The cookie is added only for a logged-in account with a non-empty session. Anonymous
        // supports are sent with just the topic id and device id.
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            String session = account.getSessionId();
            if (!TextUtils.isEmpty(session)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
            }
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("topicId", "" + data.topicId);
        bodyMap.put("deviceId", Mofang.getDevId(mContext));
        HttpManager.getInstance().asyncRequest(Urls.TOPIC_TERMINAL_SUPPORT, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }


    /**
     * An empty or null product list hides the block. Otherwise visibility depends on
     * baseInfo.state, and the adapter is rebuilt on every load, so like states come from the
     * newest response.
     */
    private void showProductList() {
        if (productList == null || productList.isEmpty()) {
            mCourseTerminalRecommendLayout.setVisibility(View.GONE);
        } else {
            //直播未结束时不显示商品
            switch (baseInfo.state) {
                // States 1 and 2 are before or during the broadcast, when products stay hidden.
                // States 3 and 4 show them. Any other state leaves visibility as it was.
                case 1://直播未开始
                case 2://直播开始
                    mCourseTerminalRecommendLayout.setVisibility(View.GONE);
                    break;
                case 3:
                case 4:
                    mCourseTerminalRecommendLayout.setVisibility(View.VISIBLE);
                    // The products scroll sideways. setHasFixedSize tells the RecyclerView that
                    // item changes do not change its own size, so it can skip relayout on them.
                    mRvRecommend.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    mRvRecommend.setHasFixedSize(true);
                    adapter = new RecommendAdapter(productList);
                    mRvRecommend.setAdapter(adapter);
                    adapter.setmRecommendClikcListener(new RecommendAdapter.RecommendClikcListener() {
                        @Override
                        public void likeClickListener(int postion, ProductBean mProduct) {
                            //喜欢
                            if (AccountUtils.isLogin(mContext)) {
                                if (NetworkUtils.isNetworkAvailable(mContext)) {
                                    // Only products with state 0 (not yet liked) send a request.
                                    // Tapping an already liked product does nothing, because the
                                    // code sends no unlike operation from here.
                                    if (isLikeClickable && mProduct.state == 0) {
                                        isLikeClickable = false;
                                        if (mProduct.state == 0) {
                                            // Type 3 with operation "1" means "like this product".
                                            // switchCollect sends commodityId as courseGoodsId and
                                            // passes the position so the one row can be refreshed.
                                            switchCollect(mProduct.commodityId, 3, "1", postion, mProduct);
                                        }
                                        CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_VIDEO_AREA_SHOP_CLICK);
                                    }
                                } else {
                                    ToastUtils.showShort(mContext, "网络异常");
                                }
                            } else {
                                // Logged-out users are sent to login. Because onResume reloads the
                                // page, the product states are fetched again when they come back.
                                IntentUtils.startActivity(mContext, LoginActivity.class);
                            }
                        }

                        @Override
                        public void trialClickListener(int postion, ProductBean mProduct) {
                            // The trial page receives the trial id as a String under "key_id".
                            Bundle bundle = new Bundle();
                            bundle.putString("key_id", String.valueOf(mProduct.trialID));
                            IntentUtils.startActivity(mContext, TrialTerminalActivity.class, bundle);
                            CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINLA_TRIAL);
                        }

                        @Override
                        public void itemClickListener(int postion, ProductBean mProduct) {
                            // The product page receives productId as a String, built by
                            // concatenating with "".
                            Bundle bundle = new Bundle();
                            bundle.putString("productId", "" + mProduct.productId);
                            IntentUtils.startActivity(mContext, ProductDetailActivity.class, bundle);
                            CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINLA_SHOP);
                        }
                    });
                    break;
            }

        }

    }

    /**
     * Sends one collect/like request. type 2 is the course, with courseId; type 3 is a product,
     * with courseGoodsId. Operation "1" adds and "2" removes. The UI changes only on status 0, and
     * adding also requires state 1 in the reply. Both click flags are restored on every path,
     * including an empty body.
     */
    private void switchCollect(final int id, final int type, final String operation, final int postion, final ProductBean mProduct) {
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            /**
             * 收藏  取消收藏回调
             */
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject result = new JSONObject(response.getResponse());
                        int status = result.optInt("status");
                        int state = result.optInt("state");
                        String msg = result.optString("msg");

                        if (status == 0) {
                            // An add counts only when the server also reports state 1. A status-0
                            // reply with another state changes nothing but still restores the
                            // flags.
                            if (state == 1 && "1".equals(operation)) {
                                if (type == 2) {
                                    //收藏直播（2）/喜欢商品（3）状态
                                    switchCollectStatus(true);
                                } else if (type == 3) {
                                    switchLikeStatus(true, postion, mProduct);
                                    ToastUtils.showShort(mContext, "喵喵你的喜好我收到了，告诉我们你的喜好，后续会有意外惊喜哦！");
                                }

                            } else if ("2".equals(operation)) {
                                if (type == 2) {
                                    switchCollectStatus(false);
                                } else if (type == 3) {
                                    switchLikeStatus(false, postion, mProduct);
                                }
                            }
                        } else {
                            ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
                        }
                        // Both flags are reset whichever type was sent, since one method serves
                        // the course collect button and the product like buttons.
                        isLikeClickable = true;
                        isCollectClickbale = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isLikeClickable = true;
                        isCollectClickbale = true;
                    }
                } else {
                    isLikeClickable = true;
                    isCollectClickbale = true;
                }
            }

            @Override
            public void onException(Exception e) {
                cn.com.pc.framwork.utils.app.ToastUtils.show(mContext, "收藏失败", Toast.LENGTH_SHORT);
                isLikeClickable = true;
                isCollectClickbale = true;
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mContext));
        Map<String, String> bodyMap = new HashMap<String, String>();
        // Only the id key depends on type. type and operation are always sent, so the server can
        // tell course collects from product likes.
        if (type == 3) {
            bodyMap.put("courseGoodsId", String.valueOf(id));
        } else {
            bodyMap.put("courseId", String.valueOf(id));
        }
        bodyMap.put("type", String.valueOf(type));
        bodyMap.put("operation", operation);
        HttpManager.getInstance().asyncRequest(Urls.COLLECTION_URL, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    /**
     * Writes the new like state into the adapter's own ProductBean and redraws only that position.
     * Passing the position as the payload lets the adapter tell a partial update from a full
     * rebind.
     */
    private void switchLikeStatus(boolean isCollected, int positon, ProductBean mProduct) {
        if (isCollected) {//收藏
            mProduct.state = 1;
        } else {//取消收藏
            mProduct.state = 0;
        }
        adapter.notifyItemChanged(positon, positon);
    }

    /**
     * 切换收藏状态
     */
    private void switchCollectStatus(boolean isCollected) {
        if (isCollected) {//收藏
            ToastUtils.show(mContext, "已收藏!", Toast.LENGTH_SHORT);
            // Writing isCollect back lets the next tap on the collect button choose operation "2"
            // instead of "1" without reloading the page.
            baseInfo.isCollect = 1;
            Drawable drawable;
            // Same API-level split as setDrawable. The selected icon replaces the compound
            // drawable on the collect button's left side.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                drawable = getResources().getDrawable(R.mipmap.iv_collect_selected, null);
            } else {
                drawable = getResources().getDrawable(R.mipmap.iv_collect_selected);
            }
            mBottomTvCollect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            Mofang.onEvent(mContext, "collect_type", "收藏直播课");
            CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_COLLECTION);
        } else {//取消收藏
            ToastUtils.show(mContext, "取消收藏", Toast.LENGTH_SHORT);
            baseInfo.isCollect = 0;
            Drawable drawable;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                drawable = getResources().getDrawable(R.mipmap.iv_collect_normal, null);
            } else {
                drawable = getResources().getDrawable(R.mipmap.iv_collect_normal);
            }
            mBottomTvCollect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            Mofang.onEvent(mContext, "collect_type", "取消收藏直播课");
            CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_COLLECTION_CANCLE);

        }
    }

    /**
     * 初始切换收藏状态
     */
    private void initCollectStatus(boolean isCollected) {
        // Unlike switchCollectStatus, this sets only the icon, with no toast and no analytics. It
        // draws the state the server reported in the latest response.
        if (isCollected) {//收藏
            Drawable drawable;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                drawable = getResources().getDrawable(R.mipmap.iv_collect_selected, null);
            } else {
                drawable = getResources().getDrawable(R.mipmap.iv_collect_selected);
            }
            mBottomTvCollect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {//取消收藏
            Drawable drawable;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                drawable = getResources().getDrawable(R.mipmap.iv_collect_normal, null);
            } else {
                drawable = getResources().getDrawable(R.mipmap.iv_collect_normal);
            }
            mBottomTvCollect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * A null circle hides the card. Otherwise the card opens the circle page, and the join button
     * switches membership through the server.
     */
    private void showCircleInfo() {
        if (circleInfo == null) {
            mCourseTerminalCircleLayout.setVisibility(View.GONE);
        } else {
            // default_icon is used both while loading and on failure, so a broken URL still shows
            // a placeholder.
            ImageLoader.load(circleInfo.imageUrl, mIvCircleCover, R.mipmap.default_icon, R.mipmap.default_icon, null);
            mTvCircleTitle.setText(circleInfo.title);
            mTvCircleDesc.setText(circleInfo.desc);
            mCourseTerminalCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINLA_CIRLCE);
                    MFEventUtils.onCircleMainSource(mContext, 0);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleId", "" + circleInfo.circleId);
                    bundle.putString("circleName", circleInfo.title);
                    IntentUtils.startActivity(mContext, CircleMainPageActivity.class, bundle);
                }
            });
            //显示加入圈子的状态
            updateJoinBtnStatus(circleInfo.isJoined);
            //加入圈子
            mTvCircleJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter increments before the login and network checks, so taps that
                    // lead to the login page are counted as well.
                    CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_CIRCLE_ADD_CLICK);
                    if (AccountUtils.isLogin(mContext)) {
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            // isJoined 0 maps to operation 1 (join) and any other value to 2
                            // (quit). Because updateJoinBtnStatus writes isJoined back, taps
                            // alternate between the two.
                            switchJoinCirleState(circleInfo.isJoined == 0 ? 1 : 2);
                        } else {
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.notify_no_network), Toast.LENGTH_LONG);
                        }
                    } else {
                        IntentUtils.startActivity(mContext, LoginActivity.class);
                    }
                }
            });
        }
    }

    /**
     * 加入圈子
     */
    private void switchJoinCirleState(final int operation) {
        // Joins or quits a circle. The button changes only when status is 0 and the reply's state
        // matches the operation (join needs state 1, quit needs state 0). The server msg is shown
        // whenever the reply parses, even on success.
        Map<String, String> headersMap = new HashMap<String, String>();
        if (AccountUtils.getLoginAccount(mContext) != null) {
            String session = AccountUtils.getLoginAccount(mContext).getSessionId();
            if (!TextUtils.isEmpty(session)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
            }
        }

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("circleId", String.valueOf(circleInfo.circleId));//圈子ID
        bodyMap.put("operation", String.valueOf(operation));//操作 1加入 2退出

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response == null || cn.com.brisarex.utils.StringUtils.isEmpty(response.getResponse())) {
                        return;
                    }
                    String jsonStr = response.getResponse();
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    int status = jsonObj.optInt("status");
                    int state = jsonObj.optInt("state");
                    String msg = jsonObj.optString("msg");
                    //请求成功
                    if (status == 0) {
                        // Checking both values keeps the button from flipping on a status-0 reply
                        // that does not confirm the requested change.
                        if (operation == 1 && state == 1) {
                            //加入成功
                            updateJoinBtnStatus(1);
                        } else if (operation == 2 && state == 0) {
                            //退出成功
                            updateJoinBtnStatus(0);
                        }
                    }
                    ToastUtils.showShort(mContext, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {

            }
        };
        HttpManager.getInstance().asyncRequest(Urls.CIRCLE_JOIN_OPERATION, callBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    //更新加入圈子按钮显示
    private void updateJoinBtnStatus(int state) {
        // Stores the state back into circleInfo so the next tap picks the opposite operation. Only
        // 1 counts as joined; 0 or any other value shows the join label.
        circleInfo.isJoined = state;
        mTvCircleJoin.setSelected(circleInfo.isJoined == 1);
        mTvCircleJoin.setText(circleInfo.isJoined == 1 ? "已加入" : " + 加入");

    }

    //显示课程信息
    private void showCourseInfo() {

        // techInfo is optional in the response, but this method needs it for the whole teacher
        // block. Without it the title, date, state, counts and description all keep their previous
        // or layout values.
        if (courseInfo == null || techInfo == null) {
            return;
        }
        customToolbar.setTitle(courseInfo.title);
        //更新日期
        String val = cn.com.brisarex.utils.StringUtils.formatDate2String(new Date(courseInfo.startTime), "MM.dd / HH:mm");
        // formatDate2String gives, for example, "03.15 / 20:00". Splitting on "/" yields "03.15 "
        // and " 20:00"; the second part keeps its leading space and is reused for the "today" and
        // "tomorrow" labels.
        String[] strs = val.split("/");
        if (strs.length == 2) {
            // accountDate decides between today (0), tomorrow (1) and anything else (-1) from
            // baseInfo.timeCount. It receives the formatted string, not the raw timestamp.
            int flag = accountDate(val, baseInfo.timeCount);
            if (flag == 0) {//当天
                val = "今天 " + strs[1];
            } else if (flag == 1) {//明天
                val = "明天 " + strs[1];
            } else {
                // For other days the month part becomes "MM月dd日". For example, "03.15 " trims to
                // "03.15", then becomes "03月15" plus "日", and the time is appended to give "03月15日
                // 20:00".
                val = strs[0].trim().replace(".", "月") + "日";
                val = val + strs[1];
            }
        }
        mTvCourseTime.setText(val);

        // States 1 and 2 share the highlight colour and 3 and 4 share grey. Any other state leaves
        // the label text and colour from the layout or the previous load.
        switch (baseInfo.state) {
            case 1://未开播 未开始
                mTvState.setText("未开始");
                mTvState.setTextColor(Color.parseColor("#ffe97a"));
                break;
            case 2  ://直播中
                mTvState.setText("直播中");
                mTvState.setTextColor(Color.parseColor("#ffe97a"));
                break;
            case 3://'已结束', 预告终端页
            case 4://'已结束',视频终端页
                mTvState.setText("已结束");
                mTvState.setTextColor(Color.parseColor("#cccccc"));
                break;
        }

        // The viewer row is hidden only when there is neither a positive browse count nor any
        // avatar; either one alone keeps it and hides just the missing part.
        if (courseInfo.browse <= 0 && (browseUser == null || browseUser.isEmpty())) {
            mRlayoutBrowerRoot.setVisibility(View.GONE);
        } else {
            //关注人数
            if (courseInfo.browse <= 0) {
                mTvFollowNum.setVisibility(View.GONE);
            } else {
                mTvFollowNum.setText(cn.com.brisarex.utils.StringUtils.formatNum(courseInfo.browse) + "人在关注");
            }
            //上部分浏览的用户
            if (browseUser == null || browseUser.isEmpty()) {
                mLlayoutUserHeads.setVisibility(View.GONE);
            } else {
                mLlayoutUserHeads.removeAllViews();
                // The bound is min(size, 6) and the loop includes it, so one more avatar than that
                // bound is created. With 3 users, i runs 0 to 3 and the fourth slot (i == size)
                // gets the default head. With 10 users, i runs 0 to 6 and all seven slots show
                // list entries.
                for (int i = 0; i <= (browseUser.size() > 6 ? 6 : browseUser.size()); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.live_terminal_user_header_item, mLlayoutUserHeads, false);
                    mLlayoutUserHeads.addView(view);
                    if (i > 0) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        // Every avatar after the first gets a -6 dp left margin, so the heads
                        // overlap into a stack. Inflating with the parent and attachToRoot false
                        // keeps MarginLayoutParams, which makes the cast valid.
                        params.leftMargin = -DisplayUtils.dip2px(mContext, 6);
                        view.setLayoutParams(params);
                    }
                    ImageView userHead = (ImageView) view.findViewById(R.id.iv_user_head);
                    // Only the slot whose index equals the list size, reachable only when there
                    // are six users or fewer, uses the bundled default image.
                    if (i != browseUser.size()) {
                        UniversalImageLoadTool.disPlayWithCircle(browseUser.get(i), userHead, R.mipmap.lv_network);
                    } else {
                        ImageLoader.load(R.mipmap.live_page_default_head, userHead, null, null);
                    }
                }
            }
        }
        //老师信息
        UniversalImageLoadTool.disPlayWithCircle(techInfo.techHeadUrl, mIvCourseHeadImg, R.mipmap.lv_network, null);
        // Opens the teacher's home page keyed by techId and nickname. The listener reads techInfo
        // when tapped, so it sees the values from the latest load.
        mIvCourseHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("techId", techInfo.techId);
                bundle.putString("techNickName", techInfo.techNickName);
                IntentUtils.startActivity(mContext, UserHomeActivity.class, bundle);
            }
        });
        //讲师Icon
        if (!cn.com.brisarex.utils.StringUtils.isEmpty(techInfo.techIconUrl)) {
            UniversalImageLoadTool.disPlay(techInfo.techIconUrl, mIvCourseHeadIcon);
        } else {
            mIvCourseHeadIcon.setVisibility(View.GONE);
        }
        mTvCourseName.setText(techInfo.techNickName);
        if (!cn.com.brisarex.utils.StringUtils.isEmpty(techInfo.techJobName)) {
            mCourseTvJobName.setText(techInfo.techJobName);
        } else {
            mCourseTvJobName.setVisibility(View.GONE);
        }
        // The follow button is hidden when the logged-in user's id equals the teacher's
        // passportId, so teachers cannot follow themselves.
        mIvCourseConcern.setVisibility(AccountUtils.getUserID(mContext).equals(techInfo.passportId) ? View.GONE : View.VISIBLE);
        // Any non-zero isFollow counts as followed and shows the selected state.
        mIvCourseConcern.setSelected(techInfo.isFollow == 0 ? false : true);
        mIvCourseConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录时跳转到登录页面
                if (AccountUtils.isLogin(mContext)) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        if (isConcernClickble) {
                            isConcernClickble = false;
                            // Passing true asks for a follow and false for an unfollow. The
                            // callback's followState, not the request direction, decides the final
                            // icon and the value stored in techInfo.isFollow.
                            UserFollowUtils.doFollow(mContext, techInfo.isFollow == 0 ? true : false,
                                    techInfo.passportId, new UserFollowUtils.Callback() {
                                        @Override
                                        public void onSuccess(int followState) {
                                            // The icon and techInfo.isFollow are both updated from
                                            // followState, so the next tap sends the opposite
                                            // request.
                                            mIvCourseConcern.setSelected(followState == 0 ? false : true);
                                            // 取消关注
                                            if (followState == 0) {
                                                techInfo.isFollow = 0;
                                                Mofang.onEvent(mContext, "concern_source", "取消关注");
                                                CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_TEACHER_CONCERN_CONCLE, Urls.FOLLOW_TECH_URL);
                                            } else {
                                                // 关注
                                                techInfo.isFollow = 1;
                                                Mofang.onEvent(mContext, "concern_source", "直播课终端页");
                                                CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_TEACHER_CONCERN, Urls.FOLLOW_TECH_URL);
                                            }
                                            isConcernClickble = true;
                                        }

                                        @Override
                                        public void onFailure() {
                                            isConcernClickble = true;
                                        }
                                    });
                        }
                    } else {
                        ToastUtils.showShort(mContext, "网络异常");
                    }

                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
            }
        });
        //描述，更新时间，完结
        mTvCourseTilte.setText(courseInfo.title);
        mTvCoursePraise.setText(String.valueOf(cn.com.brisarex.utils.StringUtils.formatNum(courseInfo.supportTotal)));
        mTvCourseBrowse.setText(cn.com.brisarex.utils.StringUtils.formatNum(courseInfo.browse));
        //解析HTML字符串
        String des = Html.fromHtml(courseInfo.courseDesc).toString().trim();
        // Html.fromHtml strips the markup and toString drops the spans, so the description is
        // plain text. That keeps getLineCount in handleExpand based on simple text lines.
        mTvCourseDesc.setText(des);
        //处理展开/收起
        handleExpand();
        //课程大纲和课程须知
        if (cn.com.brisarex.utils.StringUtils.isEmpty(courseInfo.outline)) {
            mLlayoutOutlineRoot.setVisibility(View.GONE);
        } else {
            // Unlike the description, outline and notice keep their HTML formatting as Spanned
            // text. An empty value hides the whole block.
            mTvOutline.setText(Html.fromHtml(courseInfo.outline));
        }
        if (cn.com.brisarex.utils.StringUtils.isEmpty(courseInfo.notice)) {
            mLlayoutNoticeRoot.setVisibility(View.GONE);
        } else {
            mTvNotice.setText(Html.fromHtml(courseInfo.notice));
        }
        //显示标签
        handleCouseTag();
    }


    /**
     * Rebuilds one chip per course tag after clearing old ones, because this runs on every reload.
     * A null or empty list hides the tag row.
     */
    private void handleCouseTag() {
        if (courseInfo.tag == null || courseInfo.tag.isEmpty()) {
            mCourseTagLayout.setVisibility(View.GONE);
        } else {
            mCourseTagLayout.removeAllViews();
            for (int i = 0; i < courseInfo.tag.size(); i++) {
                final CourseInfoBean.TagBean tagBean = courseInfo.tag.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.course_terminal_course_layout_tag_item, mCourseTagLayout, false);
                mCourseTagLayout.addView(view);
                TextView textView = (TextView) view.findViewById(R.id.tv_tag);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Only chips after the first get a 5 dp left margin, so the row starts flush with
                // its container.
                if (i > 0) {
                    params.leftMargin = DisplayUtils.dip2px(mContext, 5);
                    view.setLayoutParams(params);
                }
                textView.setText(tagBean.tagName);
                //跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //课程标签列表
                        CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_LABEL);
                        CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_VIDEO_AREA_COURSE_CLICK);
                        // Opens the tag list filtered to courses, passing "livePage" as the source
                        // along with the tag id and name.
                        TagListActivity.start(mContext, "livePage", String.valueOf(tagBean.tagId), "course", tagBean.tagName);
                    }
                });
            }
        }
    }

    /**
     * Collapses the description to three lines until the user taps the expand icon. After the
     * first expand, isShowedExpand stays true and later reloads leave the text at full height.
     */
    private void handleExpand() {

        //数据加载完执行处理,如果没有显示
        if (!isShowedExpand) {
            // Posting defers the measurement until the view has been laid out; before layout a
            // TextView reports a line count of 0.
            mLlayoutCourseConent.post(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup.LayoutParams layoutParams = mTvCourseDesc.getLayoutParams();
                    final int lineCount = mTvCourseDesc.getLineCount();
                    int lineHeight = mTvCourseDesc.getLineHeight();
                    // Records the full height before collapsing. For example, 7 lines of 40 px
                    // give preHeight 280 and a collapsed height of 120; expanding restores 280.
                    final int preHeight = lineCount * lineHeight;
                    if (lineCount > 3) {
                        layoutParams.height = lineHeight * 3;
                        mTvCourseDesc.setLayoutParams(layoutParams);
                    }
                    mIvExpand.setVisibility(View.VISIBLE);
                    // The outline block stays hidden while the description is collapsed and
                    // appears only after the expand tap, even when the text already fits in three
                    // lines.
                    mLlayoutOutlineRoot.setVisibility(View.GONE);
                    mIvExpand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (lineCount > 3) {
                                layoutParams.height = preHeight;
                                mTvCourseDesc.setLayoutParams(layoutParams);
                            }
                            isShowedExpand = true;
                            mLlayoutOutlineRoot.setVisibility(View.VISIBLE);
                            mIvExpand.setVisibility(View.GONE);

                            CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINLA_EXPAND);
                        }
                    });


                }
            });
        }
    }


    /**
     * Draws the cover, hides the Wi-Fi tip left from an earlier tap, sets the collect icon and
     * recomputes the bottom button. It does nothing when baseInfo is null, which loadData already
     * rules out.
     */
    private void showBaseInfo() {
        if (baseInfo != null) {

            UniversalImageLoadTool.disPlay(baseInfo.imageUrl, mTopImgCover);
            //隐藏网络环境提示
            mLlayoutNetworkTypeTipRoot.setVisibility(View.GONE);
            //底部收藏
            initCollectStatus(baseInfo.isCollect == 1 ? true : false);
            //立即预约状态
            handleApplyStatus();
        }
    }


    //处理报名状态
    private void handleApplyStatus() {
        // The button may hold text and a non-clickable state from an earlier load or a previous
        // state. Clearing both first means each branch starts from the same base.
        mBottomTvApply.setText("");
        mBottomTvApply.setClickable(true);
        // Logged-out users always see the login label in the highlight colours. Only the top tip
        // text depends on the state: live, empty for 3, total time for 4, and a login hint for any
        // other state.
        if (!AccountUtils.isLogin(mContext)) {
            mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_fef480));
            mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            mBottomTvApply.setText("立即登录");
            // The login-branch setBackgroundColor and setTextColor calls repeat the values already
            // set above, so state 2 looks the same as the other logged-out states.
            if (baseInfo.state == 2) {
                mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_fef480));
                mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                mTopTvTip.setText("直播中");
            } else if (baseInfo.state == 3) {
                mTopTvTip.setText("");
            } else if (baseInfo.state == 4) {
                mTopTvTip.setText(courseInfo.totalTime);
            } else {
                mTopTvTip.setText("提前登录，直播内容不错过");
            }
            //顶部播放按钮
            mTopImgPlay.setVisibility(View.VISIBLE);
            mTopTvTip.setVisibility(View.VISIBLE);
            return;
        }
        if (baseInfo.state == 1) {//未开始
            // A negative timeCount means the start time has already passed while the state is
            // still 1, so the button offers sign-up instead of a countdown.
            if (baseInfo.timeCount < 0) {//转直播
                mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_fef480));
                mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_333333));

                mBottomTvApply.setText("我要报名上课");
            } else if (baseInfo.timeCount < timeLimit * 60) {//在timeLimit分钟之内

                // loadData can run again on each resume, so an older countdown is cancelled first;
                // otherwise two timers would write into the same button.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_333333));
                mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_fef480));
                // timeCount is in seconds. For example, 600 gives a 600000 ms timer with 1000 ms
                // ticks, which counts down from "10分0秒 后开课" and switches to the sign-up label when
                // it finishes.
                timer = new LiveCountDownTimer(baseInfo.timeCount * 1000, 1000);
                timer.start();
            } else {

                //更新日期
                String val = cn.com.brisarex.utils.StringUtils.formatDate2String(new Date(baseInfo.startTime), "MM.dd / HH:mm");
                // Same date formatting as in showCourseInfo, with " 开课" appended. For example, a
                // start date two days away shows "03月17日 20:00 开课".
                String[] strs = val.split("/");
                if (strs.length == 2) {
                    int flag = accountDate(val, baseInfo.timeCount);
                    if (flag == 0) {//当天
                        val = "今天 " + strs[1] + " 开课";
                    } else if (flag == 1) {//明天
                        val = "明天 " + strs[1] + " 开课";
                    } else {
                        val = strs[0].trim().replace(".", "月") + "日";
                        val = val + strs[1] + " 开课";
                    }
                }
                mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_333333));
                mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_fef480));
                mBottomTvApply.setText(val);
                // Only this branch disables clicks. Clickability is restored at the start of each
                // call, and the other branches reset the enabled state themselves.
                mBottomTvApply.setClickable(false);
                mTopImgPlay.setVisibility(View.GONE);
            }
            //顶部
            mTopImgPlay.setVisibility(View.GONE);
            mTopTvTip.setText("直播尚未开始");
            mTopTvTip.setVisibility(View.VISIBLE);
        } else if (baseInfo.state == 2) {//直播中
            // During a live broadcast both the top play button and the bottom button lead to the
            // room. setEnabled(true) undoes any disabled state.
            mTopTvTip.setText("直播中");
            mTopTvTip.setVisibility(View.VISIBLE);
            mTopImgPlay.setVisibility(View.VISIBLE);
            mBottomTvApply.setEnabled(true);
            mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_fef480));
            mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            mBottomTvApply.setText("我要报名上课");

        } else if (baseInfo.state == 4) {//预告结束
            // State 4 shows the total replay length as the tip. State 3 and any other value fall
            // through to the final branch, which shows an empty tip.
            mTopTvTip.setText(courseInfo.totalTime);
            mTopTvTip.setVisibility(View.VISIBLE);
            mTopImgPlay.setVisibility(View.VISIBLE);
            mBottomTvApply.setEnabled(true);
            mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_fef480));
            mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            mBottomTvApply.setText("看回顾");
        } else {//直播、视频结束
            mTopImgPlay.setVisibility(View.VISIBLE);
            mBottomTvApply.setEnabled(true);
            mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_fef480));
            mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            mBottomTvApply.setText("看回顾");
            mTopTvTip.setText("");
        }
    }


    /**
     * Classifies a formatted "MM.dd / HH:mm" start as today (0), tomorrow (1) or other (-1). The
     * current time is not read from the clock; it is derived as the start time minus timeCount
     * seconds. A timeCount of 0 always gives -1.
     */
    private int accountDate(String startTime, long timeCount) {
        int result = -1;//返回值，0 当天，1明天，-1以后
        Date live_time = DateUtils.parse(startTime, "MM.dd / HH:mm");
        if (timeCount != 0) {
            // For example, a start of 03.15 20:00 with timeCount 3600 gives a current time of
            // 03.15 19:00, the same day, so 0. With 90000 the current time is 03.14 19:00, one day
            // earlier, so 1.
            Date current_time = new Date(live_time.getTime() - 1000 * timeCount);
            LogUtil.e("current_time=" + current_time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(current_time);
            int current_mounth = calendar.get(Calendar.MONTH) + 1;//获取当前时间的月份
            int current_day = calendar.get(Calendar.DAY_OF_MONTH);//获取当前时间的天数
            (calendar).setTime(live_time);
            int live_time_mounth = calendar.get(Calendar.MONTH) + 1;//获取开课时间的月份
            int live_time_day = calendar.get(Calendar.DAY_OF_MONTH);//获取开课时间的天数
            // Only the same month is compared. A start on 04.01 with a current time of 03.31
            // therefore gives -1, and so does a negative timeCount that moves the current time
            // past the start day.
            if (live_time_mounth == current_mounth) {
                if (live_time_day == current_day) {//当天
                    result = 0;
                } else if (live_time_day > current_day) {
                    int d_day = live_time_day - current_day;
                    if (d_day == 1) {//明天
                        result = 1;
                    }

                }
            }
        }
        return result;
    }

    /**
     * 将秒数格式化为“X分X秒”
     */
    public static String getTimeStr(int timeDiff) {
        // Splits seconds into whole minutes and leftover seconds, leaving out minutes when there
        // are none. For example, 125 gives "2分5秒", 45 gives "45秒" and 0 gives "0秒".
        String result;
        int min = timeDiff / 60;
        int sec = timeDiff - 60 * min;
        if (min == 0) {
            result = sec + "秒";
        } else {
            result = min + "分" + sec + "秒";
        }
        return result;
    }

    /**
     * Drives the pre-start countdown on the bottom button. It is inner rather than static because
     * it writes to the activity's views and reads mContext.
     */
    class LiveCountDownTimer extends CountDownTimer {

        public LiveCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 0) {
                // The remaining milliseconds are truncated to whole seconds. For example, 59800
                // becomes 59 and shows "59秒 后开课".
                mBottomTvApply.setText(getTimeStr((int) (millisUntilFinished / 1000)) + " 后开课");
                mBottomTvApply.setEnabled(true);
                millisUntilFinished--;
            }
        }

        @Override
        public void onFinish() {
            // At zero the button switches to the sign-up label in the highlight colours, matching
            // the look of the live state.
            mBottomTvApply.setEnabled(true);
            mBottomTvApply.setBackgroundColor(mContext.getResources().getColor(R.color.color_fef480));
            mBottomTvApply.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            mBottomTvApply.setText("我要报名上课");
        }
    }

    /**
     * The play button and the apply button share one flow: login and a non-empty live identity,
     * then a phone-binding check, then network and Wi-Fi checks before entering. tv_goon skips the
     * Wi-Fi check, and tv_collect toggles the course collection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_terminal_base_play:
            case R.id.tv_apply://预约&&立即登录
            {
                // A logged-in account whose live identity id is still empty is treated like a
                // logged-out one and sent to the login page.
                if (AccountUtils.isLogin(mContext) && !TextUtils.isEmpty(MySelfInfo.getInstance().getId())) {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                if (NetworkUtils.isWifiNetwork(mContext)) {
                                    // isFastDoubleClick with 5000 ms blocks a second entry within
                                    // five seconds and shows a wait toast instead.
                                    if (!ClickUtils.isFastDoubleClick(5000l)) {
                                        jumpToLive();
                                    } else {
                                        ToastUtils.showShort("别心急，等等再试哦~");
                                    }
                                } else {
                                    //非WiFi环境
                                    mLlayoutNetworkTypeTipRoot.setVisibility(View.VISIBLE);
                                    mTopTvTip.setVisibility(View.GONE);
                                    mTopImgPlay.setVisibility(View.GONE);
                                    // The tip highlights part of each sentence. In content1,
                                    // indexOf and lastIndexOf of "喵" give 4 and 5, so the span 4
                                    // to 6 colours "喵喵". In content2, "无" is at 2 and the last "I"
                                    // at 7, so span 2 to 8 colours "无WI_FI".
                                    String content1 = "节约流量喵喵有责~";
                                    String content2 = "当前无WI_FI，还要继续播放吗?";
                                    mTvTip1.setText(SpannableUtils.setTextForeground(content1,
                                            content1.indexOf("喵"), content1.lastIndexOf("喵") + 1, Color.parseColor("#fef480")));
                                    mTvTip2.setText(SpannableUtils.setTextForeground(content2,
                                            content2.indexOf("无"), content2.lastIndexOf("I") + 1, Color.parseColor("#fef480")));
                                }
                            } else {
                                ToastUtils.show(mContext, getString(R.string.notify_no_network), Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void isNotBind() {
                            Bundle b = new Bundle();
                            b.putInt("key_mf_type", 4);
                            // Phone binding is started for a result. onActivityResult repeats the
                            // network checks with REQ_LOGINED_BIND when it returns RESULT_OK.
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, b, ConstantsModern.REQ_LOGINED_BIND);
                        }
                    });
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
            }
            break;
            case R.id.tv_goon:

                // The user accepted mobile data, so only the network and the five-second
                // double-click guard are checked before entering.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (!ClickUtils.isFastDoubleClick(5000l)) {
                        jumpToLive();
                    } else {
                        ToastUtils.showShort("别心急，等等再试哦~");
                    }
                } else {
                    ToastUtils.show(mContext, getString(R.string.notify_no_network), Toast.LENGTH_LONG);
                }


                break;
            case R.id.tv_collect:
            {
                if (AccountUtils.isLogin(getApplicationContext())) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        if (isCollectClickbale) {
                            isCollectClickbale = false;
                            // isCollect 1 sends operation "2" (remove) and 0 sends "1" (add). The
                            // position is -1 and the product is null because type 2 refers to the
                            // course.
                            if (baseInfo.isCollect == 1) {
                                switchCollect(baseInfo.courseId, 2, "2", -1, null);
                            } else if (baseInfo.isCollect == 0) {
                                switchCollect(baseInfo.courseId, 2, "1", -1, null);
                            }
                        }
                    } else {
                        ToastUtils.showShort(mContext, "网络异常");
                    }
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
            }
            break;
        }
    }

    /**
     * Marks the viewer as the course's own teacher or not, then branches on isLive. Recorded
     * courses (isLive 0) go to the video player unless not yet started. Live courses go through
     * gotoLive, except that the course's own teacher gets a hint for states 1 and 2.
     */
    private void jumpToLive() {
        Account account = AccountUtils.getLoginAccount(getApplicationContext());
        // The identity status is stored on the shared MySelfInfo singleton before any activity
        // starts, so the player or room reads it from there.
        if (account.getUserId().equals(String.valueOf(baseInfo.passportID))) {
            MySelfInfo.getInstance().setIdStatus(1);
        } else {
            MySelfInfo.getInstance().setIdStatus(0);
        }
        if (baseInfo.isLive == 0) {//没有转直播/转直播的时间点不做提示
            if (baseInfo.state == 1) {
                ToastUtils.showShort(this, "课程未开始");
            } else {
                // refreshData only overwrites baseInfo.state when its reply arrives.
                // gotoCourseLive, called right after it, chooses its target activity from the
                // state already held.
                refreshData();
                gotoCourseLive();//转成课程录像, 包括课程开饭中和  转课程录像
            }

        } else {
            LogUtil.i("account->userid=" + account.getUserId() + "->passportID=" + baseInfo.passportID);
            // The course's own teacher cannot join as a student before or during the broadcast; in
            // states 3 and 4 the teacher is sent to the player like any viewer.
            if (account.getUserId().equals(String.valueOf(baseInfo.passportID)) && (baseInfo.state == 1 || baseInfo.state == 2)) {
                ToastUtils.longShort(mContext, "这是您的直播课，您需要到“个人中心-我的直播间”进入直播哦");
            } else {
                refreshData();
                gotoLive();
            }

            CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_BOTTOM_ATTEND_CLASS);
        }
    }

    /**
     * Requests the page data again but keeps only data.baseInfo.state, defaulting to 0 when the
     * key is missing. Any failure, including a missing data or baseInfo object, is ignored and the
     * old state stays.
     */
    private void refreshData() {
        if (!NetworkUtils.IsNetWorkEnable(this)) {
            cn.com.pc.framwork.utils.app.ToastUtils.showShort(this, mContext.getResources().getString(R.string.notify_no_network));
        } else {
            // Parameters are built into the URL and the body map is null. Unlike loadData, no
            // version parameter is sent, and the cookie is added only for a logged-in account with
            // a non-empty session.
            String testUrl = Urls.LIVE_CLASS_TERMINAL + "?courseId=" + courseId + "&deviceId=" + Mofang.getDevId(this);
            HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
                @Override
                public void onSuccess(HttpManager.PCResponse response) {
                    if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                        String html = response.getResponse();
                        try {
                            JSONObject metadata = new JSONObject(html);
                            if (metadata != null) {
                                int state = metadata.optJSONObject("data").optJSONObject("baseInfo").optInt("state", 0);
                                baseInfo.state = state;
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onException(Exception e) {

                }
            };

            Map<String, String> headersMap = new HashMap<>();
            if (AccountUtils.isLogin(getApplicationContext())) {
                String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
                if (!TextUtils.isEmpty(sessionId)) {
                    headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
                }
            }

            HttpManager.getInstance().asyncRequest(testUrl, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headersMap, null);
        }
    }

    /**
     * Validates network and ids, then acts on baseInfo.state: 1 and 3 only show a toast, 2 enters
     * the live room through liveCallBack, and 4 opens the replay. Any other state does nothing.
     */
    private void gotoLive() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort(mContext, "网络开小差，请稍候再试");
            return;
        } else if (techInfo.techId <= 0 || baseInfo.courseId <= 0) {
            ToastUtils.showShort(this, "课程不存在");
            return;
        }

        if (baseInfo.state == 1) {//直播状态
            ToastUtils.showShort(mContext, "老师还没准备好，请耐心等待哦!");
        } else if (baseInfo.state == 2) {
            //调用旧的直播进出房间API
            enterLiveRoom(liveCallBack);
        } else if (baseInfo.state == 3) {
            ToastUtils.showShort(this, "直播刚结束，小助教正快马加鞭整理回顾视频哦，请稍侯再观看");
        } else if (baseInfo.state == 4) {//预告转视频
            enterVideoActivity();
        }
    }

    /**
     * Needs at least one replay URL and a network. It calls the enter-room API first and opens
     * VideoActivity from its success callback, without checking the reply body.
     */
    private void enterVideoActivity() {
        if (baseInfo.courseUrl == null || baseInfo.courseUrl.size() <= 0) {
            ToastUtils.showShort(this, "直播刚结束，小助教正快马加鞭整理回顾视频哦，请稍侯再观看");
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, mContext.getResources().getString(R.string.notify_no_network));
        } else {
            enterLiveRoom(new HttpResponseHandler() {
                @Override
                public void onSuccess(HttpManager.PCResponse response) {


                    // The URL list is copied into a String array because VideoActivity reads the
                    // VIDEO_URL extra in that form.
                    String[] backCourseUrls = new String[baseInfo.courseUrl.size()];
                    for (int i = 0; i < baseInfo.courseUrl.size(); i++) {
                        backCourseUrls[i] = baseInfo.courseUrl.get(i);
                    }
                    Intent intent = new Intent(LiveTerminalActivity.this, VideoActivity.class);
                    intent.putExtra(VideoActivity.VIDEO_URL, backCourseUrls);
                    intent.putExtra("courseId", baseInfo.courseId);
                    intent.putExtra("techId", techInfo.techId);
                    intent.putExtra("techJobName", techInfo.techJobName);
                    intent.putExtra("techNickName", techInfo.techNickName);
                    intent.putExtra("shareUrl", shareInfo == null ? null : shareInfo.shareUrl);
                    intent.putExtra("techIconUrl", techInfo.techIconUrl);
                    intent.putExtra("techHeadUrl", techInfo.techHeadUrl);
                    intent.putExtra("isFollow", techInfo.isFollow);
                    intent.putExtra("imageUrl", baseInfo.imageUrl);

                    intent.putExtra("totalTime", baseInfo.totalTime);
                    intent.putExtra("shareEntity", shareEntity);
                    intent.putExtra("supportTotal", courseInfo.supportTotal);
                    intent.putExtra("watchTotal", courseInfo.browse);
                    intent.putExtra("passportId", techInfo.passportId);
                    startActivity(intent);
                }

                @Override
                public void onException(Exception e) {
                    // A failed enter-room call is handed to ExceptionUtils, and no player is
                    // opened.
                    ExceptionUtils.exceptionHandler(e);
                }
            });

        }
    }


    /**
     * Posts the enter-room request with the course id and the digit-only app version. The caller
     * supplies the callback, so the live path and the replay path react differently to the same
     * request.
     */
    public void enterLiveRoom(HttpManager.RequestCallBack callBack) {
        Map<String, String> headersMap = new HashMap<String, String>();
        if (AccountUtils.getLoginAccount(mContext) != null) {
            String sessionId = AccountUtils.getLoginAccount(mContext).getSessionId();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("courseId", String.valueOf(courseId));
        // The enter-room log lines rebuild the same URL with getVersionCode, so the logged
        // parameters match what was sent.
        bodyMap.put("appVersion", getVersionCode());
        HttpManager.getInstance().asyncRequest(Urls.ENTER_ROOM_URL, callBack, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    /**
     * Opens a recorded course. With no URLs it returns silently. State 2 opens
     * InProgressVideoActivity and every other state opens VideoActivity, using the state held at
     * call time.
     */
    private void gotoCourseLive() {
        if (baseInfo.courseUrl == null || baseInfo.courseUrl.isEmpty()) {
            return;
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            cn.com.pc.framwork.utils.app.ToastUtils.showShort(this, mContext.getResources().getString(R.string.notify_no_network));
        } else {
            Intent intent;
            if (baseInfo.state == 2) {
                intent = new Intent(this, InProgressVideoActivity.class);
            } else {
                intent = new Intent(this, VideoActivity.class);
            }
            String[] backCourseUrls = new String[baseInfo.courseUrl.size()];
            for (int i = 0; i < baseInfo.courseUrl.size(); i++) {
                backCourseUrls[i] = baseInfo.courseUrl.get(i);
            }
            intent.putExtra(VideoActivity.VIDEO_URL, backCourseUrls);

            intent.putExtra("courseId", baseInfo.courseId);
            intent.putExtra("techId", techInfo.techId);
            intent.putExtra("techJobName", techInfo.techJobName);
            intent.putExtra("techNickName", techInfo.techNickName);
            intent.putExtra("shareUrl", shareInfo == null ? null : shareInfo.shareUrl);
            intent.putExtra("techIconUrl", techInfo.techIconUrl);
            intent.putExtra("techHeadUrl", techInfo.techHeadUrl);
            intent.putExtra("isFollow", techInfo.isFollow);
            intent.putExtra("imageUrl", baseInfo.imageUrl);
            intent.putExtra("totalTime", baseInfo.totalTime);
            intent.putExtra("shareEntity", shareEntity);
            intent.putExtra("supportTotal", courseInfo.supportTotal);
            intent.putExtra("watchTotal", courseInfo.browse);
            // isLive is inverted on purpose: the extra is true when baseInfo.isLive is 0, the
            // branch jumpToLive takes for recorded courses.
            intent.putExtra("isLive", baseInfo.isLive == 0 ? true : false);
            intent.putExtra("passportId", techInfo.passportId);
            startActivity(intent);
        }
    }

    /**
     * Removes the dots from the version name. For example, "3.2.1" gives "321" and "10.0" gives
     * "100".
     */
    private String getVersionCode() {
        String[] vs = Env.versionName.split("\\.");
        StringBuilder strs = new StringBuilder();
        for (String str : vs) {
            strs.append(str);
        }
        return strs.toString();
    }

    /**
     * Handles the enter-room reply for a live broadcast. Status 0 with a chat room id opens the AV
     * room; status -3 reports an ended broadcast; other statuses show the server msg. Both
     * outcomes of a status-0 reply and all failures are written to the live log.
     */
    private HttpManager.RequestCallBack liveCallBack = new HttpResponseHandler() {

        @Override
        public void onSuccess(HttpManager.PCResponse response) {
            String msg = "";
            try {
                //Response转字符串
                String text = response.getResponse();
                //result不能为空
                if (text == null) {
                    ToastUtils.showShort(mContext, "接口异常,请稍后再试!");
                } else {
                    //去掉空格符号
                    text = text.trim();
                    // The body is parsed again from getResponse, so the trimmed copy in text is
                    // used only for the null check.
                    JSONObject result = new JSONObject(response.getResponse());
                    final int status = result.optInt("status", 0);
                    msg = result.optString("msg", "");
                    if (status == 0) {
                        // The whole reply is also mapped onto LiveEnterRoom and passed to the room
                        // unchanged, next to the individual fields read below.
                        LiveEnterRoom mLiveEnterRoom = JSONHelper.getObject(result.toString(), LiveEnterRoom.class);
                        final int total = result.optInt("total", 0);
                        final String chatRoomId = result.optString("chatRoomId", "");// 房间ID
                        final String startTime = result.optString("startTime", null);// 开始时间
                        int praisenum = result.optInt("supportTotal", 0);//点赞数
                        // Status 0 alone is not enough; an empty chat room id means the room is
                        // not open yet, so the user is told to try later.
                        if (StringUtils.isEmpty(chatRoomId)) {
                            ToastUtils.showShort(mContext, "直播尚未开始,请稍后再试!");
                        } else {
                            // roomnum is the course id and selfIdentifier is the course's
                            // passportID from baseInfo. The room receives teacher data, counts and
                            // the share entity so it can draw its header without another request.
                            startActivity(new Intent(mContext, AvActivity.class)
                                    .putExtra("roomnum", courseId)
                                    .putExtra("selfIdentifier", "" + baseInfo.passportID)// id
                                    .putExtra("groupid", chatRoomId)
                                    .putExtra("total", total)
                                    .putExtra("praisenum", praisenum)
                                    .putExtra("techId", techInfo.techId)
                                    .putExtra("teacherJobName", techInfo.techJobName)
                                    .putExtra("teacherName", techInfo.techNickName)
                                    .putExtra("techHeadUrl", techInfo.techHeadUrl)
                                    .putExtra("shareEntity", shareEntity)
                                    .putExtra("startTime", startTime)
                                    .putExtra("techIconUrl", techInfo.techIconUrl)
                                    .putExtra("isFollow", techInfo.isFollow)
                                    .putExtra("passportId", techInfo.passportId)
                                    .putExtra("liveEnterRoom", mLiveEnterRoom));
                            PCLiveLogUtils.log(mContext, "学生加入直播", Urls.ENTER_ROOM_URL + "?courseId=" + courseId + "&appVersion=" + getVersionCode(),
                                    response.getResponse(), "", "学生加入直播成功/响应编码:" + status, String.valueOf(courseId), "", "", "");
                        }
                    } else if (status == -3) {//此时已经结束录播
                        // After the broadcast ends, a missing courseUrl shows the "replay being
                        // prepared" message. When a URL is present, the server's msg is shown
                        // instead.
                        if (cn.com.brisarex.utils.StringUtils.isEmpty(result.optString("courseUrl", null))) {
                            ToastUtils.showShort(mContext, "直播刚结束，小助教正快马加鞭整理回顾视频哦，请稍侯再观看");
                        } else {
                            ToastUtils.showShort(mContext, msg);
                        }
                    } else {
                        ToastUtils.showShort(mContext, msg);
                    }
                }
            } catch (Exception e) {
                // msg is assigned only after the JSON parses, so a parse failure shows whatever
                // msg held at that point, which may be the empty default.
                ToastUtils.showShort(mContext.getApplicationContext(), msg);
                PCLiveLogUtils.log(mContext, "学生加入直播", Urls.ENTER_ROOM_URL + "?courseId=" + courseId + "&appVersion=" + getVersionCode(),
                        response.getResponse(), "", "学生加入直播失败/响应编码:" + e.getMessage(), String.valueOf(courseId), "", "", "");
            }
        }

        @Override
        public void onException(Exception e) {
            ToastUtils.showShort(mContext, "网络异常,请稍后再试!!");
            PCLiveLogUtils.log(mContext, "学生加入直播", Urls.ENTER_ROOM_URL + "?courseId=" + courseId + "&appVersion=" + getVersionCode(),
                    "", "", "学生加入直播失败/响应编码:" + e.getMessage(), String.valueOf(courseId), "", "", "");
        }
    };


    /**
     * Runs the shared-element enter animation into mTopImgCover and fades in the content. Any
     * exception is swallowed, and exitTransition then stays null so back works normally.
     */
    private void setTransition(Bundle savedInstanceState) {
        if (transition) {
            try {
                // The "image" name ties the incoming shared element to the cover view;
                // exitTransition keeps what is needed to reverse it on back.
                exitTransition = ActivityTransition
                        .with(getIntent())
                        .to(mTopImgCover, "image")
                        .start(savedInstanceState);
                fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                mRlContentRoot.startAnimation(fadeIn);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops the fade-in, then either plays the reverse shared-element animation or falls back to
     * the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (fadeIn != null) {
            fadeIn.cancel();
            mRlContentRoot.clearAnimation();
        }
        if (exitTransition != null) {
            // The content and play overlay are hidden before the exit animation, so only the cover
            // image is visible while it animates back.
            mRlContentRoot.setVisibility(View.GONE);
            mPlayLayout.setVisibility(View.GONE);
            exitTransition.exit(this);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onBackHomePressed() {
        // Launches opened from another entry point go to MainActivity's first tab instead of the
        // toolbar's default home action.
        if (isOther) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", 0);
            IntentUtils.startActivity(mContext, MainActivity.class, bundle);
        } else {
            super.onBackHomePressed();
        }
    }


    /**
     * The page reloads on every resume, so changes made elsewhere, such as logging in, binding a
     * phone or following, appear when the user returns. Every show method must therefore tolerate
     * running again on the same views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "直播终端页");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_LIVE_TERMINAL);
        //请求网络数据
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    /**
     * Cancels the countdown before teardown so no tick writes to the destroyed activity's button.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Only a successful phone-binding result continues. It repeats the network and Wi-Fi checks of
     * the isBind path, but without the five-second double-click guard.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == ConstantsModern.REQ_LOGINED_BIND) {
            //判断网络
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                // On Wi-Fi it enters at once. On mobile data it shows the same highlighted tip as
                // onClick and waits for the continue button.
                if (NetworkUtils.isWifiNetwork(mContext)) {
                    //进入视频播放页面
                    jumpToLive();
                } else {
                    //非WiFi环境
                    mLlayoutNetworkTypeTipRoot.setVisibility(View.VISIBLE);
                    mTopTvTip.setVisibility(View.GONE);
                    mTopImgPlay.setVisibility(View.GONE);
                    String content1 = "节约流量喵喵有责~";
                    String content2 = "当前无WI_FI，还要继续播放吗?";
                    mTvTip1.setText(SpannableUtils.setTextForeground(content1,
                            content1.indexOf("喵"), content1.lastIndexOf("喵") + 1, Color.parseColor("#fef480")));
                    mTvTip2.setText(SpannableUtils.setTextForeground(content2,
                            content2.indexOf("无"), content2.lastIndexOf("I") + 1, Color.parseColor("#fef480")));
                }
            } else {
                ToastUtils.show(mContext, getString(R.string.notify_no_network), Toast.LENGTH_LONG);
            }
        }
    }
}
