/*
 * Shows one topic's detail page: a header with an image pager, author info, featured replies and
 * related tags, above a two-column staggered grid of other topics, with a fixed bottom bar for
 * support, collect and comment. initData resolves topicId from a deep-link URI or an extra, and
 * initView builds the header and bottom bar. onCreateReq sends topicId, the device id and the
 * session cookie. beforeRefreshData fills the header from a first-page response, and parseList
 * feeds the grid. Posting a comment triggers notifyWonderfulReplyChange, which merges the newest
 * reply into the featured list. mWonderfulReply carries a chosen reply target across the
 * phone-binding screen to onActivityResult.
 */
package cn.com.syrerel.modern.module.circle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListActivity;
import cn.com.syrerel.modern.module.circle.adapter.CircleTopicsAdapter;
import cn.com.syrerel.modern.module.circle.adapter.ImageVpAdapter;
import cn.com.syrerel.modern.module.circle.adapter.TopicTagsAdapter;
import cn.com.syrerel.modern.module.circle.adapter.WonderfulReplyAdapter;
import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.module.circle.model.WonderfulReply;
import cn.com.syrerel.modern.module.circle.utils.TopicSupportUtils;
import cn.com.syrerel.modern.module.circle.utils.UserFollowUtils;
import cn.com.syrerel.modern.module.find.ComonUserHomeActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.live.AllCommentActivity;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.widgets.CommentLayout;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.widgets.views.AutofitViewPager;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTopicsTerminalActivity extends BaseRecyclerViewListActivity<CircleTopics> {
    private static final String TAG = AppTopicsTerminalActivity.class.getSimpleName();

    /**
     * Mirrors the server's collection state. It is set from collectionState on page load and from
     * state in the collect response, and it picks both the operation code and the counter event in
     * switchCollect.
     */
    private boolean collected;
    private LinearLayout mBottomBarLl;
    private RecyclerView mTopicTagRv;
    private TextView mSupportTv;
    private LinearLayout mSupportLl;
    private TextView mCollectionTv;
    private LinearLayout mCollectLl;
    private LinearLayout mCommentLl;
    private TextView mReplyTotalTv;
    private TextView mNickNameTv;
    private ImageView mFollowIv;
    private LinearLayout mWonderfulRepylLl;
    private LinearLayout mGoReplyLl;
    private ImageView mHeaderIv;
    private ImageView mHeaderTagIv;
    private TextView mImagePageTv;
    private RecyclerView mCommentRv;
    private TextView mAllTopicTv;
    private AutofitViewPager mImageVp;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mTopicTimeTv;
    private CommentLayout mCommentLayout;
    private PopupWindow mPopupWindow;
    private RelativeLayout mUserInfoRl;
    private LinearLayout mTagLayout;
    /**
     * Reply chosen as the comment target; null means the comment goes to the topic itself. It must
     * stay set while PhoneBindActivity runs so onActivityResult can reopen the panel aimed at the
     * same reply.
     */
    private WonderfulReply mWonderfulReply;

    /**
     * Shared by reference with WonderfulReplyAdapter, so it is only changed in place and then
     * notified, never reassigned.
     */
    private List<WonderfulReply> mReplyList = new ArrayList<>();
    /**
     * Shared by reference with TopicTagsAdapter; showRelativeTags clears and refills it rather
     * than replacing it.
     */
    private List<Tags> mTagList = new ArrayList<>();

    private WonderfulReplyAdapter mReplyAdapter;
    private CircleTopicsAdapter mCircleAdapter;

    /**
     * Keys every request and the comment panel; it stays null if the deep link has no path segment
     * or the extra is absent.
     */
    private String topicId;
    /**
     * Filled from optInt, so it is 0 when the author has no teacherId; any value above 0 routes
     * the avatar click to UserHomeActivity.
     */
    private int teacherId;
    private String teacherName;
    /**
     * The author's passportId. It is used for follow requests, for hiding the follow button on the
     * viewer's own post, and as the int id for ComonUserHomeActivity.
     */
    private String userId;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // A scheme containing "pcladymodern" takes the topic id from the first path segment,
            // e.g. a path "/123" gives "123". Any other intent data, or none at all, falls back to
            // the "topicId" extra.
            if (null != uri && uri.getScheme().contains("pcladymodern")) {// 支持话题跳转
                List<String> pathSegments = uri.getPathSegments();
                if (null != pathSegments && pathSegments.size() > 0) {
                    topicId = pathSegments.get(0);
                }
            } else {
                topicId = getIntent().getStringExtra("topicId");
            }
        }

        setCheckDataEmpty(false);
        setShowNoMore(false);
        setSupportBackTop(true);
    }

    @Override
    protected void initView() {
        super.initView();
        CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL);

        View headerView = View.inflate(this, R.layout.layout_app_topics_terminal_header, null);
        mImageVp = (AutofitViewPager)headerView.findViewById(R.id.vp);
        //高度最大，占整个屏幕的3/4
        int mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The float product is truncated to int, e.g. a 1920 px tall display caps the pager at
        // 1440 px.
        mImageVp.setMaxHeight((int)((float)mScreenHeight*3/4f));
        mImagePageTv = (TextView)headerView.findViewById(R.id.tv_image_page);
        mCommentRv = (RecyclerView)headerView.findViewById(R.id.rv_comment);
        mTopicTagRv = (RecyclerView)headerView.findViewById(R.id.rv_tags);
        mTagLayout = (LinearLayout)headerView.findViewById(R.id.ll_tag);
        mAllTopicTv = (TextView)headerView.findViewById(R.id.tv_all_comments);
        mTitleTv = (TextView)headerView.findViewById(R.id.tv_title);
        mTopicTimeTv = (TextView)headerView.findViewById(R.id.tv_time);
        mNickNameTv = (TextView)headerView.findViewById(R.id.tv_nickName);
        mContentTv = (TextView)headerView.findViewById(R.id.tv_content);
        mHeaderIv = (ImageView)headerView.findViewById(R.id.iv_header);
        mHeaderTagIv = (ImageView)headerView.findViewById(R.id.iv_header_tag);
        mWonderfulRepylLl = (LinearLayout)headerView.findViewById(R.id.ll_wonderful_reply);
        mFollowIv = (ImageView)headerView.findViewById(R.id.iv_follow);
        mGoReplyLl = (LinearLayout)headerView.findViewById(R.id.ll_go_reply);
        mUserInfoRl = (RelativeLayout)headerView.findViewById(R.id.rl_user_info);

        // With pull-to-refresh off, the header is filled by the first load only, and the grid
        // grows only through the load-more footer configured below.
        setPullRefreshEnabled(false);
        ModernLoadingFooter loadingFooter = new ModernLoadingFooter(this);
        loadingFooter.setNoMoreStyle(1);
        loadingFooter.setLoadMoreStyle(1);
        mRecyclerView.setLoaderFooter(loadingFooter);

        addHeaderView(headerView);
        // Two spans in vertical orientation make the topic grid two columns wide beneath the
        // header.
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        setAdapter(mCircleAdapter = new CircleTopicsAdapter(this, 8, mData));
        addItemDecoration(mRecyclerView.new SpacesItemDecoration(8, 2));

        mCommentRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the value topicId holds at this point; a later reassignment of the
        // field does not reach it.
        mCommentRv.setAdapter(mReplyAdapter = new WonderfulReplyAdapter(this, mReplyList, topicId));

        mTopicTagRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTopicTagRv.setAdapter(new TopicTagsAdapter(this, mTagList, R.layout.item_relative_tag_list));

        // The bottom bar must exist before initListener, which attaches click handlers to its
        // views.
        initBottomLayout();

        customToolbar.setTitle("话题详情");
        customToolbar.setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Mofang.onResume(this,"话题终端页");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Mofang.onPause(this);
    }

    /** * @方法描述：初始化底部布局   */
    private void initBottomLayout(){
        View bottomLayout = View.inflate(this, R.layout.layout_topic_terminal_bottom, null);
        mSupportTv = (TextView)bottomLayout.findViewById(R.id.tv_support);
        mCollectionTv = (TextView)bottomLayout.findViewById(R.id.tv_collection);
        mReplyTotalTv = (TextView)bottomLayout.findViewById(R.id.tv_reply);
        mBottomBarLl = (LinearLayout)bottomLayout.findViewById(R.id.ll_flow_bottom);
        mCommentLayout = (CommentLayout)bottomLayout.findViewById(R.id.comment_layout);
        mSupportLl = (LinearLayout)bottomLayout.findViewById(R.id.ll_support);
        mCollectLl = (LinearLayout)bottomLayout.findViewById(R.id.ll_collect);
        mCommentLl = (LinearLayout)bottomLayout.findViewById(R.id.ll_comment);

        // Wraps content in height at full width and is handed to the base as a fixed bottom view
        // together with the dp50 dimension.
        addFixedBottom(bottomLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), (int)getResources().getDimension(R.dimen.dp50));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCircleAdapter.setOnItemClickListener(new CircleTopicsAdapter.OnItemClickListener() {
            @Override
            public void onClick(int type, CircleTopics data) {
                // Only clicks of type 1 are counted here; other click types pass without any
                // action in this listener.
                if (type == 1) {
                    CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_TOPIC_CLICK);
                }
            }
        });

        mSupportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_BOTTOM_SUPPORT);
                // The callback returns the new like count as display text plus the new state.
                // Every direct child of the support row is then selected or deselected to match.
                TopicSupportUtils.doSupport(mContext,topicId, new TopicSupportUtils.Callback() {
                    @Override
                    public void onSuccess(String likeTimes, boolean supportState) {
                        mSupportTv.setText(likeTimes);
                        changeChildSelected(mSupportLl,supportState);
                    }
                });
            }
        });

        mCollectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });

        mCommentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in opens login. Logged in triggers a phone-bind check. A bound user
                // gets the topic comment panel, with the bar hidden until onDismiss restores it.
                // An unbound user has the reply target cleared so the bind result reopens a
                // topic-level comment.
                if (AccountUtils.isLogin(mContext)) {
                    CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_BOTTOM_REPLY);
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            mCommentLayout.show(topicId, "2", true);
                            mBottomBarLl.setVisibility(View.INVISIBLE);
                        }
                        @Override
                        public void isNotBind() {
                            mWonderfulReply = null;
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                        }
                    });
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
            }
        });

        mCommentLayout.setOnDismissCallback(new CommentLayout.OnDismissCallback() {
            @Override
            public void onDismiss() {
                mBottomBarLl.setVisibility(View.VISIBLE);
            }
        });

        // Keeps touches on the bar from reaching views behind it.
        ViewUtils.forbidCoverViewBackgroundTouch(mBottomBarLl);

        mUserInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_POST_USER_CLICK);

                // teacherId > 0：老师，否则为普通用户
                if (teacherId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("techId", teacherId);
                    bundle.putString("techNickName", teacherName);
                    IntentUtils.startActivity(AppTopicsTerminalActivity.this, UserHomeActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    // userId is a string, so it is converted to int through getInterger with 0
                    // passed as the second argument.
                    bundle.putInt("techId", AppUtils.getInterger(userId, 0));
                    bundle.putString("techNickName", teacherName);
                    IntentUtils.startActivity(AppTopicsTerminalActivity.this, ComonUserHomeActivity.class, bundle);
                }
            }
        });

        mFollowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if ( AccountUtils.isLogin(mContext)) {
                    // Requests the opposite of the current selected state. The icon changes only
                    // in onSuccess, from the server status, where non-zero means followed. A
                    // failure leaves it unchanged.
                    boolean currentState = v.isSelected();
                    UserFollowUtils.doFollow(mContext, !currentState, userId, new UserFollowUtils.Callback() {
                        @Override
                        public void onSuccess(int status) {
                            v.setSelected(status != 0);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class, null);
                }
            }
        });

        mReplyAdapter.setOnReplyClickListener(new WonderfulReplyAdapter.OnReplyClickListener() {
            @Override
            public void onReply(final WonderfulReply bean) {
                // Stored before the login check, so the target survives the bind round trip to
                // onActivityResult. On the login path it stays set until something else overwrites
                // or clears it.
                mWonderfulReply = bean;
                if (AccountUtils.isLogin(mContext)) {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            // The reply's nickname labels the panel, and its messageId is passed
                            // in both id positions.
                            mCommentLayout.show(topicId,"2", true,bean.nickName,bean.messageId,bean.messageId);
                        }
                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                        }
                    });
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
            }
        });

        mCommentLayout.setCallback(new cn.com.syrerel.modern.common.listener.Callback() {
            @Override
            public void onSuccess(String msg) {
                // Only a success message equal to "发表" refreshes the featured replies; any other
                // success message is ignored.
                if (msg.equals("发表")) {
                    //刷新精彩晒单
                    notifyWonderfulReplyChange();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    protected void beforeRefreshData(JSONObject root, boolean isLoadMore) {
        // Header sections are filled only for the first page; load-more responses contribute grid
        // items alone through parseList. showReplyList must run after showPageInfo, because
        // showPageInfo resets the reply total to "0".
        if (!isLoadMore) {
            showPageInfo(root);
            showUserInfo(root);
            showBigImageList(root);
            showReplyList(root, false);
            showRelativeTags(root);
            showShare(root);
        }
    }

    //页面信息
    private void showPageInfo(JSONObject root) {
        JSONObject data = root.optJSONObject("data");
        mTitleTv.setText(data.optString("topicTitle"));
        mContentTv.setText(data.optString("topicContent"));
        mTopicTimeTv.setText(data.optString("topicDate"));
        // optInt yields 0 for missing keys, so absent counts display as formatted zero and absent
        // states as unselected.
        int like = data.optInt("like");
        int collection = data.optInt("collection");
        mSupportTv.setText(StringUtils.formatNum(like));
        mCollectionTv.setText(StringUtils.formatNum(collection));

        // Stored so a following switchCollect sends the matching operation.
        collected = (data.optInt("collectionState") == 1);
        changeChildSelected(mCollectLl, collected);
        changeChildSelected(mSupportLl, data.optInt("supportState") == 1);

        // Placeholder reply count; showReplyList overwrites it when the topic has replies. It
        // stays "0" when replyList is absent or empty.
        mReplyTotalTv.setText("0");
    }

    /**
     * Applies the selected state to direct children only, not to the group itself nor to deeper
     * descendants.
     */
    private void changeChildSelected(ViewGroup root, boolean selected) {
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = root.getChildAt(i);
            view.setSelected(selected);
        }
    }

    //发帖人信息
    private void showUserInfo(JSONObject root) {
        JSONObject data = root.optJSONObject("data").optJSONObject("user");
        if (null != data) {
            UniversalImageLoadTool.disPlay(data.optString("imageUrl"), mHeaderIv);
            UniversalImageLoadTool.disPlay(data.optString("techIconUrl"), mHeaderTagIv);

            // isFollow feeds the follow icon's selected state, which the follow click later reads
            // as the current state.
            boolean isFollow = data.optInt("isFollow") == 1; //是不是关注 1:已关注 0:未关注
            teacherId = data.optInt("teacherId"); //老师id
            teacherName = data.optString("nickname");
            mNickNameTv.setText(teacherName);
            mFollowIv.setSelected(isFollow);
            // optString returns "" for a missing key, so the equals call below never sees a null
            // userId.
            userId = data.optString("passportId");

            // Hides the follow button on the viewer's own post; INVISIBLE keeps its layout space
            // so the header does not shift.
            if (userId.equals(AccountUtils.getUserID(this))) {
                mFollowIv.setVisibility(View.INVISIBLE);
            } else {
                mFollowIv.setVisibility(View.VISIBLE);
            }
        }
    }

    //大图集
    private void showBigImageList(JSONObject root) {
        JSONObject data = root.optJSONObject("data");
        List<ImageInfo> list = ImageInfo.parseList(data.optJSONArray("mediaList"),false);
        mImageVp.setAdapter(new ImageVpAdapter(this, list));
        // The counter starts at "1/n", e.g. 5 images show "1/5". An empty list hides the counter
        // instead of showing "1/0".
        if (list.size() > 0) {
            mImagePageTv.setVisibility(View.VISIBLE);
            mImagePageTv.setText("1/" + list.size());
        } else {
            mImagePageTv.setVisibility(View.GONE);

        }

        mImageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Converts the zero-based page index to one-based, e.g. index 2 of 5 shows "3/5".
                mImagePageTv.setText((i + 1) + "/" + mImageVp.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    //精彩晒单
    private void showReplyList(JSONObject root, boolean isChange) {
        // When the replyList object is absent, nothing in this section changes.
        JSONObject reply = root.optJSONObject("data").optJSONObject("replyList");
        if (null != reply) {
            List<WonderfulReply> list = WonderfulReply.parseList(reply.optJSONArray("data"));
            if (list.size() > 0) {
                mWonderfulRepylLl.setVisibility(View.VISIBLE);
                mGoReplyLl.setVisibility(View.GONE);
                // One formatted total feeds both the "all comments" link and the bottom bar reply
                // count.
                String totalStr = StringUtils.formatNum(reply.optInt("total"));
                mAllTopicTv.setText("全部" + totalStr + "条评论");
                mReplyTotalTv.setText(totalStr);
                // Merge mode adds only the first item of the refreshed list. With exactly 3 items
                // held, it replaces index 2, so [a,b,c] becomes [a,b,new]. With 2 items held, it
                // appends and yields 3. A full load replaces the list outright.
                if (isChange) {
                    if (mReplyList.size() == 3) {
                        mReplyList.set(2, list.get(0));
                    } else {
                        mReplyList.add(mReplyList.size(), list.get(0));
                    }
                } else {
                    mReplyList.clear();
                    mReplyList.addAll(list);
                }

                mCommentRv.getAdapter().notifyDataSetChanged();
                mAllTopicTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", topicId);
                        bundle.putString("type", "2");
                        IntentUtils.startActivity(AppTopicsTerminalActivity.this, AllCommentActivity.class, bundle);
                    }
                });
            } else {
                // No featured replies: the reply block is swapped for a go-reply prompt, and its
                // button follows the same login and phone-bind flow as the bottom comment button.
                mWonderfulRepylLl.setVisibility(View.GONE);
                mGoReplyLl.setVisibility(View.VISIBLE);
                //去回帖
                mGoReplyLl.findViewById(R.id.tv_go_reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_ALL_COMMENT);
                        if (AccountUtils.isLogin(mContext)) {
                            AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                                @Override
                                public void isBind() {
                                    mCommentLayout.show(topicId, "2", true);
                                    mBottomBarLl.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void isNotBind() {
                                    mWonderfulReply = null;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_mf_type", 2);
                                    IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                                }
                            });
                        } else {
                            IntentUtils.startActivity(mContext, LoginActivity.class);
                        }
                    }
                });
            }
        }
    }

    //相关标签
    private void showRelativeTags(JSONObject root) {
        // The tag list is replaced wholesale, and the tag section is hidden whenever it ends up
        // empty.
        List<Tags> tags = Tags.parseList(root.optJSONObject("data").optJSONArray("relativeTags"));
        mTagList.clear();
        mTagList.addAll(tags);
        mTopicTagRv.getAdapter().notifyDataSetChanged();
        mTagLayout.setVisibility((mTagList.size() > 0) ? View.VISIBLE : View.GONE);
    }

    //获取点击分享的数据
    private void showShare(JSONObject root) {
        // Share data is captured once at load. When it is absent, the toolbar button still
        // appears, but a click only shows a failure toast.
        final JSONObject data = root.optJSONObject("data").optJSONObject("share");
        customToolbar.showRightView1(R.mipmap.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data != null) {
                    // Closes the comment panel so it is not left open behind the share sheet.
                    mCommentLayout.dismiss();//关闭评论框
                    ShareEntity shareEntity = new ShareEntity();
                    shareEntity.setShareImgUrl(data.optString("shareImg"));
                    shareEntity.setUrl(data.optString("shareUrl"));
                    shareEntity.setTitle(data.optString("shareTitle"));
                    shareEntity.setShareMessage(data.optString("shareDesc"));
                    shareEntity.setShareImgUrl(data.optString("shareImg"));
                    shareEntity.setShareWeiBoContent(data.optString("shareContent"));
                    ShareUtil.share(AppTopicsTerminalActivity.this, shareEntity, new ShareUtil.Callback() {
                        @Override
                        public void onSucceed() {
                            CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_SHARE_SUC);
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    ToastUtils.showShort(AppTopicsTerminalActivity.this, "获取数据失败");
                }
            }
        });
    }

    //删除菜单
    private void showDelete(JSONObject root) {
        String userId = root.optString("userId");
    }

    @Override
    protected List<CircleTopics> parseList(JSONObject root) {
        JSONObject jsonObject = root.optJSONObject("data");
        // Grid items come from data.topicList on every page, first and load-more alike.
        JSONArray array = jsonObject.optJSONArray("topicList");
        return CircleTopics.parseList(array);
    }

    @Override
    protected BaseRecyclerViewListActivity.Req onCreateReq() {
        //话题终端页
        Map<String, String> bodyMap = new HashMap<>();
        // Every list request carries the topic id, the analytics device id and the json format
        // flag.
        bodyMap.put("topicId", topicId);
        bodyMap.put("deviceId", Mofang.getDevId(AppTopicsTerminalActivity.this));
        bodyMap.put("fmt", "json");

        Map<String,String> headersMap = new HashMap<>();
        // The session travels as a cookie of the form name=sessionId, built from the account's
        // stored session.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(this));
        return new Req(Urls.APP_TOPIC_TERMINAL, headersMap ,bodyMap);
    }

    //话题收藏
    private void switchCollect() {
        if (!AccountUtils.isLogin(mContext)) {
            IntentUtils.startActivity(mContext, LoginActivity.class);
        } else {
            // The counter event and operation both follow the current collected flag: "2" is sent
            // when already collected, "1" otherwise.
            CountUtils.incCounterAsyn(collected ? MofangConstant.TOPIC_TERMINAL_BOTTOM_UNCOLLECT : MofangConstant.TOPIC_TERMINAL_BOTTOM_COLLECT);
            Map<String, String> bodyMap = new HashMap<>();
            bodyMap.put("topicId", topicId);
            bodyMap.put("operation", collected ? "2" : "1");

            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(this));
            HttpUtils.post(Urls.TOPIC_TERMINAL_COLLECT, headersMap, bodyMap, new RequestCallBackHandler() {
                @Override
                public void onFailure(int statusCode, Exception ex) {
                    ExceptionUtils.exceptionHandler(ex);
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse response) {
                    // Returns nothing, so all parsing happens in onResponse with the raw response
                    // text.
                    return null;
                }

                @Override
                public void onResponse(Object obj, HttpManager.PCResponse response) {
                    try {
                        if (null != response && !StringUtils.isEmpty(response.getResponse())) {
                            JSONObject result = new JSONObject(response.getResponse());
                            // Any status of 0 or above updates the state from state==1 and
                            // refreshes the total. The server msg toast shows whatever the status
                            // is. An empty body or bad JSON goes to onFailure with -1.
                            if (result.optInt("status") >= 0) {
                                int state = result.optInt("state");
                                collected = (state == 1);
                                int total = result.optInt("collectionTotal");
                                mCollectionTv.setText(StringUtils.formatNum(total));
                                changeChildSelected(mCollectLl, collected);
                            }
                            Toast.makeText(AppTopicsTerminalActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else
                            onFailure(-1, new NullPointerException("result is null"));
                    } catch (JSONException e) {
                        onFailure(-1, e);
                    }
                }
            });
        }
    }

    public void popUpDeleteOverflow() {
    }

    //删除话题
    private void deleteTopic() {
        Toast.makeText(this, "删除话题", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals Activity.RESULT_OK, so canceled results are ignored entirely.
        if (-1 == resultCode) {
            if (requestCode == ConstantsModern.REQ_LOGINED_BIND) {
                // After a successful bind, the panel reopens after a delay: at the topic when no
                // reply was chosen, otherwise at the stored reply. The stored reply is then
                // cleared so the next bind does not reuse it.
                if (mWonderfulReply == null) {
                    mBottomBarLl.setVisibility(View.INVISIBLE);
                    mCommentLayout.showDelay(topicId,"2",true);
                } else {
                    mBottomBarLl.setVisibility(View.INVISIBLE);
                    mCommentLayout.showDelay(topicId,"2",true,mWonderfulReply.nickName,mWonderfulReply.messageId,mWonderfulReply.messageId);
                    mWonderfulReply = null;
                }

            } else {
                // All other successful results are forwarded to the comment panel to handle.
                mCommentLayout.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open comment panel first; only a second press leaves the page.
        if (mCommentLayout.isPanelOpen()) {
            mCommentLayout.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    //刷新精彩晒单
    private void notifyWonderfulReplyChange() {
        // topicId goes into the query string, and no headers or body are sent with this request.
        String url = Urls.REFRESH_WONDERFUL_REPLY + "?topicId=" + topicId;
        HttpUtils.getJSON(true, url, null, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean hasCache, Exception ex) {

            }

            @Override
            public void onSuccess(JSONObject root, HttpManager.PCResponse response) {
                // Only status 0 triggers the merge into the featured list; failures and other
                // statuses are dropped without feedback.
                if (root.optInt("status") == 0) {
                    showReplyList(root, true);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus while the comment panel is open, the soft keyboard is
        // hidden.
        if (hasFocus) {
            if (mCommentLayout.isPanelOpen()) {
                mCommentLayout.hideSoftInput();
            }
        }
    }

}
