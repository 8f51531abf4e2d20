/*
 * Issues asynchronous requests through the HttpManager singleton and delivers either a parsed
 * JSONObject or a decoded Bitmap through small callback interfaces. getJSON chooses FORCE_NETWORK
 * or CACHE_FIRST from its flag, while postJSON and post always use FORCE_NETWORK.
 * MyRequestCallBackHandler parses the body in doInBackground and delivers it in onResponse. It
 * turns a null result into its own onFailure, which also reports whether a cached copy of the url
 * exists. getBitmap looks in the memory cache, then the disk cache, and only then fetches the
 * image stream over the network.
 */
package cn.com.syrerel.modern.http;

import android.graphics.Bitmap;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.module.circle.utils.ImageCacheUtils;
import cn.com.syrerel.modern.utils.BitmapUtils;
import cn.com.syrerel.modern.utils.JsonTypeUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求接口类
 */
public class HttpUtils {

    /**
     * In onFailure, the cache flag is what HttpManager.hasCache reported for the requested url.
     */
    public interface JSONCallback {
        void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse);

        void onFailure(boolean cache, Exception exception);
    }
    
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(Exception exception);
    }
    
    /**
     * The tag is always an empty string. forceNetwork true bypasses the cache; false lets a cached
     * response answer first.
     */
    public static void getJSON(final boolean forceNetwork, String url, Map<String, String> headersMap, Map<String, String> bodyMap, final JSONCallback handler) {
        HttpManager.getInstance().asyncRequest(url, new MyRequestCallBackHandler(handler, url), 
                (forceNetwork) ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST, 
                HttpManager.RequestMode.GET, "", headersMap, bodyMap);
    }
    
    public static void postJSON(String url, Map<String, String> headersMap, Map<String, String> bodyMap, final JSONCallback handler) {
        HttpManager.getInstance().asyncRequest(url, new MyRequestCallBackHandler(handler, url), 
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }
    
    /**
     * Nothing is parsed here: the caller's RequestCallBack receives HttpManager's callbacks
     * directly.
     */
    public static void post(String url, Map<String, String> headersMap, Map<String, String> bodyMap, final HttpManager.RequestCallBack handler) {
        HttpManager.getInstance().asyncRequest(url, handler, HttpManager.RequestType.FORCE_NETWORK, 
                HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }
    
    /**
     * Env.screenWidth and Env.screenHeight are passed as the size bounds to the disk-cache lookup
     * and to both network decodes.
     */
    public static void getBitmap(String url, final BitmapCallback callback) {
        
        final ImageCacheUtils cacheUtils = ImageCacheUtils.getInstance();
        
        Bitmap bitmap = cacheUtils.loadBitmapFromMemoryCache(url);
        
        // A hit returns only when a callback is present. With a null callback, the lookup carries
        // on to the disk cache and then the network.
        if (bitmap != null && callback != null) {
            callback.onSuccess(bitmap);
            return;
        }
        
        bitmap = cacheUtils.loadBitmapFromDiskCache(url, Env.screenWidth, Env.screenHeight);
        
        if (bitmap != null && callback != null) {
            callback.onSuccess(bitmap);
            return;
        }
        
        HttpManager.getInstance().asyncRequestForInputStream(url, new RequestCallBackHandler() {
            @Override
            public void onFailure(int statusCode, Exception error) {
                 if (callback != null) {
                     callback.onFailure(error);
                 }
            }

        @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                // Runs with the response stream; the value returned here is handed to onResponse
                // as result.
                Bitmap bitmap = cacheUtils.loadBitmapFromHttp(url, pcResponse.getInputStream(), Env.screenWidth, Env.screenHeight);
                
                // When loadBitmapFromHttp gives nothing and no disk LRU cache exists, the stream
                // is decoded directly, and a successful result is stored in the memory cache only.
                if (bitmap == null && !cacheUtils.isDiskLruCacheCreated()) {
                    bitmap = BitmapUtils.decodeSampleBitmapFromByte(pcResponse.getInputStream(), Env.screenWidth, Env.screenHeight);
                    if (bitmap != null) {
                        cacheUtils.addBitmapToMemoryCache(url, bitmap);
                    }
                }
                return bitmap;
            }

            @Override
            public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                Bitmap bitmap = (Bitmap)result;
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess((Bitmap)result);
                    } else {
                        // A null decode is reported as a NullPointerException, so every failure
                        // reaches onFailure.
                        callback.onFailure(new NullPointerException("bitmap get fail"));
                    }
                }
            }
        }, HttpManager.RequestMode.GET, url, null, null);
    }
    
    public static class MyRequestCallBackHandler extends RequestCallBackHandler {
        /**
         * Both fields are set once at construction; url is used only to ask HttpManager.hasCache
         * when a failure is reported.
         */
        private JSONCallback callback;
        private String url = null;
        
        public MyRequestCallBackHandler(JSONCallback handler, String url) {
            this.callback = handler;
            this.url = url;
        }
        
        @Override
        public void onFailure(int code, Exception error){
            try {
                if (callback != null) {
                    // The flag tells whether a cached copy exists for the url. If hasCache throws
                    // IOException, the callback is invoked with the flag false.
                    callback.onFailure(HttpManager.getInstance().hasCache(url), error);
                }
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure(false, error);
            }
        }
        
        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            // Only a non-empty body that JsonTypeUtils accepts as an object is parsed. A JSON
            // array, plain text or a parse error returns null.
            if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())
                    && JsonTypeUtils.isJsonObject(pcResponse.getResponse())) {
                try {
                    JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        
        @Override
        public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
            if (result != null && callback != null) {
                callback.onSuccess((JSONObject) result, pcResponse);
            } else {
                // A null result, or a null callback, is routed into onFailure with code -1 and a
                // NullPointerException, so the caller still learns whether the url is cached.
                onFailure(-1, new NullPointerException("result is null"));
            }
        }
    }
 
}
