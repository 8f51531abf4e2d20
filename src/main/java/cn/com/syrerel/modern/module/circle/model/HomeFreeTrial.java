/*
 * Maps free-trial entries from JSON into beans. parseArray calls parseBean for each element of the
 * array. Ad information is held in adInfo, but the parsing here never fills it.
 */
package cn.com.syrerel.modern.module.circle.model;

import cn.com.syrerel.modern.model.ADList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 免费试用
 */
public class HomeFreeTrial {

    public int    trialID;
    public String title;
    public String imageUrl;
    public int    applyNum;
    public int    trialNum;
    public int    state;             //试用状态 1.未开始   2.进行中  3.已结束
    /**
     * Not set by parseBean, so it stays null after parsing.
     */
    public ADList.CircleTrialAdInfo adInfo;//广告位信息

    /**
     * A null input returns a bean with null strings and 0 ints; missing keys yield "" or 0, so
     * state is 0 when absent, outside the 1 to 3 range.
     */
    public static HomeFreeTrial parseBean(JSONObject jsonObject){
        HomeFreeTrial homeFreeTrial = new HomeFreeTrial();
        if (jsonObject != null){
            homeFreeTrial = new HomeFreeTrial();
            homeFreeTrial.trialID = jsonObject.optInt("trialID");
            homeFreeTrial.imageUrl = jsonObject.optString("imageUrl");
            homeFreeTrial.title = jsonObject.optString("title");
            homeFreeTrial.applyNum = jsonObject.optInt("applyNum");
            homeFreeTrial.trialNum = jsonObject.optInt("trialNum");
            homeFreeTrial.state = jsonObject.optInt("state");
        }
        return homeFreeTrial;
    }

    /**
     * Keeps one bean per array element, in order; a null array gives an empty list.
     */
    public static List<HomeFreeTrial> parseArray(JSONArray jsonArray){
        List<HomeFreeTrial> homeFreeTrialList = new ArrayList<>();
        if (jsonArray != null){
            for (int i = 0 ; i <jsonArray.length() ; i ++){
                HomeFreeTrial homeFreeTrial = parseBean(jsonArray.optJSONObject(i));
                if (homeFreeTrial != null){
                    homeFreeTrialList.add(homeFreeTrial);
                }
            }
        }

        return homeFreeTrialList;
    }


}
