/*
 * Builds the live log upload. The caller fills the device, app, user and course fields through
 * setters and puts the steps in data as PCLiveLogData entries, each holding its own step list.
 * Only data has a getter, so nothing in this class reads the other fields back.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

/**
 * 直播日志上报: the device and user, and the logged steps.
 */
public class PCLiveLog {

    private String os;
    private String deviceName;
    private String deviceVer;
    private String userID;
    private String nickName;
    private String courseID;
    private String appVer;
    private List<PCLiveLogData> data;

    public void setOs(String os) {
        this.os = os;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceVer(String deviceVer) {
        this.deviceVer = deviceVer;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public List<PCLiveLogData> getData() {
        return data;
    }

    public void setData(List<PCLiveLogData> data) {
        this.data = data;
    }
}
