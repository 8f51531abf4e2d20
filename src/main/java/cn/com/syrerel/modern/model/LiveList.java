/*
 * Models one paged result that carries three sections besides its paging fields: a single
 * TodayLive entry, a list of TodayForecast entries, and the page items as a list of LiveVideo,
 * each of which can hold its own list of LiveTag. Every class here keeps private fields behind
 * plain getter and setter pairs, with no checks and no constructors, so ints read 0 and references
 * read null until set. The three entry types repeat the same tech* teacher fields but are
 * unrelated classes with no shared parent, so code handling all three must read each one
 * separately.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

/**
 * status and msg report the outcome, while pageNo, pageSize and total describe paging. For
 * example, total 45 with pageSize 10 spans five pages, the last holding 5 items, though no code
 * here computes or checks that.
 */
public class LiveList {

    //请求状态
    private int status;

    //请求信息
    private String msg;

    //当前页
    private int pageNo;

    //每页显示条数
    private int pageSize;

    //总条数
    private int total;

    /**
     * A single object rather than a list, so a missing entry shows up as null, not as an empty
     * collection.
     */
    private TodayLive todayLive;

    /**
     * A null list means it was never set, and an empty list means it was set with no entries;
     * callers iterating it should test for null first.
     */
    private List<TodayForecast> todayYG;

    /**
     * Its size is not tied to pageSize by anything in this class, so a caller cannot assume a full
     * page.
     */
    private List<LiveVideo> data;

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

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public TodayLive getTodayLive() {
        return todayLive;
    }

    public void setTodayLive(TodayLive todayLive) {
        this.todayLive = todayLive;
    }

    public List<TodayForecast> getTodayYG() {
        return todayYG;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are seen here.
     */
    public void setTodayYG(List<TodayForecast> todayYG) {
        this.todayYG = todayYG;
    }

    /**
     * Returns the stored list object, not a copy, so sorting or removing items through the result
     * changes this LiveList.
     */
    public List<LiveVideo> getData() {
        return data;
    }

    public void setData(List<LiveVideo> data) {
        this.data = data;
    }

    /**
     * Has the course, title, image, watch count and tech* fields of LiveVideo plus desc, but no
     * tag list, liveTime or startTime.
     */
    public static class TodayLive {
        private int courseId;
        private int liveType;
        private String title;
        private String desc;
        private String imageUrl;
        /**
         * An int, so the largest count it can hold is 2147483647.
         */
        private int watchTotal;
        private int techId;
        private String techHeadUrl;
        private String techJobName;
        private String techNickName;
        private String techIconUrl;

        public String getTechHeadUrl() {
            return techHeadUrl;
        }

        public void setTechHeadUrl(String techHeadUrl) {
            this.techHeadUrl = techHeadUrl;
        }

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getWatchTotal() {
            return watchTotal;
        }

        public void setWatchTotal(int watchTotal) {
            this.watchTotal = watchTotal;
        }
    }

    /**
     * Trades TodayLive's desc and watchTotal for startTime and timerTotal. startTime is a raw
     * String, so no time format is enforced or parsed here.
     */
    public static class TodayForecast {
        private int courseId;
        private int liveType;
        private String imageUrl;
        private int techId;
        private String techHeadUrl;
        private String techJobName;
        private String techNickName;
        private String techIconUrl;
        private String title;
        private String startTime;
        private int timerTotal;

        public String getTechHeadUrl() {
            return techHeadUrl;
        }

        public void setTechHeadUrl(String techHeadUrl) {
            this.techHeadUrl = techHeadUrl;
        }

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

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getTimerTotal() {
            return timerTotal;
        }

        public void setTimerTotal(int timerTotal) {
            this.timerTotal = timerTotal;
        }

        @Override
        public String toString() {
            // Concatenates name=value pairs into one line. String values and timerTotal are
            // wrapped in single quotes, and a null String prints as the text null between them.
            return "TodayForecast{" +
                    "courseId=" + courseId +
                    ", liveType=" + liveType +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", techId=" + techId +
                    ", techJobName='" + techJobName + '\'' +
                    ", techNickName='" + techNickName + '\'' +
                    ", techIconUrl='" + techIconUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", timerTotal='" + timerTotal + '\'' +
                    '}';
        }
    }

    /**
     * Keeps liveTime and startTime as two independent Strings; nothing here derives one from the
     * other or parses either.
     */
    public static class LiveVideo{
        private int courseId;
        private int liveType;
        private String title;
        private String liveTime;
        private String startTime;
        private String imageUrl;
        /**
         * May be null or empty; each LiveTag is only an int id and a name.
         */
        private List<LiveTag> tag;
        private int watchTotal;
        private int techId;
        private String techHeadUrl;
        private String techJobName;
        private String techNickName;
        private String techIconUrl;

        public String getTechHeadUrl() {
            return techHeadUrl;
        }

        public void setTechHeadUrl(String techHeadUrl) {
            this.techHeadUrl = techHeadUrl;
        }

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

        public String getLiveTime() {
            return liveTime;
        }

        public void setLiveTime(String liveTime) {
            this.liveTime = liveTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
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

        public List<LiveTag> getTag() {
            return tag;
        }

        /**
         * Keeps the given list reference, so a caller that later edits its list edits this video's
         * tags too.
         */
        public void setTag(List<LiveTag> tag) {
            this.tag = tag;
        }

        /**
         * Nested two levels deep, so outside code names it LiveList.LiveVideo.LiveTag. Being
         * static, it can be created without any LiveVideo instance.
         */
        public static class LiveTag {
            private int tagId;
            private String tagName;

            public int getTagId() {
                return tagId;
            }

            public void setTagId(int tagId) {
                this.tagId = tagId;
            }

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }
    }
}
