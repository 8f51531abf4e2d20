/*
 * Holds one page of collected courses as read-only data: pageNo and total describe the paging, and
 * data holds the courses. Each Course carries its id, cover, title, teacher name and two counts,
 * with nothing computed here.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

/**
 * One page of the user's collected courses.
 */
public class CourseCollection {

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
     * type 1 is a video course, 2 a live course.
     */
    public static class Course {
        private int courseId;
        /**
         * Values other than 1 and 2 get no handling in this class; callers branch on the int
         * themselves.
         */
        private int type;
        private String imageUrl;
        private String title;
        private String techNickName;
        private int watchTotal;
        private int followTotal;

        public int getCourseId() {
            return courseId;
        }

        public int getType() {
            return type;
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

        public int getWatchTotal() {
            return watchTotal;
        }

        public int getFollowTotal() {
            return followTotal;
        }
    }
}
