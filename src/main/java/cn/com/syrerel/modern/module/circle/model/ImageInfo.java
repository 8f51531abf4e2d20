/*
 * Describes one picture or video, held either as network URLs (src, videoUrl, tagSrc) or as local
 * paths (path, videoPath, tagPath), together with the tag anchors placed on it. parseBean and
 * parseList build instances from JSON, and they read the local paths only when isLocal is true.
 * The class also crosses component boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor use one fixed order that differs from the field declaration order, so both must be
 * edited together.
 */
package cn.com.syrerel.modern.module.circle.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.brisarex.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageInfo implements Parcelable {
    public  String  src;	 // (网络地址)原图地址
    public  String  path;	 // 本地图片
    public  String  videoUrl;   //视频网络播放地直
    public  String  videoPath;  //本地视频播放地址

    public  String  tagSrc; // (网络地址)图片蒙层（云端）
    public  String  tagPath; // 本地蒙层地址
    public  int     height;
    public  int     width;
    public  int     order;   //图片位置顺序
    /**
     * Starts empty, so addAnchorInfo works on a new instance without any setup.
     */
    public  ArrayList<AnchorInfo> anchorInfoList = new ArrayList<>();
    public  boolean isTagSrc;

    public ImageInfo() {

    }

    protected ImageInfo(Parcel in) {
        src = in.readString();
        path = in.readString();
        height = in.readInt();
        width = in.readInt();
        order = in.readInt();
        tagSrc = in.readString();
        tagPath = in.readString();
        videoUrl = in.readString();
        videoPath = in.readString();
        // The anchors are rebuilt through AnchorInfo.CREATOR, which matches writeTypedList in
        // writeToParcel.
        anchorInfoList = in.createTypedArrayList(AnchorInfo.CREATOR);
        // The boolean travels as a single byte: 1 for true and 0 for false.
        isTagSrc = in.readByte() != 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeString(path);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(order);
        dest.writeString(tagSrc);
        dest.writeString(tagPath);
        dest.writeString(videoUrl);
        dest.writeString(videoPath);
        dest.writeTypedList(anchorInfoList);
        dest.writeByte((byte) (isTagSrc ? 1 : 0));
    }


    public static ImageInfo parseBean(JSONObject jObject, boolean isLocal) {
        ImageInfo bean = new ImageInfo();
        if (jObject != null) {
            bean.src = jObject.optString("src");
            bean.height = jObject.optInt("height");
            bean.width = jObject.optInt("width");
            bean.tagSrc  = jObject.optString("tagSrc");
            bean.videoUrl = jObject.optString("videoUrl");
            // Local paths are read only for local data, so parsing a network response leaves path,
            // tagPath and videoPath null.
            if (isLocal) {
                bean.path = jObject.optString("path");
                bean.tagPath = jObject.optString("tagPath");
                bean.videoPath = jObject.optString("videoPath");
            }
            // Anchors come from the "tagInfo" key; if it is missing, the list is empty rather than
            // null. The fields order and isTagSrc are not read from JSON.
            bean.anchorInfoList = AnchorInfo.parseList(jObject.optJSONArray("tagInfo"));
        }
        return bean;
    }

    public static ArrayList<ImageInfo> parseList(JSONArray jArray, boolean isLocal) {
        ArrayList<ImageInfo> list = new ArrayList<>();
        if (jArray != null) {
            int len = jArray.length();
            for (int i = 0; i < len; i++) {
                list.add(parseBean(jArray.optJSONObject(i), isLocal));
            }
        }
        return list;
    }

    //添加一个锚点
    public  void addAnchorInfo(AnchorInfo anchor){
        anchorInfoList.add(anchor);
    }

    //移除一个锚点
    public void removeAnchorInfo(AnchorInfo anchor){

        // AnchorInfo does not override equals, so only the same instance that was added is
        // removed; an equal-looking copy stays in the list.
        anchorInfoList.remove(anchor);
    }

    //判断是否视频
    public  boolean isVideo(){

        // True if either video field is non-empty. An item with both src and videoUrl set makes
        // isVideo and isImage both true, so callers that must choose one have to decide which
        // check comes first.
        return !StringUtils.isEmpty(videoPath) || !StringUtils.isEmpty(videoUrl);
    }

    //判断是否图片
    public  boolean isImage(){
        return !StringUtils.isEmpty(path) || !StringUtils.isEmpty(src);
    }



}
