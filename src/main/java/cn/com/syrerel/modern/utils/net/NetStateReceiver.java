/*
 * Turns connectivity-change broadcasts into one of three codes (no network, Wi-Fi or mobile data)
 * and passes the code to a single NetStateChange listener. The owner calls registerReceiver on the
 * context given at construction, and must call unregisterReceiver with that same context to stop.
 * The last code is kept in a field that starts at NO_NETWORK.
 */
package cn.com.syrerel.modern.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听网络状态变化
 */
public class NetStateReceiver extends BroadcastReceiver {
    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final int NO_NETWORK = -1;
    public static final int WIFI_NETWORK = 0;
    public static final int FLOW_NETWORK = 1;
    private Context mContext;
    private IntentFilter mIntentFilter;
    private NetStateChange mNetStateChange;
    private int state = NO_NETWORK;

    public NetStateReceiver(Context context) {
        mContext = context;
        mIntentFilter = new IntentFilter(ANDROID_NET_CHANGE_ACTION);
    }

    public void setNetStateChange(NetStateChange netStateChange) {
        mNetStateChange = netStateChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
            if (NetUtils.isNetworkAvailable(context)) {
                if (NetUtils.isWifiConnected(context)) {
                    state = WIFI_NETWORK;
                } else {
                    // Any network that is available but is not Wi-Fi is reported as FLOW_NETWORK.
                    state = FLOW_NETWORK;
                }
            } else {
                state = NO_NETWORK;
            }

            // The listener is told on every matching broadcast, even when the code is the same as
            // the previous one.
            if (mNetStateChange != null)
                mNetStateChange.onNetStateChange(state);
        }
    }


    public interface NetStateChange {
        void onNetStateChange(int state);
    }

    public void registerReceiver() {
        // The filter holds only the connectivity-change action, so onReceive sees no other
        // broadcasts.
        mContext.registerReceiver(this, mIntentFilter);
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(this);
    }
}
