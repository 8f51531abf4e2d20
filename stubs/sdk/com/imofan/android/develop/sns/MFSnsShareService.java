// Stand-in for the Mofang SNS SDK's holder of the current share and its sign-on.
package com.imofan.android.develop.sns;

public class MFSnsShareService {
    private static MFSnsShare share;
    private static final MFSnsSSOLogin ssoLogin = new MFSnsSSOLogin();

    public static MFSnsShare getMfSnsShare() {
        if (share == null) {
            share = new MFSnsShare();
        }
        return share;
    }

    public static void setMfSnsShare(MFSnsShare mfSnsShare) {
        share = mfSnsShare;
    }

    public static MFSnsSSOLogin getSSOLogin() {
        return ssoLogin;
    }
}
