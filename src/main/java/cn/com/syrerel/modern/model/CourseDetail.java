/*
 * Response wrapper for course details. status and msg carry the result of the request, and data
 * carries the course itself as a DataBean. Every field is private and reached only through plain
 * getter and setter pairs that store and return values as given. DataBean mixes presenter fields,
 * counters, int flags and two lists, and the outer toString nests the DataBean's text inside its
 * own.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

/**
 *
 * 课程详情
 */
public class CourseDetail {

    /**
     * Null when the response has no data object; getData then returns null, and any getter chained
     * onto it would throw.
     */
    private DataBean data;
    /**
     * status and msg are stored as received; nothing here checks or interprets them.
     */
    private int status;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Course payload whose setters neither validate nor convert, so every value stays exactly as
     * it was set or parsed.
     */
    public static class DataBean {
        private String imageUrl;
        private String techNickName;
        private int techId;
        private String techHeadUrl;
        private String techIconUrl;
        private String techJobName;
        /**
         * isFollow, isLive and isCollect are ints rather than booleans, so whatever numbers arrive
         * are kept without any mapping to true or false.
         */
        private int isFollow;
        private String title;
        /**
         * startTime is kept as a string and is not parsed into a date here.
         */
        private String startTime;
        private int signUpTotal;
        private int liveType;
        private int supportTotal;
        private int isLive;
        private int isCollect;
        private int state;
        /**
         * Both lists are stored and returned by reference, so editing a returned list changes this
         * DataBean.
         */
        private List<Long> followUserIdList;
        private List<String> courseUrl;

        private String totalTime;//课程持续时间
        private int timeCount;//持续时间总时间戳

        /**
         * timeCount and totalTime hold two forms of the duration independently. Setting one does
         * not update the other, and nothing here keeps them consistent.
         */
        public int getTimeCount() {
            return timeCount;
        }

        public void setTimeCount(int timeCount) {
            this.timeCount = timeCount;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTechNickName() {
            return techNickName;
        }

        public void setTechNickName(String techNickName) {
            this.techNickName = techNickName;
        }

        public int getTechId() {
            return techId;
        }

        public void setTechId(int techId) {
            this.techId = techId;
        }

        public String getTechHeadUrl() {
            return techHeadUrl;
        }

        public void setTechHeadUrl(String techHeadUrl) {
            this.techHeadUrl = techHeadUrl;
        }

        public String getTechIconUrl() {
            return techIconUrl;
        }

        public void setTechIconUrl(String techIconUrl) {
            this.techIconUrl = techIconUrl;
        }

        public String getTechJobName() {
            return techJobName;
        }

        public void setTechJobName(String techJobName) {
            this.techJobName = techJobName;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getSignUpTotal() {
            return signUpTotal;
        }

        public void setSignUpTotal(int signUpTotal) {
            this.signUpTotal = signUpTotal;
        }

        public int getLiveType() {
            return liveType;
        }

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public int getSupportTotal() {
            return supportTotal;
        }

        public void setSupportTotal(int supportTotal) {
            this.supportTotal = supportTotal;
        }

        public int getIsLive() {
            return isLive;
        }

        public void setIsLive(int isLive) {
            this.isLive = isLive;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public List<Long> getFollowUserIdList() {
            return followUserIdList;
        }

        public void setFollowUserIdList(List<Long> followUserIdList) {
            this.followUserIdList = followUserIdList;
        }

        public List<String> getCourseUrl() {
            return courseUrl;
        }

        public void setCourseUrl(List<String> courseUrl) {
            this.courseUrl = courseUrl;
        }

        /**
         * Prints every field except timeCount; the two lists print through their own toString.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "imageUrl='" + imageUrl + '\'' +
                    ", techNickName='" + techNickName + '\'' +
                    ", techId=" + techId +
                    ", techHeadUrl='" + techHeadUrl + '\'' +
                    ", techIconUrl='" + techIconUrl + '\'' +
                    ", techJobName='" + techJobName + '\'' +
                    ", isFollow=" + isFollow +
                    ", title='" + title + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", signUpTotal=" + signUpTotal +
                    ", liveType=" + liveType +
                    ", supportTotal=" + supportTotal +
                    ", isLive=" + isLive +
                    ", isCollect=" + isCollect +
                    ", state=" + state +
                    ", followUserIdList=" + followUserIdList +
                    ", courseUrl=" + courseUrl +
                    ", totalTime='" + totalTime + '\'' +
                    '}';
        }
    }

    /**
     * Prints data through DataBean.toString, or as null when data is unset.
     */
    @Override
    public String toString() {
        return "CourseDetail{" +
                "data=" + data +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}
