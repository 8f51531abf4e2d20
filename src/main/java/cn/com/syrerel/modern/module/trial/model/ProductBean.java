/*
 * Holds one product's image and id. parseList builds these from a JSON array, and they pass
 * between components as a Parcelable that writes and reads its two strings in one fixed order.
 */
package cn.com.syrerel.modern.module.trial.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product of a trial, from the terminal page's productInfo.
 */
public class ProductBean implements Parcelable {
    public String img;
    public String productId;

    public ProductBean() {
    }

    /**
     * Never returns null: a null array gives an empty list, and entries that are not JSON objects
     * are skipped. A missing key becomes an empty string through optString.
     */
    public static ArrayList<ProductBean> parseList(JSONArray array) {
        ArrayList<ProductBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    ProductBean bean = new ProductBean();
                    bean.img = object.optString("img");
                    bean.productId = object.optString("productId");
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * Reads in writeToParcel's order, img then productId, so the two methods must stay in step.
     */
    protected ProductBean(Parcel in) {
        img = in.readString();
        productId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(productId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel in) {
            return new ProductBean(in);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
