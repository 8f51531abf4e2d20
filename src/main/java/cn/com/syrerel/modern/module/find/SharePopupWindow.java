/*
 * Shows a bottom share sheet over an activity and sends the chosen content to WeChat, WeChat
 * Moments, QQ or Sina Weibo through the Mofang SNS share classes. showSharePopupWindow stores the
 * activity and entity in static fields, builds the popup and attaches one shared click listener.
 * That listener calls share directly, except for the Moments snapshot item, which sets a flag and
 * hands off to the external ShareClickListener. share builds the content from the platform and
 * that flag, and its result listener reports analytics and closes the popup. All state is static,
 * so only the latest popup and share are tracked, and showSharePopupWindow must run before the
 * click listener or MFEvent read mActivity.
 */
package cn.com.syrerel.modern.module.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.home.SpecialEventsDetailActivity;
import cn.com.syrerel.modern.module.live.AnswerListActivity;
import cn.com.syrerel.modern.module.live.AvActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.live.ModernMFSnsShare;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.SharedPreferencesUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsShareService;
import com.imofan.android.develop.sns.MFSnsShareUtil;

public class SharePopupWindow {
    /**
     * Set by callers from outside; only the snapshot item uses it, and a null value makes that
     * click do nothing beyond setting the flag and the preference.
     */
    public static ShareClickListener mShareClickListener;    //微信朋友圈快照点击监听事件
    /**
     * Cached share instance. share fetches it again only for Sina or while it is still null, so
     * after a Sina share the Sina-specific instance is also used for the other platforms.
     */
    private static MFSnsShare mMfSnsShare; //魔方分享
    private static Activity mActivity;
    private static PopupWindow pw_share;
    private static ShareEntity mShareEntity;
    /**
     * Written by the click listener and read later by share() and by onSucceeded, so its value
     * when a callback runs decides which branch and counter apply.
     */
    private static boolean isClickWxSnapshot = false;   //判断微信朋友圈分享和微信朋友圈快照分享
    /**
     * Re-read from preferences on every show, so the "new" badge disappears from the next popup
     * once the snapshot item has been clicked.
     */
    private static boolean isFirst = false; //true：old微信快照用户，false：new微信快照用户
    /**
     * @param activity               context
     * @param shareEntity
     * @param isClickOutsideDismiss  是否点击外部就消失
     */
    public static void showSharePopupWindow(Activity activity, boolean isClickOutsideDismiss, ShareEntity shareEntity) {
        mActivity = activity;
        mShareEntity = shareEntity;
        // Cleared on each show so a snapshot click from an earlier popup cannot turn an ordinary
        // Moments share into a snapshot share.
        isClickWxSnapshot = false;

        View view = LayoutInflater.from(mActivity).inflate(R.layout.pw_share, null);
        pw_share = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llayout_bg = (LinearLayout) view.findViewById(R.id.llayout_bg);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llayout_bg.getLayoutParams();
        // Sizing the background layout to the full screen lets it cover everything behind the
        // sheet, so a touch anywhere outside the buttons reaches its touch listener.
        linearParams.width = ScreenUtils.getScreenWidth(mActivity);
        linearParams.height = ScreenUtils.getScreenHeight(mActivity);
        llayout_bg.setLayoutParams(linearParams);
        llayout_bg.setBackgroundColor(Color.parseColor("#4D000000"));

        TextView tv_wx_friend_share = (TextView) view.findViewById(R.id.tv_wx_friend_share);
        TextView tv_wx_friend_circle_share = (TextView) view.findViewById(R.id.tv_wx_friend_circle_share);
        TextView tv_qq_share = (TextView) view.findViewById(R.id.tv_qq_share);
        TextView tv_sina_share = (TextView) view.findViewById(R.id.tv_sina_share);

        FrameLayout flayout_wx_friend_circle_snapshot = (FrameLayout) view.findViewById(R.id.flayout_wx_friend_circle_snapshot);
        ImageView iv_wx_friend_circle_snapshot_new = (ImageView) view.findViewById(R.id.iv_wx_friend_circle_snapshot_new);
        isFirst = SharedPreferencesUtils.getBoolean(mActivity, "wxSnapshot", "isFirst");
        iv_wx_friend_circle_snapshot_new.setVisibility(isFirst ? View.GONE : View.VISIBLE);

        flayout_wx_friend_circle_snapshot.setOnClickListener(listener);
        tv_wx_friend_share.setOnClickListener(listener);
        tv_wx_friend_circle_share.setOnClickListener(listener);
        tv_qq_share.setOnClickListener(listener);
        tv_sina_share.setOnClickListener(listener);

        /**
         * 使分享弹框能够任意地方隐藏
         */
        llayout_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopupWindow();
                // Returning false leaves the event unconsumed; the popup is already dismissed at
                // the first touch event that reaches the background.
                return false;
            }
        });

        // This must come after the views are wired, because it shows the window immediately.
        initPopupWindow(isClickOutsideDismiss);
    }

    /**
     * Makes the window focusable and touchable, optionally adds outside dismissal, and shows it
     * with the bottom slide-in style.
     */
    private static void initPopupWindow(boolean isClickOutsideDismiss) {
        pw_share.setTouchable(true);
        pw_share.setOutsideTouchable(true);
        pw_share.setFocusable(true);

        if (isClickOutsideDismiss) {
            // An empty bitmap drawable gives the window a background without drawing anything; on
            // older platform versions PopupWindow handles outside touches and the back key only
            // when a background is set.
            pw_share.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
            pw_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //消失之后设置主窗口透明度为不透明
                    setParentViewAlpha(1.0f);
                    dismissPopupWindow();
                }
            });
        }

        pw_share.setAnimationStyle(R.style.FROM_BOTTOM_IN);
        // Anchored to the decor view at the bottom with no offset, so the sheet always opens over
        // the bottom of the whole window.
        pw_share.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Alpha applies to the whole activity window; every call in this class passes 1.0f, so it only
     * restores full opacity.
     */
    private static void setParentViewAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;

        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * The null and isShowing guard makes repeated calls harmless, for example from both the touch
     * listener and a success callback; nulling the field turns later calls into no-ops until the
     * next show.
     */
    private static void dismissPopupWindow() {
        if (pw_share != null && pw_share.isShowing()) {
            pw_share.dismiss();
            pw_share = null;
            setParentViewAlpha(1.0f);
        }
    }

    /**
     * One listener serves all five items and picks the platform by view id; views with any other
     * id fall through with no action.
     */
    static View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int shareType = -1;
            switch (v.getId()) {
                case R.id.flayout_wx_friend_circle_snapshot:   //微信朋友圈快照
                    // The snapshot path does not call share here; it only raises the flag so that
                    // a later share call with SHARE_WECHAT_FRIEND takes the snapshot branch.
                    isClickWxSnapshot = true;
                    shareType = MFSnsShare.SHARE_WECHAT_FRIEND;

                    //存储微信快照新用户关键信息
                    if (!isFirst) {
                        // Written only the first time, marking the user as having seen the
                        // snapshot option.
                        SharedPreferencesUtils.putBoolean(mActivity, "wxSnapshot",
                                "isFirst", true);
                    }
                    if (null != mShareClickListener) {
                        mShareClickListener.onShareClick(mActivity, shareType);
                    }
                    break;
                case R.id.tv_wx_friend_share:   //微信好友
                    // Every ordinary item resets the flag so that a snapshot click earlier in the
                    // same popup does not change how this share is built or counted.
                    isClickWxSnapshot = false;
                    shareType = MFSnsShare.SHARE_WECHAT;
                    share(mActivity, shareType, mShareEntity);
                    break;
                case R.id.tv_wx_friend_circle_share:    //微信朋友圈
                    isClickWxSnapshot = false;
                    shareType = MFSnsShare.SHARE_WECHAT_FRIEND;
                    share(mActivity, shareType, mShareEntity);
                    break;
                case R.id.tv_qq_share:  //QQ
                    isClickWxSnapshot = false;
                    shareType = MFSnsShare.SHARE_TENCENT;
                    share(mActivity, shareType, mShareEntity);
                    break;
                case R.id.tv_sina_share:    //新浪微博
                    isClickWxSnapshot = false;
                    shareType = MFSnsShare.SHARE_SINA;
                    share(mActivity, shareType, mShareEntity);
                    break;
            }
        }
    };

    public static void share(final Activity activity, final int shareType, ShareEntity shareEntity) {
        // When offline, the only effect is a toast; nothing is shared and the popup stays open.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, "未找到网络连接！", Toast.LENGTH_SHORT);
        } else {
            String title, content, url, image;

            final MFSnsShareContent shareContent = new MFSnsShareContent();
            if (shareType == MFSnsShare.SHARE_SINA) {
                // Installs a fresh Sina-specific share implementation into the service on every
                // Sina share before reading it back.
                MFSnsShareService.setMfSnsShare(new ModernMFSnsShare());
                mMfSnsShare = MFSnsShareService.getMfSnsShare();
            } else if (mMfSnsShare == null) {
                mMfSnsShare = MFSnsShareService.getMfSnsShare();
            }

            // With a null entity the content stays empty, but the share call below is still made.
            if (shareEntity != null) {
                // 设置分享内容
                if (MFSnsShare.SHARE_WECHAT_FRIEND == shareType && isClickWxSnapshot) {//微信朋友圈快照
                    mMfSnsShare.isHttpImage = false;
                    mMfSnsShare.imageDownDone = false;
                    shareContent.setImage(shareEntity.getWxSnapshopPath());
                } else {
                    title = shareEntity.getTitle();
                    content = shareEntity.getShareWeiBoContent();
                    url = shareEntity.getUrl();
                    image = shareEntity.getShareImgUrl();

                    // The image flags are reset and the image is passed to setImage only when an
                    // image URL exists; otherwise the flags keep their earlier values.
                    if (!TextUtils.isEmpty(image)) {
                        mMfSnsShare.isHttpImage = false;
                        mMfSnsShare.imageDownDone = false;
                        MFSnsShareUtil.setImage(activity, image);
                    }

                    // Weibo takes one text field, so the non-empty parts are joined with no
                    // separator and a fixed source suffix; for example title "A", content "B", URL
                    // "u" gives "Abu" followed by the suffix.
                    if (shareType == MFSnsShare.SHARE_SINA) {
                        StringBuffer contentSb = new StringBuffer();
                        if (!StringUtils.isEmpty(title)) {
                            contentSb.append(title);
                        }
                        if (!StringUtils.isEmpty(content)) {
                            contentSb.append(content);
                        }
                        if (!StringUtils.isEmpty(shareEntity.getUrl())) {
                            contentSb.append(shareEntity.getUrl());
                        }
                        contentSb.append(" (来自@syrerel-摩登课堂)");
                        shareContent.setContent(contentSb.toString());
                    } else {
                        // The other platforms get separate fields, and the same content string
                        // serves as the description, the content and the hidden content.
                        shareContent.setTitle(title);
                        shareContent.setDescription(content);
                        shareContent.setContent(content);
                        shareContent.setHideContent(content);
                    }

                    shareContent.setUrl(url);
                    shareContent.setWapUrl(url);
                    shareContent.setImage(image);
                }
            }

            // 设置分享成功或失败监听
            MFSnsShareListener lisenter = new MFSnsShareListener() {
                @Override
                public void onWeiXinSucceeded(Context context) {
                    Mofang.onEvent(context, "share_platform", "微信好友");
                    ToastUtils.showShort(context, "分享成功！");
                    dismissPopupWindow();
                }

                @Override
                public void onWeiXinFriendsSucceeded(Context context) {
                    Mofang.onEvent(context, "share_platform", "朋友圈");
                    ToastUtils.showShort(context, "分享成功！");
                    dismissPopupWindow();
                }

                @Override
                public void onSinaSucceeded(Context context) {
                    Mofang.onEvent(context, "share_platform", "新浪微博");
                    ToastUtils.showShort(context, "分享成功！");
                    dismissPopupWindow();
                }

                @Override
                public void onTencentQQSucceeded(Context context, Object obj) {
                    Mofang.onEvent(context, "share_platform", "qq好友");
                    ToastUtils.showShort(context, "分享成功！");
                    dismissPopupWindow();
                }

                @Override
                public void onSucceeded(Context context) {
                    MFEvent(context);
                    ToastUtils.showShort(context, "分享成功！");
                    // The counter id is chosen from the static flag at the time the callback runs,
                    // so snapshot and ordinary shares are counted separately.
                    CountUtils.incCounterAsyn(isClickWxSnapshot? 7737l : 7736l);    //分享完成,区分快照与普通分享上统计
                    dismissPopupWindow();
                }

                @Override
                public void onFailed(Context context, String error) {
                    ToastUtils.showShort(context, "分享失败！");
                }

                @Override
                public void onTencentFailed(Context context, Object obj) {
                    ToastUtils.showShort(context, "分享失败！");
                }

                @Override
                public void onWeiXinNoSupported(Context context, boolean isSupported) {
                    // A toast appears only when the callback reports no support.
                    if (!isSupported) {
                        ToastUtils.show(context, "您尚未安装微信或微信版本过低", Toast.LENGTH_SHORT);
                    }
                }
            };

            // The listener is passed here, so every result message and every popup closing after a
            // share happens through these callbacks.
            mMfSnsShare.share(activity, shareType, shareContent, lisenter);
        }
    }


    /**
     * Reports the source page from the type of mActivity, the activity that last opened the popup,
     * rather than from the callback context. The first matching check wins, and activity types
     * that match none report nothing.
     */
    private static void MFEvent(Context context) {
        // 答疑列表页不上报分享来源
        if (mActivity instanceof AnswerListActivity) {
            return;
        }
        if (mActivity instanceof UserHomeActivity) {
            Mofang.onEvent(context, "share_type", "老师主页");
        } else if (mActivity instanceof LiveTerminalActivity) {
            Mofang.onEvent(context, "share_type", "直播课终端页");
            // The live course page is the only source that also increments a counter here.
            CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_SHARE);
        } else if (mActivity instanceof VideoCourseTerminalActivity) {
            Mofang.onEvent(context, "share_type", "视频教程终端页");
        } else if (mActivity instanceof AvActivity) {
            Mofang.onEvent(context, "share_type", "上课模式(学生)");
        } else if (mActivity instanceof TrialTerminalActivity) {
            Mofang.onEvent(context, "share_type", "试用终端页");
        } else if (mActivity instanceof SpecialEventsDetailActivity) {
            Mofang.onEvent(context, "share_type", "活动终端页");
        } else if (mActivity instanceof MainActivity) {
            Mofang.onEvent(context, "share_type", "首次启动推送图");
        }
    }

    /**
     * Used for the Moments snapshot item; onShareClick receives the popup's activity and
     * SHARE_WECHAT_FRIEND.
     */
    public interface ShareClickListener {
        void onShareClick(Activity activity, int shareType);
    }
}
