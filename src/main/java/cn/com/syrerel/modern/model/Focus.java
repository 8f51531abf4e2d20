/*
 * Home focus slide. adInfo is the only field with a setter, so an ad is attached after the object
 * is built, and until then adInfo stays null and the slide is a plain picture.
 */
package cn.com.syrerel.modern.model;

/**
 * A home focus picture, or an ad put in its place (adInfo set).
 */
public class Focus {

    private String imageUrl;
    private String typeName;
    private String url;
    private String title;
    private int contentId;
    private ADList.ADInfo adInfo;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getContentId() {
        return contentId;
    }

    public ADList.ADInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(ADList.ADInfo adInfo) {
        this.adInfo = adInfo;
    }
}
