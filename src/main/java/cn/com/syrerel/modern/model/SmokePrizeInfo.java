package cn.com.syrerel.modern.model;

/**
 * A prize draw's winner.
 */
public class SmokePrizeInfo {

    /**
     * Where the prize goes, and which prize of which course.
     */
    public static class PersonInfo {
        private String userName;
        private String phoneNum;
        private String address;
        private Integer prizeID;
        private int courseId;

        public String getUserName() {
            return userName;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getAddress() {
            return address;
        }

        public Integer getPrizeID() {
            return prizeID;
        }

        public int getCourseId() {
            return courseId;
        }
    }
}
