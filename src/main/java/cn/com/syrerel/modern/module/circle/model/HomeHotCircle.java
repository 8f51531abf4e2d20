/*
 * Maps hot-circle entries from JSON into beans holding an id, a name, an image and a joined flag.
 * parseList adds one parseBean result for each array element.
 */
package cn.com.syrerel.modern.module.circle.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子主页热门圈子
 */
public class HomeHotCircle {

    public String circleId;
    public String circleName;
    public String imageUrl;
    public int    isJoined; //加入状态 0:未加入 1:已加入


    public static HomeHotCircle parseBean(JSONObject jsonObject){
        HomeHotCircle homeHotCircle = new HomeHotCircle();
        // Without this object the bean keeps null strings and isJoined 0, which reads as not
        // joined.
        if (jsonObject != null){
            homeHotCircle.circleId = jsonObject.optString("circleId");
            homeHotCircle.circleName = jsonObject.optString("circleName");
            homeHotCircle.imageUrl = jsonObject.optString("imageUrl");
            homeHotCircle.isJoined = jsonObject.optInt("isJoined");
        }
        return homeHotCircle;
    }

    public static List<HomeHotCircle> parseList(JSONArray jsonArray){
        List<HomeHotCircle> homeHotCircles = new ArrayList<>();
        if (jsonArray != null){
            for (int i = 0 ; i < jsonArray.length() ; i++){
                // Non-object elements still add an empty bean, so the output length matches the
                // array length.
                homeHotCircles.add(parseBean(jsonArray.optJSONObject(i)));
            }
        }
        return homeHotCircles;
    }
}
