/*
 * One page of a teacher's live rooms: pageNo and total describe the paging, and data holds the
 * rooms. Each Room is read-only except timeCount, the single field with a setter.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

/**
 * One page of a teacher's live rooms.
 */
public class LiveRoom {

    private int pageNo;
    private int total;
    private List<Room> data;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotal() {
        return total;
    }

    public List<Room> getData() {
        return data;
    }

    /**
     * state 1 not started, 2 live, 3 ended; time is "MM.dd HH:mm" and timeCount the seconds until
     * it starts.
     */
    public static class Room {
        private int liveId;
        private int techId;
        private String imageUrl;
        private String title;
        private String time;
        private int timeCount;
        private int state;
        private int isLive;

        public int getLiveId() {
            return liveId;
        }

        public int getTechId() {
            return techId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public int getTimeCount() {
            return timeCount;
        }

        /**
         * Lets timeCount be changed in place, e.g. counted down from 90 (1 min 30 s to the start)
         * to 0.
         */
        public void setTimeCount(int timeCount) {
            this.timeCount = timeCount;
        }

        public int getState() {
            return state;
        }

        public int getIsLive() {
            return isLive;
        }
    }
}
