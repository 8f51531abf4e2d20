// Stand-in for the Mofang update SDK's version check: the app is always current, so no callback is made.
package com.imofan.android.basic.update;

import android.content.Context;
import android.net.Uri;

public class MFAutoUpdateService {

    public interface MFCheckCallback {
        void onTooOld(MFUpdateAPKInfo apkInfo);

        void onNetWorkError();

        void onIgnoreVersion();

        void onDetectedError();

        void onDownloaded(MFUpdateAPKInfo apkInfo, Uri localApkPath);

        void onDetectSuccess(MFUpdateAPKInfo apkInfo);
    }

    public static void check(Context context, String channel, MFCheckCallback callback) {
    }
}
