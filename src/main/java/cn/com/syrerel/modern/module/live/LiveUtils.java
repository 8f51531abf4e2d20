/*
 * Process-wide helper around the audio/video SDK controller held by the application object. It
 * registers and unregisters receivers for SDK context and room broadcasts, starts the SDK context
 * for the logged-in account, enters rooms and launches AvActivity for a course. Most methods reach
 * the controller and the current user through ModernApplication.getInstance() rather than the
 * fields set in the constructor. The static flags isLogined and isSigNull record why registAVSDK
 * returned false. Each receiver has to be registered through an on...Create method and later
 * unregistered with the same instance through the matching on...Destroy.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.live.qavsdk.UserInfo;
import cn.com.syrerel.modern.module.live.qavsdk.Util;
import cn.com.syrerel.modern.module.live.AvActivity;
import cn.com.syrerel.modern.module.live.suixinbo.avcontrollers.QavsdkControl;
import cn.com.syrerel.modern.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveUtils {


    /**
     * Set in the constructor; the getter below returns the application singleton instead of this
     * field.
     */
    private ModernApplication modernApplication;
    private QavsdkControl mQavsdkControl;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile LiveUtils instance = null;
    /**
     * registAVSDK sets this false when no account is logged in.
     */
    public static boolean isLogined = false;
    /**
     * registAVSDK sets this true when the logged-in account has an empty sig.
     */
    public static boolean isSigNull = false;

    /**
     * The context has to be the application object; any other context fails the cast.
     */
    private LiveUtils(Context context) {
        modernApplication = (ModernApplication) context;
        LogUtil.i("modernApplication->" + modernApplication);
        mQavsdkControl = modernApplication.getQavsdkControl();
        LogUtil.i("mQavsdkControl->" + mQavsdkControl);
    }


    /**
     * Only the first caller's context is used; later contexts are ignored until clearInstance
     * runs.
     */
    public static LiveUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (LiveUtils.class) {
                if (instance == null) {
                    instance = new LiveUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance call builds a new instance from whatever context it is given.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * The same receiver object must be passed to onAvskdDestroy; unregistering one that was never
     * registered throws IllegalArgumentException.
     */
    public void onAvskdCreate(Context mContext, RegistAvSdkBroadcast registAvSdkBroadcast) {
        IntentFilter intentFilter = new IntentFilter();
        // action: 连接群服务器完成
        intentFilter.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
        // action:断开群服务器完成
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
        mContext.registerReceiver(registAvSdkBroadcast, intentFilter);
    }

    public void onAvskdDestroy(Context mContext, RegistAvSdkBroadcast registAvSdkBroadcast) {
        mContext.unregisterReceiver(registAvSdkBroadcast);
    }

    public void onEnterRoomCreate(Context context, EnterRoomBroadcast enterRoomBroadcast) {
        IntentFilter intentFilter = new IntentFilter();
        // action: 进入房间结果通知
        intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        // action: 退出房间结果通知
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        context.registerReceiver(enterRoomBroadcast, intentFilter);
    }

    public void onEnterRoomDestroy(Context context, EnterRoomBroadcast enterRoomBroadcast) {
        context.unregisterReceiver(enterRoomBroadcast);
    }


    /**
     * Being an inner class, it has to be created from a LiveUtils instance.
     */
    public class RegistAvSdkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //注册AVSDK SDK服务器执行的结果，0为成功，其他值为错误码
            if (action.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
                // A missing extra defaults to 0 and is counted as success.
                int mLoginErrorCode = intent.getIntExtra("av_error_result", 0);
                if (mLoginErrorCode != 0) {
                    LogUtil.e("LiveUtils->视频直播接口注册失败!");
                } else {
                    LogUtil.i("LiveUtils->视频直播接口注册成功!");
                }
                //AVSDK SDK服务器被断开的通知
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
                // Marks the controller as no longer stopping once the context has closed.
                ModernApplication.getInstance().getQavsdkControl().setIsInStopContext(false);
                LogUtil.i("LiveUtils->直播接口关闭成功!");
            }
        }
    }

    /**
     * Returns true when an SDK context already exists or startContext returned 0, and false when
     * there is no account, the sig is empty or startContext failed. With a true result from a
     * fresh start, the final outcome still arrives through ACTION_START_CONTEXT_COMPLETE.
     */
    public boolean registAVSDK(Context mContext) {
        boolean needNotifyRegisterAVSDKError = false;
        LogUtil.i("LiveUtils->initAvSdkStep -1 : 判断是否有AvContetx:" + ModernApplication.getInstance().getQavsdkControl().hasAVContext());
        if (!ModernApplication.getInstance().getQavsdkControl().hasAVContext()) {
            Account account = AccountUtils.getLoginAccount(mContext);
            if (account == null) {
                needNotifyRegisterAVSDKError = false;
                isLogined = false;
                return needNotifyRegisterAVSDKError;
            }
            if (account.getSig().equals("")) {
                LogUtil.e("LiveUtils->帐号Sig为空!");
                needNotifyRegisterAVSDKError = false;
                isSigNull = true;
                return needNotifyRegisterAVSDKError;
            }
            int mLoginErrorCode = ModernApplication.getInstance().getQavsdkControl().startContext(account.getUserId(), account.getSig());
            LogUtil.i("LiveUtils->调用QavsdkControl.startContext：" + mLoginErrorCode);
            if (mLoginErrorCode == 0) {
                needNotifyRegisterAVSDKError = true;
            } else {
                LogUtil.e("LiveUtils->调用QavsdkControl.startContext 启动失败");
                needNotifyRegisterAVSDKError = false;
            }

        } else {
            needNotifyRegisterAVSDKError = true;
        }
        return needNotifyRegisterAVSDKError;
    }


    /**
     * A room number of 0 does nothing; the entry result arrives later as
     * ACTION_ROOM_CREATE_COMPLETE.
     */
    public void enterLiveRoom(int num, Context context) {
        int roomNumber = 0;
        if (Util.isNetworkAvailable(context)) {
            roomNumber = num;
            if (0 != roomNumber) {

                Toast.makeText(context, "正在进入直播中...", Toast.LENGTH_LONG).show();
                ModernApplication.getInstance().getQavsdkControl().enterRoom(roomNumber);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.notify_no_network), Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Keeps its own isFirst flag, so the one-time pause applies to each receiver instance
     * separately.
     */
    class EnterRoomBroadcast extends BroadcastReceiver {
        private boolean isFirst = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Broadcasts are ignored for a user marked as creator, which account2UserInfo sets for
            // user type 1.
            if (ModernApplication.getInstance().getMyselfUserInfo().isCreater()) {
                return;
            }

            //进入房间广播，０代表创建房间成功
            if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                LogUtil.d("LiveUtisl->liveAcitivity onReceive ACTION_ROOM_CREATE_COMPLETE");
                // A missing error extra defaults to 0 and counts as success.
                int mCreateRoomErrorCode = intent.getIntExtra("av_error_result", 0);
                // Only the first broadcast this receiver handles waits 1000 ms before acting;
                // later ones skip the wait.
                if (isFirst) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isFirst = false;
                }
                if (mCreateRoomErrorCode == 0) {
                    // On success the hook runs first, then AvActivity is started with constant
                    // extras rather than values from the intent.
                    startLiveActivity(context);
                    context.startActivity(new Intent(context, AvActivity.class)
                            .putExtra("roomnum", 394)
                            .putExtra("selfIdentifier", String.valueOf(35631659)).putExtra("groupid", "@TGS#34VQ5UAEL").putExtra("praisenum", 0));
                }
                //退出房间广播
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
            }
            LogUtil.d("LogUtis->WL_DEBUG ANR  onReceive action = " + action + " Out");
        }
    }

    public void startLiveActivity(Context context) {
    }


    /**
     * Starts AvActivity at once with the group id supplied by the caller, with no network request;
     * praisenum is always 0 and the icon URL is passed on.
     */
    public void goToLiveActivityByTeacher(Activity activity, int _courseId, String techId, String groupId, String techJobName, String techNickName, String techIconUrl, int total) {

        AccountUtils.getLoginAccount(activity);
        ModernApplication.getInstance().getMyselfUserInfo();
        int courseId = _courseId;
        LogUtil.i("goToLiveActivity courseId==" + courseId + "   techId==" + techId + "  chatRoomId==" + groupId + "  techJobName==" + techJobName + "  techNickName==" + techNickName);
        activity.startActivity(new Intent(activity, AvActivity.class).putExtra("roomnum", courseId)
                .putExtra("selfIdentifier", techId).putExtra("groupid", groupId).putExtra("total", total).putExtra("praisenum", 0).putExtra("teacherJobName", techJobName).putExtra("teacherName", techNickName).putExtra("techIconUrl", techIconUrl));
    }

    /**
     * Posts the course id with the session cookie to the enter-room endpoint and opens AvActivity
     * only when the reply has status 0 and a usable chat room id.
     */
    public void goToLiveActivity(Activity activity, int _courseId, String techId, String techJobName, String techNickName) {

        Account account = AccountUtils.getLoginAccount(activity);
        ModernApplication.getInstance().getMyselfUserInfo();
        int courseId = _courseId;

        String sessionId = account.getSessionId();

        Map<String, String> headersMap = new HashMap<>();
        // The cookie is sent as name=value, with the configured session-id name and the account's
        // session id.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("courseId", String.valueOf(courseId));

        HttpManager.RequestCallBack liveCallBack = new HttpResponseHandler() {
            @Override
            public void onException(Exception arg0) {
                ToastUtils.showShort(activity.getApplicationContext(), "网络异常,请稍后再试!!");
            }

            @Override
            public void onSuccess(HttpManager.PCResponse response) {

                int status;
                String msg = "";
                try {
                    JSONObject result = new JSONObject(response.getResponse());
                    // A missing status defaults to 0 and is treated as success; any other status
                    // leaves the screen unchanged.
                    status = result.optInt("status", 0);
                    msg = result.optString("msg", "");
                    if (status == 0) {
                        int total = result.optInt("total", 0);
                        String chatRoomId = result.optString("chatRoomId", "");
                        int supportTotal = result.optInt("supportTotal", 0);
                        // Both an empty id and the literal "null" are rejected, since optString
                        // yields "null" when the JSON value is null.
                        if (chatRoomId.length() != 0 && !chatRoomId.equals("null")) {
                            LogUtil.i("goToLiveActivity courseId==" + courseId + "   techId==" + techId + "  chatRoomId==" + chatRoomId + "  total==" + total + "  supportTotal==" + supportTotal + "  techJobName==" + techJobName + "  techNickName==" + techNickName);
                            // The reply's supportTotal becomes praisenum, and total is passed on
                            // alongside it.
                            activity.startActivity(new Intent(activity, AvActivity.class).putExtra("roomnum", courseId)
                                    .putExtra("selfIdentifier", techId).putExtra("groupid", chatRoomId).putExtra("total", total).putExtra("praisenum", supportTotal).putExtra("teacherJobName", techJobName).putExtra("teacherName", techNickName));
                        } else {
                            ToastUtils.showShort(activity, "房间ID获取失败,请稍后再试!");
                        }
                    }
                } catch (Exception e) {
                    // msg is still "" when parsing fails before it is read, for example on a
                    // non-JSON body, so the toast is then empty.
                    ToastUtils.showShort(activity.getApplicationContext(), msg);
                }
            }
        };

        // Sent as a POST that forces the network.
        HttpManager.getInstance().asyncRequest(Urls.ENTER_ROOM_URL, liveCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }


    /* 账号解析UserInfo*/
    public UserInfo account2UserInfo(Account account) {
        // Returns null for a null account and leaves the stored self user info unchanged.
        // Otherwise it prefers a non-empty nickname over the user name, marks user type 1 as
        // creator, stores the result on the application and returns it.
        UserInfo userInfo = null;
        if (account == null) {
            LogUtil.w("用户帐号信息为空!");
        } else {
            LogUtil.i("account===" + account.toString());
            userInfo = new UserInfo();
            userInfo.setUsersig(account.getSig());
            if (account.getUserNickName() != null && account.getUserNickName().length() != 0) {
                userInfo.setUserName(account.getUserNickName());
            } else {
                userInfo.setUserName(account.getUserName());
            }
            userInfo.setUserPhone(account.getUserId());
            userInfo.setHeadImagePath(account.getAvatarUrl());
            if (account.getUserType() == 1) {
                userInfo.setIsCreater(true);
            }
            ModernApplication.getInstance().setmSelfUserInfo(userInfo);
        }
        return userInfo;
    }

    /**
     * Reads the application singleton, not the field written by the setter below.
     */
    public ModernApplication getModernApplication() {
        return ModernApplication.getInstance();
    }

    public void setModernApplication(ModernApplication modernApplication) {
        this.modernApplication = modernApplication;
    }

    /**
     * Returns the application's controller, not the field written by setmQavsdkControl.
     */
    public QavsdkControl getmQavsdkControl() {
        return ModernApplication.getInstance().getQavsdkControl();
    }

    public void setmQavsdkControl(QavsdkControl mQavsdkControl) {
        this.mQavsdkControl = mQavsdkControl;
    }
}
