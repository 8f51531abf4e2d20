/*
 * Plain data holder for one recommended course, with its teacher and live-session details.
 */
package cn.com.syrerel.modern.module.home.model;

public class TodayRecommend {
    public int courseId;
    public String imageUrl;
    public String liveTime;
    public int liveType;
    public String techIconUrl;
    public int techId;
    public String techJobName;
    public String techNickName;
    public String title;
    public int watchTotal;
    public String startTime;
    public int followTotal;
    /**
     * Lists all twelve fields in declaration order, wrapping string values in single quotes, so a
     * null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "TodayRecommend{" +
                "courseId=" + courseId +
                ", imageUrl='" + imageUrl + '\'' +
                ", liveTime='" + liveTime + '\'' +
                ", liveType=" + liveType +
                ", techIconUrl='" + techIconUrl + '\'' +
                ", techId=" + techId +
                ", techJobName='" + techJobName + '\'' +
                ", techNickName='" + techNickName + '\'' +
                ", title='" + title + '\'' +
                ", watchTotal=" + watchTotal +
                ", startTime='" + startTime + '\'' +
                ", followTotal=" + followTotal +
                '}';
    }
}
