/*
 * Read-only home entrance: a picture, a label and a subtitle, plus a contentId or url for its
 * target. contentId is a string, so it is never parsed as a number here.
 */
package cn.com.syrerel.modern.model;

/**
 * A quick entrance on the home page.
 */
public class Enter {

    private String imageUrl;
    private String typeName;
    private String contentId;
    private String url;
    private String subTitle;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getUrl() {
        return url;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
