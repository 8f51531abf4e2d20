/*
 * A bottom-anchored popup that fetches a teacher's profile over HTTP, shows it, and lets the user
 * follow that teacher. getTeacherInfo sends a GET request with the teacher id and the session
 * cookie. Its callback copies the returned JSON into fields, binds them to the views through
 * setTeacherInfo, and then either shows the popup or only hides the caller's follow button.
 * Tapping the follow icon goes through handleFollow. On success, handleFollow marks the teacher as
 * followed, hides the caller's button and notifies the optional LiveHelper. The layout passed to
 * the constructor must contain every view id looked up there.
 */
package cn.com.syrerel.modern.widgets.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.brisarex.base.CircularImageView;
import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.circle.utils.UserFollowUtils;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.LiveHelper;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：老师详细信息
 */
public class TeacherInfoPopWin extends PopupWindow {
    private View contentView;
    private View parentView;
    /**
     * Overwritten on each getTeacherInfo call, before its response arrives.
     */
    public int techId;
    private int courseTotal;
    /**
     * Kept as the raw string from the response and parsed with Integer.parseInt in setTeacherInfo,
     * so it must hold a decimal integer by then.
     */
    private String followTotal;
    private String passportId;
    private String techDesc;
    private String techHeadUrl;
    private String techNickName;
    private String techIconUrl;
    private String techJobName;
    /**
     * Set from the response, where only an isFollow value of 1 means true; within this class it
     * otherwise changes only to true, in handleFollow.
     */
    public boolean isFollow;
    private Context context;
    /**
     * Defaults to true; setTeacherInfo reads it and hides the follow icon only when it is false.
     */
    private boolean isShow = true;

    /**
     * 老师详情布局
     *
     * @param context
     * @param Layout
     * @param parentView 将此popWindow依附的父元素
     */
    public TeacherInfoPopWin(final Context context, View Layout, View parentView) {
        // Makes the passed layout the popup's content view.
        super(Layout);
        this.context = context;
        this.contentView = Layout;
        this.parentView = parentView;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.FROM_BOTTOM_IN);
        // ARGB colour: black with alpha 0xBF (191 of 255, about 75% opaque).
        ColorDrawable dw = new ColorDrawable(0xBF000000);
        setBackgroundDrawable(dw);
        // A focusable popup takes key input such as Back while it is shown.
        setFocusable(true);

        // These lookups assume the layout defines each id; a missing one leaves a null field that
        // setTeacherInfo or the close listener would dereference.
        closeImageView = (ImageView) contentView.findViewById(R.id.iv_tech_info_close);
        headImageView = (CircularImageView) contentView.findViewById(R.id.iv_host_header);
        iconImageView = (ImageView) contentView.findViewById(R.id.iv_host_header_start);
        nameTextView = (TextView) contentView.findViewById(R.id.tv_tech_info_name);
        courseTotalTextView = (TextView) contentView.findViewById(R.id.tv_tech_info_course_total);
        labelTextView = (TextView) contentView.findViewById(R.id.tv_tech_info_label);
        followTotalTextView = (TextView) contentView.findViewById(R.id.tv_tech_info_follow_total);
        followImageView = (ImageView) contentView.findViewById(R.id.iv_follow);
        detailTextView = (TextView) contentView.findViewById(R.id.tv_tech_info_detail);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Optional; when null, a successful follow skips sendFollow.
     */
    private LiveHelper liveHelper;

    public LiveHelper getLiveHelper() {
        return liveHelper;
    }

    public void setLiveHelper(LiveHelper liveHelper) {
        this.liveHelper = liveHelper;
    }

    private ImageView closeImageView;

    private CircularImageView headImageView;
    private ImageView iconImageView;
    private TextView nameTextView;
    private TextView courseTotalTextView;
    private TextView labelTextView;
    private TextView followTotalTextView;
    private ImageView followImageView;
    private TextView detailTextView;

    /**
     * Takes effect only if called before setTeacherInfo runs, and passing true later does not
     * bring the icon back, because setTeacherInfo only ever hides it.
     */
    public void setShowFolowButtonEnable(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Binds the fields cached from the last response, so it is meaningful only after a successful
     * getTeacherInfo; passportId is handed on to handleFollow.
     */
    public void setTeacherInfo(final String passportId, final View followBtn) {
        ImageLoader.load(techHeadUrl, headImageView, null, null);
        ImageLoader.load(techIconUrl, iconImageView, null, null);
        nameTextView.setText(techNickName);
        courseTotalTextView.setText(" " + courseTotal);
        labelTextView.setText(techJobName);
        int allPerson = Integer.parseInt(followTotal);
        // Integer division truncates: 23456 shows as " 2万", while 9999 stays " 9999".
        followTotalTextView.setText(" " + (allPerson >= 10000 ? allPerson / 10000 + "万" : allPerson));
        followImageView.setImageResource(isFollow ? R.mipmap.teach_followed_icon : R.mipmap.teach_unfollow_icon);
        // A new listener replaces the old one on each bind, and clicks do nothing once isFollow is
        // true, so this icon never unfollows.
        followImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFollow) {
                    CountUtils.incCounterAsyn(MofangConstant.LIVE_FOLLOW_BOTTOM);
                    handleFollow(passportId,followBtn);
                }
            }
        });

        detailTextView.setText(techDesc);
        if(!isShow) {
            followImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the popup once the data arrives.
     */
    public void getTeacherInfo(final int techId, final View followBtn) {
       getTeacherInfo(techId,followBtn,true);
    }

    /**
     * With isShowPop false, the views are still bound but the popup stays hidden; the only visible
     * effect is hiding followBtn when the teacher is already followed, so followBtn must be
     * non-null on that path.
     */
    public void getTeacherInfo(final int techId, final View followBtn, final boolean isShowPop) {
        this.techId = techId;

        HttpManager.RequestCallBack httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse info) {
                // A null or empty body is dropped without any message.
                if (info == null || TextUtils.isEmpty(info.getResponse())) {
                    return;
                }
                String resultStr = info.getResponse();
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    //json解析开始
                    String msg = jsonObject.optString("msg", null);
                    int status = jsonObject.optInt("status");
                    jsonObject.optInt("state");
                    if (status == 0) {
                        LogUtil.i("魔方自定义事件->concern_source->获取老师详细信息");
                        // Assumes a data object is present whenever status is 0.
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        courseTotal = jsonObjectData.optInt("courseTotal");
                        // Writes the outer passportId field, which is then handed to
                        // setTeacherInfo.
                        passportId = jsonObjectData.optString("passportId");
                        followTotal = jsonObjectData.optString("followTotal");
                        techDesc = jsonObjectData.optString("techDesc");
                        techHeadUrl = jsonObjectData.optString("techHeadUrl");
                        techJobName = jsonObjectData.optString("techJobName");
                        techIconUrl = jsonObjectData.optString("techIconUrl");
                        techNickName = jsonObjectData.optString("techNickName");
                        int isFollowInt = jsonObjectData.optInt("isFollow", 0);
                        isFollow = (isFollowInt == 1) ? true : false;
                        setTeacherInfo(passportId,followBtn);

                        if(isShowPop) {
                            showPop();
                        }else {
                            if(isFollow) {
                                followBtn.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Any non-zero status shows the server's msg, or "操作失败" when msg is
                        // missing or empty.
                        ToastUtils.showLong(context, TextUtils.isEmpty(msg) ? "操作失败" : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {
                // Network failures are only printed, so the popup stays unshown and its views keep
                // their previous contents.
                e.printStackTrace();
            }
        };

        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();

        Map<String, String> headersMap = new HashMap<String, String>();
        // The cookie header is added only for a non-empty session id; otherwise the request goes
        // out without it.
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("techId", String.valueOf(techId));
        dataMap.put("baseInfo", String.valueOf(1));
        HttpManager.getInstance().asyncRequest(Urls.TECH_INFO, httpResponseHandler, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headersMap, dataMap);
    }

    /**
     * 老师关注接口
     *
     * @param passportId 老师passportId
     */
    public void handleFollow(String passportId,final View followBtn) {
        // Coming from the click handler, isFollow is false, so !isFollow asks for a follow.
        UserFollowUtils.doFollow(context, !isFollow, passportId , new UserFollowUtils.Callback() {
            @Override
            public void onSuccess(int type) {
                // A type of 0 leaves the state unchanged; any other value is treated as now
                // following.
                if (type != 0) {
                    isFollow = true;
                    // Since isFollow was just set to true, this always picks the followed icon.
                    followImageView.setImageResource(isFollow ? R.mipmap.teach_followed_icon : R.mipmap.teach_unfollow_icon);
                    // A null followBtn is allowed here, unlike on the isShowPop false path of
                    // getTeacherInfo.
                    if(null !=followBtn){
                        followBtn.setVisibility(View.GONE);
                    }
                    if(null != liveHelper) {
                        liveHelper.sendFollow();
                    }
                }
            }

            // A failure leaves isFollow, the icon and followBtn as they were.
            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 显示popWindow
     */
    public void showPop() {
        // With no context, nothing happens at all.
        if (context != null) {
            if (context instanceof Activity) {
                // A finishing Activity can no longer host a new window, so the call returns early.
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            // Acts as a toggle: calling it while the popup is visible dismisses it instead.
            if (!isShowing()) {
                showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                dismiss();
            }
        }
    }

    /**
     * 消失popWindow
     */
    public void dismissPop() {
        // Does nothing when the popup is already hidden.
        if (isShowing()) {
            dismiss();
        }
    }
}
