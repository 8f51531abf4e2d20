// Stand-in for the Mofang SNS SDK's signed-in platform user; the stand-in builds it from the platform id.
package com.imofan.android.develop.sns;

public class MFSnsUser {
    private final String name;

    MFSnsUser(int platform) {
        name = platform == 1 ? "sina" : platform == 3 ? "qq" : platform == 5 ? "weixin" : "sns" + platform;
    }

    public String getOpenId() {
        return name + "_openid";
    }

    public String getAccessToken() {
        return name + "_token";
    }

    public String getNickname() {
        return name + "_user";
    }

    public String getBrief() {
        return "";
    }

    public String[] getIcons() {
        return new String[0];
    }
}
