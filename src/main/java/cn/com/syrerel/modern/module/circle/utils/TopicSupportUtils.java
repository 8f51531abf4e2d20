/*
 * Sends a support request for a topic, keyed by this device, and reports the result through
 * Callback. The request is a forced-network POST whose body holds only the device id and the topic
 * id, with no headers. The reply's status decides whether the callback runs, and its msg is
 * toasted either way. A reply that is not JSON goes to the same shared exception handler as a
 * network error, and in neither case is the callback called.
 */
package cn.com.syrerel.modern.module.circle.utils;

import android.content.Context;

import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.utils.ToastUtils;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Supports ("likes") a topic for this device; no sign-in is needed.
 */
public class TopicSupportUtils {

    /**
     * onSuccess gets the topic's support count, formatted, and whether this device now supports it.
     */
    public interface Callback {
        void onSuccess(String likeTimes, boolean supportState);
    }

    public static void doSupport(final Context context, String topicId, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        // No session cookie is sent; the device id from Mofang is the only identity in the body.
        bodyMap.put("deviceId", Mofang.getDevId(context));
        bodyMap.put("topicId", topicId);
        HttpManager.getInstance().asyncRequest(Urls.TOPIC_TERMINAL_SUPPORT, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    JSONObject result = new JSONObject(response.getResponse());
                    // Any status of zero or more counts as success, and a missing status reads as
                    // 0 through optInt, so it passes too.
                    if (result.optInt("status") >= 0) {
                        // state 1 reports the topic as supported; any other value, a missing one
                        // included, reports it as not supported.
                        callback.onSuccess(StringUtils.formatNum(result.optInt("supportTotal")), result.optInt("state") == 1);
                    }
                    // The server's msg is toasted whether or not the status passed; a missing msg
                    // toasts an empty string.
                    ToastUtils.showShort(context, result.optString("msg"));
                } catch (Exception e) {
                    // A parse failure ends here, at the shared handler only, so the caller hears
                    // nothing.
                    onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                ExceptionUtils.exceptionHandler(e);
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", null, bodyMap);
    }
}
