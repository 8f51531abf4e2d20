/*
 * Holds one page of the special events reply as read-only data: pageNo and total describe the
 * paging, and data holds the events on that page as PcLayActivity items. There are no setters and
 * nothing is checked here, so data stays null if it is never filled in.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

/**
 * One page of the special events list.
 */
public class ActivityList {

    private int pageNo;
    private int total;
    private List<PcLayActivity> data;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotal() {
        return total;
    }

    public List<PcLayActivity> getData() {
        return data;
    }

    /**
     * One event. type 1 is an article opened by url; other types open by activityID.
     */
    public static class PcLayActivity {
        private int type;
        private String imageUrl;
        private String title;
        private String intro;
        private String activityID;
        private String url;

        public int getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getActivityID() {
            return activityID;
        }

        public String getUrl() {
            return url;
        }
    }
}
