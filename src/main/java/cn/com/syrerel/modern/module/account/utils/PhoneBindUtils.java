/*
 * Builds and posts the requests for binding a phone to the logged-in account and for changing a
 * bound phone, each chosen by its act value and target URL. Code-sending calls add a time-based
 * key and extra cookie text, and every request also carries the session cookie read from the
 * application context. Both post overloads hand the JSON reply to one shared onSuccess helper,
 * which shows a toast for non-zero codes and calls Callback.onSuccess only when code is 0.
 * Failures are logged and passed to ExceptionUtils, and since Callback has no failure method,
 * callers are not told.
 */
package cn.com.syrerel.modern.module.account.utils;

import android.util.Log;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.utils.MD5Utils;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 操作手机绑定的工具类
 */
public class PhoneBindUtils {

    /**
     * Has only a success method, so rejected or failed requests end in a toast or the exception
     * handler without reaching it.
     */
    public interface Callback {
        void onSuccess(JSONObject jsonObject);
    }

    private static final String TAG = "PhoneBindUtils";


    /**
     * 绑定手机
     *
     * @param mobile
     * @param Cookie
     * @param callback
     */
    public static void sendBindCaptcha(String mobile, String Cookie, final Callback callback) {
        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        // Same key scheme as the other code requests: the MD5 of the fixed page name plus the
        // millisecond time, sent next to that time as VCodeTime.
        String vCodeKey = MD5Utils.getMD5(Vkey + vCodeTime);

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("act", "sendVerification");
        bodyMap.put("mobile", mobile);

        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");

        // Goes through the Cookie overload, so the caller's cookie text follows the session
        // cookie.
        post(Urls.PHONE_BIND2, Cookie, bodyMap, callback);
    }

    /**
     * 获取手机验证码
     * @param phone
     * @param Cookie
     * @param callback
     */
    public static void acquirePhoneBindCaptcha(String phone, String Cookie, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        // Uses act getPassword against the captcha URL, the same act
        // ForgetPasswordUtils.sendCaptcha sends there.
        bodyMap.put("act", "getPassword");
        bodyMap.put("mobile", phone);

        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        // The key here comes from the framework MD5Utils.digest2Str, not from getMD5 of the
        // MD5Utils imported in this file.
        String vCodeKey = cn.com.pc.framwork.utils.operation.MD5Utils.digest2Str(Vkey + vCodeTime);

        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");

        post(Urls.GET_PHONE_CAPTCHA2, Cookie, bodyMap, callback);

    }

    /**
     * 开始绑定
     *
     * @param mobile
     * @param captcha
     * @param callback
     */
    public static void startBind(String mobile, String captcha, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("act", "bind");
        bodyMap.put("mobile", mobile);
        bodyMap.put("verificationCode", captcha);
        // No extra cookie is added, so the bind step sends only the session cookie with mobile and
        // the entered code.
        post(Urls.PHONE_BIND2, bodyMap, callback);
    }


    /**
     * 发送已绑定手机的验证码(修改手机)
     *
     * @param phone
     * @param callback
     */
    public static void sendOldPhoneCapture(String phone, String Cookie, final Callback callback) {

        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        String vCodeKey = MD5Utils.getMD5(Vkey + vCodeTime);

        Map<String, String> bodyMap = new HashMap<>();
        // This call, validateOldPhoneCapture and startModifyBind all post to PHONE_BIND_NEW and
        // are told apart only by act.
        bodyMap.put("act", "sendVerificationCode");
        bodyMap.put("mobile", phone);

        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");
        post(Urls.PHONE_BIND_NEW, Cookie, bodyMap, callback);
    }

    public static void validateOldPhoneCapture(String capture, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "checkVCode");
        bodyMap.put("verificationCode", capture);
        // Only act and the code are sent, with no mobile number included.
        post(Urls.PHONE_BIND_NEW, bodyMap, callback);
    }

    /**
     * 发送绑定新手机的验证码（修改手机）
     *
     * @param phone
     * @param Cookie
     * @param callback
     */
    public static void sendModifyBindCaptcha(String phone, String Cookie, final Callback callback) {

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("act", "verificationCode");
        bodyMap.put("mobile", phone);

        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        String vCodeKey = MD5Utils.getMD5(Vkey + vCodeTime);

        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");
        // The new number's code goes to a separate URL, PHONE_MODIFY_BIND_CAPTURE, with act
        // verificationCode.
        post(Urls.PHONE_MODIFY_BIND_CAPTURE, Cookie, bodyMap, callback);
    }

    /**
     * 开始绑定新手机（修改手机）
     *
     * @param phone
     * @param captcha
     * @param token
     * @param callback
     */
    public static void startModifyBind(String phone, String captcha, String token, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("act", "bind");
        bodyMap.put("mobile", phone);
        bodyMap.put("verificationCode", captcha);
        // token is passed through as given, and nothing in this class produces it.
        bodyMap.put("token", token);
        post(Urls.PHONE_BIND_NEW, bodyMap, callback);
    }

    private static void post(String url, String Cookie, Map<String, String> bodyMap, final Callback callback) {
        Map<String, String> headersMap = new HashMap<>();
        // The header joins the session cookie and the caller's text with a semicolon and no space.
        // For example, session id abc and Cookie x=1 give the session name, then =abc;x=1.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(ModernApplication.mAppContext) + ";" + Cookie);

        HttpUtils.postJSON(url, headersMap, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean cache, Exception e) {
                // The failure is only logged and handed to the exception handler, and callback is
                // not invoked.
                Log.d(TAG, "post失败:" + e.getMessage());
                ExceptionUtils.exceptionHandler(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                Log.d(TAG, "post成功:" + jsonObject);
                PhoneBindUtils.onSuccess(jsonObject, callback);
            }
        });
    }

    private static void post(String url, Map<String, String> bodyMap, final Callback callback) {
        Map<String, String> headersMap = new HashMap<>();
        // Same as the overload above, but with only the session cookie.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(ModernApplication.mAppContext));

        HttpUtils.postJSON(url, headersMap, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean cache, Exception e) {
                Log.d(TAG, "post失败:" + e.getMessage());
                ExceptionUtils.exceptionHandler(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {

                Log.d(TAG, "post成功:" + jsonObject);
                PhoneBindUtils.onSuccess(jsonObject, callback);
            }
        });
    }

    private static void onSuccess(JSONObject jsonObject, final Callback callback) {
        if (null != jsonObject) {
            int code = jsonObject.optInt("code");
            // optInt gives 0 when code is absent, so a reply without code reaches
            // callback.onSuccess.
            if (code != 0) {
                String msg = jsonObject.optString("message");
                // Known server messages are matched by substring and replaced by shorter toasts,
                // and others are shown as they arrive. The return keeps callback from running.
                if (msg.contains("请输入正确的手机号码")) {
                    ToastUtils.showShort("请输入11位手机号码");
                } else if (msg.contains("该手机号码已被占用")) {
                    ToastUtils.showShort("该手机号已注册，请重新输入");
                } else if (msg.contains("请输入正确的验证码")) {
                    ToastUtils.showShort("验证码有误，请重新输入");
                } else if (msg.contains("验证码错误或者失效")) {
                    ToastUtils.showShort("验证码过期或有误，请重新输入");
                } else {
                    ToastUtils.showShort(msg);
                }
                return;
            }

            callback.onSuccess(jsonObject);
        } else {
            // A null reply only reaches the exception handler as a NullPointerException, and
            // callback is not called.
            ExceptionUtils.exceptionHandler(new NullPointerException());
        }
    }

}
