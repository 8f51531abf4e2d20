/*
 * Data holder for an author's id, head image, passport id as a String, nickname, icon, job title
 * and follow flag.
 */
package cn.com.syrerel.modern.module.live.model;

public class TechInfoBean {
    public int techId;
    public String techHeadUrl;
    public String passportId;
    public String techNickName;
    public String techIconUrl;
    public String techJobName;
    public int isFollow;
}
