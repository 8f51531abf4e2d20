// Stand-in for the Mofang (imofan) analytics SDK: events are dropped; the device id is made once and kept.
package com.imofan.android.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class Mofang {

    public static void onResume(Context context) {
    }

    public static void onResume(Context context, String page) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onEvent(Context context, String event, String label) {
    }

    public static void onNotificationReceive(Context context, String messageId) {
    }

    public static void enableCrashCollector(Context context) {
    }

    public static void sendDataInBackground(Context context, boolean exit) {
    }

    public static String getDevId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mofang", Context.MODE_PRIVATE);
        String id = sp.getString("dev_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("dev_id", id).apply();
        }
        return id;
    }

    /** The manifest's meta-data MOFANG_APPKEY, or "". */
    public static String getAppKey(Context context) {
        return meta(context, "MOFANG_APPKEY");
    }

    /** The manifest's meta-data MOFANG_CHANNEL, or "". */
    public static String getChannel(Context context) {
        return meta(context, "MOFANG_CHANNEL");
    }

    private static String meta(Context context, String name) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return data == null ? "" : data.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
