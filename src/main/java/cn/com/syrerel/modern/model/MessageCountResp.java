/*
 * Groups a status code and message with a nested MessageCount of four int totals, all in public
 * fields read and written directly.
 */
package cn.com.syrerel.modern.model;

public class MessageCountResp {

    public int status;
    public String msg;
    public MessageCount data;

    public static class MessageCount {

        /**
         * 系统消息总数
         */
        public int sysTotal;

        /**
         * 用户消息总数
         */
        public int userTotal;

        public int commentTotal;
        public int praiseTotal;

        /**
         * Prints only sysTotal and userTotal; commentTotal and praiseTotal do not appear in this
         * string.
         */
        @Override
        public String toString() {
            return "MessageCount{" +
                    "sysTotal=" + sysTotal +
                    ", userTotal=" + userTotal +
                    '}';
        }
    }

    @Override
    public String toString() {
        // data is appended through its own toString, and a null data prints as the text null.
        return "MessageCountResp{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }
}
