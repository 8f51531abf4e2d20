/*
 * Data holder for a tag list response that can carry either result set: course entries with
 * teacher details and their own tags, or topic entries as CircleTopics, together with otherTagId,
 * tagName and paging counts.
 */
package cn.com.syrerel.modern.module.find.model;

import cn.com.syrerel.modern.module.circle.model.CircleTopics;

import java.util.List;

public class TagListData {

    public int status;
    public String msg;
    /**
     * TagListTopicFragment reads these same otherTagId and tagName keys straight from the raw JSON
     * rather than through this class.
     */
    public int otherTagId;
    public String tagName;
    public int total;
    public int pageNo;
    public int pageSize;

    public List<CourseBean> course;

    public List<CircleTopics> topic;

    public static class CourseBean {
        public String liveTime;
        public int courseId;
        public String title;
        public String imageUrl;
        public String startTime;
        public List<TagBean> tag;
        public int liveType;
        public int watchTotal;
        public int techId;
        public String techNickName;
        public String techHeadUrl;
        public String techJobName;
        public String techIconUrl;
        public int followTotal;

        public static class TagBean {
            public int tagId;
            public String tagName;
        }
    }
}
