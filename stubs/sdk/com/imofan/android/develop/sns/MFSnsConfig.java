// Stand-in for the Mofang SNS SDK's platform keys.
package com.imofan.android.develop.sns;

public class MFSnsConfig {
    public static String CONSUMER_WEIXIN_APPID = "wx_modern_standin";
}
