/*
 * Turns a GET or POST JSON response into an instance of a caller-given class and reports it
 * through an HttpCallBack. The short overloads fill in defaults: an empty tag, CACHE_FIRST as the
 * request type, and null header and body maps. They delegate down to the seven-argument getT or
 * postT, which builds an HttpResponseHandler and passes it to the HttpManager singleton's
 * asyncRequest. That handler checks the envelope's status field and maps the whole object with
 * JSONHelper.getObject. Empty bodies, bad JSON, a negative status and transport exceptions each go
 * to the matching onFailure overload.
 */
package cn.com.syrerel.modern.http;

import android.text.TextUtils;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonToData {

	/**
	 * Callers override only the hooks they need. The String onFailure receives either a fixed
	 * message or the server's msg. The Throwable overload receives transport exceptions and, by
	 * default, passes them to ExceptionUtils.exceptionHandler.
	 */
	public static abstract class HttpCallBack<T> {

		public void onSuccess(T entity) {}

		/**
		 * 失败
		 * @param content 失败的信息
		 */
		public void onFailure(String content){}


		public void onFailure(Throwable error){
			ExceptionUtils.exceptionHandler(error);
		}
	}

	/**
	 * GET
	 */
	public static <T> void getT(String url, final Class<T> annotationClass, HttpCallBack callback){
		// This overload chains through the tag overload, which adds CACHE_FIRST, and then through
		// the five-argument form, which adds null header and body maps.
		getT(url, annotationClass, "", callback);
	}

	/**
	 * GET
	 */
	public static <T> void getT(String url, final Class<T> annotationClass, HttpManager.RequestType requestType, HttpCallBack callback){
		getT(url, annotationClass, requestType, "", callback);
	}

	/**
	 * GET
	 */
	public static <T> void getT(String url, final Class<T> annotationClass, String tag, HttpCallBack callback){
		getT(url, annotationClass, HttpManager.RequestType.CACHE_FIRST, tag, callback);
	}

	/**
	 * GET
	 */
	public static <T> void getT(String url, final Class<T> annotationClass, Map<String,String> headersMap,
			Map<String,String> bodyMap, HttpCallBack callback){
		// This overload supplies CACHE_FIRST and an empty tag itself, so the caller's maps reach
		// the request without passing through the shorter forms.
		getT(url, annotationClass, HttpManager.RequestType.CACHE_FIRST, "", headersMap, bodyMap, callback);
	}

	/**
	 * GET
	 */
	public static <T> void getT(String url, final Class<T> annotationClass, HttpManager.RequestType requestType, String tag,
			HttpCallBack callback){
		getT(url, annotationClass, requestType, tag, null, null, callback);
	}


	/**
	 * GET
	 * @param url
	 * @param callback
	 */
	public static <T> void getT(String url, final Class<T> annotationClass, HttpManager.RequestType requestType, String tag,
			final Map<String,String> headersMap, final Map<String,String> bodyMap, HttpCallBack callback){

		HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {

			@Override
			public void onSuccess(HttpManager.PCResponse response) {
				// A null response or an empty body is reported with the server error message, and
				// no parse is attempted.
				if (response == null || TextUtils.isEmpty(response.getResponse())) {
					callback.onFailure("服务器异常");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response.getResponse());
					// optInt yields 0 when status is absent or not numeric, so a body like
					// {"data":{}} counts as success. Only a negative value goes to onFailure:
					// {"status":-1,"msg":"x"} gives onFailure("x"), and a missing msg gives an
					// empty string.
					if (jsonObject.optInt("status") >= 0) {
						// The whole object, envelope included, is re-serialized and passed through
						// replaceSpecialchar before mapping, so the target class must model the
						// top-level fields.
						String data = StringUtils.replaceSpecialchar(jsonObject.toString());
						T entity;
						try {
							entity = JSONHelper.getObject(data, annotationClass);
						} catch (Exception e) {
							callback.onFailure("json数据格式错误");
							return;
						}
						// If mapping yields null, no callback method is invoked at all.
						if (entity != null && callback != null) {
							callback.onSuccess(entity);
						}
					}else {
						callback.onFailure(jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					// Body text that is not a JSON object ends up here with the same message as a
					// mapping failure.
					callback.onFailure("json数据格式错误");
				}
			}


			@Override
			public void onException(Exception arg0) {
				// Transport errors reach the Throwable overload, not the String one.
				callback.onFailure(arg0);
			}
		};

		HttpManager
		.getInstance()
		.asyncRequest(url, requestCallBack, requestType, HttpManager.RequestMode.GET, tag, headersMap, bodyMap);
	}


	/**
	 * POST json 转T
	 * @param  url
	 * @param  callback
	 */
	public static <T> void postT(String url, final Class<T> annotationClass, HttpCallBack callback) {
		postT(url, annotationClass, "", callback);
	}

	/**
	 * POST json 转T
	 * @param  url
	 * @param  callback
	 */
	public static <T> void postT(String url, final Class<T> annotationClass, HttpManager.RequestType requestType, HttpCallBack callback) {
		postT(url, annotationClass, requestType, "", callback);
	}

	/**
	 * POST json 转T
	 * @param  url
	 * @param  callback
	 */
	public static <T> void postT(String url, final Class<T> annotationClass, String tag, HttpCallBack callback) {
		// POST overloads also default to CACHE_FIRST, the same as GET.
		postT(url, annotationClass, HttpManager.RequestType.CACHE_FIRST, tag, callback);
	}


	/**
	 * POST json 转T
	 * @param  requestType
	 * @param  callback
	 */
	public static <T> void postT(String url, final Class<T> annotationClass,
			HttpManager.RequestType requestType, String tag, HttpCallBack callback) {
		postT(url, annotationClass, requestType, tag, null, null, callback);
	}


	/**
	 * POST json 转T
	 * @param  requestType
	 * @param  callback
	 * @param  bodyMap
	 */
	public static <T> void postT(String url, final Class<T> annotationClass,
			HttpManager.RequestType requestType, String tag,
			final Map<String,String> headersMap,
			final Map<String,String> bodyMap, HttpCallBack callback) {
		HttpManager.RequestCallBack requestCallBack =  new HttpResponseHandler() {

			@Override
			public void onSuccess(HttpManager.PCResponse response) {
				if (response == null || TextUtils.isEmpty(response.getResponse())) {
					callback.onFailure("服务器异常");
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response.getResponse());
					// Same status rule as the GET handler: a missing or non-numeric status is read
					// as 0 and accepted.
					if (jsonObject.optInt("status") >= 0) {
						T entity = null;
						// A mapping exception is reported as a JSON format failure. Unlike the
						// GET path, replaceSpecialchar is not applied here.
						try {
							entity = JSONHelper.getObject(jsonObject.toString(), annotationClass);
						} catch (Exception e) {
							callback.onFailure("json数据格式错误");
							return;
						}
						if (entity != null && callback != null) {
							callback.onSuccess(entity);
						}
					}else {
						callback.onFailure(jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					callback.onFailure("json数据格式错误");
				}
			}


			@Override
			public void onException(Exception arg0) {
				callback.onFailure(arg0);
			}

		};


		HttpManager.getInstance()
		.asyncRequest(url, requestCallBack, requestType, HttpManager.RequestMode.POST, tag, headersMap, bodyMap);
	}

}
