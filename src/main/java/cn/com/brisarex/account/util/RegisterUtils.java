/*
 * Phone registration, SMS code requests and phone binding, each sent as a form POST to a fixed
 * URL. Every method builds a header map and a body map, then sends a forced network request. A
 * callback parses the JSON reply and routes it to a RegisterListener. The registration call treats
 * "status" 0 as success and passes on "desc". The other calls use "code" and "message". Parse
 * errors and network exceptions reach the Throwable overload.
 */
package cn.com.brisarex.account.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.http.HttpResponseHandler;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册相关接口
 */
public class RegisterUtils {


	public static final int USER_NAME_TOO_LONG = 3;		//用户名太长
	public static final int USER_NAME_ILLEGAL = 4;		//用户名不能是纯数字

	/**
	 * 手机注册
	 */
	public static void registerByPhone(String mobile, String verificationCode, String username, String passwrod,
									   final RegisterListener listener) {

		// The same password fills both password and passwordConfirm, and the encodings are sent in
		// the body as well as in the query string.
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("mobileVCode", verificationCode);
		bodyMap.put("req_enc", "utf-8");
		bodyMap.put("resp_enc", "utf-8");
		bodyMap.put("username", username);
		bodyMap.put("password", passwrod);
		bodyMap.put("passwordConfirm", passwrod);
		bodyMap.put("noAccountName", "1");

		HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
			@Override
			public boolean onSuccess(HttpManager.PCResponse response) {
				// A null or empty reply calls no listener method, so the caller gets no callback
				// at all.
				if (response != null && !TextUtils.isEmpty(response.getResponse())){
					try {
						JSONObject jsonObj = new JSONObject(response.getResponse());
						// optInt returns 0 when "status" is missing or not a number, so such a
						// reply counts as success.
						int status = jsonObj.optInt("status");
						if (status == 0){
							listener.onSuccess(jsonObj);
						}else{
							listener.onFailure(status, jsonObj.optString("desc"));
						}
					} catch (Exception e) {
						// Malformed JSON is reported through onFailure(Throwable), not through the
						// status overload.
						listener.onFailure(e);
					}
				}
				return false;
			}

			@Override
			public void onException(Exception e) {
				listener.onFailure(e);
			}
		};
		HttpManager.getInstance().asyncRequest(Urls.REGISTER_BY_PHONE + "?req_enc=utf-8&resp_enc=utf-8", requestCallBack, HttpManager.RequestType.FORCE_NETWORK,
				HttpManager.RequestMode.POST, "", null, bodyMap);
	}


	/**
	 * 获取直接加分手机验证码
	 * @param mobile
	 * @param isCheckCaptcha 是否验证图片验证码
	 * @param captcha 图片验证码
	 * @param cookie 请求的cookie ， 这是必须验证的
	 * @param listener
	 */
	public static void getFreeLoginPhoneCaptcha(String mobile, boolean isCheckCaptcha, boolean isRegister, String captcha, String cookie,
												final RegisterListener listener){

		Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> bodyMap = new HashMap<String, String>();
		// vCodeKey is the MD5 of the fixed page name followed by the current millis. For example,
		// time 1000 hashes "sendVerificationCode.jsp1000", and the same time goes out as
		// VCodeTime.
		String Vkey = "sendVerificationCode.jsp";
		long vCodeTime = System.currentTimeMillis();
		String vCodeKey = MD5Utils.digest2Str(Vkey + vCodeTime);
		// Only password recovery sends act=getPassword; a registration request sends no act.
		if (!isRegister){
			bodyMap.put("act", "getPassword");
		}
		// The cookie is attached only when a picture captcha is checked; otherwise the cookie
		// argument is ignored.
		if (isCheckCaptcha){
			headers.put("Cookie", cookie);
			bodyMap.put("captcha", captcha);
		}
		bodyMap.put("vCodeKey",vCodeKey);
		bodyMap.put("VCodeTime",""+vCodeTime);
		bodyMap.put("mobile", mobile);
		HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
			@Override
			public boolean onSuccess(HttpManager.PCResponse response) {
				if (response != null && !TextUtils.isEmpty(response.getResponse())){
					try {
						JSONObject jsonObj = new JSONObject(response.getResponse());
						// A missing "code" reads as 0, so such a reply counts as success here too.
						int code = jsonObj.optInt("code");
						if (code == 0){
							listener.onSuccess(jsonObj);
						}else{
							listener.onFailure(code, jsonObj.optString("message"));
						}
					} catch (Exception e) {
						listener.onFailure(e);
					}
				}
				return false;
			}

			@Override
			public void onException(Exception e) {
				listener.onFailure(e);
			}
		};
		HttpManager.getInstance().asyncRequest(Urls.GET_FREE_LOGIN_PHONE_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8", requestCallBack,
				HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, bodyMap);

	}



	/**
	 * 获取手机验证码
	 * @param mobile
	 * @param isCheckCaptcha 是否验证图片验证码
	 * @param captcha 图片验证码
	 * @param listener
	 */
	public static void getPhoneCaptcha(String mobile, boolean isCheckCaptcha, boolean isRegister, String captcha,
									   final RegisterListener listener){

		Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> bodyMap = new HashMap<String, String>();
		// The referer header is sent on every call, whatever the flags.
		headers.put("referer", "mobileRegister.jsp");
		if (!isRegister){
			bodyMap.put("act", "getPassword");
		}
		// This put runs after the getPassword one and replaces it. With isRegister false and
		// isCheckCaptcha true, act ends up "check".
		if (isCheckCaptcha){
			bodyMap.put("act", "check");
			bodyMap.put("verificationCode", captcha);
		}
		String Vkey = "sendVerificationCode.jsp";
		long vCodeTime = System.currentTimeMillis();
		String vCodeKey = MD5Utils.digest2Str(Vkey + vCodeTime);
		bodyMap.put("vCodeKey",vCodeKey);
		bodyMap.put("VCodeTime",""+vCodeTime);
		bodyMap.put("mobile", mobile);
		HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
			@Override
			public boolean onSuccess(HttpManager.PCResponse response) {
				if (response != null && !TextUtils.isEmpty(response.getResponse())){
					try {
						JSONObject jsonObj = new JSONObject(response.getResponse());
						int code = jsonObj.optInt("code");
						if (code == 0){
							listener.onSuccess(jsonObj);
						}else{
							listener.onFailure(code, jsonObj.optString("message"));
						}
					} catch (Exception e) {
						listener.onFailure(e);
					}
				}
				return false;
			}

			@Override
			public void onException(Exception e) {
				listener.onFailure(e);
			}
		};
		HttpManager.getInstance().asyncRequest(Urls.GET_PHONE_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8", requestCallBack,
				HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, bodyMap);

	}


	/**
	 * 绑定手机号码
	 * @param context
	 * @param mobile
	 * @param captcha
	 * @param isCheck 是否验证code
	 * @param listener
	 */
	public static void bindPhoneNumber(Context context, String mobile, String captcha, Boolean isCheck, final RegisterListener listener) {
		Map<String, String> headers = new HashMap<String, String>();
		// The login account is used directly, so a logged-in session is required before calling.
		headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(context).getSessionId());
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("req_enc", "utf-8");
		bodyMap.put("resp_enc", "utf-8");
		// isCheck is a boxed Boolean, and a null value throws NullPointerException when it is
		// unboxed here.
		if (isCheck){
			bodyMap.put("act", "check");
		}else{
			// Mobile and code are sent only for a bind; a check request sends just act and the
			// encodings.
			bodyMap.put("act", "bind");
			bodyMap.put("mobile", mobile);
			bodyMap.put("verificationCode", captcha);
		}
		HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
			@Override
			public boolean onSuccess(HttpManager.PCResponse response) {
				if (response != null && !TextUtils.isEmpty(response.getResponse())){
					try {
						JSONObject jsonObj = new JSONObject(response.getResponse());
						int code = jsonObj.optInt("code");
						if (code == 0){
							listener.onSuccess(jsonObj);
						}else{
							listener.onFailure(code, jsonObj.optString("message"));
						}
					} catch (Exception e) {
						listener.onFailure(e);
					}
				}
				return false;
			}

			@Override
			public void onException(Exception e) {
				listener.onFailure(e);
			}
		};
		HttpManager.getInstance().asyncRequest(Urls.PHONE_BIND2 + "?req_enc=utf-8&resp_enc=utf-8", requestCallBack,
				HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, bodyMap);
	}

	/**
	 * Every method has an empty default, so callers override only the outcomes they need.
	 */
	public static abstract class RegisterListener {

		public void onSuccess(JSONObject jsonObj) {
		}

		public void onFailure(int statusCode, String content) {
		}

		public void onFailure(Throwable t) {
		}
	}


}
