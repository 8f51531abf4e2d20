// Stand-in for the Tencent AV SDK's context: starting it and entering or leaving a room succeed; no media flows.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {

    public static class StartParam {
        public int sdkAppId;
        public String identifier;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private AVRoomMulti.EventListener roomListener;

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    public int start(StartParam param, final AVCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(AVError.AV_OK, "");
            }
        });
        return AVError.AV_OK;
    }

    public int stop() {
        videoCtrl.closeCamera();
        return AVError.AV_OK;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    /**
     * Enters at once with AV_OK and ignores the room number, while the AV SDK's request to enter
     * can report an error result.
     */
    public int enterRoom(final AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
        roomListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEnterRoomComplete(AVError.AV_OK);
            }
        });
        return AVError.AV_OK;
    }

    public int exitRoom() {
        videoCtrl.closeCamera();
        final AVRoomMulti.EventListener listener = roomListener;
        roomListener = null;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onExitRoomComplete();
                }
            });
        }
        return AVError.AV_OK;
    }
}
