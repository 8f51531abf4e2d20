/*
 * Holds one teacher's id, job name, nickname, icon URL, head URL and follow count in private
 * fields with getter and setter pairs and no checks.
 */
package cn.com.syrerel.modern.model;

public class Teacher {
    private int techId;
    private String techJobName;
    private String techNickName;
    private String techIconUrl;
    private int followTotal;
    private String techHeadUrl;

    /**
     * Leaves every field at its default: techId and followTotal at 0, all strings null.
     */
    public Teacher() {
    }

    /**
     * Sets only the three display strings. techId and followTotal stay 0 and techHeadUrl stays
     * null, so callers that need them must use the setters afterward.
     */
    public Teacher(String techJobName, String techNickName, String techIconUrl) {
        this.techJobName = techJobName;
        this.techNickName = techNickName;
        this.techIconUrl = techIconUrl;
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

    public String getTechHeadUrl() {
        return techHeadUrl;
    }

    public void setTechHeadUrl(String techHeadUrl) {
        this.techHeadUrl = techHeadUrl;
    }

    public int getFollowTotal() {
        return followTotal;
    }

    public void setFollowTotal(int followTotal) {
        this.followTotal = followTotal;
    }

    /**
     * Lists all six fields as name=value pairs, with String values in single quotes; a null field
     * prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "Teacher{" +
                "techId=" + techId +
                ", techJobName='" + techJobName + '\'' +
                ", techNickName='" + techNickName + '\'' +
                ", techIconUrl='" + techIconUrl + '\'' +
                ", techHeadUrl='" + techHeadUrl + '\'' +
                ", followTotal=" + followTotal +
                '}';
    }
}
