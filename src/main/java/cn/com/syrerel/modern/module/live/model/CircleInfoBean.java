/*
 * Data holder for a circle's id, cover, title, description and joined flag.
 */
package cn.com.syrerel.modern.module.live.model;

public class CircleInfoBean {
    public int circleId;
    public String imageUrl;
    public String title;
    public String desc;
    public int isJoined;
}
