/*
 * A chat line built once through the constructor, with no setters. timestamp is stored, but only
 * id, name and message have getters.
 */
package cn.com.syrerel.modern.model;

/**
 * One chat line shown over a video: who sent it and what.
 */
public class VideoChatShowMsg {

    private String accountId;
    private String accountName;
    private int timestamp;
    private String message;

    public VideoChatShowMsg(String accountId, String accountName, int timestamp, String message) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.timestamp = timestamp;
        this.message = message;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getMessage() {
        return message;
    }
}
