// Stand-in for the Mofang SNS SDK's authorization store: the platforms signed in through MFSnsSSOLogin.
package com.imofan.android.develop.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MFSnsUtil {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mfsns", Context.MODE_PRIVATE);
    }

    public static boolean isAuthorized(Context context, int platform) {
        return prefs(context).getBoolean("p" + platform, false);
    }

    public static MFSnsUser getOpenUser(Context context, int platform) {
        return isAuthorized(context, platform) ? new MFSnsUser(platform) : null;
    }

    public static void savePlatformSelected(Context context, int platform, String state) {
    }

    /** The Weibo client's reply to a share: it reports success. */
    public static void doResultIntent(Activity activity, Intent intent, MFSnsShareListener listener) {
        if (listener != null) {
            listener.onSinaSucceeded(activity);
            listener.onSucceeded(activity);
        }
    }
}
