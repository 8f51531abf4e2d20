// Stand-in for the Mofang SNS SDK's share to Sina, QQ and WeChat: every share succeeds.
package com.imofan.android.develop.sns;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class MFSnsShare {
    public static final int SHARE_SINA = 1;
    public static final int SHARE_TENCENT = 3;
    public static final int SHARE_WECHAT = 5;
    public static final int SHARE_WECHAT_FRIEND = 6;

    public boolean isHttpImage;
    public boolean imageDownDone;

    /** Reports success to the listener on the main thread: the platform's callback, then onSucceeded. */
    public void share(final Context context, final int type, MFSnsShareContent content, final MFSnsShareListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type == SHARE_SINA) {
                    listener.onSinaSucceeded(context);
                } else if (type == SHARE_TENCENT) {
                    listener.onTencentQQSucceeded(context, new JSONObject());
                } else if (type == SHARE_WECHAT) {
                    listener.onWeiXinSucceeded(context);
                } else {
                    listener.onWeiXinFriendsSucceeded(context);
                }
                listener.onSucceeded(context);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
