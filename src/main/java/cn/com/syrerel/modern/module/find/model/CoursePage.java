/*
 * Plain data holder for a course page response, with a status and message and three lists: focus
 * entries with image and link, teachers with follower and course counts, and tags with id, name
 * and image.
 */
package cn.com.syrerel.modern.module.find.model;

import java.util.List;

public class CoursePage {

    public int status;
    public String msg;

    public List<Focus> focus;
    public List<HotTeacther> hotTeacther;
    public List<TagList> tagList;

    public static class Focus {

        public int contentId;
        public String imageUrl;
        public String title;
        public String typeName;
        public String url;
    }

    public static class HotTeacther {

        public int techId;
        public String techNickName;
        public String techHeadUrl;
        public String techIconUrl;
        public String techJobName;
        public int followTotal;
        public int courseTotal;
    }

    public static class TagList {

        public int tagId;
        public String tagName;
        public String tagImageUrl;
    }
}
