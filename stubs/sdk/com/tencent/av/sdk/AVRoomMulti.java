// Stand-in for the Tencent AV SDK's multi-party room, numbered by an int.
package com.tencent.av.sdk;

public class AVRoomMulti {
    private final int roomId;

    AVRoomMulti(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public interface EventListener {
        void onEnterRoomComplete(int result);

        void onExitRoomComplete();
    }

    public static class EnterParam {
        final int roomId;

        public EnterParam(int roomId) {
            this.roomId = roomId;
        }
    }
}
