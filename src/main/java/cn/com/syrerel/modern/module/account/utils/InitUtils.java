/*
 * Reports an app start-up for a logged-in user by posting to the start-up URL with the session
 * cookie, and on a success reply records today's date in preferences. Nothing is sent when no user
 * is logged in, and request exceptions are ignored.
 */
package cn.com.syrerel.modern.module.account.utils;

import android.content.Context;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.http.HttpResponseHandler;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.module.account.model.Account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InitUtils {
    public static void reportStartUp(final Context context) {
        if (AccountUtils.isLogin(context)) {
            Account account = AccountUtils.getLoginAccount(context);
            String sessionId = account.getSessionId();

            Map<String, String> headersMap = new HashMap<>();
            // The Cookie header is the session cookie name, an equals sign and the stored session
            // id.
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);

            Map<String, String> bodyMap = new HashMap<>();
            bodyMap.put("type", "2");
            // clientId is only sent when Env.GT_CLIENT_ID is non-empty.
            if (!StringUtils.isEmpty(Env.GT_CLIENT_ID)) {
                bodyMap.put("clientId", Env.GT_CLIENT_ID);
            }
            HttpManager.getInstance().asyncRequest(Urls.REPORT_STARTUP_URL, new HttpResponseHandler() {
                @Override
                public boolean onSuccess(HttpManager.PCResponse response) {
                    // The stored value is the local date as eight digits in yyyyMMdd form, kept
                    // under key time of the REPORTSTARTUP preferences.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    String time = df.format(new Date());
                    PreferencesUtils.setPreferences(context, "REPORTSTARTUP", "time", time);
                    return false;
                }

                @Override
                public void onException(Exception e) {

                }
            }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, null, headersMap, bodyMap);
        }
    }
}
