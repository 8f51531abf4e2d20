/*
 * Parses trial entries for a public trial list and turns two counters into display strings at
 * parse time. applyTotal shows in units of 万 above ten thousand, and count is capped as "999+".
 * parseList maps each array element through parseBean, and missing keys get 0 or an empty string.
 */
package cn.com.syrerel.modern.module.trial.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrialList {

    public int applyState;// 申请状态
    public String applyTotal;// 申请人数，超过一万时以“万”为单位
    public String count;
    public int endTimeCount;
    public String imageUrl;
    public int state;
    public String title;
    public String trialID;

    public static TrialList parseBean(JSONObject obj) {
        TrialList trialList = new TrialList();
        if (obj != null) {
            trialList.applyState = obj.optInt("applyState");
            int applyTotal = obj.optInt("applyTotal");
            // Counts from 10001 to 989999 show in units of 万 with one decimal: 12345 becomes
            // "1.2万". Counts of 990000 and above become "99万+". Other values, including exactly 10000,
            // stay plain numbers.
            if (applyTotal > 10000 && applyTotal < 990000) {
                // The top of the range rounds up: 989999 gives 98.9999, which DecimalFormat "0.0"
                // prints as "99.0万".
                double a = applyTotal * 1.0 / 10000;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                trialList.applyTotal = decimalFormat.format(a) + "万";
            } else if (applyTotal >= 990000) {
                trialList.applyTotal = "99万+";
            } else {
                trialList.applyTotal = applyTotal + "";
            }
            // Values above 1000 show as "999+", so 1001 gives "999+" while exactly 1000 stays
            // "1000".
            int count = obj.optInt("count");
            if (count > 1000) {
                trialList.count = "999+";
            } else {
                trialList.count = count + "";
            }
            trialList.endTimeCount = obj.optInt("endTimeCount");
            trialList.imageUrl = obj.optString("imageUrl");
            trialList.state = obj.optInt("state");
            trialList.title = obj.optString("title");
            trialList.trialID = obj.optString("trialID");
        }
        return trialList;
    }

    /**
     * Returns an empty list for a null array. Elements that are not objects still add a default
     * entry, because parseBean accepts null.
     */
    public static List<TrialList> parseList(JSONArray jsonArray) {
        List<TrialList> trialList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                TrialList trial = parseBean(jsonArray.optJSONObject(i));
                trialList.add(trial);
            }
        }
        return trialList;
    }

    @Override
    public String toString() {
        // Prints only trialID and title, in a brace form without quotes.
        return "{" +
                "trialID:" + trialID+
                ", title:" + title +
                '}';
    }
}
