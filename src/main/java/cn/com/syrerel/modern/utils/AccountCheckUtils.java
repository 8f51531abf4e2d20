/*
 * Decides whether an account string is a mobile or landline number or an email address, using
 * anchored regexes. It then posts the account to the matching check endpoint and turns the
 * server's status code into a call to the callback's onSuccess or onFailure. The number pattern is
 * tried first. A string matching neither pattern fails at once, without any request. The phone and
 * email endpoints read the status codes differently, so each has its own response handler.
 */
package cn.com.syrerel.modern.utils;

import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.common.listener.Callback;
import cn.com.syrerel.modern.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCheckUtils {

    /**
     * Matches 11-digit mobile numbers or landlines with a 3- or 4-digit area code. The ^ and $
     * anchors apply to every alternative, so the whole string must be the number.
     */
    public static final String REG_MOBILE = "^(?:(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7}))$";
    /**
     * The lookahead limits the whole address to 1–50 characters. The local part is up to five
     * alphanumeric runs, each followed by up to three of _ - + or a dot. The domain is one to five
     * labels ending in a dot, then a top-level part of at least two letters.
     */
    public static final String REG_EMAIL = "^(?=.{1,50}$)(?:[A-Za-z0-9]{1,20}[_\\-\\+\\.]{0,3}){1,5}[A-Za-z0-9]{1,20}@(?:(?:[A-Za-z0-9]{1,20}\\-?){0,5}[A-Za-z0-9]{1,20}\\.){1,5}[A-Za-z]{2,}$";

    /**
     * Builds the Pattern again on every call. Because of the anchors, find() only succeeds when
     * the whole string matches. "13812345678" and "010-12345678" match; "17012345678" does not,
     * since no branch starts with 17.
     */
    public static boolean isMobile(String mobile) {
        Pattern pattern = Pattern.compile(REG_MOBILE);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.find();
    }

    public static boolean isEmail(String email) {
        Pattern pattern = Pattern.compile(REG_EMAIL);
        Matcher matcher = pattern.matcher(email);
        return matcher.find();
    }

    /**
     * 检查手机号或者邮箱账户
     */
    public static void checkAccount(String account, final Callback callback) {
        // An email needs an @, which the number pattern never allows, so at most one branch can
        // match.
        if(isMobile(account)){
            checkPhoneAccount(account,callback);
        }else if(isEmail(account)){
            checkEmailAccount(account,callback);
        }else{
            callback.onFailure("请输入有效手机或邮箱");
        }
    }

    /**
     * Posts the number with act=getPassword; the outcome reaches the caller only through the
     * callback, on the handler's thread.
     */
    private static void checkPhoneAccount(String account, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("mobile", account);
        bodyMap.put("act", "getPassword");
        HttpUtils.post(Urls.CHECK_PHONE_ACCOUNT, null, bodyMap, new RequestCallBackHandler() {
            @Override
            public void onFailure(int i, Exception e) {
                callback.onFailure(e.toString());
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                // Returning null means onResponse gets a null first argument, so the raw response
                // text is parsed there instead.
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
                // A null response or an empty body ends without calling the
                // callback, so callers get neither success nor failure.
                if (pcResponse != null) {
                    boolean b = StringUtils.isEmpty(pcResponse.getResponse());
                    try {
                        if (!b) {
                            JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                            int status = jsonObject.optInt("status");
                            // A missing status reads as 0 through optInt. Status 43 counts as
                            // success; 0 fails with a not-registered message; 41 and 42 fail with
                            // an invalid-number message. Any other code passes the server's desc
                            // text on.
                            if (status == 43) {
                                callback.onSuccess("ok");
                            } else if (status == 0) {
                                callback.onFailure("该手机号码未注册");
                            } else if (status == 41 || status == 42) {
                                callback.onFailure("请输入正确的手机号码");
                            } else {
                                callback.onFailure(jsonObject.optString("desc"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Posts only the email field; as in the phone check, a null response or an empty body ends
     * without calling the callback.
     */
    private static void checkEmailAccount(String account, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("email", account);
        HttpUtils.post(Urls.CHECK_EMAIL_ACCOUNT, null, bodyMap, new RequestCallBackHandler() {
            @Override
            public void onFailure(int i, Exception e) {
                callback.onFailure(e.toString());
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
                if (pcResponse != null) {
                    boolean b = StringUtils.isEmpty(pcResponse.getResponse());
                    try {
                        if (!b) {
                            JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                            int status = jsonObject.optInt("status");
                            // Unlike the phone check, status 0 counts as success here, together
                            // with 34; a missing status also reads as 0 and so succeeds.
                            if (status == 0 || 34 == status) {
                                callback.onSuccess("ok");
                            } else {
                                callback.onFailure(jsonObject.optString("desc"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Treats status 0 as success and anything else as failure, passing desc either way. A null
     * object calls neither.
     */
    private static void onSuccess(JSONObject jsonObject, Callback callback) {
        if (jsonObject != null) {
            int status = jsonObject.optInt("status");
            if (status == 0) {
                callback.onSuccess(jsonObject.optString("desc"));
            } else {
                callback.onFailure(jsonObject.optString("desc"));
            }
        }
    }
}
