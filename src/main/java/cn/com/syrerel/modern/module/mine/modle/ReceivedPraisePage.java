/*
 * Holds one page of ReceivedPraiseBean entries with status, message and paging counters, as public
 * fields with no logic or checks.
 */
package cn.com.syrerel.modern.module.mine.modle;

import java.util.List;

public class ReceivedPraisePage {

    public int status;
    public String msg;
    public int pageNo;
    public int pageSize;
    public int total;
    public List<ReceivedPraiseBean> data;

    public static class ReceivedPraiseBean{
        public String title;
        public int contentId;
        public String imageUrl;
        public int supportType;
        public String techIconUrl;
        public String techJob;
        public int type;
        public String userHeadUrl;
        public int status;
        /**
         * time is a long, so values beyond the int range fit without overflow.
         */
        public long time;
        public int bipId;
    }

}
