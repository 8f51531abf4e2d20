/*
 * Plain data holder for a home hot topic, with nested image and author records.
 */
package cn.com.syrerel.modern.module.home.model;

public class HomeHotTopic {

    public int topicId;
    public String type;
    public Image image;
    public String title;
    public String desc;
    public User user;
    public int likes;

    /**
     * Image URL together with its width and height.
     */
    public static class Image {
        public String imageUrl;
        public int height;
        public int width;
    }

    public static class User {
        public String nickname;
        public String imageUrl;
        public String techIconUrl;
    }
}
