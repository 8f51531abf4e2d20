/*
 * Clears and measures app caches. clearAllCache wipes the WebView cache on the calling thread,
 * deletes the HTTP and image caches on a new thread, and then sends ccHandler an empty message
 * with what 0.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

public class CacheUtil {

	public static void clearAllCache(final Context context,final Handler ccHandler) {
		WebView webView = null;
		if (null == webView) {
			webView = new WebView(context);
		}
		webView.clearCache(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpManager.deleteCache();
				ImageLoader.clearCache(context);
				ccHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Reports the image cache size divided by 1024*1024 (megabytes), formatted as text.
	 */
	public static String getAllCacheSize(Context context) {
		float f=ImageLoader.getCacheSize()/(1024 * 1024);
		return f+"";
	}
}
