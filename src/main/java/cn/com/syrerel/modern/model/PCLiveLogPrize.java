/*
 * A write-only prize record for a logged step; all three values, the timer count included, are
 * kept as strings.
 */
package cn.com.syrerel.modern.model;

/**
 * The prize a logged step was about.
 */
public class PCLiveLogPrize {

    private String id;
    private String title;
    private String prizeTimerCount;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrizeTimerCount(String prizeTimerCount) {
        this.prizeTimerCount = prizeTimerCount;
    }
}
