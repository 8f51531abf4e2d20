/*
 * A mutable holder for one live video of today: each field has a plain getter and setter that
 * store and return the value unchanged, with no validation or conversion, and toString renders the
 * fields on one line for logging. No field is derived from another, so callers must set every
 * value they need. Unset int fields read as 0 and unset String fields as null.
 */
package cn.com.syrerel.modern.model;

/**
 * 今天直播视频信息
 */
public class TodayLiveVideo {

    private int courseId;//直播视频id
    /**
     * Stored as a raw int with no range check; what each value means is left to the code that
     * reads it.
     */
    private int liveType;
    private String imageUrl;//直播视频封面地址
    private int techId;//讲师id
    /**
     * Counts are plain ints, so a count that was never set reads as 0 rather than as missing.
     */
    private int followTotal;//关注总数
    private String techJobName;//讲师职务
    private String techNickName;//讲师昵称
    private String techIconUrl;//讲师头像
    private String title;//直播视频标题
    private String desc;//直播视频简介
    /**
     * Times are kept as Strings exactly as supplied and never parsed here, so their format is
     * whatever the setter was given, empty or malformed included.
     */
    private String startTime;//开始播放时间
    private int watchTotal;//观看总人数
    private String timerTotal;//直播视频播放时间
    private String subTitle;
    private String techHeadUrl;//直播主播头像地址url
    private String liveTime;


    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getTechId() {
        return techId;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    public int getFollowTotal() {
        return followTotal;
    }

    public void setFollowTotal(int followTotal) {
        this.followTotal = followTotal;
    }

    public int getWatchTotal() {
        return watchTotal;
    }

    public void setWatchTotal(int watchTotal) {
        this.watchTotal = watchTotal;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTechIconUrl() {
        return techIconUrl;
    }

    public void setTechIconUrl(String techIconUrl) {
        this.techIconUrl = techIconUrl;
    }

    public String getTechNickName() {
        return techNickName;
    }

    public void setTechNickName(String techNickName) {
        this.techNickName = techNickName;
    }

    public String getTechJobName() {
        return techJobName;
    }

    public void setTechJobName(String techJobName) {
        this.techJobName = techJobName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimerTotal() {
        return timerTotal;
    }

    public void setTimerTotal(String timerTotal) {
        this.timerTotal = timerTotal;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTechHeadUrl() {
        return techHeadUrl;
    }

    /**
     * Kept apart from techIconUrl: each URL has its own setter, and neither is filled from the
     * other.
     */
    public void setTechHeadUrl(String techHeadUrl) {
        this.techHeadUrl = techHeadUrl;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order, wrapping String values in single quotes
        // and printing ints bare. An unset title prints as title='null', an empty one as title='',
        // and an unset courseId as courseId=0.
        return "TodayLiveVideo{" +
                "courseId=" + courseId +
                ", liveType=" + liveType +
                ", imageUrl='" + imageUrl + '\'' +
                ", techId=" + techId +
                ", followTotal=" + followTotal +
                ", techJobName='" + techJobName + '\'' +
                ", techNickName='" + techNickName + '\'' +
                ", techIconUrl='" + techIconUrl + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", startTime='" + startTime + '\'' +
                ", watchTotal=" + watchTotal +
                ", timerTotal='" + timerTotal + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", techHeadUrl='" + techHeadUrl + '\'' +
                '}';
    }

    /**
     * Like startTime, returned exactly as stored, or null if never set.
     */
    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

}
