package cn.com.pc.framwork.model;

/** One row of the cdn table: a key, its data, time to live in seconds and when it was stored. */
public class CDNDBModel {
    public int id;
    public String key;
    public String data;
    public int ttl;
    public String time;
}
