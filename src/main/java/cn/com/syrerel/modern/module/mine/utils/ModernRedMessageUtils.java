/*
 * Posts a read-all request for the given message type ids and reports the result through
 * MessageHandleCallback. A session Cookie header is added only when a user is logged in and has a
 * non-empty session id. The body fixes groupType at 0, act at readAll and siteId at 4, alongside
 * typeIds. onSuccess needs a JSON "code" of 0. Network exceptions and JSON parse errors go to
 * onFail.
 */
package cn.com.syrerel.modern.module.mine.utils;

import android.content.Context;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModernRedMessageUtils
{

	public static final String TAG = "ModernRedMessageUtils";
	
	public interface MessageHandleCallback 
	{
		public void onSuccess(String type);
		public void onFail(Exception ex);
	}
	
	public static final void readAssistantMsg(final Context context,final String type,
			final MessageHandleCallback callback) 
	{

		HttpManager.RequestCallBack callBack = new HttpResponseHandler()
		{

			@Override
			public void onSuccess(HttpManager.PCResponse pcResponse)
			{
				try
				{
					if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse()))
					{
						JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
						int code = jsonObject.optInt("code");
						
						// optInt reads a missing code as 0, so that also counts as success. Any
						// other code, or a null or empty response, calls neither callback.
						if (code == 0) 
						{
							callback.onSuccess(type);
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					callback.onFail(e);
				}
			}

			@Override
			public void onException(Exception e)
			{
				callback.onFail(e);
			}
		};
		Map<String, String> headerMap = new HashMap<String, String>();
		if(AccountUtils.isLogin(context)){
			Account account = AccountUtils.getLoginAccount(context);
			if (!StringUtils.isEmpty(account.getSessionId())){
				headerMap.put("Cookie", Config.COMMON_SESSION_ID+"="+account.getSessionId());
			}
		}
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("groupType", String.valueOf(0));
		bodyMap.put("typeIds", type);
		bodyMap.put("act", "readAll");
		bodyMap.put("siteId", String.valueOf(4));
		HttpManager.getInstance().asyncRequest(Urls.READ_SYSTEM_MESSAGE, callBack, HttpManager.RequestType.FORCE_NETWORK,
				HttpManager.RequestMode.POST, "", headerMap, bodyMap);
	}

}
