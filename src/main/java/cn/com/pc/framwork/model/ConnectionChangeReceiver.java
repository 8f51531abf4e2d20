package cn.com.pc.framwork.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A receiver for connectivity changes; the app declares it but registers none. */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
