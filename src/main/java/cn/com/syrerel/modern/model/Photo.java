/*
 * An album photo. It is Serializable so it can be put in an Intent; note that the selected setter
 * is named setIsSelected, not setSelected.
 */
package cn.com.syrerel.modern.model;

import java.io.Serializable;

/**
 * A picked photo, passed between the album screens.
 */
public class Photo implements Serializable {

    private String imagePath;
    private boolean isSelected;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
