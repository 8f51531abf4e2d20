/*
 * Sends counter hits over HTTP. The counter methods build a query string with the counter id,
 * device id, app key and app version, plus an optional encoded page URL. Each request is fired as
 * an async forced-network POST with no callback passed.
 */
package cn.com.syrerel.modern.utils;

import cn.com.brisarex.config.Env;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.HttpManager.RequestMode;
import cn.com.pc.framwork.module.http.HttpManager.RequestType;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.ModernApplication;

import com.imofan.android.basic.Mofang;

import java.net.URLEncoder;

/**
 * 类说明：魔方量统计
 *
 */
public class CountUtils {
	/**
	 * 统计计数:(计数1,url上报)
	 * 
	 * @param counterId
	 */
	public static void incCounterAsyn(long counterId) {
		// Counter ids of zero or below are ignored and nothing is sent.
		if (counterId <= 0)
			return;
		String dev_id = Mofang.getDevId(ModernApplication.mAppContext);
		String count_url = "https://count.imofan.com/count?channel="
				+ counterId + "&dev_id=" + dev_id + "&appkey="
				+ Mofang.getAppKey(ModernApplication.mAppContext)
				+ "&app_ver=" + Env.versionName;
		HttpManager.getInstance().asyncRequest(count_url, null,
				RequestType.FORCE_NETWORK, RequestMode.POST, "", null, null);
	}

	public static void incCounterAsyn(long counterId, String url) {
		if (counterId <= 0)
			return;
		// A null url falls back to the plain counter request without a url parameter.
		if (url == null) {
			incCounterAsyn(counterId);
			return;
		}
		String dev_id = Mofang.getDevId(ModernApplication.mAppContext);
		String _url = "";
		try {
			// The page URL is encoded as UTF-8 so it fits in one query parameter. If encoding
			// throws, the url parameter is sent empty.
			_url = URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {

		}
		String count_url = "https://count.imofan.com/count?channel="
				+ counterId + "&dev_id=" + dev_id + "&url=" + _url + "&appkey="
				+ Mofang.getAppKey(ModernApplication.mAppContext) + "&app_ver="
				+ Env.versionName;
		HttpManager.getInstance().asyncRequest(count_url, null,
				RequestType.FORCE_NETWORK, RequestMode.POST, "", null, null);
	}

	/**
	 * 广协
	 * 
	 * @param url
	 */
	public static void inCounterAsynAD(String url) {
		// Posts the given URL exactly as passed, and only when it is non-empty.
		if (!StringUtils.isEmpty(url)) {
			HttpManager.getInstance().asyncRequest(url, null,
					RequestType.FORCE_NETWORK, RequestMode.POST, "", null, null);
		}
	}
}
