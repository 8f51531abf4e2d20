// Stand-in for the Mofang SNS SDK's share image loader: the stand-in share sends no image, so nothing is fetched.
package com.imofan.android.develop.sns;

import android.content.Context;

public class MFSnsShareUtil {

    public static void setImage(Context context, String image) {
    }
}
