/*
 * One page of the user's video or live courses: pageNo and total describe the paging, and data
 * holds the courses. Each Course is read-only and nothing is computed here.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

/**
 * One page of the user's video or live courses.
 */
public class VideoCourse {

    private int pageNo;
    private int total;
    private List<Course> data;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotal() {
        return total;
    }

    public List<Course> getData() {
        return data;
    }

    /**
     * state 1 not started (date is when it starts), 2 live, 3 ended.
     */
    public static class Course {
        private int courseId;
        private String imageUrl;
        private String title;
        private String techNickName;
        private int state;
        /**
         * A string used as given; per the type comment it applies only while state is 1.
         */
        private String date;

        public int getCourseId() {
            return courseId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTechNickName() {
            return techNickName;
        }

        public int getState() {
            return state;
        }

        public String getDate() {
            return date;
        }
    }
}
