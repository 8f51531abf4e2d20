/*
 * Holds one page of Concern entries with paging counters, status and message, mapped by Gson where
 * a field's JSON key differs from its Java name. Both classes keep their fields private behind
 * plain getters and setters, and each offers a no-argument constructor next to an all-fields one.
 * @SerializedName ties dataList to the key data and, in Concern, id, actor and nickName to techId,
 * techJobName and nickname. The other fields match by their Java names under Gson's default
 * naming, so renaming them changes which key they read.
 */
package cn.com.syrerel.modern.module.mine.modle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MineConcern{

    /**
     * msg is left out of the six-argument constructor, so it stays null there unless setMsg or
     * deserialization fills it.
     */
    private String msg ;

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /*
    * 当前页
    * */
    private int page;
    /*
    * 分页大小
    * */
    private int pageSize;
    /*
    * 分页码
    * */
    private int pageNo;
    /*
    * 状态
    * */
    private int status;
    /*
    * 数据总量
    * */
    private int total;
    /*
    * 数据实体
    * */
    @SerializedName("data")
    private ArrayList<Concern> dataList;

    public MineConcern() {
    }

    /**
     * Sets both page and pageNo from separate arguments; nothing ties them together, and msg is
     * not among them.
     */
    public MineConcern(int page, int pageSize, int pageNo, int status, int total, ArrayList<Concern> dataList) {
        this.page = page;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.status = status;
        this.total = total;
        this.dataList = dataList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it alter this object; it is
     * null when no data was set.
     */
    public ArrayList<Concern> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Concern> dataList) {
        this.dataList = dataList;
    }

    public static class Concern {
    /*
    * 头像
    * */
        private String headImg;
    /*
    * 编号
    * */
        @SerializedName("techId")
        private int id = 0;
    /*
    * 达人类型
    * */
        @SerializedName("techJobName")
        private String actor;
    /*
    * 作品
    * */
        private int courseCounter;
    /*
    * 粉丝
    * */
        private int fansCounter;
    /*
    * 帖子
    * */
        private int topicCounter;
    /*
    * 图标
    * */
        private String iconUrl;
    /*
    * 是否关注
    * */
        private int isFocus;
    /*
    * 达人名字
    * */
        @SerializedName("nickname")
        private String nickName;
    /*
    * 用户类型
    * */
        private int type;
    /*
    * 达人ID；
    * */
        private int passportId;

        /**
         * passportId is a separate field from id, which reads techId; the two are never linked
         * here.
         */
        public int getPassportId() {
            return passportId;
        }

        public void setPassportId(int passportId) {
            this.passportId = passportId;
        }

        /**
         * Gson uses this no-argument constructor when present, so id keeps its initial 0 when the
         * JSON has no techId.
         */
        public Concern() {
        }

        /**
         * Argument order differs from field order, and several adjacent parameters share int or
         * String types, so swapped arguments such as fansCounter and courseCounter still compile;
         * match callers to this order.
         */
        public Concern(int id, String actor, int courseCounter, int fansCounter, String headImg, String iconUrl, int isFocus, String nickName, int topicCounter, int type, int passportId) {
            this.id = id;
            this.actor = actor;
            this.courseCounter = courseCounter;
            this.fansCounter = fansCounter;
            this.headImg = headImg;
            this.iconUrl = iconUrl;
            this.isFocus = isFocus;
            this.nickName = nickName;
            this.topicCounter = topicCounter;
            this.type = type;
            this.passportId = passportId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getActor() {
            return actor;
        }

        public void setActor(String actor) {
            this.actor = actor;
        }

        public int getCourseCounter() {
            return courseCounter;
        }

        public void setCourseCounter(int courseCounter) {
            this.courseCounter = courseCounter;
        }

        public int getFansCounter() {
            return fansCounter;
        }

        public void setFansCounter(int fansCounter) {
            this.fansCounter = fansCounter;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /**
         * isFocus is returned as the raw int from the data, not a boolean.
         */
        public int getIsFocus() {
            return isFocus;
        }

        public void setIsFocus(int isFocus) {
            this.isFocus = isFocus;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getTopicCounter() {
            return topicCounter;
        }

        public void setTopicCounter(int topicCounter) {
            this.topicCounter = topicCounter;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


    }
}
