/*
 * Follows or unfollows passportId for the signed-in account, which the session cookie identifies,
 * and reports the outcome through Callback. The request is a forced-network POST with the cookie
 * as a header and userId and focus in the body. The reply's msg is toasted first. Status 0 then
 * passes isFocus to onSuccess, and any other status calls onFailure. Network errors and non-JSON
 * replies also end in onFailure, after the shared exception handler, so the caller hears of every
 * kind of failure.
 */
package cn.com.syrerel.modern.module.circle.utils;

import android.content.Context;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Follows or unfollows a user as the signed-in account.
 */
public class UserFollowUtils {

    /**
     * onSuccess gets the follow state the server now holds: 0 not followed, 1 followed, 2 both
     * follow each other.
     */
    public interface Callback {
        void onSuccess(int followState);

        void onFailure();
    }

    public static void doFollow(final Context context, boolean follow, String passportId, final Callback callback) {
        Map<String, String> headersMap = new HashMap<>();
        // The cookie name comes from Config.COMMON_SESSION_ID and its value is the stored session
        // id, which tells the server which account is following.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(context));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", passportId);
        // "1" asks to follow and "0" asks to unfollow.
        bodyMap.put("focus", follow ? "1" : "0");
        HttpManager.getInstance().asyncRequest(Urls.USER_FOLLOW, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    JSONObject result = new JSONObject(response.getResponse());
                    ToastUtils.showShort(context, result.optString("msg"));
                    // Only status 0 is success here, and a missing status also reads as 0. A
                    // missing isFocus is passed on as 0.
                    if (result.optInt("status") == 0) {
                        callback.onSuccess(result.optInt("isFocus"));
                    } else {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                ExceptionUtils.exceptionHandler(e);
                // This is reached both from network failures and from a non-JSON body that
                // onSuccess forwards here.
                callback.onFailure();
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }
}
