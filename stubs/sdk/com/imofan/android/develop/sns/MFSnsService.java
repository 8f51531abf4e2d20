// Stand-in for the Mofang SNS SDK's share picker: the user picks WeChat, and the share succeeds. The listener hears
// the SDK's own context (the application's), not the screen the share started from.
package com.imofan.android.develop.sns;

import android.content.Context;

public class MFSnsService {

    public static void shareOri(Context context, MFSnsShareContent content, MFSnsShare share,
                                MFSnsShareListener listener, String title, String platforms) {
        share.share(context.getApplicationContext(), MFSnsShare.SHARE_WECHAT, content, listener);
    }
}
