/*
 * Gathers diagnostic steps from live sessions into one JSON document, kept in the "PCLiveLog"
 * preferences under "liveLog", and uploads it. log rewrites the header on every call: device,
 * account, course and app-version fields. It then appends one step to the step list of the first
 * data entry. doPostToServer posts the stored document and, on an "OK" reply, removes only the
 * steps it sent, so steps logged while the request was pending are kept. Both methods read and
 * write the same key and hold no state of their own.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.AppUtils;
import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.http.HttpUrlConnectionUtils;
import cn.com.syrerel.modern.http.JSONHelper;
import cn.com.syrerel.modern.model.PCLiveLog;
import cn.com.syrerel.modern.model.PCLiveLogData;
import cn.com.syrerel.modern.model.PCLiveLogPrize;
import cn.com.syrerel.modern.model.PCLiveLogStepData;
import cn.com.syrerel.modern.model.PCLiveLogStepInterface;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps live-session diagnostic steps as one JSON document under key "liveLog" in the "PCLiveLog"
 * preferences file. doPostToServer uploads that document and removes the uploaded steps on an "OK" reply.
 */
public class PCLiveLogUtils {

    /**
     * @param context  上下文
     * @param app      app标示
     * @param request  请求加密字符串
     * @param response 返回加密字符串
     * @param txSdk    腾讯 sdk
     * @param error    错误服务端字符串
     * @param courseId
     * @param prizeID
     * @param prizeTitle
     * @param prizeTimerCount
     */
    public static void log(Context context, String app, String request, String response, String txSdk, String error, String courseId, String prizeID, String prizeTitle, String prizeTimerCount) {
        // Only a missing package name is caught. That exception ends the call before anything is
        // written, so the step is lost.
        try {
            // The document is read through the application context. The caller's context is used
            // only for the package lookup and the account queries.
            SharedPreferences mSharedPreferences = ModernApplication.mAppContext.getSharedPreferences("PCLiveLog", Context.MODE_PRIVATE);
            String logJson = mSharedPreferences.getString("liveLog", "");
            // Times use the default locale and time zone at one-second precision, so two steps
            // logged within the same second carry the same time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = formatter.format(new Date());
            PackageManager manager = ModernApplication.mAppContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            PCLiveLog pcLiveLog;
            // An empty or missing document starts a new log with one data entry holding one step.
            if (StringUtils.isEmpty(logJson)) {//第一次
                pcLiveLog = new PCLiveLog();
                pcLiveLog.setOs("android");
                pcLiveLog.setDeviceName(Build.BRAND + " " + Build.MODEL);
                pcLiveLog.setDeviceVer(Build.VERSION.RELEASE);
                pcLiveLog.setUserID(AccountUtils.getUserID(context));
                // A null login account leaves the nickname null. Otherwise the account is fetched
                // a second time to read the nickname.
                pcLiveLog.setNickName(AccountUtils.getLoginAccount(context) != null ? AccountUtils.getLoginAccount(context).getUserNickName() : null);
                pcLiveLog.setCourseID(courseId);
                pcLiveLog.setAppVer(info.versionName);

                List<PCLiveLogData> data = new ArrayList<PCLiveLogData>();
                PCLiveLogData logData = new PCLiveLogData();
                List<PCLiveLogStepData> stepList = new ArrayList<PCLiveLogStepData>();
                PCLiveLogStepData stepData = new PCLiveLogStepData();
                stepData.setApp(app);
                stepData.setTime(time);
                // The interface block is attached when either the request or the response is
                // non-empty. Both values are then set as passed, so the other side may be empty or
                // null.
                if (!StringUtils.isEmpty(request) || !StringUtils.isEmpty(response)) {
                    PCLiveLogStepInterface stepInterface = new PCLiveLogStepInterface();
                    stepInterface.setRequest(request);
                    stepInterface.setResponse(response);
                    stepData.setStepInterface(stepInterface);
                }
                // Empty SDK and error strings leave those step fields unset instead of storing an
                // empty value.
                if (!StringUtils.isEmpty(txSdk)) stepData.setTxSdk(txSdk);
                if (!StringUtils.isEmpty(error)) stepData.setError(error);
                // A prize is attached if any of the three prize values is non-empty. For example,
                // a prize id alone still creates it, with title and count set as passed.
                if (!StringUtils.isEmpty(prizeID) || !StringUtils.isEmpty(prizeTitle) || !StringUtils.isEmpty(prizeTimerCount)) {
                    PCLiveLogPrize prize = new PCLiveLogPrize();
                    prize.setId(prizeID);
                    prize.setTitle(prizeTitle);
                    prize.setPrizeTimerCount(prizeTimerCount);
                    stepData.setPrize(prize);
                }
                stepList.add(stepData);
                logData.setStepList(stepList);
                data.add(logData);
                pcLiveLog.setData(data);
            } else {
                // An existing document is parsed, and its header fields are overwritten with the
                // current values. The header therefore always reflects the latest call while steps
                // accumulate.
                pcLiveLog = JSONHelper.getObject(logJson, PCLiveLog.class);
                pcLiveLog.setOs("android");
                pcLiveLog.setDeviceName(Build.BRAND + " " + Build.MODEL);
                pcLiveLog.setDeviceVer(Build.VERSION.RELEASE);
                pcLiveLog.setUserID(AccountUtils.getUserID(context));
                pcLiveLog.setNickName(AccountUtils.getLoginAccount(context) != null ? AccountUtils.getLoginAccount(context).getUserNickName() : null);
                pcLiveLog.setCourseID(courseId);
                pcLiveLog.setAppVer(info.versionName);


                PCLiveLogStepData stepData = new PCLiveLogStepData();
                // Steps only ever go to index 0 of the data list. Any later entries in the stored
                // JSON are carried along unchanged.
                if (pcLiveLog.getData() != null) {
                    if (pcLiveLog.getData().get(0).getStepList() != null) {
                        stepData.setApp(app);
                        stepData.setTime(time);
                        if (!StringUtils.isEmpty(request) || !StringUtils.isEmpty(response)) {
                            PCLiveLogStepInterface stepInterface = new PCLiveLogStepInterface();
                            stepInterface.setRequest(request);
                            stepInterface.setResponse(response);
                            stepData.setStepInterface(stepInterface);
                        }
                        if (!StringUtils.isEmpty(txSdk)) stepData.setTxSdk(txSdk);
                        if (!StringUtils.isEmpty(error)) stepData.setError(error);

                        if (!StringUtils.isEmpty(prizeID) || !StringUtils.isEmpty(prizeTitle) || !StringUtils.isEmpty(prizeTimerCount)) {
                            PCLiveLogPrize prize = new PCLiveLogPrize();
                            prize.setId(prizeID);
                            prize.setTitle(prizeTitle);
                            prize.setPrizeTimerCount(prizeTimerCount);
                            stepData.setPrize(prize);
                        }

                        // Appending mutates the parsed object in place, and that object is
                        // serialized back below.
                        pcLiveLog.getData().get(0).getStepList().add(stepData);
                    } else {
                        // A document with data but no step list gets a new list holding just this
                        // step.
                        List<PCLiveLogStepData> stepList = new ArrayList<PCLiveLogStepData>();
                        stepData.setApp(app);
                        stepData.setTime(time);
                        if (!StringUtils.isEmpty(request) || !StringUtils.isEmpty(response)) {
                            PCLiveLogStepInterface stepInterface = new PCLiveLogStepInterface();
                            stepInterface.setRequest(request);
                            stepInterface.setResponse(response);
                            stepData.setStepInterface(stepInterface);
                        }
                        if (!StringUtils.isEmpty(txSdk)) stepData.setTxSdk(txSdk);
                        if (!StringUtils.isEmpty(error)) stepData.setError(error);

                        if (!StringUtils.isEmpty(prizeID) || !StringUtils.isEmpty(prizeTitle) || !StringUtils.isEmpty(prizeTimerCount)) {
                            PCLiveLogPrize prize = new PCLiveLogPrize();
                            prize.setId(prizeID);
                            prize.setTitle(prizeTitle);
                            prize.setPrizeTimerCount(prizeTimerCount);
                            stepData.setPrize(prize);
                        }

                        stepList.add(stepData);
                        pcLiveLog.getData().get(0).setStepList(stepList);
                    }
                } else {
                    // Stored JSON without data gets a new single-entry data list, built the same
                    // way as on the first call.
                    List<PCLiveLogData> data = new ArrayList<PCLiveLogData>();
                    PCLiveLogData logData = new PCLiveLogData();
                    List<PCLiveLogStepData> stepList = new ArrayList<PCLiveLogStepData>();
                    PCLiveLogStepData stepData1 = new PCLiveLogStepData();
                    stepData1.setApp(app);
                    stepData1.setTime(time);
                    if (!StringUtils.isEmpty(request) || !StringUtils.isEmpty(response)) {
                        PCLiveLogStepInterface stepInterface = new PCLiveLogStepInterface();
                        stepInterface.setRequest(request);
                        stepInterface.setResponse(response);
                        stepData1.setStepInterface(stepInterface);
                    }
                    if (!StringUtils.isEmpty(txSdk)) stepData1.setTxSdk(txSdk);
                    if (!StringUtils.isEmpty(error)) stepData1.setError(error);

                    if (!StringUtils.isEmpty(prizeID) || !StringUtils.isEmpty(prizeTitle) || !StringUtils.isEmpty(prizeTimerCount)) {
                        PCLiveLogPrize prize = new PCLiveLogPrize();
                        prize.setId(prizeID);
                        prize.setTitle(prizeTitle);
                        prize.setPrizeTimerCount(prizeTimerCount);
                        stepData1.setPrize(prize);
                    }

                    stepList.add(stepData1);
                    logData.setStepList(stepList);
                    data.add(logData);
                    pcLiveLog.setData(data);
                }
            }
            // The whole document is rewritten on every call, so the cost of a call grows with the
            // number of steps not yet uploaded.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("liveLog", JSONHelper.getStringFromObject(pcLiveLog));
            // commit writes synchronously, so the read on the next line sees the document just
            // stored.
            editor.commit();
            LogUtil.i(mSharedPreferences.getString("liveLog", ""));
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed. The caller gets no signal that the step was not
            // recorded.
            e.printStackTrace();
        }
    }

    /**
     * Posts only when the first data entry has at least one step. The URL is extended with the app
     * key, and the stored JSON string is sent URL-encoded as the "catlog" form field.
     */
    public static void doPostToServer(Context context) {
        // The base URL ends in a slash, so the app key appended below becomes the last path
        // segment.
        String postUrl = "https://v.imofan.com/catlog/";
        final SharedPreferences mSharedPreferences = context.getSharedPreferences("PCLiveLog", Context.MODE_PRIVATE);
        String logJson = mSharedPreferences.getString("liveLog", "");
        // getString defaults to an empty string, so this check passes even when nothing is stored.
        // The null check on the parsed object below covers that case, because Gson returns null
        // for empty input.
        if (logJson != null) {
            Gson gson = new Gson();
            PCLiveLog pcLiveLog = gson.fromJson(logJson, PCLiveLog.class);
            // Nothing is posted unless data entry 0 exists and holds at least one step.
            if (pcLiveLog != null && pcLiveLog.getData() != null && pcLiveLog.getData().size() > 0 && pcLiveLog.getData().get(0).getStepList() != null && pcLiveLog.getData().get(0).getStepList().size() > 0) {
                postUrl += AppUtils.getAppKey(context);
                try {
                    // The sent JSON and its step count are captured for the callback, because log
                    // may append steps before the reply arrives.
                    final String sentJson = logJson;
                    final int sentSteps = pcLiveLog.getData().get(0).getStepList().size();
                    // The document goes as a UTF-8, URL-encoded form field. The catch below covers
                    // the encoding exception and anything thrown while starting the request.
                    HttpUrlConnectionUtils.doPostAsyn(postUrl, "catlog=" + URLEncoder.encode(logJson, "UTF-8"), new HttpUrlConnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            // Any reply other than "OK" leaves the stored document as it is, so
                            // the same steps are posted again on the next call.
                            if (result.equals("OK")) {
                                LogUtil.e("v.imofan.com" + result);
                                String current = mSharedPreferences.getString("liveLog", "");
                                if (current.equals(sentJson)) {
                                    // The document is unchanged since sending, so everything in
                                    // the PCLiveLog preferences file is cleared, not just the
                                    // liveLog key.
                                    mSharedPreferences.edit().clear().commit();
                                } else if (!StringUtils.isEmpty(current)) {
                                    PCLiveLog latest = JSONHelper.getObject(current, PCLiveLog.class);
                                    List<PCLiveLogStepData> steps = latest.getData().get(0).getStepList();
                                    steps.subList(0, Math.min(sentSteps, steps.size())).clear();
                                    // The newer document's header fields are kept; only its step
                                    // list shrinks before it is written back.
                                    mSharedPreferences.edit().putString("liveLog", JSONHelper.getStringFromObject(latest)).commit();
                                }
                                LogUtil.e("liveLog->" + mSharedPreferences.getString("liveLog", ""));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
