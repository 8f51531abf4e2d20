/*
 * Groups a status code and message with one EventStatus, which holds sign-up and end flags, a type
 * code and a UserInfo of contact fields, all public.
 */
package cn.com.syrerel.modern.model;

public class SpecailEventsStatus {
    public int status;
    public String msg;
    public EventStatus data;

    /**
     * Because an int starts at 0, an EventStatus whose isSignUp and isEnd were never set reads as
     * signed up and ended under the codes noted below.
     */
    public static class EventStatus {
        /**
         * 0 表示是否已报名 （是）
         * 1 表示否
         */
        public int isSignUp;
        public UserInfo userInfo;
        /**
         * 0 表示活动已结束
         * 1 表示活动没有结束
         */
        public int isEnd;
        public int type;
    }

    public static class UserInfo {
        public String name;
        public int sex;
        public String phoneNum;
        public String areaNo;
        public String area;
        public String address;
    }
}
