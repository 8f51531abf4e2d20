/*
 * Collects one record per cloud upload in memory and posts them in batches as JSON. addLog appends
 * each record and flushes once the list reaches 100 entries. init fills in the app name, version
 * and device id sent with each batch, and registers a listener that flushes whenever the app moves
 * to the background. Until init runs, batches carry an empty app name and device id and no
 * version. sendLogs copies and clears the list under a lock, then posts the Gson-serialised batch
 * asynchronously.
 */
package cn.com.syrerel.modern.common.yun;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.com.brisarex.config.Env;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.SessionManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YunLogHelper {

    public static HashMap<String, YunUploadData.dataBean> logMaps = new HashMap<>();
    public static ArrayList<YunUploadData.dataBean> logDatas = new ArrayList<>();
    /**
     * -1 means unset. sendLogs adds a version only when this is greater than 0.
     */
    private static int appVersion = -1;
    private static String appName = "";
    private static String imei = "";

    public static void init(Context context) {
        appVersion = Env.versionCode;
        Map<String, String> headers = HttpManager.getPartHeaders();
        if (headers != null) {
            // The app header is looked up in three spellings, and the first non-null one wins.
            if (headers.get("APP") != null) {
                appName = headers.get("APP");
            } else if (headers.get("App") != null) {
                appName = headers.get("App");
            } else if (headers.get("app") != null) {
                appName = headers.get("app");
            }
        }
        // Any exception, such as a missing phone-state permission, leaves imei as it was.
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {

        }

        SessionManager.getInstance();
        SessionManager.addOnAppRunInBackgroundListenerList(new SessionManager.OnAppRunInBackgroundListener() {
            @Override
            public void onAppRunInBackground(boolean isAppRunInBackground) {
                if (isAppRunInBackground) {
                    sendLogs();
                }
            }
        });
    }

    public static YunUploadData.dataBean getLog(String url) {
        return logMaps.get(url);
    }

    public static void addLog(String url, YunUploadData.dataBean httpLogData) {
        if (httpLogData != null) {
            // Records pile up until the 100th one triggers sendLogs, which empties the list, so
            // the count starts again from 0.
            logDatas.add(httpLogData);
            if (logDatas.size() >= 100) {
                sendLogs();
            }
        }
    }

    public static void sendLogs() {
        String url = "https://collect.example/upload/qn/collect";
        YunUploadData httpLogData = new YunUploadData();
        synchronized (logDatas) {
            // The copy is taken and the list cleared inside one lock. Records added after this
            // point go into the next batch.
            ArrayList<YunUploadData.dataBean> temp = (ArrayList<YunUploadData.dataBean>) logDatas.clone();
            httpLogData.setData(temp);
            httpLogData.setApp(appName);
            if (appVersion > 0) {
                httpLogData.setVersion(String.valueOf(appVersion));
            }
            httpLogData.setPlatform("android");
            httpLogData.setAppsession(imei);
            httpLogData.setOsVersion(Build.VERSION.RELEASE);
            logDatas.clear();
        }
        String value = new Gson().toJson(httpLogData);
        // Sent without waiting for the reply, and the list is already cleared, so a failed request
        // loses that batch. A flush with no records still posts an empty data list.
        HttpManager.getInstance().asyncRequestWithContent("application/json ", value,
                url, null, null, null, new HttpManager.RequestCallBack() {
                    @Override
                    public void onReceiveResponse(HttpManager.PCResponse response) {

                    }

                    @Override
                    public void onReceiveFailure(Exception error1) {

                    }
                });
    }

}
