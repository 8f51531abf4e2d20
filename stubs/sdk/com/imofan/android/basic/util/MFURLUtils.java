// Stand-in for the Mofang SDK's URL helper: ad query parameters from the Mofang ids; no GPS lookup.
package com.imofan.android.basic.util;

import android.content.Context;

import com.imofan.android.basic.Mofang;

public class MFURLUtils {

    public static void getLocationGPS(Context context) {
    }

    public static String getADUrlParams(Context context) {
        return "dev_id=" + Mofang.getDevId(context) + "&app_key=" + Mofang.getAppKey(context);
    }
}
