/*
 * Asks the server whether the signed-in account is silenced and keeps the answer in the shared
 * Env.silenceType array. The request sends the account session id as a cookie. A non-negative
 * status replaces the array with the response's "type" entries, or clears it when there are none,
 * and then reports success. A negative status takes the same failure path as a network error. The
 * optional Callback only ever receives empty strings, and resetSilence clears the stored state
 * directly.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.common.listener.Callback;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 验证禁言
 */
public class SilenceCheckUtils {

    public static void checkSilence(final Context ctx) {
        checkSilence(ctx, null);
    }

    public static void resetSilence() {
        Env.silenceType = null;
    }

    public static void checkSilence(final Context ctx, final Callback callback) {
        Map<String, String> headersMap = new HashMap<String, String>();
        // The session cookie is built fresh on each call, so the check always reflects whoever is
        // logged in at that moment.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(ctx));
        HttpUtils.postJSON(Urls.CHECK_SLIENCE, headersMap, null, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                int status = jsonObject.optInt("status");
                JSONArray typeArray = jsonObject.optJSONArray("type");
                if (status >= 0) {
                    if (typeArray != null) {
                        // A new array sized to the response replaces the old one rather than
                        // merging with it; for example, a "type" of [1, 3] yields {1, 3}, and a
                        // non-numeric entry becomes 0 through optInt.
                        Env.silenceType = new int[typeArray.length()];
                        for (int i = 0; i < typeArray.length(); i++) {
                            Env.silenceType[i] = typeArray.optInt(i);
                        }
                    } else {
                        resetSilence();
                    }
                    if (callback != null) {
                        callback.onSuccess("");
                    }
                } else {
                    // A negative status calls this callback's own onFailure, so Env.silenceType
                    // keeps its previous value and the caller receives only "".
                    onFailure(false, new Exception("#modern" + jsonObject.optString("msg")));
                }
            }

            @Override
            public void onFailure(boolean isCache, Exception e) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }
        });
    }
}
