// Stand-in for the Mofang SNS SDK's share callback: the platform callback comes first, then onSucceeded.
package com.imofan.android.develop.sns;

import android.content.Context;

public abstract class MFSnsShareListener {

    public void onSucceeded(Context context) {
    }

    public abstract void onFailed(Context context, String message);

    public abstract void onTencentFailed(Context context, Object error);

    public void onSinaSucceeded(Context context) {
    }

    public void onWeiXinSucceeded(Context context) {
    }

    public void onWeiXinFriendsSucceeded(Context context) {
    }

    public void onTencentQQSucceeded(Context context, Object response) {
    }

    public void onWeiXinNoSupported(Context context, boolean supported) {
    }

    public void onWeiBoShareStep(Context context) {
    }

    public void onWeiBoShareLoginSuccess(Context context) {
    }
}
