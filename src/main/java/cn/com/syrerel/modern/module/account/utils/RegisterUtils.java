/*
 * Sends the phone-based account requests: asking for an SMS code, registering with it, checking
 * whether a number may be bound, and binding a number to the logged-in account. Each static method
 * fills a map of form fields and, where needed, a header map. It then posts them asynchronously
 * through the shared HttpManager as a FORCE_NETWORK POST. Most replies go to the caller's
 * RegisterListener: a zero status or code goes to onSuccess with the whole JSON object, other
 * values go to onFailure with the code and server text, and parse or transport errors go to
 * onFailure(Throwable). checkPhoneBinded and mobileOverBind instead send some outcomes to a toast
 * or to ExceptionUtils.
 */
package cn.com.syrerel.modern.module.account.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.http.HttpResponseHandler;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.operation.MD5Utils;
import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.http.ExceptionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUtils {

    public static final int USER_NAME_TOO_LONG = 3;//用户名太长
    public static final int USER_NAME_ILLEGAL = 4;//用户名包含非法字符

    /**
     * Posts a sign-up with the phone, its SMS code, username and password. The same password is
     * sent as passwordConfirm, so no confirmation is compared on the client, and noAccountName is
     * always 1. Success is judged by the reply's status field, while the captcha and bind methods
     * read a code field.
     */
    public static void registerByPhone(String mobile, String captcha, String username, String passwd, final RegisterListener listener) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("mobile", mobile);
        bodyMap.put("mobileVCode", captcha);
        bodyMap.put("req_enc", "utf-8");
        bodyMap.put("resp_enc", "utf-8");
        bodyMap.put("username", username);
        bodyMap.put("password", passwd);
        bodyMap.put("passwordConfirm", passwd);
        bodyMap.put("noAccountName","1");

        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse response) {
                // When the reply is absent or its body is empty, no listener method is called at
                // all, so the caller gets no result for that request; the same holds in the other
                // handlers in this class.
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.getResponse());
                        // optInt yields 0 when status is missing or not a number, so a reply
                        // without a status counts as success.
                        int status = jsonObj.optInt("status");
                        if (status == 0) {
                            listener.onSuccess(jsonObj);
                        } else {
                            listener.onFailure(status, jsonObj.optString("desc"));
                        }
                    } catch (Exception e) {
                        // Catches JSON parse errors and also anything thrown by the listener's own
                        // onSuccess or onFailure, because those calls sit inside the try block;
                        // both end in onFailure(Throwable).
                        listener.onFailure(e);
                    }
                }
                return false;
            }

            @Override
            public void onException(Exception exception) {
                listener.onFailure(exception);
            }
        };
        // Headers are null here, so no session cookie is sent; the encoding flags go in both the
        // query string and the body.
        HttpManager.getInstance().asyncRequest(Urls.REGISTER_BY_PHONE + "?req_enc=utf-8&resp_enc=utf-8", requestCallBack
                , HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", null, bodyMap);
    }

    /**
     * Requests an SMS code for password-free login. When isRegist is false, act=getPassword is
     * added. When isCheckVerCode is true, the given cookie becomes the Cookie header and the typed
     * captcha is sent. When it is false, the header map stays empty and both cookie and captcha
     * are ignored.
     */
    public static void getFreeLoginPhoneCaptcha(String phone, boolean isCheckVerCode, boolean isRegist, String captcha, String cookie, final RegisterListener listener) {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> bodyMap = new HashMap<String, String>();
        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        // vCodeKey is the MD5 of the fixed string followed by the millisecond timestamp, and that
        // same timestamp is sent as VCodeTime, so both must come from one clock reading; for
        // example a time of 1000 hashes "sendVerificationCode.jsp1000" and sends VCodeTime=1000.
        String vCodeKey = MD5Utils.digest2Str(Vkey + vCodeTime);
        if (!isRegist) {
            bodyMap.put("act", "getPassword");
        }
        if (isCheckVerCode) {
            headers.put("Cookie", cookie);
            bodyMap.put("captcha", captcha);
        }
        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");
        bodyMap.put("mobile", phone);
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.getResponse());
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            listener.onSuccess(jsonObj);
                        } else {
                            listener.onFailure(code, jsonObj.optString("message"));
                        }
                    } catch (Exception e) {
                        listener.onFailure(e);
                    }
                }
                return false;
            }

            @Override
            public void onException(Exception exception) {
                listener.onFailure(exception);
            }
        };
        HttpManager.getInstance().asyncRequest(Urls.GET_FREE_LOGIN_PHONE_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8", requestCallBack
                , HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, bodyMap);
    }

    /**
     * Same flow as getFreeLoginPhoneCaptcha, but it always sends a fixed referer header and no
     * cookie. A typed captcha goes out as verificationCode together with act=check.
     */
    public static void getPhoneCaptcha(String phone, boolean isCheckVerCode, boolean isRegist, String captcha, final RegisterListener listener) {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> bodyMap = new HashMap<String, String>();
        headers.put("referer", "mobileRegister.jsp");
        if (!isRegist) {
            bodyMap.put("act", "getPassword");
        }
        if (isCheckVerCode) {
            // When isRegist is false and isCheckVerCode is true, this put replaces
            // act=getPassword, so the server sees only act=check.
            bodyMap.put("act", "check");
            bodyMap.put("verificationCode", captcha);
        }
        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        String vCodeKey = MD5Utils.digest2Str(Vkey + vCodeTime);
        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");
        bodyMap.put("mobile", phone);
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.getResponse());
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            listener.onSuccess(jsonObj);
                        } else {
                            listener.onFailure(code, jsonObj.optString("message"));
                        }
                    } catch (Exception e) {
                        listener.onFailure(e);
                    }
                }
                return false;
            }

            @Override
            public void onException(Exception exception) {
                listener.onFailure(exception);
            }
        };
        HttpManager.getInstance().asyncRequest(Urls.GET_PHONE_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8", requestCallBack
                , HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, bodyMap);
    }

    /**
     * isCheck is unboxed, so passing null throws NullPointerException before any request. With
     * true, only act=check is sent and mobile and captcha are ignored. With false, act=bind is
     * sent together with both.
     */
    public static void bindPhoneNumber(Context context, String mobile, String captcha, Boolean isCheck, final RegisterListener listener) {
        Map<String, String> headers = new HashMap<String, String>();
        // getLoginAccount must return an account here; a null account would fail on getSessionId
        // before the request is sent.
        headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(context).getSessionId());
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("req_enc", "utf-8");
        bodyMap.put("resp_enc", "utf-8");
        if (isCheck) {
            bodyMap.put("act", "check");
        } else {
            bodyMap.put("act", "bind");
            bodyMap.put("mobile", mobile);
            bodyMap.put("verificationCode", captcha);
        }
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.getResponse());
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            listener.onSuccess(jsonObj);
                        } else {
                            listener.onFailure(code, jsonObj.optString("message"));
                        }
                    } catch (Exception e) {
                        listener.onFailure(e);
                    }
                }
                return false;
            }

            @Override
            public void onException(Exception exception) {
                listener.onFailure(exception);
            }
        };
        HttpManager.getInstance().asyncRequest(Urls.PHONE_BIND2 + "?req_enc=utf-8&resp_enc=utf-8", requestCallBack
                , HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, bodyMap);
    }

    /**
     * All three callbacks do nothing by default, so callers override only the ones they need.
     * onFailure(int, String) carries a code and text from the server, while onFailure(Throwable)
     * carries a local parse or network error.
     */
    public static abstract class RegisterListener {
        /**
         * 验证成功
         *
         * @param obj
         */
        public void onSuccess(JSONObject obj) {
        }

        /**
         * 验证失败
         *
         * @param statusCode
         * @param message
         */
        public void onFailure(int statusCode, String message) {
        }

        /**
         * 验证失败
         *
         * @param e
         */
        public void onFailure(Throwable e) {
        }
    }

    /**
     * Asks whether a number may still be bound. Only a passing result reaches the listener. Any
     * other status shows a long toast saying the number is already registered, and errors go to
     * ExceptionUtils, so listener.onFailure is never called from this method.
     */
    public static void checkPhoneBinded(String phone, final RegisterListener listener) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("req_enc", "utf-8");
        bodyMap.put("resp_enc", "utf-8");
        bodyMap.put("mobile", phone);
        bodyMap.put("checkoverBind", "true");
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.getResponse());
                        int status = jsonObj.optInt("status");
                        int over = jsonObj.optInt("overBind");
                        // Status 0 passes, and so does status 43 when overBind is 0. For example,
                        // status 43 with overBind 1 falls to the toast, as does any other nonzero
                        // status. A missing overBind reads as 0.
                        if (status == 0 || (status == 43 && over == 0)) {
                            listener.onSuccess(jsonObj);
                        } else {
                            ToastUtils.showLong(ModernApplication.mAppContext, "该手机号码已注册。请绑定其他号码。");
                        }
                    } catch (Exception e) {
                        ExceptionUtils.exceptionHandler(e);
                    }
                }
                return false;
            }

            @Override
            public void onException(Exception exception) {
                ExceptionUtils.exceptionHandler(exception);
            }
        };
        // No encoding query string is appended to this URL; the encoding flags travel only in the
        // body.
        HttpManager.getInstance().asyncRequest(Urls.VALIDATE_MOBILE, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", null, bodyMap);
    }

    /**
     * 获取手机号是否超过最大绑定数量
     *
     * @param mobile
     * @param captcha
     * @param listener
     */
    public static void mobileOverBind(String mobile, String captcha, final RegisterListener listener) {
        // The session id is read through AccountUtils.getSessionId with the application context,
        // not from the login account object used in bindPhoneNumber.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(ModernApplication.mAppContext));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("act", "bind");
        params.put("verificationCode", captcha);

        // doInBackground returns null, so onResponse always receives bg as null and parses the raw
        // body itself on the response side.
        HttpManager.getInstance().asyncRequest(Urls.MOBILE_OVER_BIND, new RequestCallBackHandler() {
            @Override
            public void onFailure(int code, Exception e) {
                ExceptionUtils.exceptionHandler(e);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                return null;
            }

            @Override
            public void onResponse(Object bg, HttpManager.PCResponse httpResponse) {
                try {
                    // A body that is not valid JSON goes to ExceptionUtils, not the listener.
                    // Network failures also go there through onFailure above, so the listener only
                    // ever hears code-based outcomes.
                    JSONObject jsonObject = new JSONObject(httpResponse.getResponse());
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 0) {
                        listener.onSuccess(jsonObject);
                    } else {
                        listener.onFailure(code,message);
                    }
                } catch (JSONException e) {
                    ExceptionUtils.exceptionHandler(e);
                }
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, params);

    }

}
