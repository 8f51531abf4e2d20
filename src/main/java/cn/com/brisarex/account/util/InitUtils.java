/*
 * Reports an app start-up to the account service, but only while someone is logged in. The request
 * sends the session id as a cookie. Its body holds type 2 and a token made from the Mofang device
 * id joined to the user id. On success it records today's date in preferences, and exceptions are
 * ignored.
 */
package cn.com.brisarex.account.util;

import android.content.Context;

import cn.com.brisarex.account.model.Account;
import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.http.HttpResponseHandler;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;

import com.imofan.android.basic.Mofang;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号相关接口
 */
public class InitUtils {

    public static void reportStartUp(final Context context) {
        if (AccountUtils.isLogin(context)){
            Account account = AccountUtils.getLoginAccount(context);
            String sessionId = account.getSessionId();
            String token = Mofang.getDevId(context);
            Map<String, String> headersMap = new HashMap<String, String>();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            Map<String, String> bodyMap = new HashMap<String, String>();
            bodyMap.put("type","2");
            // The device id and user id are joined with no separator, so device "abc" and user
            // "12" give the token "abc12".
            bodyMap.put("token",token + account.getUserId());

            HttpManager.getInstance().asyncRequest(Urls.REPORT_STARTUP_URL, new HttpResponseHandler(){
                @Override
                public boolean onSuccess(HttpManager.PCResponse response) {
                    // The pattern yyyyMMdd uses the device's default time zone and stores an
                    // eight-digit day string under REPORTSTARTUP/time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                    String timeStr = format.format(new Date());
                    PreferencesUtils.setPreferences(context, "REPORTSTARTUP", "time", timeStr);
                    return false;
                }

                // Failures leave the stored date unchanged.
                @Override
                public void onException(Exception e) {

                }
            }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST,null, headersMap, bodyMap);
        }
    }
}
