/*
 * Parses reply entries from JSON into display-ready beans. It formats the millisecond timestamp
 * and the support count as strings and turns the "image" array into Image items. parseList applies
 * parseBean to each element of an array.
 */
package cn.com.syrerel.modern.module.circle.model;

import cn.com.brisarex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WonderfulReply {
    /**
     * Shared by all parses; the pattern gives strings like "03.15 09:30" in the device's default
     * time zone.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("MM.dd HH:mm");

    public String createTime;
    public String message;
    public String nickName;
    public String messageId;
    public String headUrl;
    public String techIconUrl;
    public String techId;
    public String userId;
    public int supportState;
    public String supportTotal;
    public List<Image> images;

    /**
     * Holds a thumbnail URL and a large image URL; the constructor reads both from one JSON
     * object.
     */
    public static class Image {
        public String imageUrl;
        public String largeImageUrl;

        public Image(JSONObject object) {
            imageUrl = object.optString("imageUrl");
            largeImageUrl = object.optString("largeImageUrl");
        }

        public static List<Image> parseList(JSONArray array) {
            List<Image> list = new ArrayList<Image>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Image(array.optJSONObject(i)));
                }
            }
            return list;
        }
    }

    public static WonderfulReply parseBean(JSONObject obj) {
        WonderfulReply bean = new WonderfulReply();
        if (obj != null) {
            //time单位是毫秒
            long createTime = obj.optLong("createTime");
            // A missing createTime becomes 0, which is formatted as the epoch in local time.
            bean.createTime = df.format(createTime);
            bean.message = obj.optString("message");
            bean.nickName = obj.optString("nickName");
            bean.messageId = obj.optString("messageId");
            bean.headUrl = obj.optString("headUrl");
            bean.techIconUrl = obj.optString("techIconUrl");
            bean.techId = obj.optString("techId");
            bean.userId = obj.optString("userId");
            bean.supportState = obj.optInt("supportState");
            // The count is stored as a display string, formatted by StringUtils.formatNum.
            bean.supportTotal = StringUtils.formatNum(obj.optInt("supportTotal"));
            // The JSON key is "image" in the singular; a missing key gives an empty list.
            bean.images = Image.parseList(obj.optJSONArray("image"));
        }
        return bean;
    }

    /**
     * A non-object element becomes a bean with default fields, so the list is as long as the
     * array.
     */
    public static List<WonderfulReply> parseList(JSONArray array) {
        List<WonderfulReply> list = new ArrayList<WonderfulReply>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseBean(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
