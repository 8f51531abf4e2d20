/*
 * Uploads images to cloud storage through one shared Qiniu UploadManager, and fetches the
 * credentials those uploads need. getToken (asynchronous) or getTokenSyn (blocking) sends the
 * login session cookie to Yun.QN_TOKEN. Either one copies platform, transaction id, token, expiry
 * and, for platform 2, access keys into Yun's static fields, and caches the raw JSON in
 * preferences so a later failed fetch can fall back to it. The two upload overloads build an
 * object key from Yun.QN_PATH, the date, a channel name, Yun.WId and the current millis, and put
 * the data under Yun.TOKEN. They report the outcome to a QiniuUploadCallBack and queue a timing
 * record with YunLogHelper. uploadYunPic posts a comma-joined URL list to Yun.QN_UPLOAD and turns
 * the reply's retCode into a boolean.
 */
package cn.com.syrerel.modern.common.yun;

import android.content.Context;
import android.text.TextUtils;

import cn.com.brisarex.config.Config;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.utils.JsonTypeUtils;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛文件上传服务
 */
public class QiniuUploadService {
    /**
     * Filled lazily by getInstance; the constructor is private, so getInstance is the only way to
     * create an instance.
     */
    public static QiniuUploadService instance;
    /**
     * Preference key for the raw token JSON, written after a fetch that returns a non-empty token
     * and read back when a later fetch fails.
     */
    public static String YUN_SAVE_KEY = "YUN_TOKEN";
    /**
     * Preference key for the System.currentTimeMillis() value at which the token JSON was last
     * cached.
     */
    public static String YUN_SAVE_TIME = "YUN_TIME";
    /**
     * Name of the preference file that holds both YUN_SAVE_KEY and YUN_SAVE_TIME.
     */
    public static String YUN_SAVE_FILE = "YUN_FILE";
    /**
     * Built once in the constructor with a fixed zone and chunking setup, then shared by both
     * upload overloads.
     */
    private UploadManager uploadMgr;

    /**
     * Synchronized on the class, so two threads calling this for the first time still construct
     * only one service.
     */
    public static synchronized QiniuUploadService getInstance() {
        if (instance == null) {
            instance = new QiniuUploadService();
        }
        return instance;
    }

    private QiniuUploadService() {
        // chunkSize is 512*512 = 262,144 bytes and putThreshhold is 1024*512 = 524,288 bytes. For
        // example, a 1,048,576-byte upload is above the threshold and goes up in 4 chunks.
        Configuration config = new Configuration.Builder()
                .zone(Zone.zone2)
                .chunkSize(512 * 512)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 512)   // 启用分片上传阀值
                .build();
        uploadMgr = new UploadManager(config);
    }

    /**
     * 七牛文件上传
     *
     * @param data     本地byte
     * @param cName    项目Chanel id
     * @param callBack 回调接口
     */
    public void upload(final byte[] data, final String cName, final QiniuUploadCallBack callBack) {
        // An empty array returns without calling either callback method, and without any upload or
        // log record. A null array throws NullPointerException here.
        if (data.length == 0) {
            return;
        }
        // Every key ends in ".jpg" whatever the bytes are. With cName "12" and WId 5, the key ends
        // "12/5_<millis>.jpg" after the date folder, because File.separator is "/" on Android.
        String qnPath = Yun.QN_PATH + TimeUtils.getDate() + File.separator + cName + File.separator + Yun.WId + "_" + System.currentTimeMillis() + ".jpg";
        // The record gets platform, size and send time now. The completion handler adds response
        // time, status code and URL, then passes it to YunLogHelper.
        final YunUploadData.dataBean log = new YunUploadData.dataBean();
        log.setPlatform("qn");
        log.setFileSize(data.length);
        log.setSendTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
        // Without a token nothing is uploaded or logged, and callBack gets onFail with
        // InvalidToken. getToken or getTokenSyn must have set Yun.TOKEN first.
        if (!TextUtils.isEmpty(Yun.TOKEN)) {
            // put returns at once and the result arrives later in complete, where s is the object
            // key that was stored.
            uploadMgr.put(data, qnPath, Yun.TOKEN,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            // The response time is stamped first, so it records when the
                            // completion arrived, whether the upload succeeded or not.
                            log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                            // A null ResponseInfo skips both the callback and the log record, so
                            // the caller hears nothing.
                            if (responseInfo != null) {
                                log.setResponseCode(responseInfo.statusCode);
                                // The URL is built from IMG_HOST and the key even when the upload
                                // failed, so failed records still carry the intended address.
                                log.setFileUrl(Yun.IMG_HOST + s);
                                if (callBack != null) {
                                    if (responseInfo.isOK()) {
                                        callBack.onSucess(Yun.IMG_HOST + s);
                                    } else {
                                        callBack.onFail(responseInfo.statusCode);
                                    }
                                }
                                // The record is queued even when callBack is null. addLog ignores
                                // its first argument.
                                YunLogHelper.addLog("", log);
                            }

                        }
                    },
                    new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                public void progress(String s, double v) {
                                }
                            }, null));
        } else if (callBack != null) {
            callBack.onFail(ResponseInfo.InvalidToken);
        }
    }

    /**
     * 七牛文件上传
     *
     * @param currentPath 本地file
     * @param cName       项目Chanel id
     * @param callBack    回调接口
     */
    public void upload(final String currentPath, final String cName, final QiniuUploadCallBack callBack) {
        // Same key scheme and token rule as the byte-array overload. There is no empty-input check
        // here.
        String qnPath = Yun.QN_PATH + TimeUtils.getDate() + File.separator + cName + File.separator + Yun.WId + "_" + System.currentTimeMillis() + ".jpg";
        final YunUploadData.dataBean log = new YunUploadData.dataBean();
        log.setPlatform("qn");
        // File.length() returns 0 for a missing path, so such a record shows size 0 and the SDK
        // reports the failure through complete.
        log.setFileSize(new File(currentPath).length());
        log.setSendTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(Yun.TOKEN)) {
            uploadMgr.put(currentPath, qnPath, Yun.TOKEN,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                            if (responseInfo != null) {
                                log.setResponseCode(responseInfo.statusCode);
                                log.setFileUrl(Yun.IMG_HOST + s);
                                if (callBack != null) {
                                    if (responseInfo.isOK()) {
                                        callBack.onSucess(Yun.IMG_HOST + s);
                                    } else {
                                        callBack.onFail(responseInfo.statusCode);
                                    }
                                }
                                YunLogHelper.addLog("", log);
                            }

                        }
                    },
                    new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                public void progress(String s, double v) {
                                }
                            }, null));
        } else if (callBack != null) {
            callBack.onFail(ResponseInfo.InvalidToken);
        }
    }

    /**
     * 异步获取token
     *
     * @param context
     */
    public static void getToken(final Context context) {
        // Three guards return without any request when the user is not logged in, has no account
        // or has no session id. The Yun fields keep whatever they held before.
        if (!AccountUtils.isLogin(context)) {
            return;
        }
        Account account = AccountUtils.getLoginAccount(context);
        if (account == null) {
            return;
        }
        String sessionId = account.getSessionId();
        if (sessionId == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);

        // doInBackground returns null, so all parsing happens in onResponse and arg0 there is
        // always null.
        HttpManager.getInstance().asyncRequest(Yun.QN_TOKEN, new RequestCallBackHandler() {

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                return null;
            }

            @Override
            public void onResponse(Object arg0, HttpManager.PCResponse response) {
                // A body that is not a JSON object changes nothing: the Yun fields stay as they
                // were and the cache is not consulted.
                String content = response.getResponse();
                try {
                    if (JsonTypeUtils.isJsonObject(content)) {
                        JSONObject json = new JSONObject(content);
                        // opt methods return 0 or "" for missing keys, so a reply without "token"
                        // sets TOKEN to "" rather than null.
                        Yun.PLATFORM = json.optInt("platform");
                        Yun.WId = json.optInt("transactionId");
                        Yun.TOKEN = json.optString("token");
                        Yun.EXPRIE = json.optLong("deadTime", 0);
                        // A missing deadTime gives 0, and any value of 1000 or less is replaced by
                        // 3500. For example, 600 becomes 3500, while 7200 is kept.
                        if (Yun.EXPRIE <= 1000) {
                            Yun.EXPRIE = 3500;
                        }
                        // Access keys are read only for platform 2. For other platforms the
                        // previously stored keys stay in Yun.
                        if (Yun.PLATFORM == 2) {
                            Yun.ACCESSKEYID = json.optString("accessKeyId");
                            Yun.ACCESSKEYSECRET = json.optString("accessKeySecret");
                        }
                        // Only a response with a non-empty token is cached, so an empty reply
                        // never overwrites the last good JSON.
                        if (!TextUtils.isEmpty(Yun.TOKEN)) {
                            PreferencesUtils.setPreferences(context,YUN_SAVE_FILE,YUN_SAVE_KEY,content);
                        }

                        // Also records when the cache was written, in milliseconds since the
                        // epoch.
                        if (!TextUtils.isEmpty(Yun.TOKEN)) {
                            PreferencesUtils.setPreferences(context,YUN_SAVE_FILE,YUN_SAVE_TIME,System.currentTimeMillis());
                            PreferencesUtils.setPreferences(context,YUN_SAVE_FILE,YUN_SAVE_KEY,content);
                        }
                        // An empty token reloads the last cached JSON. If the cache is empty or
                        // unparsable, localJson stays the server reply, so the same empty values
                        // are read again.
                        if (TextUtils.isEmpty(Yun.TOKEN)) {
                            String localContent = PreferencesUtils.getPreference(context, YUN_SAVE_FILE, YUN_SAVE_KEY, "");
                            JSONObject localJson = json;
                            try {
                                localJson = new JSONObject(localContent);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Yun.PLATFORM = localJson.optInt("platform");
                            Yun.WId = localJson.optInt("transactionId");
                            Yun.TOKEN = localJson.optString("token");
                            Yun.EXPRIE = localJson.optLong("deadTime", 0);
                            if (Yun.EXPRIE <= 1000) {
                                Yun.EXPRIE = 3500;
                            }
                            if (Yun.PLATFORM == 2) {
                                Yun.ACCESSKEYID = localJson.optString("accessKeyId");
                                Yun.ACCESSKEYSECRET = localJson.optString("accessKeySecret");
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any exception while parsing falls back to the cache. This path does not
                    // apply the 3500 minimum, so a missing deadTime leaves EXPRIE at 0.
                    String localContent = PreferencesUtils.getPreference(context, YUN_SAVE_FILE, YUN_SAVE_KEY, "");
                    JSONObject localJson = null;
                    try {
                        localJson = new JSONObject(localContent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // localJson stays null when the cached string is empty or not JSON. The Yun
                    // fields then keep whatever was set before the exception.
                    if (localJson != null) {
                        Yun.PLATFORM = localJson.optInt("platform");
                        Yun.WId = localJson.optInt("transactionId");
                        Yun.TOKEN = localJson.optString("token");
                        Yun.EXPRIE = localJson.optLong("deadTime", 0);
                        if (Yun.PLATFORM == 2) {
                            Yun.ACCESSKEYID = localJson.optString("accessKeyId");
                            Yun.ACCESSKEYSECRET = localJson.optString("accessKeySecret");
                        }
                    }
                    e.printStackTrace();
                }
            }

            // A network failure changes no Yun field and does not read the cache.
            @Override
            public void onFailure(int arg0, Exception arg1) {
            }

        }, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.GET, "", headers, null);
    }

    /**
     * 同步获取token，在线程中使用
     *
     * @param context
     */
    public static void getTokenSyn(Context context) {
        // Blocks the calling thread for up to two network requests, so it has to run off the main
        // thread. The guards match getToken.
        if (!AccountUtils.isLogin(context)) {
            return;
        }
        Account account = AccountUtils.getLoginAccount(context);
        if (account == null) {
            return;
        }
        String sessionId = account.getSessionId();
        if (sessionId == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);

        try {
            HttpManager.PCResponse pcResponse = HttpManager.getInstance().syncRequest(Yun.QN_TOKEN,
                    HttpManager.RequestType.FORCE_NETWORK,
                    HttpManager.RequestMode.GET, "", headers, null);
            String content = pcResponse.getResponse();
            // A null or non-JSON body throws here and jumps to the cached fallback in the catch
            // block.
            JSONObject json = new JSONObject(content);
            Yun.PLATFORM = json.optInt("platform");
            Yun.WId = json.optInt("transactionId");
            Yun.TOKEN = json.optString("token");
            Yun.EXPRIE = json.optLong("deadTime", 0);
            if (Yun.EXPRIE <= 1000) {
                Yun.EXPRIE = 3500;
            }
            if (Yun.PLATFORM == 2) {
                Yun.ACCESSKEYID = json.optString("accessKeyId");
                Yun.ACCESSKEYSECRET = json.optString("accessKeySecret");
            }
            // An empty token triggers one more request. That retry does not apply the 3500
            // minimum, so a missing deadTime leaves EXPRIE at 0.
            if (TextUtils.isEmpty(Yun.TOKEN)) {//尝试再次获取
                pcResponse = HttpManager.getInstance().syncRequest(Yun.QN_TOKEN,
                        HttpManager.RequestType.FORCE_NETWORK,
                        HttpManager.RequestMode.GET, "", headers, null);
                content = pcResponse.getResponse();
                json = new JSONObject(content);
                Yun.PLATFORM = json.optInt("platform");
                Yun.WId = json.optInt("transactionId");
                Yun.TOKEN = json.optString("token");
                Yun.EXPRIE = json.optLong("deadTime", 0);
                if (Yun.PLATFORM == 2) {
                    Yun.ACCESSKEYID = json.optString("accessKeyId");
                    Yun.ACCESSKEYSECRET = json.optString("accessKeySecret");
                }
            }
            // After a retry, content is the second reply, so the cache holds whichever reply
            // produced the current token.
            if (!TextUtils.isEmpty(Yun.TOKEN)) {
                PreferencesUtils.setPreferences(context,YUN_SAVE_FILE,YUN_SAVE_TIME,System.currentTimeMillis());
                PreferencesUtils.setPreferences(context,YUN_SAVE_FILE,YUN_SAVE_KEY,content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Same fallback as getToken: the last cached JSON, read only when a request or parse
            // throws.
            String localContent = PreferencesUtils.getPreference(context, YUN_SAVE_FILE, YUN_SAVE_KEY, "");
            JSONObject localJson = null;
            try {
                localJson = new JSONObject(localContent);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // localJson is null when the cache is empty or not JSON. The Yun fields then keep
            // whatever the failed attempt had already set.
            if (localJson != null) {
                Yun.PLATFORM = localJson.optInt("platform");
                Yun.WId = localJson.optInt("transactionId");
                Yun.TOKEN = localJson.optString("token");
                Yun.EXPRIE = localJson.optLong("deadTime", 0);
                if (Yun.PLATFORM == 2) {
                    Yun.ACCESSKEYID = localJson.optString("accessKeyId");
                    Yun.ACCESSKEYSECRET = localJson.optString("accessKeySecret");
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * onSucess receives IMG_HOST plus the object key. onFail receives ResponseInfo.statusCode, or
     * ResponseInfo.InvalidToken when there is no token to upload with.
     */
    public interface QiniuUploadCallBack {
        void onSucess(String url);

        void onFail(int error);
    }

    /**
     * 同步图片到云
     */
    public static boolean uploadYunPic(List<String> urls, Context context) {
        // Stays true unless a reply parses and its retCode is neither 0 nor 200.
        boolean result = true;
        String url = Yun.QN_UPLOAD + "?application=bbs6&command=1&command=31000&command=31001&command=31002&command=31003&keepSrc=yes&urls=";
        // The user has to be logged in: a null account throws here, outside the try, and the
        // exception reaches the caller.
        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        Map<String, String> heads = new HashMap<String, String>();
        heads.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        Map<String, String> body = new HashMap<String, String>();
        int size = urls.size();
        for (int i = 0; i < size; i++) {
            String u = urls.get(i);
            // GIF URLs are skipped. Each other URL is appended with a trailing comma, so
            // ["a.jpg","b.gif","c.png"] ends the query with "urls=a.jpg,c.png," before the trim
            // below.
            if (u.endsWith(".gif")) {

            } else {
                url = url + urls.get(i) + ",";
            }
        }
        // With an empty list or all GIFs, the URL ends in "urls=" with no comma, so nothing is
        // trimmed and the request is still sent.
        if (url.endsWith(",")) {
            url = url.substring(0, url.length() - 1);
        }
        try {
            // The same URL string goes in as the fourth argument too, and the body map is empty.
            HttpManager.PCResponse pcResponse = HttpManager.getInstance().syncRequest(url,
                    HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST,
                    url, heads, body);
            // A null response or a null body counts as success. Only a parsed retCode outside {0,
            // 200}, such as 500, gives false.
            if (pcResponse != null) {
                if (pcResponse.getResponse() != null) {
                    JSONObject json = new JSONObject(pcResponse.getResponse().trim());
                    // getInt throws when retCode is missing or not a number. The catch block then
                    // returns true.
                    int retCode = json.getInt("retCode");
                    if (retCode == 0 || retCode == 200) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } else {
                result = true;
            }
        } catch (Exception e) {
            result = true;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 同步图片到云
     */
    public static boolean uploadYunPic(final String urls, String commonSessionId, Context context) {
        // urls is appended exactly as given, with no GIF filtering and no trimming. A null account
        // throws just as in the list overload.
        boolean result = true;
        String url = Yun.QN_UPLOAD + "?application=bbs6&command=1&command=31000&command=31001&command=31002&command=31003&keepSrc=yes&urls=";
        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        Map<String, String> heads = new HashMap<String, String>();
        // The cookie is commonSessionId joined directly to the session id, so the caller has to
        // include the "=" in commonSessionId.
        heads.put("Cookie", commonSessionId + sessionId);
        Map<String, String> body = new HashMap<String, String>();
        url = url + urls;
        try {
            HttpManager.PCResponse pcResponse = HttpManager.getInstance().syncRequest(url,
                    HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST,
                    url, heads, body);
            // Same result rules as the list overload: false only for a parsed retCode other than 0
            // or 200.
            if (pcResponse != null) {
                if (pcResponse.getResponse() != null) {
                    JSONObject json = new JSONObject(pcResponse.getResponse().trim());
                    int retCode = json.getInt("retCode");
                    if (retCode == 0 || retCode == 200) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } else {
                result = true;
            }
        } catch (Exception e) {
            result = true;
            e.printStackTrace();
        }
        return result;
    }

}
