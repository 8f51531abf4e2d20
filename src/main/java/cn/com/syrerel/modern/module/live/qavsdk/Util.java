package cn.com.syrerel.modern.module.live.qavsdk;

import android.content.Context;

import cn.com.syrerel.modern.utils.NetworkUtils;

/**
 * Helpers of the older live wrapper.
 */
public class Util {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
