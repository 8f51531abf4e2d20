/*
 * Read-only category picture for the home top-right icon: a picture and a title, plus typeName,
 * contentId and url describing the target.
 */
package cn.com.syrerel.modern.model;

/**
 * The category picture behind the home page's top-right icon.
 */
public class RightCat {

    private String typeName;
    private String imageUrl;
    private String url;
    private String title;
    private int contentId;

    public String getTypeName() {
        return typeName;
    }

    public String getImageUrl() {
        return imageUrl;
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
}
