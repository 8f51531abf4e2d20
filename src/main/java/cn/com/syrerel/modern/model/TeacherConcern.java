/*
 * Holds one paged result whose items are TeacherConcern.Teachers entries, alongside status,
 * message, page number, page size and total count. Every field is private with a getter and setter
 * and no checks, so ints start at 0 and the list starts null. Unlike TeacherList, neither this
 * class nor its nested type implements Serializable, so instances cannot go through Java object
 * streams.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

public class TeacherConcern {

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
     * setData keeps the given reference and getData returns that same object, so edits on either
     * side show on both. total counts every entry, not just this page: with total 23 and pageSize
     * 10, the last of three pages holds 3.
     */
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

    public List<Teachers> getData() {
        return data;
    }

    public void setData(List<Teachers> data) {
        this.data = data;
    }

    /**
     * A different class from TeacherList.Teachers despite sharing the simple name, so code that
     * imports both must qualify one. This version adds techType, privateCourseTotal, viderTotal
     * and topicCounter, and lacks courseTotal, isFollow and passportId.
     */
    public static class Teachers{
        private int techId;
        private String techJobName;
        private String techNickName;
        private String techIconUrl;
        private int techType;
        private String techDesc;
        private int privateCourseTotal;
        private int viderTotal;
        private int followTotal;
        private String techHeadUrl;
        /**
         * The explicit 0 equals the int default. It is the only field here with an initializer,
         * and it runs on each construction before any setter is called.
         */
        private int topicCounter = 0;

        public int getTopicCounter() {
            return topicCounter;
        }

        public void setTopicCounter(int topicCounter) {
            this.topicCounter = topicCounter;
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

        public int getTechType() {
            return techType;
        }

        public void setTechType(int techType) {
            this.techType = techType;
        }

        public String getTechDesc() {
            return techDesc;
        }

        public void setTechDesc(String techDesc) {
            this.techDesc = techDesc;
        }

        public int getPrivateCourseTotal() {
            return privateCourseTotal;
        }

        public void setPrivateCourseTotal(int privateCourseTotal) {
            this.privateCourseTotal = privateCourseTotal;
        }

        public int getViderTotal() {
            return viderTotal;
        }

        public void setViderTotal(int viderTotal) {
            this.viderTotal = viderTotal;
        }

        public int getFollowTotal() {
            return followTotal;
        }

        public void setFollowTotal(int followTotal) {
            this.followTotal = followTotal;
        }
    }
}
