/*
 * Holds one page of DataBean entries with paging counters, status and message, all as public
 * fields with no logic.
 */
package cn.com.syrerel.modern.module.mine.modle;

import java.util.List;

public class MineCommendPage {
    public List<DataBean> data;
    public String msg;
    public int pageNo;
    public int pageSize;
    public int status;
    public int total;

    public static class DataBean {
        public String nickname;
        public String userHeadUrl;
        public String techIconUrl;
        public String techJob;
        public int type;
        public String comeFrom;
        public long time;
        public int status;
        public int contentId;
        public int replyType;
        /**
         * comment, and its image list below it, stay null until assigned, so code walking
         * entry.comment.image must check each level.
         */
        public CommentBean comment;

        public static class CommentBean {
            public String content;
            public List<ImageBean> image;

            public static class ImageBean {
                public String imageUrl;
                public String largeImageUrl;
            }
        }
    }
}
