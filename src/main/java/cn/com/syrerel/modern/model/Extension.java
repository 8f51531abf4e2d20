package cn.com.syrerel.modern.model;

/**
 * An extension image among the hot videos; type 1 like an ad.
 */
public class Extension implements IndexData {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getType() {
        return 1;
    }
}
