/*
 * Carries share content between screens, and is Serializable so it can travel in an Intent or
 * Bundle. Callers fill it through setters, and each share channel reads only the getters it needs.
 * Every field is optional here; strings left unset stay null and showTitleAndContentTogether stays
 * false.
 */
package cn.com.syrerel.modern.model;

import java.io.Serializable;

/**
 * What a share sends: title, message, link and picture, the Weibo text, and a snapshot for WeChat.
 */
public class ShareEntity implements Serializable {

    private String title;
    private String shareMessage;
    private String url;
    private String shareImgUrl;
    /**
     * Kept apart from shareMessage so the Weibo text can differ from the message the other
     * channels get.
     */
    private String shareWeiBoContent;
    private String wxSnapshopPath;
    private String hiddenContent;
    private boolean showTitleAndContentTogether;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getShareWeiBoContent() {
        return shareWeiBoContent;
    }

    public void setShareWeiBoContent(String shareWeiBoContent) {
        this.shareWeiBoContent = shareWeiBoContent;
    }

    public String getWxSnapshopPath() {
        return wxSnapshopPath;
    }

    public void setWxSnapshopPath(String wxSnapshopPath) {
        this.wxSnapshopPath = wxSnapshopPath;
    }

    public String getHiddenContent() {
        return hiddenContent;
    }

    public void setShowTitleAndContentTogether(boolean showTitleAndContentTogether) {
        this.showTitleAndContentTogether = showTitleAndContentTogether;
    }
}
