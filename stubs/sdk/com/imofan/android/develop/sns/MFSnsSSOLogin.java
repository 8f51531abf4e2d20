// Stand-in for the Mofang SNS SDK's single sign-on (Sina 1, QQ 3, WeChat 5): the user always authorizes.
package com.imofan.android.develop.sns;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class MFSnsSSOLogin {

    /** Marks the platform authorized and hands its user to the listener on the main thread. */
    public void SSOLogin(final Context context, final int platform, final MFSnsAuthListener listener) {
        MFSnsUtil.prefs(context).edit().putBoolean("p" + platform, true).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSucceeded(context, new MFSnsUser(platform));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
