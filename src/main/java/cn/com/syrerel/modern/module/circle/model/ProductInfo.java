package cn.com.syrerel.modern.module.circle.model;

import cn.com.brisarex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfo {
    public String title;
    public double score;
    public double price;
    public String spec;
    public String imageUrl;
    public double pcScore;
    public String productId;
    public String productImage;
    public String productName;
    public String productSpecs;
    public double productPrice;
    public String brandName;

    public String getName() {
        // With no title the name is built from the other set, e.g. productName "X1" and brandName
        // "Acme" give "X1 Acme".
        return StringUtils.isEmpty(title) ? productName + " " + brandName : title;
    }

    public double getScore() {
        // A real score of 0 cannot be told apart from a missing one, so it also falls back to
        // pcScore.
        return score == 0 ? pcScore : score;
    }

    public double getPrice() {
        return price == 0 ? productPrice : price;
    }

    public String getSpec() {
        return StringUtils.isEmpty(spec) ? productSpecs : spec;
    }

    public String getUrl() {
        return StringUtils.isEmpty(imageUrl) ? productImage : imageUrl;
    }

    public static ProductInfo parseBean(JSONObject object) {
        ProductInfo bean = new ProductInfo();
        if (object != null) {
            bean.productId = object.optString("productId");
            bean.imageUrl = object.optString("imageUrl");
            bean.title = object.optString("title");
            bean.score = object.optDouble("score", 0.0);
            bean.price = object.optDouble("price", 0.0);
            bean.spec = object.optString("spec");
            bean.productImage = object.optString("productImage");
            bean.productName = object.optString("productName");
            bean.brandName = object.optString("brandName");
            bean.productSpecs = object.optString("productSpecs");
            bean.pcScore = object.optDouble("pcScore", 0.0);
            bean.productPrice = object.optDouble("productPrice", 0.0);
        }
        return bean;
    }

    /**
     * optJSONObject gives null for an element that is not an object, and parseBean(null) returns a
     * bean with default fields, so the list is as long as the array.
     */
    public static List<ProductInfo> parseList(JSONArray array) {
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseBean(array.optJSONObject(i)));
            }
        }
        return list;
    }

}
