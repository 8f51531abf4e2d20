/*
 * Holds a topic draft (id, title, content, media items and tags) and moves it between forms: a
 * request body map for upload, a JSON draft in shared preferences under "sp_topic"/"key_topic",
 * and a Parcel. During upload, the filter methods pick the items that have a local path but no
 * remote URL yet, and the replace methods copy the returned URLs back by matching those local
 * paths. getImageList and resetImageList work as a pair: the first sets positions and sets the
 * videos aside in videoList, and the second must follow to merge the edited pictures with those
 * videos.
 */
package cn.com.syrerel.modern.module.circle.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.utils.JsonTypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTopic implements Parcelable {
    /**
     * "0" is also what parseBean uses when the stored draft has no topicId.
     */
    public String topicId = "0";
    public String title = "";
    public String content = "";
    public ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
    public ArrayList<Tags> tags = new ArrayList<Tags>();

    /**
     * Written only by getImageList and read by resetImageList; it is parcelled so that the pair
     * still works after the object passes through a Parcel.
     */
    private List<ImageInfo> videoList = new ArrayList<ImageInfo>();

    /**
     * Upload body: "data" and "tags" are JSON array strings, and tags are sent as bare ids. As a
     * side effect, the images are renumbered from 1.
     */
    public Map<String, String> convertToBodyMap() {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("topicId", topicId);
        bodyMap.put("title", title);
        bodyMap.put("content", content);
        bodyMap.put("data", imagesToJSONArray(images, false));
        bodyMap.put("tags", tagsToJSONArray(tags, false));
        return bodyMap;
    }

    /**
     * In cache form each tag becomes an object with id and name, so Tags.parseList can rebuild it.
     * In upload form only the id is written. In cache form, a tag whose put throws is left out of
     * the array.
     */
    private String tagsToJSONArray(List<Tags> tags, boolean isCache) {
        JSONArray array = new JSONArray();
        if (tags != null) {
            for (Tags tag : tags) {
                if (isCache) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("tagId", tag.tagId);
                        object.put("tagName", tag.tagName);
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    array.put(tag.tagId);
                }
            }
        }
        return array.toString();
    }

    //把当前对象转为Json方法中有判空处理，创建对象时，默认就给个空的List
    private String imagesToJSONArray(List<ImageInfo> images, boolean isCache) {
        JSONArray data = new JSONArray();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                // Renumbers the live objects, so three items get orders 1, 2 and 3; this
                // overwrites the 0-based orders set by getImageList.
                images.get(i).order = i + 1;
            }
            for (ImageInfo image : images) {
                JSONObject imgObj = new JSONObject();
                try {
                    imgObj.put("order", image.order);
                    imgObj.put("src", image.src);
                    imgObj.put("width", image.width);
                    imgObj.put("height", image.height);
                    imgObj.put("tagSrc", image.tagSrc);
                    imgObj.put("videoUrl", image.videoUrl);

                    if (isCache) {
                        imgObj.put("path", image.path);
                        imgObj.put("tagPath", image.tagPath);
                        imgObj.put("videoPath", image.videoPath);
                    }
                    JSONArray tagInfoArray = new JSONArray();
                    for (AnchorInfo info : image.anchorInfoList) {
                        JSONObject tagObj = new JSONObject();
                        tagObj.put("type", info.type);
                        tagObj.put("name", info.name);
                        tagObj.put("desc", info.desc);
                        tagObj.put("ratioX", info.ratioX);
                        tagObj.put("ratioY", info.ratioY);
                        tagObj.put("productId", info.productId);
                        tagInfoArray.put(tagObj);
                    }
                    imgObj.put("tagInfo", tagInfoArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Added even if a put threw partway, so the entry may lack later fields.
                data.put(imgObj);
            }
        }
        return data.toString();
    }


    /**
     * Overwrites any earlier draft. The helper strings are parsed back into JSONArray so the draft
     * stores nested arrays rather than quoted strings.
     */
    public void saveToCache(Context ctx) {
        JSONObject object = new JSONObject();
        try {
            object.put("topicId", topicId);
            object.put("title", title);
            object.put("content", content);
            object.put("data", new JSONArray(imagesToJSONArray(images, true)));
            object.put("tags", new JSONArray(tagsToJSONArray(tags, true)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferencesUtils.setPreferences(ctx, "sp_topic", "key_topic", object.toString());
    }

    /**
     * When nothing is stored, or JsonTypeUtils rejects the value, an empty JSONObject is returned,
     * so callers always get an object.
     */
    public static JSONObject getCache(Context ctx) {
        JSONObject object = new JSONObject();
        String value = PreferencesUtils.getPreference(ctx, "sp_topic", "key_topic", "");
        try {
            if (JsonTypeUtils.isJsonObject(value)) {
                object = new JSONObject(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Clears the whole "sp_topic" preference set, not only the draft key.
     */
    public static void clearCache(Context ctx) {
        PreferencesUtils.clearPreference(ctx, "sp_topic");
    }

    public static UploadTopic getLocalBean(Context ctx) {
        // isLocal true asks ImageInfo.parseList to read the local paths saved by saveToCache.
        return parseBean(getCache(ctx), true);
    }

    public static boolean hasCache(Context ctx) {
        UploadTopic bean = getLocalBean(ctx);
        // Uses the same test as hasEdit, but on the bean rebuilt from preferences.
        return !StringUtils.isEmpty(bean.title) || !StringUtils.isEmpty(bean.content) || !bean.images.isEmpty() || !bean.tags.isEmpty();
    }

    public boolean hasEdit() {
        return !StringUtils.isEmpty(title) || !StringUtils.isEmpty(content) || !images.isEmpty() || !tags.isEmpty();
    }


    /**
     * The isLocal flag goes only to ImageInfo.parseList; tags are always parsed the same way.
     */
    public static UploadTopic parseBean(JSONObject object, boolean isLocal) {
        UploadTopic bean = new UploadTopic();
        if (object != null) {
            bean.topicId = object.optString("topicId", "0");
            bean.title = object.optString("title");
            bean.content = object.optString("content");
            bean.images = ImageInfo.parseList(object.optJSONArray("data"), isLocal);
            bean.tags = Tags.parseList(object.optJSONArray("tags"));
        }
        return bean;
    }

    public int getVideoCount() {
        int count = 0;
        for (ImageInfo info : images) {
            if (info.isVideo()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Pending video uploads: items that have a local videoPath but no videoUrl yet.
     */
    public ArrayList<ImageInfo> filterVideoUnUpload() {
        ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
        for (ImageInfo info : images) {
            if (StringUtils.isEmpty(info.videoUrl) && !StringUtils.isEmpty(info.videoPath)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * With tagSrc true it picks non-video items that have a tagPath but no tagSrc; with false it
     * picks any item, videos included, that has a path but no src.
     */
    public ArrayList<ImageInfo> filterImageUnUpload(boolean tagSrc) {
        ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
        for (ImageInfo info : images) {
            if (tagSrc) {
                if (StringUtils.isEmpty(info.tagSrc) && !StringUtils.isEmpty(info.tagPath)&&!info.isVideo()) {
                    list.add(info);
                }
            } else if (StringUtils.isEmpty(info.src) && !StringUtils.isEmpty(info.path)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Sets 0-based orders and splits the items. For example, [picture, video, picture] gets orders
     * 0, 1 and 2, returns the two pictures, and leaves the video in videoList.
     */
    public ArrayList<ImageInfo> getImageList() {
        videoList.clear();
        ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
        for (int i = 0; i < images.size(); i++) {
            ImageInfo info = images.get(i);
            info.order = i;
            if (!info.isVideo()) {
                list.add(info);
            } else {
                videoList.add(info);
            }
        }
        return list;
    }

    /**
     * Merges the given pictures with the saved videos and sorts them by order, so each video goes
     * back to its position, e.g. order 1 between pictures 0 and 2. Collections.sort is stable, so
     * on equal orders the pictures come before the videos.
     */
    public void resetImageList(List<ImageInfo> imageList) {
        List<ImageInfo> temp = new ArrayList<ImageInfo>();
        temp.addAll(imageList);
        temp.addAll(videoList);
        //重新排序后填入
        Collections.sort(temp, new Comparator<ImageInfo>() {
            @Override
            public int compare(ImageInfo lhs, ImageInfo rhs) {
                return lhs.order - rhs.order;
            }
        });
        images.clear();
        images.addAll(temp);
    }

    /**
     * Checks every draft item against every result. The tagPath, path and videoPath matches are
     * tested on their own, so one result can update several fields. Empty URLs and zero sizes
     * never overwrite what is already there.
     */
    public void replaceAllValue(List<ImageInfo> sucInfo) {
        if (images != null && sucInfo != null && sucInfo.size() > 0) {
            for (ImageInfo old : images) {
                for (ImageInfo suc : sucInfo) {
                    if (old.tagPath != null && old.tagPath.equals(suc.tagPath)) {
                        if (!StringUtils.isEmpty(suc.tagSrc)) {
                            old.tagSrc = suc.tagSrc;
                        }
                    }

                    if (old.path != null && old.path.equals(suc.path)) {
                        if (!StringUtils.isEmpty(suc.src)) {
                            old.src = suc.src;
                            if (suc.width != 0) {
                                old.width = suc.width;
                            }
                            if (suc.height != 0) {
                                old.height = suc.height;
                            }
                        }
                    }

                    if (old.videoPath != null && old.videoPath.equals(suc.videoPath)) {
                        if (!StringUtils.isEmpty(suc.videoUrl)) {
                            old.videoUrl = suc.videoUrl;
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike replaceAllValue, this copies empty values too. An image whose tagPath or path is
     * null never matches.
     */
    public void replaceImageValue(List<ImageInfo> sucContent, boolean tagSrc) {
        if (images != null && sucContent != null && sucContent.size() > 0) {
            for (ImageInfo ii1 : images) {
                for (ImageInfo ii2 : sucContent) {
                    // tagSrc chooses which pair is matched: tagPath/tagSrc, or path/src with width
                    // and height.
                    if (tagSrc) {
                        if (ii1.tagPath != null && ii1.tagPath.equals(ii2.tagPath)) {
                            ii1.tagSrc = ii2.tagSrc;
                        }
                    } else {
                        if (ii1.path != null && ii1.path.equals(ii2.path)) {
                            ii1.src = ii2.src;
                            if (ii2.width != 0) {
                                ii1.width = ii2.width;
                            }
                            if (ii2.height != 0) {
                                ii1.height = ii2.height;
                            }
                        }
                    }
                }
            }
        }
    }

    public void replaceVideoValue(List<ImageInfo> sucVideoContent) {
        if (images != null && sucVideoContent != null && sucVideoContent.size() > 0) {
            for (ImageInfo ii1 : images) {
                for (ImageInfo ii2 : sucVideoContent) {
                    // An image whose videoPath is null never matches.
                    if (ii1.videoPath != null && ii1.videoPath.equals(ii2.videoPath)) {
                        // Copied even when empty, unlike replaceAllValue.
                        ii1.videoUrl = ii2.videoUrl;
                    }
                }
            }
        }
    }

    public void addImage(ImageInfo image) {
        this.images.add(image);
    }

    public void addImageList(List<ImageInfo> list) {
        this.images.addAll(list);
    }

    public void addTag(String tagName) {
        // The new tag is built from its name only.
        this.tags.add(new Tags(tagName));
    }

    public void addTagList(List<Tags> list) {
        this.tags.addAll(list);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topicId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeTypedList(images);
        dest.writeTypedList(tags);
        dest.writeTypedList(videoList);
    }

    public UploadTopic() {
    }

    protected UploadTopic(Parcel in) {
        this.topicId = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.images = in.createTypedArrayList(ImageInfo.CREATOR);
        this.tags = in.createTypedArrayList(Tags.CREATOR);
        // The third list is read back into videoList, so a pending resetImageList still finds its
        // videos.
        this.videoList = in.createTypedArrayList(ImageInfo.CREATOR);
    }

    public static final Parcelable.Creator<UploadTopic> CREATOR = new Parcelable.Creator<UploadTopic>() {
        @Override
        public UploadTopic createFromParcel(Parcel source) {
            return new UploadTopic(source);
        }

        @Override
        public UploadTopic[] newArray(int size) {
            return new UploadTopic[size];
        }
    };
}
