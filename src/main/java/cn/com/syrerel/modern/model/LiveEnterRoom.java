/*
 * Serializable JavaBean holding the result of entering a live room: status and msg, counters, the
 * chat room id, course URLs, and prize state with a list of PrizeRandom entries. Each private
 * field has a getter and setter that store and return the value unchanged. PrizeRandom is
 * Serializable too, which Java serialization needs because the room object holds a list of them.
 */
package cn.com.syrerel.modern.model;

import java.io.Serializable;
import java.util.List;

public class LiveEnterRoom implements Serializable {

    /**
     * The prize state is spread over several ints and a string id. No method here checks them
     * against each other, so keeping them consistent falls to whoever fills the object.
     */
    private int isPrizeing;
    private int status;
    private int supportTotal;
    private int havePrizeActivity;
    private int isPrized;
    /**
     * prizeingID is a String while PrizeRandom.prizeID is an int, so comparing the two needs a
     * conversion.
     */
    private String prizeingID;
    private int total;
    private String startTime;
    private String msg;
    private String chatRoomId;
    /**
     * Both lists are stored and returned by reference. For serialization the list object placed
     * here must itself be serializable, as ArrayList is.
     */
    private List<String> courseUrl;
    private List<PrizeRandom> prizeRandom;
    /**
     * Stays 0 unless the source supplies it or setPrizeTimerCount is called.
     */
    private int prizeTimerCount;


    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public List<String> getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(List<String> courseUrl) {
        this.courseUrl = courseUrl;
    }

    public int getHavePrizeActivity() {
        return havePrizeActivity;
    }

    public void setHavePrizeActivity(int havePrizeActivity) {
        this.havePrizeActivity = havePrizeActivity;
    }

    public int getIsPrized() {
        return isPrized;
    }

    public void setIsPrized(int isPrized) {
        this.isPrized = isPrized;
    }

    public int getIsPrizeing() {
        return isPrizeing;
    }

    public void setIsPrizeing(int isPrizeing) {
        this.isPrizeing = isPrizeing;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<PrizeRandom> getPrizeRandom() {
        return prizeRandom;
    }

    public void setPrizeRandom(List<PrizeRandom> prizeRandom) {
        this.prizeRandom = prizeRandom;
    }

    public String getPrizeingID() {
        return prizeingID;
    }

    public void setPrizeingID(String prizeingID) {
        this.prizeingID = prizeingID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSupportTotal() {
        return supportTotal;
    }

    public void setSupportTotal(int supportTotal) {
        this.supportTotal = supportTotal;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPrizeTimerCount() {
        return prizeTimerCount;
    }

    public void setPrizeTimerCount(int prizeTimerCount) {
        this.prizeTimerCount = prizeTimerCount;
    }

    /**
     * Prints all thirteen fields in the order of their getters, not in declaration order.
     */
    @Override
    public String toString() {
        return "LiveEnterRoom{" +
                "chatRoomId='" + chatRoomId + '\'' +
                ", courseUrl=" + courseUrl +
                ", havePrizeActivity=" + havePrizeActivity +
                ", isPrized=" + isPrized +
                ", isPrizeing=" + isPrizeing +
                ", msg='" + msg + '\'' +
                ", prizeRandom=" + prizeRandom +
                ", prizeingID='" + prizeingID + '\'' +
                ", startTime='" + startTime + '\'' +
                ", status=" + status +
                ", supportTotal=" + supportTotal +
                ", total=" + total +
                ", prizeTimerCount=" + prizeTimerCount +
                '}';
    }

    /**
     * Pairs an int prize id with a random value kept as a string; toString prints both.
     */
    public static class PrizeRandom implements Serializable{
        private int prizeID;
        private String random;

        public int getPrizeID() {
            return prizeID;
        }

        public void setPrizeID(int prizeID) {
            this.prizeID = prizeID;
        }

        public String getRandom() {
            return random;
        }

        public void setRandom(String random) {
            this.random = random;
        }

        @Override
        public String toString() {
            return "PrizeRandom{" +
                    "prizeID=" + prizeID +
                    ", random='" + random + '\'' +
                    '}';
        }
    }
}
