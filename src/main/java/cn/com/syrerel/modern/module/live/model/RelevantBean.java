/*
 * Holds the related content of a course: one topic, with its image and author, and a list of
 * related courses. Each nested class is a plain field holder, so the shape of the parsed data has
 * to match these field names and types.
 */
package cn.com.syrerel.modern.module.live.model;

import java.util.List;

public class RelevantBean {

    public TopicBean topic;
    public List<CourseBean> course;

    /**
     * A topic carries its image dimensions, author details, support flag, like count, video flag,
     * type, title, description and id.
     */
    public static class TopicBean {

        public ImageBean image;
        public UserBean user;
        public int isSupport;
        public int likes;
        public int hasVideo;
        public String type;


        public String title;
        public String desc;


        public int topicId;

        public static class UserBean{
            public String imageUrl;
            public String nickname;
            public String techIconUrl;

        }

        public static class ImageBean{
            public int width;
            public int height;
            public String imageUrl;
        }

    }



    /**
     * A related course; here startTime is a String, unlike the long startTime in BaseInfoBean, and
     * liveType and liveTime sit next to it.
     */
    public static class CourseBean{

        public int courseId;
        public String title;
        public String nickname;
        public String imageUrl;
        public int browse;
        public String rank;


        public String startTime;

        public int liveType;
        public String liveTime;

    }



}
