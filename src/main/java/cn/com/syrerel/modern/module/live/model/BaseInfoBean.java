/*
 * Data holder for a course's basic details: its id, cover, author passport, timing, state, chat
 * room, stream URL list, and live and collect flags.
 */
package cn.com.syrerel.modern.module.live.model;

import java.util.List;

public class BaseInfoBean {
    public int courseId;
    public String imageUrl;
    public int passportID;
    public String totalTime;
    public long startTime;
    public int timeCount;
    public int state;
    public String chatRoomId;
    public List<String > courseUrl;
    public int isLive;
    public int isCollect;
}
