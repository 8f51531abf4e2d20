/*
 * Sends fire-and-forget counter hits to a fixed counting endpoint. Each call builds a query-string
 * URL from the counter id and values in Env, then hands it to the shared HttpManager as a
 * forced-network POST. The two-argument form adds a URL-encoded url parameter, and it falls back
 * to the one-argument form when that url is null.
 */
package cn.com.brisarex.utils;

import android.util.Log;

import cn.com.brisarex.config.Env;
import cn.com.pc.framwork.module.http.HttpManager;

import java.net.URLEncoder;

/**
 * 埋点工具类
 */

public class CountUtils {
    public static final String MOFANG_COUNT = "https://count.imofan.com/count";
    /**
     * 异步方式的埋点统计方法
     *
     * @param counterId
     */
    public static void incCounterAsyn(long counterId) {
        // Ids of zero or below are ignored, and no request is made.
        if (counterId > 0) {
            String dev_id = Env.devId;
            String count_url = MOFANG_COUNT + "?channel=" + counterId + "&dev_id=" + dev_id + "&appkey=" + Env.appKey + "&app_ver=" + Env.versionName ;
            HttpManager.getInstance().asyncRequest(count_url, null, HttpManager.RequestType.FORCE_NETWORK,
                    HttpManager.RequestMode.POST, "", null, null);
        }
    }



    /**
     * 异步方式的埋点统计方法
     */
    public static void incCounterAsyn(long counterId, String url) {
        if (counterId > 0) {
            if (url == null) {
                incCounterAsyn(counterId);
            } else {
                String dev_id = Env.devId;
                String value = "";
                try {
                    // Encoding stops characters such as & and = in the page address from splitting
                    // the query string. If encoding throws, the exception is swallowed and the url
                    // parameter is sent blank.
                    value = URLEncoder.encode(url, "UTF-8");
                } catch (Exception ex) {

                }
                String count_url = MOFANG_COUNT + "?channel=" + counterId + "&dev_id=" + dev_id + "&url=" + value + "&appkey=" + Env.appKey + "&app_ver=" + Env.versionName;
                Log.i("魔方Commom", "incCounterAsynWithUrl >>>><<<<<===" + count_url);
                HttpManager.getInstance().asyncRequest(count_url, null, HttpManager.RequestType.FORCE_NETWORK,
                        HttpManager.RequestMode.POST, "", null, null);
            }
        }
    }
}
