/*
 * Maps focus-image entries from JSON into beans holding an id, a link, an image, a title and a
 * type name. parseList turns each array element into one bean.
 */
package cn.com.syrerel.modern.module.circle.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 焦点图
 */
public class HomeFocus {

    public int    contentId;   //活动ID
    public String url;       //活动链接
    public String imageUrl;    //活动图片
    public String title;       //标题
    public String typeName;    //活动类型


    /**
     * A null input returns a bean with null strings and contentId 0; missing keys give "" or 0.
     */
    public static HomeFocus parseBean (JSONObject jsonObject){
        HomeFocus homeFocus = new HomeFocus();
        if (jsonObject != null){
            homeFocus = new HomeFocus();
            homeFocus.contentId = jsonObject.optInt("contentId");
            homeFocus.imageUrl = jsonObject.optString("imageUrl");
            homeFocus.title = jsonObject.optString("title");
            homeFocus.typeName = jsonObject.optString("typeName");
            homeFocus.url = jsonObject.optString("url");
        }
        return homeFocus;
    }

    public static List<HomeFocus> parseList(JSONArray jsonArray){
        List<HomeFocus> homeFocuses = new ArrayList<>();
        if (jsonArray != null){
            for (int i = 0 ; i < jsonArray.length() ; i++){
                HomeFocus homeFocus = parseBean(jsonArray.optJSONObject(i));
                if (homeFocus != null){
                    // The bean added here is a second parse of the same element, so it holds the
                    // same values as the one just checked.
                    homeFocuses.add(HomeFocus.parseBean(jsonArray.optJSONObject(i)));
                }
            }
        }
       // A null array yields an empty list.
       return  homeFocuses;
    }
}
