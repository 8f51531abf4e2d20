/*
 * Holds one page of TeacherList.Teachers entries plus a list of TeacherLevel entries and the
 * status, message and paging fields. Fields are private with getter and setter pairs and no
 * checks, so ints start at 0 and lists start null. Writing an instance with Java object streams
 * also requires each List value to be a serializable implementation such as ArrayList; otherwise
 * the write fails with NotSerializableException.
 */
package cn.com.syrerel.modern.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes level and data. TeacherLevel implements Serializable, so
 * a level list with entries can be written too.
 */
public class TeacherList implements Serializable{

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
     * Kept apart from data: level entries are only id and title pairs, and no code here links a
     * Teachers entry to a level.
     */
    private List<TeacherLevel> level;

    private List<Teachers> data;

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

    /**
     * Returns the stored list itself, so changes made through the result change this TeacherList.
     */
    public List<TeacherLevel> getLevel() {
        return level;
    }

    public void setLevel(List<TeacherLevel> level) {
        this.level = level;
    }

    public List<Teachers> getData() {
        return data;
    }

    public void setData(List<Teachers> data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared in any of the three classes, so Java derives one from each
     * class's shape. Adding, removing or retyping a field changes that value, and objects written
     * before the change then fail to read back with InvalidClassException.
     */
    public static class TeacherLevel implements Serializable{
        private int techLevelId;
        private String title;

        public int getTechLevelId() {
            return techLevelId;
        }

        public void setTechLevelId(int techLevelId) {
            this.techLevelId = techLevelId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Not the same class as TeacherConcern.Teachers, though both share the simple name. It must
     * stay Serializable: if it did not implement Serializable, writing a TeacherList whose data
     * held any entry would fail. Being static, it holds no hidden reference to an outer
     * TeacherList.
     */
    public static class Teachers implements Serializable{
        private int techId;
        private String techJobName;
        private String techNickName;
        private String techIconUrl;
        private String techDesc;
        private int followTotal;
        private int courseTotal;
        /**
         * An int, not a boolean; no values are defined for it in this class.
         */
        private int isFollow;
        private String techHeadUrl;
        private int passportId;

        public int getPassportId() {
            return passportId;
        }

        public void setPassportId(int passportId) {
            this.passportId = passportId;
        }

        public String getTechHeadUrl() {
            return techHeadUrl;
        }

        public void setTechHeadUrl(String techHeadUrl) {
            this.techHeadUrl = techHeadUrl;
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

        public String getTechDesc() {
            return techDesc;
        }

        public void setTechDesc(String techDesc) {
            this.techDesc = techDesc;
        }

        public int getFollowTotal() {
            return followTotal;
        }

        public void setFollowTotal(int followTotal) {
            this.followTotal = followTotal;
        }

        public int getCourseTotal() {
            return courseTotal;
        }

        public void setCourseTotal(int courseTotal) {
            this.courseTotal = courseTotal;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        /**
         * Prints eight of the ten fields, leaving out techHeadUrl and passportId. String values
         * appear in single quotes, and a null one prints as the text null.
         */
        @Override
        public String toString() {
            return "Teachers{" +
                    "techId=" + techId +
                    ", techJobName='" + techJobName + '\'' +
                    ", techNickName='" + techNickName + '\'' +
                    ", techIconUrl='" + techIconUrl + '\'' +
                    ", techDesc='" + techDesc + '\'' +
                    ", followTotal=" + followTotal +
                    ", courseTotal=" + courseTotal +
                    ", isFollow=" + isFollow +
                    '}';
        }
    }
}
