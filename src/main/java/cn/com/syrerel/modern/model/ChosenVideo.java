/*
 * JavaBean for one video course entry with its tags and products. It is reached only through
 * getters and setters that store and return the private fields unchanged. Unlike Data it does not
 * implement IndexData, so it cannot go into a list typed by that interface.
 */
package cn.com.syrerel.modern.model;

import cn.com.syrerel.modern.module.home.model.Product;

import java.util.List;

public class ChosenVideo {

    /**
     * The int fields start at 0 and the object fields at null until a setter or a deserializer
     * fills them.
     */
    private int courseId;
    private int techId;
    private int watchTotal;
    private int liveType;
    private String liveTime;
    private String imageUrl;
    private String techJobName;
    private String techNickName;
    private String techIconUrl;
    private String title;
    /**
     * Both lists are held by reference: the setters assign and the getters return the same object,
     * so changes made through a returned list show up here too.
     */
    private List<Tag> tag;
    private List<Product> products;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTechId() {
        return techId;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    public String getTechJobName() {
        return techJobName;
    }

    public void setTechJobName(String techJobName) {
        this.techJobName = techJobName;
    }

    public String getTechNickName() {
        return techNickName;
    }

    public void setTechNickName(String techNickName) {
        this.techNickName = techNickName;
    }

    public String getTechIconUrl() {
        return techIconUrl;
    }

    public void setTechIconUrl(String techIconUrl) {
        this.techIconUrl = techIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWatchTotal() {
        return watchTotal;
    }

    public void setWatchTotal(int watchTotal) {
        this.watchTotal = watchTotal;
    }

    /**
     * The getter is named for the field tag, which holds a list of Tag objects, not a single one.
     */
    public List<Tag> getTag() {
        return tag;
    }

    public void setTag(List<Tag> tag) {
        this.tag = tag;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Leaves out liveType and products, and labels the tag list as tags although the field is tag.
     */
    @Override
    public String toString() {
        return "ChosenVideo{" +
                "courseId=" + courseId +
                ", liveTime='" + liveTime + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", techId=" + techId +
                ", techJobName='" + techJobName + '\'' +
                ", techNickName='" + techNickName + '\'' +
                ", techIconUrl='" + techIconUrl + '\'' +
                ", title='" + title + '\'' +
                ", watchTotal=" + watchTotal +
                ", tags=" + tag +
                '}';
    }

    /**
     * Tag has only a two-argument constructor, so code that builds one by hand must supply both
     * the id and the name.
     */
    public static class Tag {
        private int tagId;
        private String tagName;

        public Tag(int tagId, String tagName) {
            this.tagId = tagId;
            this.tagName = tagName;
        }

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
