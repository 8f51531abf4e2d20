package cn.com.syrerel.modern.module.live.suixinbo.model;

/**
 * The live room being watched: its number (the course id) and host.
 */
public class CurLiveInfo {
    private static int roomNum;
    private static String hostID;
    private static NetSpeed netSpeed;

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int num) {
        roomNum = num;
    }

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String id) {
        hostID = id;
    }

    public static void setNetSpeed(NetSpeed speed) {
        netSpeed = speed;
    }
}
