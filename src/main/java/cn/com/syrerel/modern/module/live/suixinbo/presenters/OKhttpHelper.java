/*
 * Collects the HTTP calls used by the live-class screens. A shared OkHttpClient serves synchronous
 * JSON posts. Most static helpers build a session Cookie header and a form body and hand them to
 * HttpManager's asyncRequest as a POST with FORCE_NETWORK, leaving results to the caller's
 * callback. Several helpers read the current room from CurLiveInfo and the user's role from
 * MySelfInfo, so those must be set before calling them. The prize draw signs its body through
 * generateSign, and a separate logging path builds PCLiveLogInfo records, either from caller text
 * or from traffic-counter deltas kept between calls in SharedPreferences, and sends them through
 * postToServer.
 */
package cn.com.syrerel.modern.module.live.suixinbo.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.http.HttpUrlConnectionUtils;
import cn.com.syrerel.modern.model.NetInfoBean;
import cn.com.syrerel.modern.model.PCLiveLogInfo;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.live.suixinbo.model.CurLiveInfo;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.module.live.suixinbo.model.NetSpeed;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.PCLiveLogUtils;
import cn.com.syrerel.modern.utils.SecretUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.Gson;
import com.imofan.android.basic.Mofang;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OKhttpHelper {
    private static final String TAG = OKhttpHelper.class.getSimpleName();

    /**
     * Each helper owns its own client; only the one created by getInstance gets the 5-second
     * connect and read timeouts, so a helper built with the public constructor keeps whatever
     * defaults OkHttpClient has.
     */
    private OkHttpClient client;
    /**
     * Filled in lazily by getInstance on its first call and reused afterwards.
     */
    private static OKhttpHelper instance = null;
    /**
     * Content type for the body sent by post: JSON encoded as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public OKhttpHelper() {
        client = new OkHttpClient();
    }

    /**
     * Timeouts are set only when the instance is first created, so later calls return the same
     * configured object without touching it again.
     */
    public static OKhttpHelper getInstance() {
        if (instance == null) {
            instance = new OKhttpHelper();
            instance.client.setConnectTimeout(5, TimeUnit.SECONDS);
            instance.client.setReadTimeout(5, TimeUnit.SECONDS);
        }
        return instance;
    }

    /**
     * Blocks the calling thread until a response arrives or a timeout hits, so it must not run on
     * the UI thread. The url is first passed through HttpManager.toServer. On a 2xx status it
     * returns the body text; otherwise it returns an empty string, so an empty result covers both
     * a failed status and an empty body. Network errors reach the caller as IOException.
     */
    public String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(HttpManager.toServer(url))
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            // The unread body is closed so the connection is released before the empty result is
            // returned.
            response.body().close();
            return "";
        }
    }


    /**
     * Asks the server to start a live session for the given course and chat room, with the result
     * delivered to requestCallBack.
     */
    public static void startLive(Context context, String courseId, String chatRoomId, HttpManager.RequestCallBack requestCallBack) {

        Map<String, String> headersMap = new HashMap<String, String>();
        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        // The Cookie is sent only when a session id exists; without one the request still goes
        // out, just without a session.
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        Map<String, String> bodyMap = new HashMap<String, String>();
        // String.valueOf on a null id yields the text "null" rather than throwing.
        bodyMap.put("courseId", String.valueOf(courseId));// 课程ID
        bodyMap.put("chatRoomId", String.valueOf(chatRoomId));//聊天ID


        HttpManager.getInstance().asyncRequest(Urls.START_LIVE_URL, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "",
                headersMap, bodyMap);
    }

    /**
     * Reports supportLocal likes for the room held in CurLiveInfo, tagged with the Mofang device
     * id. Unlike startLive, the Cookie is added even when the session id is empty.
     */
    public static void postLikeToServer(Context context, int supportLocal, HttpManager.RequestCallBack supportCallBack) {

        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(context).getSessionId());

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("courseId", CurLiveInfo.getRoomNum() + "");
        bodyMap.put("deviceId", Mofang.getDevId(context));
        bodyMap.put("total", supportLocal + "");

        HttpManager.getInstance().asyncRequest(Urls.LIVE_SUPPORT, supportCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "",
                headersMap, bodyMap);
    }

    /**
     * Leaves the current room. The host (id status 1) also sends isEnd=1 to end the broadcast;
     * viewers send only courseId. The response is handled here: success writes a PCLiveLogUtils
     * entry, and failures are ignored.
     */
    public static void leaveRoom(final Context context) {

        Mofang.onEvent(context, "class", "关闭直播");

        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        final Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("courseId", String.valueOf(CurLiveInfo.getRoomNum()));

        // Built before the role check, but it only runs after the request below completes.
        HttpManager.RequestCallBack liveCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {

                String closeVideoMsgResponse = response.getResponse();
                // This counter is bumped on every successful leave, for host and viewer alike,
                // while the student counter below is bumped before the request is sent.
                CountUtils.incCounterAsyn(MofangConstant.AV_EXIT_LIVE_TEACHER);//（学生/老师）观众退出直播

                // Rebuilds a request string for the log with isEnd=1 fixed in it, whatever the
                // body actually carried.
                String closeVideoMsgRequest = "courseId=" + String.valueOf(CurLiveInfo.getRoomNum()) + "&isEnd=1";

                PCLiveLogUtils.log(context, "退出直播", closeVideoMsgRequest, closeVideoMsgResponse, "", "退出直播成功/响应编码：" + response.getCode(), "" + String.valueOf(CurLiveInfo.getRoomNum()), "", "", "");
            }

            @Override
            public void onException(Exception e) {

            }
        };

        // 主播退出时结束直播
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            // Must be added before asyncRequest is called, since bodyMap is handed over at that
            // point.
            bodyMap.put("isEnd", "1");
        } else {
            LogUtil.i("魔方操作ID->上课模式页（学员/老师）->学生退出直播");
            CountUtils.incCounterAsyn(MofangConstant.AV_EXIT_LIVE_STUDENT);//（学生/老师）观众退出直播
            LogUtil.e("观众退出直播");
        }

        HttpManager.getInstance().asyncRequest(Urls.LEAVE_ROOM_URL, liveCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "",
                headersMap, bodyMap);
    }


    /**
     * Sends a follow operation for the given tech id; operation is passed through as given, and a
     * null one becomes the text "null".
     */
    public static void handleFollow(Context context, int techId, String operation, HttpManager.RequestCallBack requestCallBack) {

        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        Map<String, String> headersMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        Map<String, String> bodyMap = new HashMap<String, String>();
        Log.e("VideoActivity", "techId:" + techId + "  operation:" + operation);
        bodyMap.put("techId", String.valueOf(techId));
        bodyMap.put("operation", String.valueOf(operation));


        HttpManager.getInstance().asyncRequest(Urls.FOLLOW_TECH_URL, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "",
                headersMap, bodyMap);
    }

    /**
     * The app key is appended directly to this query prefix.
     */
    public static final String MOFANG_SETTING = "https://m.imofan.com/online_config/?app_key=";

    /**
     * Fetches the online config with a GET and stores it in CurLiveInfo as a NetSpeed. Nothing is
     * sent when the app key is empty, and no session header or body is used.
     */
    public static void getMofangSetting(Context context) {

        String appid = Mofang.getAppKey(context);
        if (!TextUtils.isEmpty(appid)) {

            HttpManager.getInstance().asyncRequest(MOFANG_SETTING + appid, new HttpManager.RequestCallBack() {
                @Override
                public void onReceiveResponse(HttpManager.PCResponse pcResponse) {
                    if (pcResponse != null && pcResponse.getResponse() != null) {
                        try {
                            // Any parse error is swallowed, and a null result returns early, so a
                            // bad response leaves the previously stored net speed in place.
                            NetSpeed netSpeed = new Gson().fromJson(pcResponse.getResponse(), NetSpeed.class);
                            if (netSpeed == null) {
                                return;
                            }
                            CurLiveInfo.setNetSpeed(netSpeed);
                            System.out.println("xxyy " + netSpeed.toString());
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onReceiveFailure(Exception e) {

                }
            }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", null, null);
        }
    }

    /**
     * Starts a prize round for the course; a null prizeID is sent as the text "null".
     */
    public static void startSmokePrize(Context context, Integer prizeID, int couseID, HttpManager.RequestCallBack requestCallBack) {

        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        Map<String, String> headersMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("prizeID", String.valueOf(prizeID));// 奖品ID
        bodyMap.put("courseId", String.valueOf(couseID));// 课程ID


        HttpManager.getInstance().asyncRequest(Urls.START_SMOKE_PRIZE, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "",
                headersMap, bodyMap);
    }

    /**
     * post 抽奖
     *
     * @param context
     * @param prizeID
     * @param courseID
     * @param requestCallBack
     */
    public static void postOneSmokePrize(Context context, Integer prizeID, int courseID, HttpManager.RequestCallBack requestCallBack) {

        // Same Cookie rule as startLive: the header is added only when a session id exists.
        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        Map<String, String> headersMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sessionId)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        // The same timestamp goes into the body as r and into the signature, so both must use this
        // one value.
        long r = System.currentTimeMillis(); // 时间戳

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("prizeID", String.valueOf(prizeID));// 奖品ID
        bodyMap.put("courseId", String.valueOf(courseID));// 课程ID
        bodyMap.put("r", String.valueOf(r)); // 时间戳
        bodyMap.put("userId", AccountUtils.getUserID(context)); // userID
        // The signature covers r, userId, prizeID and courseId only; the Cookie is not part of it.
        bodyMap.put("sign", generateSign(context, prizeID, courseID, r)); // sign签名


        HttpManager.getInstance().asyncRequest(Urls.PRIZE_DRAW, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "",
                headersMap, bodyMap);
    }


    //生成sign签名
    private static String generateSign(Context context, Integer prizeID, int courseID, long r) {
        // Rebuilds the four signed fields with the same String.valueOf conversions
        // postOneSmokePrize puts in its body, so changing one map means changing the other to keep
        // them in step.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("r", String.valueOf(r));
        paramMap.put("userId", AccountUtils.getUserID(context));
        paramMap.put("prizeID", String.valueOf(prizeID));
        paramMap.put("courseId", String.valueOf(courseID));

        // How the map is ordered and combined with Env.SECRET_KEY is left to
        // SecretUtils.signParamMap.
        String sign = SecretUtils.signParamMap(Env.SECRET_KEY, paramMap);
        return sign;
    }


    //上传网速
    public static void postNetworkInfo(Context mContext, long mSecond) {
        // Measures network speed between calls. Each call compares the device-wide TrafficStats
        // counters with the snapshot saved in SharedPreferences by the previous call, posts the
        // resulting speeds as a log entry, then saves a fresh snapshot. It needs at least two
        // calls with rising mSecond values to produce a log.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("NetworkInfo", Context.MODE_PRIVATE);
        String liveNetworkInfo = sharedPreferences.getString("liveNetworkInfo", "");
        // With no saved snapshot, or with mSecond equal to 0, only a baseline is stored and
        // nothing is logged.
        if (StringUtils.isEmpty(liveNetworkInfo) || mSecond == 0) {

            NetInfoBean netInfoBean = new NetInfoBean();
            netInfoBean.setTotalRxBytes(TrafficStats.getTotalRxBytes());
            netInfoBean.setTotalRxPackets(TrafficStats.getTotalRxPackets());
            netInfoBean.setTotalTxBytes(TrafficStats.getTotalTxBytes());
            netInfoBean.setTotalTxPackets(TrafficStats.getTotalTxPackets());
            netInfoBean.setTime(mSecond);
            Gson gson = new Gson();

            liveNetworkInfo = gson.toJson(netInfoBean);
            // commit writes the snapshot synchronously, so the next call is sure to see it.
            sharedPreferences.edit().putString("liveNetworkInfo", liveNetworkInfo).commit();
            return;

        } else {
            Gson gson = new Gson();
            // If the stored text parses to null, nothing is logged and the snapshot is left as it
            // was.
            NetInfoBean netInfoBean = gson.fromJson(liveNetworkInfo, NetInfoBean.class);

            if (netInfoBean != null) {
                // The deltas are taken before the time check, but they are only used when the time
                // has moved forward.
                long disRxBytes = TrafficStats.getTotalRxBytes() - netInfoBean.getTotalRxBytes();
                long disRxPackets = TrafficStats.getTotalRxPackets() - netInfoBean.getTotalRxPackets();
                long disTxBytes = TrafficStats.getTotalTxBytes() - netInfoBean.getTotalTxBytes();
                long disTxPackets = TrafficStats.getTotalTxPackets() - netInfoBean.getTotalTxPackets();

                long disTime = mSecond - netInfoBean.getTime();

                // When time has not advanced, which also covers a restarted counter, the baseline
                // is replaced and nothing is logged; this also keeps disTime out of the divisions
                // below.
                if (disTime == 0 || disTime < 0) {
                    netInfoBean.setTotalRxBytes(TrafficStats.getTotalRxBytes());
                    netInfoBean.setTotalRxPackets(TrafficStats.getTotalRxPackets());
                    netInfoBean.setTotalTxBytes(TrafficStats.getTotalTxBytes());
                    netInfoBean.setTotalTxPackets(TrafficStats.getTotalTxPackets());
                    netInfoBean.setTime(mSecond);

                    sharedPreferences.edit().putString("liveNetworkInfo", gson.toJson(netInfoBean)).commit();
                    return;
                }


                // 下载速度
                String download_speed, upload_speed;
                // Speeds are in whole units per unit of mSecond. For example, 3,145,728 bytes over
                // disTime 2 gives 3145728 / 2048 = 1536 KB, which is above 1024, so the result is
                // 3145728 / 2097152 = 1 and the text is "1M / S". 204,800 bytes over disTime 1
                // gives "200 KB / S".
                if (disRxBytes / (1024 * disTime) > 1024) {
                    download_speed = disRxBytes / (1024 * disTime * 1024) + "M / S";
                } else {
                    download_speed = disRxBytes / (1024 * disTime) + " KB / S";
                }

                // 上传速度
                if (disTxBytes / (1024 * disTime) > 1024) {
                    upload_speed = disTxBytes / (1024 * disTime * 1024) + "M / S";
                } else {
                    upload_speed = disTxBytes / (1024 * disTime) + "KB / S";
                }


                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                PCLiveLogInfo logInfo = new PCLiveLogInfo();
                logInfo.time = simpleDateFormat.format(new Date());
                // A null account gives empty uid and name rather than skipping the log.
                Account account = AccountUtils.getLoginAccount(mContext);
                if (account != null) {
                    // The host (id status 1) is named by tech name, everyone else by nickname.
                    logInfo.uid = account.getUserId();
//                 获取主播的名字
                    logInfo.userName = MySelfInfo.getInstance().getIdStatus() == 1 ? account.getTechName() : account.getUserNickName();
                } else {
                    logInfo.uid = "";
                    logInfo.userName = "";
                }

                // Only the upload and download speeds are measured; the packet-loss figures are
                // fixed zero text.
                logInfo.livingInfo = "网速 upload : " + upload_speed + "-----" + "download : " + download_speed + "上行平均连续丢包个数 : 0 上行丢包率 : 0 udt上行丢包率 : 0 发包速率 : 0";

                Gson logJson = new Gson();
                // The entry is posted before the baseline is refreshed, but the refresh does not
                // wait for the post to finish.
                postToServer(logJson.toJson(logInfo));


                // Counters are read again here rather than reused, so traffic during logging
                // counts toward the next interval.
                netInfoBean.setTotalRxBytes(TrafficStats.getTotalRxBytes());
                netInfoBean.setTotalRxPackets(TrafficStats.getTotalRxPackets());
                netInfoBean.setTotalTxBytes(TrafficStats.getTotalTxBytes());
                netInfoBean.setTotalTxPackets(TrafficStats.getTotalTxPackets());
                netInfoBean.setTime(mSecond);

                sharedPreferences.edit().putString("liveNetworkInfo", gson.toJson(netInfoBean)).commit();

            }

        }

    }

    /**
     * Wraps caller-supplied live text in a PCLiveLogInfo with a timestamp and the user's id and
     * name, using the same role rule as postNetworkInfo, and posts it.
     */
    public static void postSmokeInfoToServer(Context context, String livingInfo) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PCLiveLogInfo logInfo = new PCLiveLogInfo();
        logInfo.time = simpleDateFormat.format(new Date());
        Account account = AccountUtils.getLoginAccount(context);
        if (account != null) {
            logInfo.uid = account.getUserId();
//            获取主播的名字
            logInfo.userName = MySelfInfo.getInstance().getIdStatus() != 1 ? account.getUserNickName() : account.getTechName();
        } else {
            logInfo.uid = "";
            logInfo.userName = "";
        }

        logInfo.livingInfo = livingInfo;
        Gson gson = new Gson();
        String logStr = gson.toJson(logInfo);
        postToServer(logStr);
    }

    /**
     * A null logJson is silently dropped.
     */
    public static void postToServer(String logJson) {
        String postUrl = "https://v.imofan.com/catlog/";
        if (logJson != null) {
            try {
                // The JSON is appended as-is here as the value of a catlog form field; the reply
                // arrives in the callback.
                HttpUrlConnectionUtils.doPostAsyn(
                        postUrl,
                        "catlog=" + logJson,
                        new HttpUrlConnectionUtils.CallBack() {
                            @Override
                            public void onRequestComplete(String result) {
                                LogUtil.e("v.imofan.com" + result);
                                // Only an exact "OK" reply is treated as a successful upload, and
                                // any other reply is just logged.
                                if (result.equals("OK")) {
                                    LogUtil.e("及时日志上传成功!");
                                }
                            }
                        });
            } catch (Exception e) {
                // Exceptions thrown while starting the request are printed and not passed on.
                e.printStackTrace();
            }
        }
    }


}
