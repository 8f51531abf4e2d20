/*
 * Holds one page of DataBean entries with paging counters, status and message as public fields;
 * data stays null until assigned, so readers check it first.
 */
package cn.com.syrerel.modern.module.mine.modle;

import java.util.List;

public class MineCircleBean {
    public int pageNo;
    public int pageSize;
    public int status;
    public int total;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public int circleId;
        public String name;
        public String introduction;
        public String coverImage;
        public int memberTotal;
        public int topicTotal;
    }
}
