/*
 * Start-up picture. It is Serializable so it can be put in an Intent or Bundle; title is the only
 * field with a setter, so it alone can change after building.
 */
package cn.com.syrerel.modern.model;

import java.io.Serializable;

/**
 * The start-up picture and where a tap on it leads.
 */
public class LaunchAD implements Serializable {

    private String imageUrl;
    private String url;
    private String typeName;
    private String title;
    private int contentId;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getContentId() {
        return contentId;
    }
}
