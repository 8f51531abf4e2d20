/*
 * Holds a topic tag, read from a JSON array or passed between screens as a Parcelable that writes
 * and reads tagId, tagName and order in one fixed order.
 */
package cn.com.syrerel.modern.module.circle.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A topic tag. order is its place among the tags a topic carries.
 */
public class Tags implements Parcelable {
    public String tagId;
    public String tagName;
    public int order;

    public Tags(String tagName) {
        this.tagName = tagName;
    }

    public static ArrayList<Tags> parseList(JSONArray array) {
        // A null array gives an empty list and entries that are not JSON objects are skipped;
        // missing fields read as empty strings, and order is not read, so it stays 0.
        ArrayList<Tags> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    Tags tag = new Tags(object.optString("tagName"));
                    tag.tagId = object.optString("tagId");
                    list.add(tag);
                }
            }
        }
        return list;
    }

    protected Tags(Parcel in) {
        // Reads the fields in the order writeToParcel writes them; a change to one needs the same
        // change in the other.
        tagId = in.readString();
        tagName = in.readString();
        order = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeString(tagName);
        dest.writeInt(order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel in) {
            return new Tags(in);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };
}
