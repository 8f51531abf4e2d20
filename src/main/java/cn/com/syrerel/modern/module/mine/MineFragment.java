package cn.com.syrerel.modern.module.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pc.framwork.module.imageloader.RoundedTransformationBuilder;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.MessageCountResp;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.mine.module.MineCircleActivity;
import cn.com.syrerel.modern.module.mine.module.MineCommendActivity;
import cn.com.syrerel.modern.module.mine.module.MineLikeShopActivity;
import cn.com.syrerel.modern.module.mine.module.MineReceivedPraiseActivity;
import cn.com.syrerel.modern.module.mine.module.MineTopicActivity;
import cn.com.syrerel.modern.module.mine.utils.ModernRedMessageUtils;
import cn.com.syrerel.modern.module.trial.MyTrialListActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.widgets.MsgCountView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.google.gson.Gson;
import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView civ_avatar;
    private LinearLayout llayout_courseCollection, llayout_mytopic, llayout_myconcern, llayout_myfans;
    private TextView tv_courseCount, tv_topicCount, tv_concernCount, tv_fansCount, tv_userName;
    private TextView tv_myLiveRoom, tv_divider, tv_myCourse, tv_system_count, tv_concern_teacher, tv_colection_course;
    private TextView tv_divider_myvideo, tv_myvideo;
    private RelativeLayout rlayout_message, re_pl, re_cool;
    private MsgCountView tv_message_number;
    private TextView tv_pl_count, tv_cool_count, tv_mine_trial;
    private TextView tv_mine_zj, tv_mine_like_product, tv_mine_circle, tv_mine_topic;
    private ImageView iv_setting;  //设置
    private MainActivity mainActivity;
    private View view;
    String avatarUrl;
    /**
     * These are the last fetched comment and praise counts. They decide whether tapping an entry
     * sends a read request.
     */
    private int plCount = 0, coolCount = 0;
    private int userType;   //用户类型
    /**
     * These totals are public and are overwritten as a group by setTvMsgNumber.
     */
    public int userTotal, sysTotal, praiseTotal, commendTotal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainActivity = (MainActivity) getActivity();
        IntentFilter intentFilter = new IntentFilter("Intent.action.readMsg");
        // The receiver is registered with mainActivity here and unregistered with the same field
        // in onDestroy. The pair must stay symmetric so the receiver is not leaked or unregistered
        // twice.
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(msgBroadCaReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the widgets, listeners and the
        // first count request are set up only once. When the view is reused it may still sit
        // inside the old container, and adding a view that already has a parent throws, so the old
        // parent is emptied first.
        if (view == null) {
            view = inflater.inflate(R.layout.mine_fragment, null);
            initView();
            initListener();
            // onResume also requests the counts, so the first display sends this request twice.
            getMessageCount();
        } else {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeAllViews();
            }
        }
        return view;
    }

    private void initView() {
        civ_avatar = (ImageView) view.findViewById(R.id.civ_avatar);
        tv_userName = (TextView) view.findViewById(R.id.tv_userName);
        llayout_courseCollection = (LinearLayout) view.findViewById(R.id.llayout_courseCollection);
        llayout_mytopic = (LinearLayout) view.findViewById(R.id.llayout_mytopic);
        llayout_myconcern = (LinearLayout) view.findViewById(R.id.llayout_myconcern);
        llayout_myfans = (LinearLayout) view.findViewById(R.id.llayout_myfans);
        tv_courseCount = (TextView) view.findViewById(R.id.tv_courseCount);
        tv_topicCount = (TextView) view.findViewById(R.id.tv_topicCount);
        tv_concernCount = (TextView) view.findViewById(R.id.tv_concernCount);
        tv_fansCount = (TextView) view.findViewById(R.id.tv_fansCount);
        // Counts show "0" until account data arrives.
        tv_courseCount.setText("0");
        tv_topicCount.setText("0");
        tv_concernCount.setText("0");
        tv_fansCount.setText("0");
        tv_myLiveRoom = (TextView) view.findViewById(R.id.tv_myLiveRoom);
        tv_divider = (TextView) view.findViewById(R.id.tv_divider);
        tv_myCourse = (TextView) view.findViewById(R.id.tv_myCourse);
        tv_divider_myvideo = (TextView) view.findViewById(R.id.tv_divider_myvideo);
        tv_myvideo = (TextView) view.findViewById(R.id.tv_myvideo);
        tv_colection_course = (TextView) view.findViewById(R.id.tv_colection_course);
        tv_concern_teacher = (TextView) view.findViewById(R.id.tv_concern_teacher);
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        tv_mine_zj = (TextView) view.findViewById(R.id.tv_mine_zj);
        tv_system_count = (TextView) view.findViewById(R.id.tv_system_count);
        tv_mine_like_product = (TextView) view.findViewById(R.id.tv_mine_like_product);
        tv_mine_circle = (TextView) view.findViewById(R.id.tv_mine_cicle);
        tv_mine_topic = (TextView) view.findViewById(R.id.tv_mine_topic);
        // This must run after civ_avatar is found above, because the image loads into it. With
        // null it uses the stored URL or builds the default.
        getUserAvatar(null);
        rlayout_message = (RelativeLayout) view.findViewById(R.id.rlayout_message);
        tv_message_number = (MsgCountView) view.findViewById(R.id.tv_message_number);
        tv_pl_count = (TextView) view.findViewById(R.id.tv_pl_count);
        tv_cool_count = (TextView) view.findViewById(R.id.tv_cool_count);
        tv_mine_trial = (TextView) view.findViewById(R.id.tv_mine_trial);
        re_cool = (RelativeLayout) view.findViewById(R.id.re_cool);
        re_pl = (RelativeLayout) view.findViewById(R.id.re_pl);
    }

    private void initListener() {
        civ_avatar.setOnClickListener(this); //用户头像
        rlayout_message.setOnClickListener(this);  //我的消息
        tv_myLiveRoom.setOnClickListener(this); //我的直播间
        tv_myCourse.setOnClickListener(this); //我的课程
        iv_setting.setOnClickListener(this); //系统设置
        tv_colection_course.setOnClickListener(this);  //我收藏的课程
        tv_concern_teacher.setOnClickListener(this);  //我关注的导师
        tv_mine_like_product.setOnClickListener(this);  //我喜欢的产品
        tv_mine_circle.setOnClickListener(this);  //我关注的圈子
        tv_mine_topic.setOnClickListener(this);  //我的话题
        tv_mine_trial.setOnClickListener(this);  //我的试用


        llayout_mytopic.setOnClickListener(this);  //我的话题
        llayout_courseCollection.setOnClickListener(this);  //我收藏的课程
        llayout_myconcern.setOnClickListener(this);  //我关注的导师
        llayout_myfans.setOnClickListener(this);  //我的粉丝数
        tv_mine_zj.setOnClickListener(this);  //摩小助

        re_cool.setOnClickListener(this);
        re_pl.setOnClickListener(this);

        tv_pl_count.setOnClickListener(this);
        tv_myvideo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        boolean isLogin = AccountUtils.isLogin(getActivity().getApplicationContext());
        switch (v.getId()) {
            case R.id.tv_myvideo:    //我的视频
                IntentUtils.startActivity(mainActivity, MineVideoActivity.class);
                break;
            case R.id.tv_pl_count:
            case R.id.re_pl:    //评论数
                if (isLogin) {
                    CountUtils.incCounterAsyn(MofangConstant.MINE_COMMEND_CLICK);
                    Mofang.onEvent(mainActivity, "massage_type", "评论");
                    //查看评论详情
                    IntentUtils.startActivity(mainActivity, MineCommendActivity.class);
                    // Marking comments read is skipped when the last fetched count is zero, which
                    // saves a request. The badge is hidden only after the server confirms the
                    // read.
                    if (plCount > 0) {
                        //读取助教消息
                        ModernRedMessageUtils.readAssistantMsg(getActivity(), "4306", new ModernRedMessageUtils.MessageHandleCallback() {
                            @Override
                            public void onSuccess(String type) {
                                if (tv_pl_count != null) {
                                    tv_pl_count.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                            }
                        });
                    }
                } else {
                    // Request code 36 is handled in onActivityResult, which replays this comment
                    // flow after login. Entries that start LoginActivity without a result, such as
                    // the avatar and live room, are not replayed.
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_MINE_PL);
                }
                break;
            case R.id.re_cool:    //点赞
                if (isLogin) {
                    Mofang.onEvent(mainActivity, "massage_type", "赞");
                    //曾经得到的赞
                    IntentUtils.startActivity(mainActivity, MineReceivedPraiseActivity.class);
                    if (coolCount > 0) {
                        //读取助教消息
                        ModernRedMessageUtils.readAssistantMsg(getActivity(), "4307", new ModernRedMessageUtils.MessageHandleCallback() {
                            @Override
                            public void onSuccess(String type) {
                                if (tv_cool_count != null) {
                                    tv_cool_count.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                            }
                        });
                    }
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_MINE_COOL);
                }
                break;
            case R.id.civ_avatar:
                if (!isLogin) {
                    IntentUtils.startActivity(getActivity(), LoginActivity.class);
                    LogUtil.i("魔方操作ID->我的->我的首页->用户登录tab");
                    CountUtils.incCounterAsyn(MofangConstant.MINE_HOME_USER_LOGIN_TAB);
                } else {
                    IntentUtils.startActivity(getActivity(), PersonalInfoActivity.class);
                }
                break;
            case R.id.tv_myCourse: // 我的课程
                if (isLogin) {
                    IntentUtils.startActivity(getActivity(), UserCourseActivity.class);
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_CURSOR_LEARNED);
                }
                LogUtil.i("魔方操作ID->我的->我的首页->我的课程tab");
                CountUtils.incCounterAsyn(MofangConstant.MINE_HOME_MY_COURSE_TAB);
                break;
            case R.id.tv_myLiveRoom: //我的直播间
                if (isLogin) {
                    IntentUtils.startActivity(getActivity(), LiveRoomActivity.class);
                } else {
                    IntentUtils.startActivity(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.iv_setting: // 系统设置
                IntentUtils.startActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.tv_colection_course:
            case R.id.llayout_courseCollection: //课程收藏
                if (isLogin) {
                    IntentUtils.startActivity(getActivity(), CourseCollectionActivity.class);
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_CURSOR_COLLECTION);
                }
                break;
            case R.id.tv_concern_teacher:
            case R.id.llayout_myconcern: //我的关注
                if (isLogin) {
                    Bundle bundle = new Bundle();
                    // Concerns and fans open the same screen and differ only in key_position, 1 or
                    // 2. The login replays for 18 and 34 pass the same values.
                    bundle.putInt("key_position", 1);
                    IntentUtils.startActivity(getActivity(), TeacherConcernActivity510.class, bundle);
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_TEACHER_FOLLOW);
                }
                break;
            case R.id.llayout_myfans: //我的粉丝
                if (isLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_position", 2);
                    IntentUtils.startActivity(getActivity(), TeacherConcernActivity510.class, bundle); //我的粉丝
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_MINE_FANS);
                }
                break;
            case R.id.rlayout_message: // 我的消息
                if (isLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userTotal", userTotal);
                    bundle.putInt("praiseTotal", praiseTotal);
                    bundle.putInt("commendTotal", commendTotal);
                    IntentUtils.startActivity(getActivity(), MineMessageActivity.class, bundle);
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_MY_MSG);
                }
                break;
            case R.id.tv_mine_topic:
            case R.id.llayout_mytopic: //我的话题
                if (isLogin) {
                    IntentUtils.startActivity(getActivity(), MineTopicActivity.class);
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_MY_TOPIC);
                }
                CountUtils.incCounterAsyn(MofangConstant.MINE_TOPIC__CLICK);
                break;
            case R.id.tv_mine_trial: // 我的试用
                if (isLogin) {
                    IntentUtils.startActivity(getActivity(), MyTrialListActivity.class);
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_MY_TRIAL_LIST);
                }
                break;
            case R.id.tv_mine_cicle: // 我的圈子
                if (isLogin) {
                    IntentUtils.startActivity(getActivity(), MineCircleActivity.class);
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_MY_CIRCLE);
                }
                CountUtils.incCounterAsyn(MofangConstant.MINE_CIRCLE_CLICK);
                break;

            case R.id.tv_mine_like_product: //我喜欢的产品
                if (isLogin) {
                    IntentUtils.startActivity(getActivity(), MineLikeShopActivity.class);
                } else {
                    IntentUtils.startActivityForResult(getActivity(), LoginActivity.class, null, ConstantsModern.REQ_LIKE_PRODUCT);
                }
                CountUtils.incCounterAsyn(MofangConstant.MINE_SHOP_CLICK);
                break;
            case R.id.tv_mine_zj: // 摩小助
                // The read request runs asynchronously, so the bundle below still carries the
                // count from before it, and the helper screen receives the unread total.
                if (userTotal > 0) {
                    //读取小助手消息
                    readAssistantMsg();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("userTotal", userTotal);
                Mofang.onEvent(getActivity(), "massage_type", "摩登小助教");
                IntentUtils.startActivity(getActivity(), ModernAssistantActivity.class, bundle);
                CountUtils.incCounterAsyn(MofangConstant.ASSISTANT_TAB);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both refreshes run only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            initUserInfo();
        }
        if (!hidden) {
            getMessageCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initUserInfo();
        getMessageCount();
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE);
        // The avatar reloads here only when the shared flag is set. After a load in getUserAvatar,
        // the flag ends up false.
        if (Env.isUpdateAvatar) {
            getUserAvatar(null);
        }
    }

    /**
     * 读取助教消息
     */
    private void readAssistantMsg() {

        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse pcResponse) {
                try {
                    if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {
                        // Every backslash is removed before parsing, the same as in
                        // getMessageCount.
                        String jsonDataStr = pcResponse.getResponse().replace("\\", "");
                        JSONObject jsonObject = new JSONObject(jsonDataStr);

                        int status = jsonObject.optInt("status");
                        // Status 0 clears the helper count and broadcasts isUpdateUserMsg. This
                        // fragment's own receiver also gets that broadcast and stores userTotal 0
                        // again through setTvMsgNumber.
                        if (status == 0) {
                            userTotal = 0;

                            tv_system_count.setVisibility(View.GONE);

                            Intent intent = new Intent("Intent.action.readMsg");

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isUpdateUserMsg", true);

                            intent.putExtras(bundle);
                            LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {
            }
        };

        Map<String, String> headerMap = new HashMap<>();
        // The session cookie is sent only when logged in with a non-empty session id. Otherwise
        // the request goes out without it.
        if (AccountUtils.isLogin(getActivity())) {
            String sessionId = AccountUtils.getLoginAccount(getActivity()).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            }
        }

        // POST with an empty body, always going to the network.
        HttpManager.getInstance().asyncRequest(Urls.READ_ASSISTANT_MESSAGE, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headerMap, null);

    }

    /**
     * 刷用户信息面板
     */
    private void initUserInfo() {
        // The cached account is shown at once, then replaced by the fetched one when the callback
        // returns. updateUserInfoUI can therefore run twice per refresh.
        boolean isLogin = AccountUtils.isLogin(getActivity());
        if (isLogin) {
            updateUserInfoUI(AccountUtils.getLoginAccount(getActivity()));
            AccountUtils.getUserInfo(getActivity(), new AccountUtils.Callback() {
                @Override
                public void onResult(Account account) {
                    updateUserInfoUI(account);
                }
            });
        } else {
            resetUserInfoUI();
        }
    }

    /**
     * 更新用户界面
     */
    private void updateUserInfoUI(Account account) {
        // The counts are ints, so each is joined to "" to make text. Passing the int straight to
        // setText would treat it as a string resource id.
        tv_courseCount.setText("" + account.getCollectTotal());
        tv_topicCount.setText("" + account.getParticipateTopicTotal());
        tv_concernCount.setText("" + account.getFollowTotal());
        tv_fansCount.setText("" + account.getFansTotal());

        userType = account.getUserType();
        // User type 0 gets no live room, no divider and no video entry, and always shows the
        // nickname. Other types show them and prefer the tech name when it is not empty.
        if (userType == 0) {
            tv_myLiveRoom.setVisibility(View.GONE);
            tv_divider.setVisibility(View.GONE);
            tv_userName.setText(account.getUserNickName());

            //没有直播间，没有视频
            tv_divider_myvideo.setVisibility(View.GONE);
            tv_myvideo.setVisibility(View.GONE);

        } else {
            //更新用户头像
            if (avatarUrl == null || (avatarUrl != null && account.getAvatarUrl() != null && !account.getAvatarUrl().equals(avatarUrl))) {
                avatarUrl = account.getAvatarUrl();
                this.getUserAvatar(avatarUrl);
            }

            tv_myLiveRoom.setVisibility(View.VISIBLE);
            tv_divider.setVisibility(View.VISIBLE);

            if (!cn.com.brisarex.utils.StringUtils.isEmpty(account.getTechName())) {
                tv_userName.setText(account.getTechName());
            } else {
                tv_userName.setText(account.getUserNickName());
            }

            //导师展示 我的视频
            tv_divider_myvideo.setVisibility(View.VISIBLE);
            tv_myvideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置用户界面
     */
    private void resetUserInfoUI() {
        civ_avatar.setImageResource(R.mipmap.lv_network);
        tv_myLiveRoom.setVisibility(View.GONE);
        tv_myvideo.setVisibility(View.GONE);
        tv_divider.setVisibility(View.GONE);
        tv_courseCount.setText("0");
        // The logged-out state empties and hides the comment and praise badges and zeroes every
        // count.
        tv_pl_count.setText("");
        tv_pl_count.setVisibility(View.GONE);
        tv_cool_count.setVisibility(View.GONE);
        tv_cool_count.setText("");
        tv_topicCount.setText("0");
        tv_fansCount.setText("0");
        tv_concernCount.setText("0");
        tv_userName.setText("请先登录");
    }

    /**
     * 拼接拿到用户头像
     *
     * @param avatarUrl
     */
    private void getUserAvatar(String avatarUrl) {
        if (AccountUtils.isLogin(getActivity())) {
            Account account = AccountUtils.getLoginAccount(getActivity());
            if (avatarUrl != null && avatarUrl.startsWith("http://")) {
                account.setAvatarUrl(avatarUrl);
                AccountUtils.saveAccount(getActivity(), account);
            } else if (account.getAvatarUrl() == null || "".equals(account.getAvatarUrl())) {
                account.setAvatarUrl(getAvatarPre());
                AccountUtils.saveAccount(getActivity(), account);
            }
            if (account.getAvatarUrl() == null || account.getAvatarUrl().equals("")) {
                return;
            }
            // Both the network and memory caches are bypassed, so every call fetches the image
            // again. This matters because the default URL built from the user id does not change
            // when the picture does.
            ImageLoaderConfig.Builder imageLoaderConfigBuilder = new ImageLoaderConfig.Builder()
                    .setImageDefault(R.mipmap.lv_network)
                    .setRoundedTransformationBuilder(new RoundedTransformationBuilder(getActivity())
                            .circle(true))
                    .setNetworkPolicies(ImageLoaderConfig.NetworkPolicy.NO_CACHE);
            Env.isUpdateAvatar = true;
            Env.isUpdateAvatar = false;
            imageLoaderConfigBuilder.setMemoryPolicies(ImageLoaderConfig.MemoryPolicy.NO_CACHE);
            ImageLoader.load(account.getAvatarUrl(), civ_avatar, imageLoaderConfigBuilder.build(), null);
        }
    }

    /**
     * 拿到用户头像前半部分
     */
    private String getAvatarPre() {
        String headPre = Config.PRE_ACCOUNT_HEAR_URL;
        String userId = AccountUtils.getUserID(getActivity());
        // Example: for user id "12345" the URL is the prefix, then the divisionByP result, then
        // "/12345_100x100".
        String temp = cn.com.brisarex.utils.StringUtils.divisionByP(userId, 2, "/");
        String url = headPre + temp + "/" + userId + "_100x100";
        return url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login replays the entry the user tapped. A cancelled login starts
        // nothing. Each case number matches the request code passed to LoginActivity in onClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ConstantsModern.REQ_MINE_FANS: //我的粉丝
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_position", 2);
                    IntentUtils.startActivity(getActivity(), TeacherConcernActivity510.class, bundle); //我的粉丝
                    break;
                case ConstantsModern.REQ_CURSOR_COLLECTION: //我收藏的的课程
                    IntentUtils.startActivity(getActivity(), CourseCollectionActivity.class);
                    break;
                case ConstantsModern.REQ_TEACHER_FOLLOW: //我的关注
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("key_position", 1);
                    IntentUtils.startActivity(getActivity(), TeacherConcernActivity510.class, bundle1); //我的关注
                    break;
                case ConstantsModern.REQ_CURSOR_LEARNED: //我的课程
                    IntentUtils.startActivity(getActivity(), UserCourseActivity.class);
                    break;
                case ConstantsModern.REQ_MY_MSG: //我的消息
                    IntentUtils.startActivity(getActivity(), MineMessageActivity.class);
                    break;
                case ConstantsModern.REQ_MY_TRIAL_LIST: //我的试用
                    IntentUtils.startActivity(getActivity(), MyTrialListActivity.class);
                    break;
                case ConstantsModern.REQ_MY_CIRCLE: //我的圈子
                    IntentUtils.startActivity(getActivity(), MineCircleActivity.class);
                    break;
                case ConstantsModern.REQ_MY_TOPIC: //我的话题
                    IntentUtils.startActivity(getActivity(), MineTopicActivity.class);
                    break;
                case ConstantsModern.REQ_LIKE_PRODUCT: //我喜欢的产品
                    IntentUtils.startActivity(getActivity(), MineLikeShopActivity.class);
                    break;
                // After login the praise read is sent without checking coolCount, unlike the tap
                // path, because the count may not have been fetched while logged out.
                case ConstantsModern.REQ_MINE_COOL: //我曾得到的赞
                    Mofang.onEvent(getActivity(), "massage_type", "赞");
                    //曾经得到的赞
                    IntentUtils.startActivity(getActivity(), MineReceivedPraiseActivity.class);

                    ModernRedMessageUtils.readAssistantMsg(getActivity(), "4307", new ModernRedMessageUtils.MessageHandleCallback() {
                        @Override
                        public void onSuccess(String type) {
                            if (tv_cool_count != null) {
                                tv_cool_count.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                        }
                    });
                    break;
                case ConstantsModern.REQ_MINE_PL:  //我的评论
                    CountUtils.incCounterAsyn(MofangConstant.MINE_COMMEND_CLICK);
                    Mofang.onEvent(getActivity(), "massage_type", "评论");
                    //查看评论详情
                    IntentUtils.startActivity(getActivity(), MineCommendActivity.class);
                    ModernRedMessageUtils.readAssistantMsg(getActivity(), "4306", new ModernRedMessageUtils.MessageHandleCallback() {
                        @Override
                        public void onSuccess(String type) {
                            if (tv_pl_count != null) {
                                tv_pl_count.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 获取用户的消息数量
     */
    private void getMessageCount() {
        // When logged out no request is sent. All totals are zeroed locally and the badges are
        // updated from the zeros.
        if (AccountUtils.isLogin(getActivity())) {
            Account account = AccountUtils.getLoginAccount(getActivity());
            Map<String, String> headers = new HashMap<>();
            if (account != null && !StringUtils.isEmpty(account.getSessionId())) {
                headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
            }
            HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
                @Override
                public void onSuccess(HttpManager.PCResponse pcResponse) {
                    try {
                        if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {
                            String respData = pcResponse.getResponse().replace("\\", "");
                            Gson gson = new Gson();
                            MessageCountResp messageCountResp = gson.fromJson(respData, MessageCountResp.class);
                            if (messageCountResp != null && messageCountResp.status == 0) {
                                MessageCountResp.MessageCount messageCount = messageCountResp.data;
                                if (messageCount != null) {
                                    // These locals shadow the fields. The fields change only
                                    // through setTvMsgNumber below, so that call must stay for the
                                    // receiver and bundles to see the new totals.
                                    int sysTotal = messageCount.sysTotal;
                                    int userTotal = messageCount.userTotal;
                                    int praiseTotal = messageCount.praiseTotal;
                                    int commendTotal = messageCount.commentTotal;
                                    Log.i(MainActivity.class.getSimpleName(), "userTotal=>" + userTotal + " sysTotal=>" + sysTotal);

                                    setTvMsgNumber(userTotal, sysTotal, praiseTotal, commendTotal);
                                    setZjSystemCount(userTotal);
                                    setCoolCount(praiseTotal);
                                    setConmentTotal(commendTotal);

                                    // The response can arrive after the fragment is detached, when
                                    // getActivity returns null.
                                    if (getActivity() != null) {
                                        ((MainActivity) getActivity()).setMsgPoint(userTotal, sysTotal, praiseTotal, commendTotal);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(Exception e) {
                }
            };

            HttpManager.getInstance().asyncRequest(Urls.MINE_MESSAGE_ACCOUNT, callBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headers, null);
        } else {
            userTotal = 0;
            sysTotal = 0;
            praiseTotal = 0;
            commendTotal = 0;
            setTvMsgNumber(userTotal, sysTotal, praiseTotal, commendTotal);
            setZjSystemCount(userTotal);
            setCoolCount(praiseTotal);
        }
    }

    /**
     * The stored count decides whether tapping the praise entry sends a read. The badge is capped
     * at two digits: 150 shows "99". Zero or negative hides it.
     */
    private void setCoolCount(int count) {
        coolCount = count;
        if (count > 0) {
            tv_cool_count.setVisibility(View.VISIBLE);
            tv_cool_count.setText(count <= 99 ? ("" + count) : "99");
        } else {
            tv_cool_count.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as setCoolCount, for comments: plCount gates the comment read, and 120 shows
     * "99".
     */
    private void setConmentTotal(int count) {
        plCount = count;
        if (count > 0) {
            tv_pl_count.setVisibility(View.VISIBLE);
            tv_pl_count.setText(count <= 99 ? ("" + count) : "99");
        } else {
            tv_pl_count.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other setters, this one does not store the count; userTotal is stored by
     * setTvMsgNumber.
     */
    public void setZjSystemCount(int userTotal) {
        Log.i("cww", "tv_system_count===" + userTotal);
        if (userTotal > 0) {
            tv_system_count.setVisibility(View.VISIBLE);
            tv_system_count.setText(userTotal <= 99 ? ("" + userTotal) : "99");
        } else {
            tv_system_count.setVisibility(View.GONE);
        }
    }

    /**
     * 用户更新消息数字
     *
     * @param sysTotal
     */
    public void setTvMsgNumber(int userTotal, int sysTotal, int praiseTotal, int commendTotal) {
        // The badge shows only sysTotal. All four totals are still stored, because the broadcast
        // receiver and the message bundles read them back.
        if (sysTotal > 0) {
            tv_message_number.setVisibility(View.VISIBLE);
            tv_message_number.setText(sysTotal);
        } else {
            tv_message_number.setVisibility(View.GONE);
        }

        this.userTotal = userTotal;
        this.sysTotal = sysTotal;
        this.praiseTotal = praiseTotal;
        this.commendTotal = commendTotal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(msgBroadCaReceiver);
    }

    private BroadcastReceiver msgBroadCaReceiver = new MsgBroadcastReceiver();

    /**
     * Each flag zeroes one total through setTvMsgNumber and keeps the other three from the fields.
     * When several flags are set they apply in turn, and each call reads the fields the previous
     * call stored. A missing flag defaults to false. Only the system badge view changes here; the
     * comment, praise and helper badges are left as they are.
     */
    class MsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean isUpdateSysMsg = bundle.getBoolean("isUpdateSysMsg", false);  //是否更新系统消息
                boolean isUpdateUserMsg = bundle.getBoolean("isUpdateUserMsg", false); //是否更新用户消息
                boolean isUpdatePraiseMsg = bundle.getBoolean("isUpdatePraiseMsg", false); //是否更新赞
                boolean isUpdateCommendMsg = bundle.getBoolean("isUpdateCommendMsg", false);//是否更新评论


                if (isUpdateSysMsg) {
                    setTvMsgNumber(userTotal, 0, praiseTotal, commendTotal);
                }
                if (isUpdateUserMsg) {
                    setTvMsgNumber(0, sysTotal, praiseTotal, commendTotal);
                }
                if (isUpdatePraiseMsg) {
                    setTvMsgNumber(userTotal, sysTotal, 0, commendTotal);
                }
                if (isUpdateCommendMsg) {
                    setTvMsgNumber(userTotal, sysTotal, praiseTotal, 0);
                }
            }
        }
    }
}
