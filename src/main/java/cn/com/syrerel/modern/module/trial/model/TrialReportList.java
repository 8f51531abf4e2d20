/*
 * Turns server JSON for trial reports into plain objects: parseList maps each array element
 * through parseBean, which copies the scalar fields with the opt getters and merges the two media
 * arrays into one images list through parseUrls. Missing keys give 0 or an empty string instead of
 * throwing. A null array gives an empty list, and a null object gives a report with default fields
 * and a null images list.
 */
package cn.com.syrerel.modern.module.trial.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrialReportList {
    public int reportId;
    public String nickName;
    public String techIconUrl;
    public String headUrl;
    public int attitude;
    public String title;
    public String createTime;
    public String desc;
    public List<Image> images;
    /**
     * One media entry; isVideo is true for entries taken from the videosCover array and false for
     * those from images.
     */
    public static class Image {
        public String url;
        public boolean isVideo;
        public Image(String url, boolean isVideo) {
            this.url = url;
            this.isVideo = isVideo;
        }
    }
    public static TrialReportList parseBean(JSONObject jsonObject) {
        TrialReportList trialReportList = new TrialReportList();
        if (jsonObject != null) {
            trialReportList.reportId = jsonObject.optInt("reportId");
            trialReportList.nickName = jsonObject.optString("nickName");
            trialReportList.techIconUrl = jsonObject.optString("techIconUrl");
            trialReportList.headUrl = jsonObject.optString("headUrl");
            trialReportList.attitude = jsonObject.optInt("attitude");
            trialReportList.title = jsonObject.optString("title");
            trialReportList.createTime = jsonObject.optString("createTime");
            trialReportList.desc = jsonObject.optString("desc");
            JSONArray videoArray = jsonObject.optJSONArray("videosCover");
            JSONArray imgArray = jsonObject.optJSONArray("images");
            trialReportList.images = parseUrls(videoArray, imgArray);
        }
        return trialReportList;
    }
    /**
     * Video entries come first, then image entries, each in array order; for example two covers
     * and three images give five entries flagged true, true, false, false, false. A null array
     * adds nothing.
     */
    private static List<Image> parseUrls (JSONArray videoArray, JSONArray imgArray) {
        List<Image> urls = new ArrayList<Image>();
        if(videoArray != null) {
            for(int i=0;i<videoArray.length();++i) {
                urls.add(new Image(videoArray.optString(i), true));
            }
        }if(imgArray != null) {
            for(int i=0;i<imgArray.length();++i) {
                urls.add(new Image(imgArray.optString(i), false));
            }
        }
        return urls;
    }
    public static List<TrialReportList> parseList(JSONArray jsonArray) {
        List<TrialReportList> mTrialReportLists = new ArrayList<>();
        if(jsonArray != null) {
            for(int i=0;i<jsonArray.length();++i) {
                // A non-object element reaches parseBean as null and still adds a default report,
                // so the result has one entry per array element.
                mTrialReportLists.add(parseBean(jsonArray.optJSONObject(i)));
            }
        }
        return mTrialReportLists;
    }
}
