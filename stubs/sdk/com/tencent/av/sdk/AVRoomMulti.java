// Stand-in for the Tencent AV SDK's multi-party room, numbered by an int (the stand-in keeps no room state).
package com.tencent.av.sdk;

public class AVRoomMulti {

    public interface EventListener {
        void onEnterRoomComplete(int result);

        void onExitRoomComplete();
    }

    public static class EnterParam {

        public EnterParam(int roomId) {
        }
    }
}
