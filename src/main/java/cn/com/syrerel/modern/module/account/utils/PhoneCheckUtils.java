/*
 * Checks a phone number locally, then asks the mobile-validation URL about it, calling
 * Callback.onSuccess only for the status the caller wants. checkRegist succeeds on the registered
 * status and checkUsable on status 0. Other statuses become toasts, and network failures go to
 * ExceptionUtils. An invalid or empty number gets a toast from validatePhoneNumber and sends
 * nothing.
 */
package cn.com.syrerel.modern.module.account.utils;

import android.text.TextUtils;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 检查用户手机状态的工具类
 */
public class PhoneCheckUtils {
    public interface Callback {
        void onSuccess();
    }

    /**
     * 检查用户手机是否注册
     * @param phoneNumber
     */
    public static void checkRegist(String phoneNumber,final Callback callback) {
        // Nothing is sent and callback never runs when the number fails validation, because
        // validatePhoneNumber has already shown its toast.
        if(validatePhoneNumber(phoneNumber)) {

            Map<String, String> bodyMap = new HashMap<String, String>();
            // The encoding flags are sent both as body fields and in the URL query.
            bodyMap.put("req_enc", "utf-8");
            bodyMap.put("resp_enc", "utf-8");
            bodyMap.put("mobile", phoneNumber);

            //提交用户手机是否注册请求
            String url = Urls.VALIDATE_MOBILE + "?req_enc=utf-8&resp_enc=utf-8";
            // Headers are null, so no Cookie header is added for this check.
            HttpUtils.postJSON(url, null, bodyMap, new HttpUtils.JSONCallback() {

                @Override
                public void onFailure(boolean cache, Exception e) {
                    ExceptionUtils.exceptionHandler(e);
                }

                @Override
                public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                    int status = jsonObject.optInt("status");
                    //已注册返回status为43
                    if (status == 43) {
                        callback.onSuccess();
                    } else {
                        ToastUtils.showShort("手机号未注册");
                    }
                }
            });

        }

    }

    /**
     * 检查用户手机号的可使用性
     *
     * @param phoneNumber
     */
    public static void checkUsable(String phoneNumber, final Callback callback) {
        if (validatePhoneNumber(phoneNumber)) {

            Map<String, String> bodyMap = new HashMap<String, String>();
            bodyMap.put("req_enc", "utf-8");
            bodyMap.put("resp_enc", "utf-8");
            bodyMap.put("mobile", phoneNumber);

            //提交用户手机是否注册请求
            String url = Urls.VALIDATE_MOBILE + "?req_enc=utf-8&resp_enc=utf-8";
            HttpUtils.postJSON(url, null, bodyMap, new HttpUtils.JSONCallback() {

                @Override
                public void onFailure(boolean cache, Exception e) {
                    ExceptionUtils.exceptionHandler(e);
                }

                @Override
                public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {

                    // optInt returns 0 for a missing status, so a reply without status is treated
                    // as usable.
                    int status = jsonObject.optInt("status");
                    //手机号可用返回status为0
                    if (status == 0) {
                        callback.onSuccess();
                    } else {
                        // The server's desc text becomes the toast, and an absent desc gives an
                        // empty toast because optString defaults to an empty string.
                        ToastUtils.showShort(jsonObject.optString("desc"));
                    }
                }
            });
        }
    }


    /**
     * 验证手机号码的正确性
     * @param phoneNumber
     */
    public static boolean validatePhoneNumber(String phoneNumber) {
        boolean canUsing = false;
        if(!TextUtils.isEmpty(phoneNumber)) {
            // matches() checks the whole string, so this requires exactly 11 digits with a first
            // digit of 1 and a second digit of 3 through 8. For example, 13812345678 passes,
            // 12812345678 fails on its second digit, and 1381234567 fails on its length.
            String exp = "^[1][3-8]\\d{9}";
            Pattern p = Pattern.compile(exp);
            Matcher m = p.matcher(phoneNumber);
            if(m.matches()) {
                canUsing = true;
            } else {
                ToastUtils.showShort("手机号码错误");
            }
        } else {
            // Null or empty input gets its own toast and returns false without applying the
            // pattern.
            ToastUtils.showShort("请输入手机号");
        }
        return canUsing;
    }
}
