/*
 * Turns a ShareEntity into MFSnsShareContent and hands it to the Mofang SNS library, then reacts
 * to each platform outcome with analytics events, toasts, closing the hosting Activity and,
 * optionally, a POST that records the share for the logged-in account. share() shows the library's
 * share UI, while shareWithoutSurface() shares straight to one platform type using
 * getShareContent() and getMFSnsShareListener(). The two share() overloads pass the caller's
 * Callback through the static callback field, which the three-argument overload reads once and
 * clears. share() also stores its context in the static mContext so that the success listener can
 * choose the page label.
 */
package cn.com.syrerel.modern.module.find;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.home.SpecialEventsDetailActivity;
import cn.com.syrerel.modern.module.live.AnswerListActivity;
import cn.com.syrerel.modern.module.live.AvActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.live.ModernMFSnsShare;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsService;
import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsShareService;
import com.imofan.android.develop.sns.MFSnsShareUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so each caller shares the same callback and mContext state.
 */
public class ShareUtil {

    /**
     * Overwritten by every share() call and read later when the library reports success, so a
     * share started after this one and before it completes changes which page label gets recorded.
     */
    private static Context mContext;

    /**
     * 分享回调
     */
    public static Callback callback;

    /**
     * 分享
     *
     * @param entity   分享内容实体类
     */
    public static void share(Context context, ShareEntity entity, Callback callback) {
        // The three-argument share() takes this callback over and clears the field. This overload
        // never sends the share record request.
        ShareUtil.callback = callback;
        share(context, entity, false);
    }

    /**
     * 分享
     *
     * @param entity           分享内容实体类
     * @param isSendShareReq 是否发送分享请求
     */
    public static void share(Context context,
                             ShareEntity entity,
                             boolean isSendShareReq) {
        // Copying into a final local binds this call's callback to the listener below. Clearing
        // the field means a later share() that does not set a callback will not fire this one
        // again.
        final Callback callback = ShareUtil.callback;
        ShareUtil.callback = null;
        // A null entity returns here after the field has been cleared, so the callback is dropped
        // without either method being called.
        if (entity == null)
            return;
        try {
            // Empty entity fields get whitespace placeholders instead of being left unset. For
            // example, an empty title becomes two spaces, an empty message becomes three spaces as
            // the description, and empty Weibo content becomes one space.
            MFSnsShareContent shareContent = new MFSnsShareContent();
            // 设置分享时的标题
            if (!TextUtils.isEmpty(entity.getTitle())) {
                shareContent.setTitle(entity.getTitle());
            } else {
                shareContent.setTitle("  ");
            }
            // 设置分享时的摘要内容
            if (!TextUtils.isEmpty(entity.getShareMessage())) {
                shareContent.setDescription(entity.getShareMessage());
            } else {
                shareContent.setDescription("   ");
            }
            // 设置分享内容
            if (!TextUtils.isEmpty(entity.getShareWeiBoContent())) {
                shareContent.setContent(entity.getShareWeiBoContent());
            } else {
                shareContent.setContent(" ");
            }
            // 图片路径
            if (!TextUtils.isEmpty(entity.getShareImgUrl())) {
                shareContent.setImage(entity.getShareImgUrl());
            } else {
                shareContent.setImage(" ");
            }
            // 设置网络url
            if (!TextUtils.isEmpty(entity.getUrl())) {
                shareContent.setUrl(entity.getUrl());
                // 设置wap模式的url
                shareContent.setWapUrl(entity.getUrl());
            } else {
                // With no URL, the url becomes three spaces and the wap url four.
                shareContent.setUrl("   ");
                shareContent.setWapUrl("    ");
            }
            // Hidden content has no placeholder and is set only when present.
            if (!TextUtils.isEmpty(entity.getHiddenContent())) {
                shareContent.setHideContent(entity.getHiddenContent());
            }
            // Stored before the library call so that the success listener sees it, whenever the
            // library invokes it.
            mContext = context;

            // 调用魔方封装好的分享
            MFSnsService.shareOri(context, shareContent,
                    new ModernMFSnsShare(), new MFSnsShareListener() {
                        // On success the callback is notified first, then the page label is
                        // recorded, then the optional record request is sent, and the hosting
                        // Activity is closed last.
                        @Override
                        public void onSucceeded(Context context) {
                            if (callback != null)
                                callback.onSucceed();
                            // Maps the stored context's Activity class to a share_type label, and
                            // the first matching branch wins. A context of any other type records
                            // no share_type event.
                            if (mContext instanceof AnswerListActivity) {
                            } else if (mContext instanceof UserHomeActivity) {
                                //需要统计点击事件
                                Mofang.onEvent(context, "share_type", "老师主页");
                            } else if (mContext instanceof LiveTerminalActivity) {
                                Mofang.onEvent(context, "share_type", "直播课终端页");
                                // Only the live terminal page also bumps a counter, in addition to
                                // its share_type event.
                                CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_SHARE);
                            } else if (mContext instanceof VideoCourseTerminalActivity) {
                                Mofang.onEvent(context, "share_type", "视频教程终端页");
                            }else if (mContext instanceof AvActivity){//老师上课模式(学生)
                                Mofang.onEvent(context, "share_type", "上课模式(学生)");
                            }else if (mContext instanceof TrialTerminalActivity){
                                Mofang.onEvent(context, "share_type", "试用终端页");
                            }else if (mContext instanceof SpecialEventsDetailActivity){
                                Mofang.onEvent(context, "share_type", "活动终端页");
                            }else if (mContext instanceof MainActivity){
                                Mofang.onEvent(context, "share_type", "首次启动推送图");
                            }
                            // Only the three-argument call with true reaches this. It also
                            // requires a logged-in account with a non-empty session id.
                            if (isSendShareReq) {
                                if (AccountUtils.isLogin(context.getApplicationContext())) {
                                    Account account = AccountUtils.getLoginAccount(context.getApplicationContext());
                                    if (account != null) {
                                        if (StringUtils.isEmpty(account.getSessionId())) {
                                            // An empty session id skips the record request but
                                            // still closes a hosting Activity.
                                            if (context instanceof Activity) {
                                                ((Activity) context).finish();
                                            }
                                            return;
                                        }
                                        // The session is sent as a cookie. For session id abc the
                                        // header reads COMMON_SESSION_ID's value, then "=abc".
                                        Map<String, String> headerParms = new HashMap<>();
                                        headerParms.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
                                        Map<String, String> beans = new HashMap<>();
                                        //分享统计
                                        long r = System.currentTimeMillis();
                                        // The same timestamp r is both sent as a parameter and fed
                                        // into generateSign with the user id and device id, so the
                                        // server can check the signature against r.
                                        beans.put("deviceId", Mofang.getDevId(context.getApplicationContext()));
                                        beans.put("r", String.valueOf(r));
                                        beans.put("userId", account.getUserId());
                                        beans.put("sign", SpecialEventsDetailActivity.generateSign(context.getApplicationContext(), account.getUserId(),
                                                Mofang.getDevId(context.getApplicationContext()), r));
                                        // The response and any exception are ignored, so a failed
                                        // record request never changes the share result or what
                                        // the user sees.
                                        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {

                                            @Override
                                            public void onSuccess(HttpManager.PCResponse response) {

                                            }

                                            @Override
                                            public void onException(Exception e) {
                                            }
                                        };
                                        // FORCE_NETWORK with POST sends the form fields in beans,
                                        // and the call returns at once without waiting for the
                                        // reply.
                                        HttpManager.getInstance().asyncRequest(Urls.SHARE_RECORD, callBack, HttpManager.RequestType.FORCE_NETWORK,
                                                HttpManager.RequestMode.POST, "",headerParms, beans);

                                    }
                                }
                            }
                            // Reached whether or not the record request was sent.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }

                        // Platform-specific success callbacks only record the platform and show a
                        // success toast. They neither notify the Callback nor close the Activity.
                        @Override
                        public void onSinaSucceeded(Context context) {
                            Mofang.onEvent(context, "share_platform", "新浪微博");
                            ToastUtils.showShort(context, "分享成功！");
                        }

                        @Override
                        public void onWeiXinSucceeded(Context context) {
                            Mofang.onEvent(context, "share_platform", "微信好友");
                            ToastUtils.showShort(context, "分享成功！");
                        }

                        // Notifies the callback, closes the Activity, and then shows the failure
                        // toast on the same context. A duration of 0 is Toast.LENGTH_SHORT.
                        @Override
                        public void onFailed(Context context, String message) {
                            if (callback != null)
                                callback.onFailed();
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            Toast.makeText(context, "分享失败", 0).show();
                        }

                        @Override
                        public void onWeiXinFriendsSucceeded(Context context) {
                            Mofang.onEvent(context, "share_platform", "朋友圈");
                            ToastUtils.showShort(context, "分享成功！");
                        }

                        // The warning about WeChat not being installed or being outdated is shown
                        // only when noInstalled is false.
                        @Override
                        public void onWeiXinNoSupported(Context context, boolean noInstalled) {
                            if (!noInstalled)
                                ToastUtils.show(context, "您尚未安装微信或微信版本过低", Toast.LENGTH_SHORT);
                        }

                        // Like onFailed, this path notifies the callback.
                        @Override
                        public void onTencentFailed(Context context, Object message) {
                            if (callback != null)
                                callback.onFailed();
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            Toast.makeText(context, "分享失败", 0).show();
                        }

                        @Override
                        public void onTencentQQSucceeded(Context context, Object message) {
                            Mofang.onEvent(context, "share_platform", "qq好友");
                            ToastUtils.showShort(context, "分享成功！");
                        }
                    }, null, null);
        } catch (Exception e) {
            // An exception while building or starting the share reports failure to the callback
            // and shows a toast, but unlike the listener paths it does not close the Activity.
            if (callback != null)
                callback.onFailed();
            Toast.makeText(context, "分享失败", 0).show();
        }
    }

    /**
     * Shares directly to the platform given by shareType, with no chooser UI and no Callback,
     * finish or record request. A null listener is replaced by the default analytics listener.
     */
    public static void shareWithoutSurface(Context context, ShareEntity entity, MFSnsShareListener listener, int shareType) {
        if (entity == null) {
            return;
        }
        MFSnsShareContent content = getShareContent(entity);
        MFSnsShareListener mfSnsShareListener = getMFSnsShareListener(listener);
        // When the entity has no image, getShareContent leaves it unset, so the image is only
        // preloaded into MFSnsShareUtil when one exists.
        if (!TextUtils.isEmpty(content.getImage())) {
            MFSnsShareUtil.setImage(context, content.getImage());
        }
        // Installs a fresh ModernMFSnsShare as the library's share implementation before using it,
        // replacing whatever was set before.
        MFSnsShareService.setMfSnsShare(new ModernMFSnsShare());
        MFSnsShareService.getMfSnsShare().share(context, shareType,
                content, mfSnsShareListener);
    }

    /**
     * Unlike share(), only the title gets a placeholder, and every other field stays unset when it
     * is empty. The entity must not be null, since its getters are called directly.
     */
    public static MFSnsShareContent getShareContent(ShareEntity entity) {
        MFSnsShareContent shareContent = new MFSnsShareContent();
        // 设置分享时的标题
        if (!TextUtils.isEmpty(entity.getTitle())) {
            shareContent.setTitle(entity.getTitle());
        } else {
            shareContent.setTitle("  ");
        }
        // 设置分享时的摘要内容
        if (!TextUtils.isEmpty(entity.getShareMessage())) {
            shareContent.setDescription(entity.getShareMessage());
        }
        // 设置分享内容，没有时用摘要
        if (!TextUtils.isEmpty(entity.getShareWeiBoContent())) {
            shareContent.setContent(entity.getShareWeiBoContent());
        } else if (!TextUtils.isEmpty(entity.getShareMessage())) {
            shareContent.setContent(entity.getShareMessage());
        }
        // 图片路径
        if (!TextUtils.isEmpty(entity.getShareImgUrl())) {
            shareContent.setImage(entity.getShareImgUrl());
        }
        // 设置网络url
        if (!TextUtils.isEmpty(entity.getUrl())) {
            shareContent.setUrl(entity.getUrl());
            // 设置wap模式的url
            shareContent.setWapUrl(entity.getUrl());
        }
        return shareContent;
    }

    /**
     * Returns the given listener unchanged when it is non-null. Otherwise it builds a default that
     * logs and records analytics events and shows toasts.
     */
    public static MFSnsShareListener getMFSnsShareListener(MFSnsShareListener listener) {
        MFSnsShareListener mfSnsShareListener = listener == null ? new MFSnsShareListener() {
            @Override
            public void onSucceeded(Context context) {
                // Unlike share(), this reads the context passed to the callback rather than the
                // static mContext, and labels AnswerListActivity as well. It never closes the
                // Activity.
                if (context instanceof AnswerListActivity) {
                    Mofang.onEvent(context, "share_type", "课后答疑页");
                } else if (context instanceof UserHomeActivity) {
                    LogUtil.i("魔方自定义事件->share_type(分享类型)->老师主页");
                    Mofang.onEvent(context, "share_type", "老师主页");
                } else if (context instanceof LiveTerminalActivity) {
                    LogUtil.i("魔方自定义事件->share_type(分享类型)->直播课终端页");
                    Mofang.onEvent(context, "share_type", "直播课终端页");
                    LogUtil.i("魔方操作ID->直播终端页->分享");
                    CountUtils.incCounterAsyn(MofangConstant.LIVE_TERMINAL_SHARE);
                } else if (context instanceof VideoCourseTerminalActivity) {
                    LogUtil.i("魔方自定义事件->share_type(分享类型)->视频教程终端页");
                    Mofang.onEvent(context, "share_type", "视频教程终端页");
                }
            }

            @Override
            public void onSinaSucceeded(Context context) {
                LogUtil.i("魔方自定义事件->share_platform(分享)->新浪微博");
                Mofang.onEvent(context, "share_platform", "新浪微博");
                ToastUtils.showShort(context, "分享成功！");
            }

            @Override
            public void onWeiXinSucceeded(Context context) {
                LogUtil.i("魔方自定义事件->share_platform(分享)->微信好友");
                Mofang.onEvent(context, "share_platform", "微信好友");
                ToastUtils.showShort(context, "分享成功！");
            }

            // Only shows a toast, since there is no Callback to notify on this path.
            @Override
            public void onFailed(Context context, String message) {
                Toast.makeText(context, "分享失败", 0).show();
            }

            @Override
            public void onWeiXinFriendsSucceeded(Context context) {
                LogUtil.i("魔方自定义事件->share_platform(分享)->朋友圈");
                Mofang.onEvent(context, "share_platform", "朋友圈");
                ToastUtils.showShort(context, "分享成功！");
            }

            @Override
            public void onWeiXinNoSupported(Context context, boolean noInstalled) {
                if (!noInstalled)
                    ToastUtils.show(context, "您尚未安装微信或微信版本过低", Toast.LENGTH_SHORT);
            }

            // A Tencent failure shows nothing here, unlike the generic onFailed.
            @Override
            public void onTencentFailed(Context context, Object message) {
            }

            @Override
            public void onTencentQQSucceeded(Context context, Object message) {
                LogUtil.i("魔方自定义事件->share_platform(分享)->qq好友");
                Mofang.onEvent(context, "share_platform", "qq好友");
                ToastUtils.showShort(context, "分享成功！");
            }
        } : listener;
        return mfSnsShareListener;
    }

    /**
     * 分享回调
     */
    public interface Callback {
        /**
         * 分享成功回调
         */
        void onSucceed();

        /**
         * 分享失败回调
         */
        void onFailed();
    }
}
