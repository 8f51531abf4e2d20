/*
 * Builds winner records from JSON and derives each avatar address from the user id instead of
 * reading it from the response; parseList applies parse to each element and returns an empty list
 * for a null array.
 */
package cn.com.syrerel.modern.module.trial.model;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Winners {

    public String userID;//ID,
    public String userName;//名字,
    public String headerUrl;// 头像地址


    public static Winners parse(JSONObject obj) {
        Winners w = new Winners();
        w.userID = obj.optString("userID");
        // The JSON key is the lowercase username, unlike the field name.
        w.userName = obj.optString("username");
        String headPre = Config.PRE_ACCOUNT_HEAR_URL;
        String temp = StringUtils.divisionByP(String.valueOf(w.userID), 2, "/");
        // Address is the configured prefix, then the id as reshaped by StringUtils.divisionByP,
        // then a slash, the id and the _100x100 suffix.
        w.headerUrl = headPre + temp + "/" + w.userID + "_100x100";
        return w;
    }

    public static List<Winners> parseList(JSONArray array){
        List<Winners> list = new ArrayList<>();
        if (array != null) {
            for(int i =0;i<array.length();i++){
                list.add(parse(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
