/*
 * Four public String fields, read and written directly, with no accessors or checks.
 */
package cn.com.syrerel.modern.model;

/**
 * 直播登陆日志上报
 */

public class PCLiveLogInfo {

    public String uid;
    public String time;
    public String livingInfo;
    public String userName;
}
