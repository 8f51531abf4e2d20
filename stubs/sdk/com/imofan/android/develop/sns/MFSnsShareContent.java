// Stand-in for the Mofang SNS SDK's share content.
package com.imofan.android.develop.sns;

public class MFSnsShareContent {
    private String image;

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setContent(String content) {
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setUrl(String url) {
    }

    public void setWapUrl(String wapUrl) {
    }

    public void setHideContent(String hideContent) {
    }
}
