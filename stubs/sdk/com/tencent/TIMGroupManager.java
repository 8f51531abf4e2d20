// Stand-in for the Tencent IM SDK's group manager: joining and leaving a group succeed.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    final Set<String> joined = new HashSet<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /**
     * Always succeeds here, with no server request; the IM SDK's join can fail with onError.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        joined.add(groupId);
        succeed(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        joined.remove(groupId);
        succeed(callback);
    }

    static void succeed(final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
