/*
 * Holds one tag anchored on an image, with its type, name, description and position given as
 * fractions of the parent size. It can be built from JSON through parseBean and parseList, and it
 * can travel between components as a Parcelable. The Parcel constructor reads the fields in the
 * same order that writeToParcel writes them: productId, type, name, desc, ratioX, ratioY, parentW,
 * parentH and visibility. Both methods must be changed together, or every value after the change
 * is read into the wrong field.
 */
package cn.com.syrerel.modern.module.circle.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * anchorInfo
 * 锚点信息
 */
public class AnchorInfo implements Parcelable {

    public String productId;//产品ID
    public int    type;// 2.品牌；3.家居名；4.风格
    public String name = "";// 类型名称
    public String desc = "";  //红包描述
    public float  ratioX;//标签 x坐标占父容器的 比例（仅在发圈动态使用）
    public float  ratioY;//标签 Y坐标占父容器的 比例（仅在发圈动态使用）

    public  float parentW; //父容器宽度
    public  float parentH; //父容器高度

    public  int     visibility; //锚点标签的显示和隐藏  1显示   2 隐藏
    public  AnchorInfo() {

    }


    protected AnchorInfo(Parcel in) {
        productId = in.readString();
        type = in.readInt();
        name = in.readString();
        desc = in.readString();
        ratioX = in.readFloat();
        ratioY = in.readFloat();
        parentW = in.readFloat();
        parentH = in.readFloat();
        visibility = in.readInt();
    }

    /**
     * Required by Parcelable; typed-list reads such as ImageInfo's anchor list use it to rebuild
     * instances.
     */
    public static final Creator<AnchorInfo> CREATOR = new Creator<AnchorInfo>() {
        @Override
        public AnchorInfo createFromParcel(Parcel in) {
            return new AnchorInfo(in);
        }

        @Override
        public AnchorInfo[] newArray(int size) {
            return new AnchorInfo[size];
        }
    };

    public static AnchorInfo parseBean(JSONObject jObject) {
        AnchorInfo anchorInfo = new AnchorInfo();
        if (jObject != null) {
            // parentW, parentH and visibility are not read from JSON, so they stay 0 after
            // parsing.
            anchorInfo.type = jObject.optInt("type");
            anchorInfo.name =jObject.optString("name", "");
            anchorInfo.desc =jObject.optString("desc", "");
            // optDouble returns NaN for a missing key, so a tag without "ratioX" gets ratioX = NaN
            // rather than 0.
            anchorInfo.ratioX = (float)jObject.optDouble("ratioX");
            anchorInfo.ratioY = (float)jObject.optDouble("ratioY");
            anchorInfo.productId = jObject.optString("productId");
        }

        return anchorInfo;
    }

    public static ArrayList<AnchorInfo> parseList(JSONArray jArray) {
        ArrayList<AnchorInfo> list = new ArrayList<>();
        if (jArray != null) {
            int len = jArray.length();
            for (int i = 0; i < len; i++) {
                // Every element produces one bean; a non-object element yields a bean with only
                // the default empty name and desc.
                list.add(parseBean(jArray.optJSONObject(i)));
            }
        }

        return list;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeFloat(ratioX);
        dest.writeFloat(ratioY);
        dest.writeFloat(parentW);
        dest.writeFloat(parentH);
        dest.writeInt(visibility);
    }
}
