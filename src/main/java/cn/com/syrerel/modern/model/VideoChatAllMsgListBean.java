/*
 * Holds a JSON response of a message, a status code and a list of chat messages, filled by Gson
 * through reflection. @SerializedName maps the capitalised JSON keys onto camelCase fields, while
 * msg and status match their keys by name. Each list element becomes a nested MsgListEntity with
 * sender, timestamp and text.
 */
package cn.com.syrerel.modern.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoChatAllMsgListBean {

    /**
     * msg : 获取成功
     * status : 1
     * MsgList : [{"From_Account":"10002","MsgTimestamp":1448873424,"Text":"hello"},{"From_Account":"10002","MsgTimestamp":1448873432,"Text":"hdsa"},{"From_Account":"10002","MsgTimestamp":1448873440,"Text":"12313"},{"From_Account":"10002","MsgTimestamp":1448873555,"Text":"好极了"}]
     */
    private String msg;
    /**
     * An int, so a missing status key leaves it at 0.
     */
    private int status;
    @SerializedName("MsgList")
    private List<MsgListEntity> msgList;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsgList(List<MsgListEntity> msgList) {
        this.msgList = msgList;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, or null if the response had no MsgList key.
     */
    public List<MsgListEntity> getMsgList() {
        return msgList;
    }

    /**
     * Static, so Gson can construct it without an enclosing VideoChatAllMsgListBean instance.
     */
    public static class MsgListEntity {
        /**
         * From_Account : 10002
         * MsgTimestamp : 1448873424
         * Text : hello
         */
        @SerializedName("From_Account")
        private String fromAccount;
        /**
         * Read as int; a sample value such as 1448873424 fits, since int holds up to 2147483647.
         */
        @SerializedName("MsgTimestamp")
        private int msgTimestamp;
        @SerializedName("Text")
        private String text;

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public void setMsgTimestamp(int msgTimestamp) {
            this.msgTimestamp = msgTimestamp;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public int getMsgTimestamp() {
            return msgTimestamp;
        }

        public String getText() {
            return text;
        }
    }
}
