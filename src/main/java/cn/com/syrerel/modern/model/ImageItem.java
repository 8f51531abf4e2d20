/*
 * One album image with a mutable selected flag, so a picker can toggle it in place; selected
 * starts false.
 */
package cn.com.syrerel.modern.model;

/**
 * One image of a phone album.
 */
public class ImageItem {

    private String imagePath;
    private boolean selected;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
