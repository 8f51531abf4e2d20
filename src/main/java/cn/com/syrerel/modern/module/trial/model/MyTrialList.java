/*
 * Turns the server's JSON for the user's own trials into plain objects: one entry per trial, each
 * holding its failure messages and its products. The list parsers walk a JSON array and call a
 * per-object parser that reads every key with the opt getters, so a missing key leaves 0 or an
 * empty string and a null object still yields an instance with default fields. Each failure
 * message gets the trial's editType, isGroup and trialID copied onto it. Those three fields must
 * therefore be parsed before the message array.
 */
package cn.com.syrerel.modern.module.trial.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTrialList {
    public int applyState;//进度状态
    public String imageUrl;
    public int isGroup;
    public String trialID;
    public int editType;//编辑页面类型
    public List<ReportFailMessage> message;
    public String reportEndTime;
    public String time;//申请列表显示时间
    public String title;
    public List<ProductInfo> productInfo;

    public static MyTrialList parse(JSONObject object) {
        MyTrialList trialList = new MyTrialList();
        if (object != null) {
            trialList.applyState = object.optInt("applyState");
            trialList.imageUrl = object.optString("imageUrl");
            trialList.isGroup = object.optInt("isGroup");
            trialList.trialID = object.optString("trialID");
            trialList.editType = object.optInt("editType");
            // editType, isGroup and trialID are assigned above so this call can stamp their parsed
            // values onto every message. If this line ran earlier, the messages would get 0, 0 and
            // null instead.
            trialList.message = ReportFailMessage.parseList(object.optJSONArray("message"),trialList.editType,trialList.isGroup,trialList.trialID);
            trialList.reportEndTime = object.optString("reportEndTime");
            trialList.time = object.optString("time");
            trialList.title = object.optString("title");
            trialList.productInfo = ProductInfo.parseList(object.optJSONArray("productInfo"));
        }
        return trialList;
    }

    /**
     * Returns a new list, which is empty when the array is null. An element that is not a JSON
     * object still adds an entry, because parse turns a null object into a default instance.
     */
    public static List<MyTrialList> parseList(JSONArray jsonArray) {
        List<MyTrialList> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MyTrialList trial = parse(jsonArray.optJSONObject(i));
                list.add(trial);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "MyTrialList{" +
                "trialID='" + trialID + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * A failure reason for one product, carrying copies of its parent trial's editType, isGroup
     * and trialID so it can be handled without the parent.
     */
    public static class ReportFailMessage {
        public String product;
        public String reason;
        public int editType;//编辑页面类型
        public int isGroup;
        public String trialID;

        /**
         * Every element, including one that is not an object and so has null product and reason,
         * gets the three parent values written onto it after parsing.
         */
        public static List<ReportFailMessage> parseList (JSONArray jsonArray,int editType,int isGroup,String trialID) {
            List<ReportFailMessage> list = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ReportFailMessage failMessage = parse(jsonArray.optJSONObject(i));
                    failMessage.editType = editType;
                    failMessage.isGroup = isGroup;
                    failMessage.trialID = trialID;
                    list.add(failMessage);
                }
            }
            return list;
        }

        private static ReportFailMessage parse(JSONObject object) {
            ReportFailMessage failMessage = new ReportFailMessage();
           if (object!=null) {
               failMessage.product = object.optString("product");
               failMessage.reason = object.optString("reason");
           }
            return failMessage;
        }
    }

    /**
     * Nested product entry that reads productId and reportId. It is separate from the
     * package-level ProductInfo, which has different keys and is Parcelable.
     */
    public static class ProductInfo {
        public String imageUrl;
        public String name;
        public int productId;
        public String reportId;

        public static List<ProductInfo> parseList(JSONArray jsonArray) {
            List<ProductInfo> list = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProductInfo priinfo = parse(jsonArray.optJSONObject(i));
                    list.add(priinfo);
                }
            }
            return list;
        }

        private static ProductInfo parse(JSONObject object) {
            ProductInfo productInfo = new ProductInfo();
            if (object != null) {
                productInfo.imageUrl = object.optString("imageUrl");
                productInfo.name = object.optString("name");
                productInfo.productId = object.optInt("productId");
                productInfo.reportId = object.optString("reportId");
            }
            return productInfo;
        }
    }
}
