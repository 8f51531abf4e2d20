/*
 * Sets up the shared HTTP stack at startup. init builds HttpManager with a CDN/HTTP-DNS host list
 * and a switch key, default headers and HTTPS, then turns on network speed monitoring. resetTag,
 * resetAlias and initJPush take a context but contain no logic of their own.
 */
package cn.com.syrerel.modern.utils;

import android.app.Application;
import android.content.Context;

import cn.com.brisarex.config.Env;
import cn.com.pc.framwork.module.http.HttpManager;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;

public class InitUtils {
    /**
     * The context's application context is cast to Application, so it must be one.
     */
    public static void init(Context context) {
        // These host names are passed to setHttpCDNEnable together with the switch key name, so a
        // host that is not listed here is not part of that setting.
        ArrayList<String> cdnDomainList = new ArrayList<String>();
        cdnDomainList.add("img.media.example");
        cdnDomainList.add("imgm.media.example");
        cdnDomainList.add("imgrt.media.example");
        cdnDomainList.add("img0rt.media.example");
        cdnDomainList.add("imgw.media.example");
        cdnDomainList.add("i6.static.example");
        cdnDomainList.add("img0.media.example");

        cdnDomainList.add("mapi.app.example");
        cdnDomainList.add("g.app.example");
        cdnDomainList.add("main.app.example");
        cdnDomainList.add("cmt.app.example");
        cdnDomainList.add("upc.app.example");

        cdnDomainList.add("i8.static.example");
        cdnDomainList.add("img.app.example");
        cdnDomainList.add("count.app.example");
        cdnDomainList.add("shop.app.example");
        //初始化HttpManager
        new HttpManager.Builder((Application) context.getApplicationContext())
                .setHttpCDNEnable(true, cdnDomainList, "syrerel_android_modern_httpdns_switch")
                .setHeaders(getDefaultHeaders(context))
                .setHttps(true)
                .build();
        // A static switch on HttpManager, turned on after the builder has run.
        HttpManager.setMFNetSpeedMonitorEnable(true);
    }

    /**
     * Builds a new map on each call with the app id, the device id from Mofang as the session
     * value, and the version name.
     */
    private static HashMap<String, String> getDefaultHeaders(Context context) {
        HashMap<String, String> defaultHeaders = new HashMap<>();
        defaultHeaders.put("APP", Env.userApp);
        defaultHeaders.put("Appsession", Mofang.getDevId(context));
        defaultHeaders.put("Version", Env.versionName);
        return defaultHeaders;
    }

    private static void initJPush(Context context) {
        resetTag(context);
        resetAlias(context);
    }

    public static void resetTag(Context context) {
    }

    public static void resetAlias(Context context) {
    }
}
