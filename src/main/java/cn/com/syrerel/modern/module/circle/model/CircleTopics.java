package cn.com.syrerel.modern.module.circle.model;

import cn.com.syrerel.modern.http.JSONHelper;
import cn.com.syrerel.modern.model.ADList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One card of a topic grid. type says which: "app" or "wap" is a topic (opened in the app's or
 * the web terminal), "enter" a block of circle entrances, "ad" a tag card (ad), and "realAd" the
 * hot-topic ad (hotTopicAdInfo) put in by the app, oldType keeping what the card was before.
 */
public class CircleTopics {
    public String type;
    public String oldType;
    public ADList.ADInfo hotTopicAdInfo;
    public List<CircleEntrances> circleEntrances;
    public CircleEntrances ad;

    public int topicId;
    public String title;
    public String coverImage;
    public int isVideo;
    public String nickName;
    public String headerImg;
    public String techIconUrl;
    public int praiseTotal;

    public static List<CircleTopics> parseList(JSONArray array) {
        if (array == null) {
            return new ArrayList<>();
        }
        return JSONHelper.getList(array.toString(), CircleTopics.class);
    }

    /**
     * An entrance: a circle, tag or page, opened through URIUtils by typeName, url and contentId.
     * adUrl, when set, is an ad picture shown instead of imageUrl.
     */
    public static class CircleEntrances {
        public String title;
        public String imageUrl;
        public String adUrl;
        public String url;
        public String typeName;
        public int contentId;
    }
}
