/*
 * Describes one item by an int drawable, a text label, a Class reference and an int countId, plus
 * two optional image strings. The six-argument constructor first delegates to the four-argument
 * one, then sets image and imageSelected, which the shorter constructor leaves null.
 */
package cn.com.syrerel.modern.model;

public class MainBottomItem {
    private int drawable;
    private String image;
    private String imageSelected;
    private String text;
    /**
     * Raw Class type, so any class can be stored without a compile-time check of which one.
     */
    private Class obj;
    private int countId;

    public MainBottomItem(int drawable, String text, Class obj, int countId) {
        this.drawable = drawable;
        this.text = text;
        this.obj = obj;
        this.countId = countId;
    }

    public MainBottomItem(int drawable, String image, String imageSelected, String text, Class obj, int countId) {
        this(drawable, text, obj, countId);
        this.image = image;
        this.imageSelected = imageSelected;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Class getObj() {
        return obj;
    }

    public void setObj(Class obj) {
        this.obj = obj;
    }

    public int getCountId() {
        return countId;
    }

    public void setCountId(int countId) {
        this.countId = countId;
    }

    /**
     * image and imageSelected have no setters, so they keep the value given at construction.
     */
    public String getImage() {
        return image;
    }

    public String getImageSelected() {
        return imageSelected;
    }
}
