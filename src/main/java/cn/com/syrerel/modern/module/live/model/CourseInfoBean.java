/*
 * Data holder for a course's text details, such as title, notice, outline and description, with
 * timing, counters and a list of id and name tags.
 */
package cn.com.syrerel.modern.module.live.model;

import java.util.List;

public class CourseInfoBean {
    public String title;
    public String notice;
    public String totalTime;
    public long startTime;
    public List<TagBean> tag;
    public String outline;
    public String courseDesc;
    public int supportTotal;
    public int browse;

    public static class TagBean{
        public int tagId;
        public String tagName;
    }

}
