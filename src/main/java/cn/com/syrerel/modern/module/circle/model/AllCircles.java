/*
 * Turns circle entries from a JSON array into plain beans holding an id, a name, a joined flag and
 * an image URL. parseList hands each element to parseBean.
 */
package cn.com.syrerel.modern.module.circle.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部圈子
 */
public class AllCircles {

    public String  circleId;
    public String  circleName;
    public int     joined;
    public String  imageUrl; //圈子头像

    public static AllCircles parseBean(JSONObject jObject) {
        AllCircles allCircles = new AllCircles();
        // A null object still yields a bean, with null strings and joined 0. Missing keys give ""
        // from optString and 0 from optInt.
        if (jObject != null) {
            allCircles.circleId = jObject.optString("circleId");
            allCircles.circleName = jObject.optString("circleName");
            allCircles.joined = jObject.optInt("joined");
            allCircles.imageUrl = jObject.optString("imageUrl");
        }

        return allCircles;
    }

    public static List<AllCircles> parseList(JSONArray jArray) {
        List<AllCircles> list = new ArrayList<>();
        if (jArray != null) {
            int len = jArray.length();
            for (int i = 0; i < len; i++) {
                // An element that is not an object passes null to parseBean and adds an empty
                // bean, so the list length always equals the array length.
                list.add(parseBean(jArray.optJSONObject(i)));
            }
        }

        return list;
    }


}
