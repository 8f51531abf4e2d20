package cn.com.syrerel.modern.module.circle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseTerminalActivity;
import cn.com.syrerel.modern.module.find.SeePicActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.live.AllCommentActivity;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.widgets.CommentLayout;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.google.android.gms.common.api.GoogleApiClient;
import com.imofan.android.basic.Mofang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子 - 话题终端页（Wap）
 */
public class WapTopicsTerminalActivity extends BaseTerminalActivity {
    /**
     * Used in the page URL, in the like and collect request bodies, and as the target when the
     * comment panel opens for the whole topic.
     */
    private String topicId;//话题ID

    /**
     * Hidden while the comment panel is open and shown again by the panel's dismiss callback.
     */
    private LinearLayout mBottomBarLl;
    private TextView mSupportTv;
    private TextView mCollectionTv;
    private TextView mReplyTotalTv;
    private CommentLayout mCommentLayout;
    private LinearLayout mSupportLl;
    private LinearLayout mCollectLl;
    private LinearLayout mCommentLl;
    /**
     * Set from the page metadata in onPageFinished and then from each collect response.
     * switchCollect reads it to choose between "1" (collect) and "2" (uncollect).
     */
    private boolean collected;//话题是否已经收藏
    /**
     * Becomes "0" for a guest. For a logged-in user it stays unset if no account object is
     * returned.
     */
    private String currentUserId;//当前登陆的用户ID
    /**
     * Holds the reply-comment JSON from the page while the phone-binding screen is open, so
     * onActivityResult can reopen the panel as a reply to that comment.
     */
    private JSONObject replyObj;

    private ImageView mSupportIv;
    private ImageView mCollectionIv;
    private ImageView mReplyTotalIv;

    private GoogleApiClient mClient;

    @Override
    public void onResume() {
        super.onResume();
        Mofang.onResume(this, "话题终端页");
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.getScheme().contains("pcladymodern")) {
                List<String> paths = uri.getPathSegments();
                if (paths != null && paths.size() > 0) {
                    topicId = paths.get(0);
                }
            } else {
                topicId = getIntent().getStringExtra("topicId");
            }
        }

        // Must run before the URL below is built, because the URL embeds currentUserId. A guest is
        // sent as currentUserId=0.
        initCurrentUserId();

        url = Urls.WAP_TOPIC_TERMINAL + "?deviceId=" + Mofang.getDevId(this) + "&topicId=" + topicId + "&currentUserId=" + currentUserId + "&platform=android";

        customToolbar.setTitle("话题详情");

        // Sharing depends on the page metadata, so onOpenShare checks the network and the load
        // state before it builds the share.
        customToolbar.showRightView1(R.mipmap.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenShare();
            }
        });
    }

    private void initCurrentUserId() {
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            if (account != null) {
                currentUserId = account.getUserId();
            }
        } else {
            currentUserId = "0";
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Counts every time the page is entered, before any content loads.
        CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL);//进入话题终端页计数
        //底部栏
        initBottomLayout();
        // 初始化webviewclient
        initWebViewClient();
    }

    private void initBottomLayout() {
        View bottomlLayout = View.inflate(this, R.layout.layout_topic_terminal_bottom, null);

        mSupportTv = (TextView) bottomlLayout.findViewById(R.id.tv_support);
        mCollectionTv = (TextView) bottomlLayout.findViewById(R.id.tv_collection);
        mReplyTotalTv = (TextView) bottomlLayout.findViewById(R.id.tv_reply);
        mBottomBarLl = (LinearLayout) bottomlLayout.findViewById(R.id.ll_flow_bottom);
        mCommentLayout = (CommentLayout) bottomlLayout.findViewById(R.id.comment_layout);
        mSupportLl = ((LinearLayout) bottomlLayout.findViewById(R.id.ll_support));
        mCollectLl = ((LinearLayout) bottomlLayout.findViewById(R.id.ll_collect));
        mCommentLl = ((LinearLayout) bottomlLayout.findViewById(R.id.ll_comment));

        // Placeholders shown until onPageFinished fills in real counts from the page metadata.
        mSupportTv.setText("0");
        mCollectionTv.setText("0");
        mReplyTotalTv.setText("0");

        // Pins the inflated bar to the bottom of the screen with a reserved height of 50dp.
        addFixedBottom(bottomlLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT),
                (int) getResources().getDimension(R.dimen.dp50));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSupportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSupport();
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
                // A plain topic comment needs login and a bound phone. If the phone is not bound,
                // the binding screen starts with replyObj still null, so onActivityResult reopens
                // the panel for the topic and not for a reply.
                if (AccountUtils.isLogin(mContext)) {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            // The type argument "2" is the same value this class passes whenever
                            // it opens the comment panel or the comment list for a topic.
                            mCommentLayout.show(topicId, "2", true);
                            mBottomBarLl.setVisibility(View.INVISIBLE);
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
        mCommentLayout.setOnDismissCallback(new CommentLayout.OnDismissCallback() {
            @Override
            public void onDismiss() {
                // Restores the bar that was hidden when the panel opened, whichever way the panel
                // was closed.
                mBottomBarLl.setVisibility(View.VISIBLE);

            }
        });
        ViewUtils.forbidCoverViewBackgroundTouch(mBottomBarLl);

        mCommentLayout.setCallback(new cn.com.syrerel.modern.common.listener.Callback() {
            @Override
            public void onSuccess(String msg) {
                // Only a successful "发表" result asks the page script to insert the new comment.
                // Other success messages leave the page as it is.
                if (msg.equals("发表")) {
                    loadJs("javascript:addComments('',"+toJsLiteral(topicId)+" , '')");
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });



    }

    private static String toJsLiteral(String value) {
        if (value == null) {
            return "null";
        }
        if (value.matches("\\d+")) {
            return value;
        }
        StringBuilder sb = new StringBuilder("'");
        for (char c : value.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append("'").toString();
    }

    /**
     * 设置子控件选中状态
     */
    private void changeChildSelected(ViewGroup viewGroup, boolean selected) {
        // Only direct children are changed, so the icon and the counter text inside one bar item
        // switch their selected look together.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            childView.setSelected(selected);
        }
    }

    /**
     * 支持
     */
    private void doSupport() {//点赞
        // Liking does not require login. The request identifies the device and the topic, and the
        // server decides whether the like is added or removed.
        CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_BOTTOM_SUPPORT);//话题终端页点击【点赞】按钮计数
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("deviceId", Mofang.getDevId(this));
        bodyMap.put("topicId", topicId);
        HttpUtils.post(Urls.TOPIC_TERMINAL_SUPPORT, null, bodyMap, new RequestCallBackHandler() {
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
                // An empty or missing response is sent through the same failure path as a network
                // error.
                if (pcResponse == null || StringUtils.isEmpty(pcResponse.getResponse())) {
                    onFailure(-1, new NullPointerException("result is null"));
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(pcResponse.getResponse());
                    // A status of zero or more is treated as success, and a missing status reads
                    // as 0. The server's "state" value (1 means liked) decides the highlight, not
                    // a local toggle.
                    if (0 <= obj.optInt("status")) {
                        int supportTotal = obj.optInt("supportTotal");
                        mSupportTv.setText(StringUtils.formatNum(supportTotal));
                        changeChildSelected(mSupportLl, obj.optInt("state") == 1 ? true : false);
                    }
                    // The server message is shown whether or not the status signalled success.
                    Toast.makeText(WapTopicsTerminalActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    onFailure(-1, e);
                }
            }
        });
    }

    /**
     * 收藏/取消收藏
     */
    private void switchCollect() {
        // A guest is sent to the login screen. No request is made and the count is not changed.
        if (!AccountUtils.isLogin(mContext)) {
            IntentUtils.startActivity(mContext, LoginActivity.class);
        } else {
            CountUtils.incCounterAsyn(collected ? MofangConstant.TOPIC_TERMINAL_BOTTOM_UNCOLLECT : MofangConstant.TOPIC_TERMINAL_BOTTOM_COLLECT);//收藏/取消收藏 话题计数
            Map<String, String> bodyMap = new HashMap<String, String>();
            bodyMap.put("topicId", topicId);
            // The operation depends on the current flag: when the topic is already collected, "2"
            // asks to remove it, otherwise "1" asks to add it. The session cookie ties the change
            // to the logged-in user.
            bodyMap.put("operation", collected ? "2" : "1");
            Map<String, String> headersMap = new HashMap<String, String>();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(this));
            HttpUtils.post(Urls.TOPIC_TERMINAL_COLLECT, headersMap, bodyMap, new RequestCallBackHandler() {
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
                    if (pcResponse == null || StringUtils.isEmpty(pcResponse.getResponse())) {
                        onFailure(-1, new NullPointerException("result is null"));
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(pcResponse.getResponse());
                        if (0 <= obj.optInt("status")) {
                            int state = obj.optInt("state");//用collect接口返回的状态来判断
                            // The flag is taken from the server response rather than flipped
                            // locally, so a repeated tap or a stale flag cannot leave the bar out
                            // of step with the server.
                            collected = state == 1 ? true : false;
                            int collectionTotal = obj.optInt("collectionTotal");
                            mCollectionTv.setText(StringUtils.formatNum(collectionTotal));
                            changeChildSelected(mCollectLl, collected);
                        }
                        Toast.makeText(WapTopicsTerminalActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        onFailure(-1, e);
                    }
                }
            });
        }
    }

    /**
     * 初始化WebView客户端
     */
    private void initWebViewClient() {
        setWebViewClient(new BaseWebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override = false;

                // A comment on the whole topic from inside the page. The same login-then-binding
                // flow as the bottom bar is used, but the bar's visibility is not changed here.
                if (url.startsWith("pcladymodern://reply/")) {
                    //跳往评论
                    if (AccountUtils.isLogin(mContext)) {
                        AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                            @Override
                            public void isBind() {
                                mCommentLayout.show(topicId, "2", true);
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
                    override = true;
                } else if (url.startsWith("pcladymodern://replyList/")) {//跳往评论列表
                    CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_ALL_COMMENT);//话题终端页点击评论列表计数
                    String id = url.replace("pcladymodern://replyList/", "");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("type", "2");
                    IntentUtils.startActivity(WapTopicsTerminalActivity.this, AllCommentActivity.class, bundle);
                    override = true;
                } else if (url.startsWith("pcladymodern://topicTag/")) {
                    //跳往话题标签
                    String tagName = url.replace("pcladymodern://topicTag/", "");
                    TagListActivity.start(WapTopicsTerminalActivity.this, "topicPage", tagName, "topic", "");
                    override = true;
                } else if (url.startsWith("pcladymodern://topicDetail/")) {
                    //跳往新话题终端页
                    Intent intent = new Intent(WapTopicsTerminalActivity.this, WapTopicsTerminalActivity.class);
                    String id = url.replace("pcladymodern://topicDetail/", "");
                    intent.putExtra("topicId", id);
                    startActivity(intent);
                    override = true;
                } else if (url.startsWith("pcladymodern://topicPage/")) {//跳往Native话题终端页
                    Intent intent = new Intent(WapTopicsTerminalActivity.this, AppTopicsTerminalActivity.class);
                    String id = url.replace("pcladymodern://topicPage/", "");
                    intent.putExtra("topicId", id);
                    startActivity(intent);
                    override = true;
                } else if (url.startsWith("pcladymodern://replyComments/")) {
                    //回复别人的评论
                    try {
                        // The text after the prefix is parsed as JSON without decoding. Only
                        // nickName is URL-decoded afterwards, and it falls back to the raw text if
                        // decoding throws.
                        String data = url.replace("pcladymodern://replyComments/", "");
                        final JSONObject obj = new JSONObject(data);
                        final String targetMessageID = obj.optString("messageId");
                        final String nickName = obj.optString("nickName");
                        final String id = obj.optString("topicId");
                        String nickNameR = nickName;

                        try {
                            nickNameR = URLDecoder.decode(nickName, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (AccountUtils.isLogin(mContext)) {
                            CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_BOTTOM_REPLY);//话题终端页点击某条评论计数
                            final String finalNickName = nickNameR;
                            AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                                @Override
                                public void isBind() {
                                    // The message id is passed twice, in both of the panel's
                                    // reply-target positions.
                                    mCommentLayout.show(id, "2", true, finalNickName, targetMessageID, targetMessageID);
                                }

                                @Override
                                public void isNotBind() {
                                    // Keeps the parsed reply so the panel can be reopened as a
                                    // reply after phone binding succeeds.
                                    replyObj = obj;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_mf_type", 2);
                                    IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                                }
                            });

                        } else {
                            IntentUtils.startActivity(mContext, LoginActivity.class);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The link is consumed even when its JSON cannot be parsed, so a malformed
                    // link does nothing visible.
                    override = true;
                } else if (url.startsWith("pcladymodern://photo-browse")) {//点击图片放大浏览
                    if (NetworkUtils.isNetworkAvailable(WapTopicsTerminalActivity.this)) {
                        url = url.substring("pcladymodern://photo-browse".length() + 1);
                        int index = url.indexOf(",");
                        if (index != -1) {
                            String[] splits = url.split(",");
                            if (splits != null && splits.length > 0) {
                                ArrayList<String> bigImages = new ArrayList<String>();
                                for (int i = 0; i < splits.length - 1; i++) {
                                    bigImages.add(splits[i]);
                                }
                                int position = Integer.parseInt(splits[splits.length - 1]);
                                CountUtils.incCounterAsyn(MofangConstant.COMMENT_PIC_CLICK);//话题终端页点击图片放大浏览计数
                                showBigImages(bigImages, position);
                            }
                        }
                    } else {
                        ToastUtils.showShort(WapTopicsTerminalActivity.this, "网络异常");
                    }
                    override = true;
                } else if (url.startsWith("pcladymodern://commentSupportCounter")) {
                    // Only counts the like on a single comment. The like itself is handled by the
                    // page.
                    CountUtils.incCounterAsyn(MofangConstant.COMMENT_SUPPORT);//话题终端页点击单条评论【点赞】
                    override = true;
                }
                return override;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // The page metadata seeds all three counters and both selected states. This also
                // syncs the collected flag, so the first tap on collect sends the right operation.
                // If the metadata is null, the placeholders stay as they are.
                JSONObject metaObj = getMetaData();
                if (metaObj != null) {
                    mSupportTv.setText(StringUtils.formatNum(metaObj.optInt("support")));
                    mCollectionTv.setText(StringUtils.formatNum(metaObj.optInt("collection")));
                    mReplyTotalTv.setText(StringUtils.formatNum(metaObj.optInt("commentTotal")));

                    int supportState = metaObj.optInt("supportState");
                    int collectionState = metaObj.optInt("collectionState");
                    collected = (collectionState == 1);
                    changeChildSelected(mCollectLl, (collectionState == 1));
                    changeChildSelected(mSupportLl, supportState == 1);
                }
            }
        });
    }

    private void onOpenShare() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Share fields come from the page metadata, so sharing waits until the base class
            // reports that loading is complete.
            if (isLoadComplete()) {
                showShare();
            } else {
                ToastUtils.showShort(this, "请等待内容加载完...");
            }
        } else {
            ToastUtils.showShort(this, "网络异常");
        }
    }

    private void showShare() {
        // Every share field is read from the loaded page's metadata. With no metadata, nothing is
        // shown and no message appears.
        JSONObject metaObj = getMetaData();
        if (metaObj == null) {
            return;
        }

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setShowTitleAndContentTogether(false);
        shareEntity.setShareImgUrl(metaObj.optString("shareImg"));
        shareEntity.setUrl(metaObj.optString("shareUrl"));
        shareEntity.setTitle(metaObj.optString("shareTitle"));
        shareEntity.setShareMessage(metaObj.optString("shareDesc"));
        shareEntity.setShareImgUrl(metaObj.optString("shareImg"));
        shareEntity.setShareWeiBoContent(metaObj.optString("shareContent"));

        ShareUtil.share(this, shareEntity, new ShareUtil.Callback() {
            @Override
            public void onSucceed() {
                // Only a successful share is counted.
                CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_SHARE_SUC);//话题终端页分享计数
            }

            @Override
            public void onFailed() {

            }
        });

    }

    /**
     * 显示图片详情
     */

    private void showBigImages(ArrayList<String> bigImages, int position) {
        Bundle bundle = new Bundle();
        // The viewer gets the full image list and the position of the tapped image from the
        // photo-browse link.
        bundle.putInt("index", position);
        bundle.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(this, SeePicActivity.class, bundle);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window regains focus while the comment panel is open, the soft keyboard is
        // hidden through the panel.
        if (hasFocus && mCommentLayout.isPanelOpen()) {
            mCommentLayout.hideSoftInput();
        }
    }


    /**
     * Request code 28 is shared by every phone-binding launch on this page. A null replyObj means
     * binding was started for a plain topic comment. Otherwise replyObj holds the comment being
     * replied to, and it is cleared after use so a later topic comment is not taken for a reply.
     * Other request codes go to the comment panel. A result other than RESULT_OK only clears
     * replyObj for request code 28.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == ConstantsModern.REQ_LOGINED_BIND) {
                if (replyObj == null) {
                    mBottomBarLl.setVisibility(View.INVISIBLE);
                    mCommentLayout.showDelay(topicId, "2", true);
                } else {
                    mBottomBarLl.setVisibility(View.INVISIBLE);
                    final String targetMessageID = replyObj.optString("messageId");
                    final String nickName = replyObj.optString("nickName");
                    final String id = replyObj.optString("topicId");
                    String nickNameR = nickName;
                    try {
                        nickNameR = URLDecoder.decode(nickName, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mCommentLayout.showDelay(id, "2", true, nickNameR, targetMessageID,targetMessageID);
                    replyObj = null;
                }
            } else {
                mCommentLayout.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ConstantsModern.REQ_LOGINED_BIND) {
            replyObj = null;
        }
    }
}
