/*
 * Maps the home page activity entries from JSON into beans. parseArray walks the array and calls
 * parseBean for each element; missing keys become 0 or "".
 */
package cn.com.syrerel.modern.module.circle.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子主页活动信息
 */
public class HomeEvent {
    public int    contentId;   //活动ID
    public int    iconType;    //活动标签; 1正在进行, 2人气最旺,3新上
    public int    focus;       //是否为焦点
    public String url;         //活动链接
    public String title;       //标题
    public String imageUrl;    //活动图片
    public String typeName;    //活动类型


    /**
     * A null input still returns a bean, with null strings and 0 for the ints; missing keys give
     * "" and 0.
     */
    public static HomeEvent parseBean(JSONObject jsonObject){
        HomeEvent homeEvent = new HomeEvent();
        if (jsonObject != null){
            homeEvent = new HomeEvent();
            homeEvent.contentId = jsonObject.optInt("contentId");
            homeEvent.title = jsonObject.optString("title");
            homeEvent.imageUrl = jsonObject.optString("imageUrl");
            homeEvent.typeName = jsonObject.optString("typeName");
            homeEvent.iconType = jsonObject.optInt("iconType");
            homeEvent.focus = jsonObject.optInt("focus");
            homeEvent.url = jsonObject.optString("url");
        }
        return homeEvent;
    }

    /**
     * A null array yields an empty list rather than null, so callers can iterate without a null
     * check.
     */
    public static List<HomeEvent> parseArray(JSONArray jsonArray){
        List<HomeEvent> homeEvents = new ArrayList<>();
        if (jsonArray != null){
            homeEvents = new ArrayList<>();
            // The list keeps one bean per array element, in array order.
            for (int i = 0 ; i < jsonArray.length() ; i++){
                HomeEvent homeEvent = parseBean(jsonArray.optJSONObject(i));
                if (homeEvent != null){
                    homeEvents.add(homeEvent);
                }
            }
        }
        return homeEvents;
    }

}
