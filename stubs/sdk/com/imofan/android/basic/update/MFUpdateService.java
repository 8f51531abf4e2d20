// Stand-in for the Mofang update SDK's download service: the check never finds an update, so nothing is downloaded.
package com.imofan.android.basic.update;

import android.content.Context;

public class MFUpdateService {
    public static final int CUSTOM_UPDATEDIALOG = 1;

    public static void setUpdateDialogMode(int mode) {
    }

    public static void setUpdatingDialogCanclable(boolean cancelable) {
    }

    public static void autoUpdate(Context context, int appNameRes, int iconRes, boolean force) {
    }
}
