/*
 * Passes network checks to NetworkUtils: availability unchanged, and the Wi-Fi check under the
 * name isWifiConnected.
 */
package cn.com.syrerel.modern.utils.net;

import android.content.Context;

import cn.com.syrerel.modern.utils.NetworkUtils;

public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiNetwork(context);
    }
}
