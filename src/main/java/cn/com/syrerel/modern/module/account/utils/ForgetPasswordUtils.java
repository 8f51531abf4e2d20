/*
 * Sends the forgot-password SMS code request and the code check to the same captcha URL, the two
 * requests differing in their act value, headers and extra fields. Each request carries a
 * time-based key, and the shared post helper turns the JSON reply into either a Callback result or
 * a toast. Callback.onSuccess fires only for a non-null reply whose code is 0, while failures and
 * null replies end in onFailure.
 */
package cn.com.syrerel.modern.module.account.utils;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.MD5Utils;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordUtils {

    public static void sendCaptcha(String phone, String session, final Callback callback) {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("act", "getPassword");
        headers.put("referer", "mobileRegister.jsp");
        // The session string is put into the Cookie header as given, with no session name prefix
        // added here, unlike PhoneBindUtils, which adds one.
        headers.put("Cookie", session);
        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        // The key is the MD5 of the fixed page name followed by the millisecond time. For example,
        // time 1000 hashes sendVerificationCode.jsp1000, and the same time is sent as VCodeTime so
        // both fields describe one moment.
        String vCodeKey = MD5Utils.digest2Str(Vkey + vCodeTime);

        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");
        bodyMap.put("mobile", phone);

        post(Urls.GET_PHONE_CAPTCHA2 + "?req_enc=utf-8&resp_enc=utf-8", headers, bodyMap, callback);

    }

    public static void validateCaptcha(String phone, String captcha, final Callback callback) {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> bodyMap = new HashMap<String, String>();

        // Unlike sendCaptcha, no Cookie header is set, and the check sends mobile and
        // verificationCode next to a fresh time key.
        headers.put("referer", "mobileRegister.jsp");

        bodyMap.put("act", "check");

        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        String vCodeKey = MD5Utils.digest2Str(Vkey + vCodeTime);

        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");
        bodyMap.put("mobile", phone);

        bodyMap.put("verificationCode", captcha);

        post(Urls.GET_PHONE_CAPTCHA2 + "?req_enc=utf-8&resp_enc=utf-8", headers, bodyMap, callback);

    }

    public interface Callback {
        void onFailure();

        void onSuccess(JSONObject jsonObject);
    }

    private static void post(String url, Map<String, String> headersMap, Map<String, String> bodyMap,
                             final Callback callback) {
        HttpUtils.postJSON(url, headersMap, bodyMap, new HttpUtils.JSONCallback() {

            @Override
            public void onFailure(boolean cache, Exception e) {
                // Network failures reach both the shared exception handler and the caller's
                // onFailure.
                ExceptionUtils.exceptionHandler(e);
                callback.onFailure();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                if (null != jsonObject) {
                    // optInt returns 0 when code is missing or not numeric, so a reply without
                    // code counts as success.
                    int code = jsonObject.optInt("code");
                    if (code != 0) {
                        String msg = jsonObject.optString("message");
                        // Server messages are matched by substring and replaced by shorter toasts,
                        // and anything unmatched is shown as sent. After a toast neither callback
                        // method runs, so the caller gets no result for a rejected request.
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
                    // A null reply is routed into onFailure with a NullPointerException, so the
                    // caller still receives onFailure.
                    onFailure(false, new NullPointerException());
                }
            }
        });
    }
}
