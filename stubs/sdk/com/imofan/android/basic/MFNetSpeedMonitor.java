// Stand-in for the Mofang SDK's network speed monitor: measures nothing.
package com.imofan.android.basic;

public class MFNetSpeedMonitor {

    public static void setMonitorEnable(boolean enable) {
    }
}
