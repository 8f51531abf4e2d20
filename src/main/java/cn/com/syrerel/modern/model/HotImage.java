package cn.com.syrerel.modern.model;

/**
 * The picture pushed over the home page; date ("MM-dd") is the day it was pushed.
 */
public class HotImage {

    private String contentId;
    private String date;
    private String imageUrl;
    private String title;
    private String desc;
    private String url;
    private String typeName;

    public String getContentId() {
        return contentId;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getTypeName() {
        return typeName;
    }
}
