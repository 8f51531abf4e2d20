/*
 * Downloads the ad list as JSON, keeps the raw text in shared preferences (file "adList", key
 * "json") and parses it into ADList with Gson. getLocalADList reads that stored copy later. Any
 * failure replaces the stored copy with "{}", so stale ads are not served after a failed refresh.
 */
package cn.com.syrerel.modern.utils;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.model.ADList;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.util.MFURLUtils;

import org.json.JSONObject;

public class AdUtils {

    public interface Callback {
        void onSuccess(ADList adList);
        void onFailure(Exception e);
    }

    /**
     * 请求网络刷新广告数据
     */
    public static void refreshADList(final Callback callback) {
        // The query string combines the ad parameters for the application context with the app's
        // version code.
        String url = Urls.AD_INFO + "?" + MFURLUtils.getADUrlParams(ModernApplication.mAppContext) + "&appVersion="+ Env.versionCode;
        HttpUtils.getJSON(true, url, null, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean cached, Exception e) {
                e.printStackTrace();
                // Overwrites the cache before notifying, so a caller that reads getLocalADList in
                // its failure handler gets an empty ADList.
                saveToLocal("{}");
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                try {
                    // Saving happens before parsing. If Gson rejects the JSON, the saved text is
                    // then replaced with "{}" by the onFailure call below.
                    saveToLocal(jsonObject.toString());
                    ADList adList = new Gson().fromJson(jsonObject.toString(), ADList.class);
                    if (callback != null) {
                        callback.onSuccess(adList);
                    }
                } catch (JsonSyntaxException e) {
                    onFailure(false, e);
                }
            }
        });
    }

    public static void saveToLocal(String json) {
        PreferencesUtils.setPreferences(ModernApplication.mAppContext, "adList", "json", json);
    }

    public static ADList getLocalADList() {
        // If nothing has been stored yet, "{}" is parsed, which gives an ADList with only default
        // field values; null is returned only when the stored text fails Gson's syntax check.
        String json = PreferencesUtils.getPreference(ModernApplication.mAppContext, "adList", "json", "{}");
        ADList adList = null;
        try {
            adList = new Gson().fromJson(json, ADList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return adList;
    }



}
