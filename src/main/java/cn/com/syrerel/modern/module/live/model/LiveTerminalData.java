/*
 * Top-level response wrapper that carries a status code, a message and the DataBean payload.
 */
package cn.com.syrerel.modern.module.live.model;

public class LiveTerminalData {
    public DataBean data;
    public int status;
    public String msg;


}
