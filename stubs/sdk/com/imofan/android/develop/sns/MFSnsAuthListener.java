// Stand-in for the Mofang SNS SDK's sign-in callback.
package com.imofan.android.develop.sns;

import android.content.Context;

public abstract class MFSnsAuthListener {

    public abstract void onSucceeded(Context context, MFSnsUser user);

    public void onFail(Context context, String message) {
    }
}
