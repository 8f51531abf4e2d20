/*
 * Sends counter hits to a remote count endpoint and does not wait for a result. It builds a query
 * string from the counter id, the device id, the app key, the version name and, in one overload,
 * an encoded link. The string is posted through the shared HttpManager with no callback. Both
 * overloads ignore ids that are not positive, and the two-argument form falls back to the
 * one-argument form when the link is null.
 */
package cn.com.brisarex.account.util;

import android.util.Log;

import cn.com.brisarex.config.Env;
import cn.com.pc.framwork.module.http.HttpManager;

import java.net.URLEncoder;

public class CountUtils {
    public static final String MOFANG_COUNT = "http://count.imofan.com/count";

    /**
     * 统计计数
     *
     * @param pagerId 计数id
     */
    public static void incCounterAsyn(long pagerId) {

        // A zero or negative id sends nothing, and nothing is logged.
        if (pagerId > 0) {
            String dev_id = Env.devId;
            //上报统计加上版本参数
             String url = MOFANG_COUNT + "?channel=" + pagerId + "&dev_id="
                         + dev_id + "&appkey=" + Env.appKey + "&app_ver=" +
                         Env.versionName;

            Log.i("魔方Commom","incCounterAsyn ==="+url);
            // The callback is null, so the response and any network error are dropped.
            HttpManager.getInstance().asyncRequest(url, null,
                    HttpManager.RequestType.FORCE_NETWORK,
                    HttpManager.RequestMode.POST, "", null, null);
        }
    }

    /**
     * 统计计数
     *
     * @param pagerId  计数id
     * @param linkUrl json链接
     */
    public static void incCounterAsyn(long pagerId, String linkUrl) {
        if (pagerId > 0) {
            // A null link goes through the plain overload, so the request carries no url parameter
            // at all.
            if (linkUrl==null){
                incCounterAsyn(pagerId);
            }else{
            String dev_id = Env.devId;
            String link="";
            try {
                link= URLEncoder.encode(linkUrl, "UTF-8");
            } catch (Exception e) {
                // If encoding fails, the hit is still sent, with an empty url value.
                link="";
            }
                //上报统计加上版本参数
                 String url = MOFANG_COUNT + "?channel=" + pagerId + "&dev_id="
                             + dev_id + "&url=" + link+ "&appkey=" + Env.appKey +"&app_ver=" +Env.versionName ;

                Log.i("魔方Commom","incCounterAsynWithUrl >>>><<<<<==="+url);
            HttpManager.getInstance().asyncRequest(url, null,
                    HttpManager.RequestType.FORCE_NETWORK,
                    HttpManager.RequestMode.POST, "", null, null);
            }
        }
    }
    
}
