/*
 * Course list entry that implements IndexData and reports type 0. It can therefore share a list
 * typed by that interface with ADList.ADInfo entries, which report 1. The constructor fills only
 * the display fields, and the rest are set later through plain setters.
 */
package cn.com.syrerel.modern.model;

public class Data implements IndexData{

    private String liveTime;
    private int courseId;
    private int watchTotal;
    private int techId;
    private int liveType;

    private String imageUrl;
    private String techJobName;
    private String techNickName;
    private String techIconUrl;
    private String title;

    /**
     * Sets the image, title, presenter nickname, live time and live type. courseId, watchTotal and
     * techId stay 0, and techJobName and techIconUrl stay null, until their setters run.
     */
    public Data(String imageUrl, String title, String techNickName, String liveTime, int liveType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.techNickName = techNickName;
        this.liveTime = liveTime;
        this.liveType = liveType;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTechId() {
        return techId;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    public String getTechJobName() {
        return techJobName;
    }

    public void setTechJobName(String techJobName) {
        this.techJobName = techJobName;
    }

    public String getTechNickName() {
        return techNickName;
    }

    public void setTechNickName(String techNickName) {
        this.techNickName = techNickName;
    }

    public String getTechIconUrl() {
        return techIconUrl;
    }

    public void setTechIconUrl(String techIconUrl) {
        this.techIconUrl = techIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWatchTotal() {
        return watchTotal;
    }

    public void setWatchTotal(int watchTotal) {
        this.watchTotal = watchTotal;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    /**
     * Fixed at 0 for every instance, so a consumer switching on getType sends Data and ADInfo
     * entries down different branches.
     */
    @Override
    public int getType() {
        return 0;
    }
}
