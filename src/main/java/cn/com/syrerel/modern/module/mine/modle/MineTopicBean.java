/*
 * Holds one page of DataBean entries with status, message and paging counters, as public fields
 * with no logic.
 */
package cn.com.syrerel.modern.module.mine.modle;

import java.util.List;

public class MineTopicBean {
    public int status;
    public String msg;
    public int pageNo;
    public int pageSize;
    public int total;
    public List<DataBean> data;

    public static class DataBean {
        public int topicId;
        public String nickName;
        public String headerImg;
        /**
         * isSupport and isVideo are plain ints and type is a String; nothing here limits their
         * values.
         */
        public int isSupport;
        public int isVideo;
        public String title;
        public String desc;
        public String coverImage;
        public String type;
        public String techIconUrl;
        public int praiseTotal;
    }
}
