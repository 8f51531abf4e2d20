// Stand-in for the MagicWindow callback of the app-store (YYB) deferred link check.
package com.zxinsight.mlink;

import android.content.Context;

public interface YYBCallback {
    void onFailed(Context context);
}
