/*
 * Uploads an address map to the server and reports the outcome through UploadAddressListener.
 * pd_code, pd_phone and pd_name become zipCode, phone and name. pd_area and pd_adress are joined
 * with '#' into address. The Cookie header carries the logged-in account's session id, and nothing
 * is sent when mapAddress is null.
 */
package cn.com.syrerel.modern.module.mine.utils;

import android.content.Context;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProAddressUtils
{

    public static void uploadProAddress(Context context, final Map<String, String> mapAddress, final ProAddressUtils.UploadAddressListener listener)
    {
        if (mapAddress != null)
        {
            Map<String, String> headersMap = new HashMap<String, String>();
            Map<String, String> bodyMap = new HashMap<String, String>();

            bodyMap.put("zipCode", mapAddress.get("pd_code"));
            bodyMap.put("phone", mapAddress.get("pd_phone"));
            bodyMap.put("name", mapAddress.get("pd_name"));
            // Area "A" and detail "B" give "A#B"; a missing key becomes the text "null" in the
            // joined value.
            bodyMap.put("address", mapAddress.get("pd_area") + "#" + mapAddress.get("pd_adress"));
            // Expects a logged-in account, since getSessionId is called on getLoginAccount's
            // result without a check.
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(context).getSessionId());

            HttpUtils.post(Urls.UPLOAD_PRO_ADDRESS, headersMap, bodyMap, new RequestCallBackHandler()
            {

				@Override
				public Object doInBackground(HttpManager.PCResponse arg0)
				{
					// Does no background parsing; onResponse reads the raw response itself.
					return null;
				}

				@Override
				public void onFailure(int arg0, Exception arg1)
				{
					// Failures go to ExceptionUtils and are passed on to the listener.
					ExceptionUtils.exceptionHandler(arg1);
					if (listener != null)
						listener.onFailure(arg0, arg1);
				}


				@Override
				public void onResponse(Object arg0, HttpManager.PCResponse pcResponse)
				{
					if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse()))
					{
						try
						{
							JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                            int status = jsonObject.optInt("status");

                            // A status of 0 or above, including a missing one read as 0, counts as
                            // success. A negative status goes to onFailure with a null exception.
                            if (status >= 0 && listener != null)
                                listener.onResponse(pcResponse.getResponse());
                            else if (listener != null)
                                listener.onFailure(status, null);
                        } catch (JSONException e)
                        {
                            // Unparseable JSON is only logged, and the listener gets no callback.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public interface UploadAddressListener
    {
        public void onFailure(int code, Exception ex);

        public void onResponse(String response);
    }
}
