/*
 * Data holder for the URL, description and image used when sharing.
 */
package cn.com.syrerel.modern.module.live.model;

public class ShareInfoBean {
    public String shareUrl;
    public String shareDesc;
    public String shareImageUrl;
}
