/*
 * Holds a trial report while it is edited and submitted: a list of content cards (title, text,
 * image, video) and a list of score items. initReport fills both from JSON and puts a title card
 * at index 0, and the add and get helpers let a UI edit the cards in place. Before submission,
 * filterImageContent and filterVideoUnUpload pick cards whose local files still need uploading,
 * and replaceMsgValue writes the returned remote addresses back into matching cards.
 * convertToBodyMap then builds the form fields. In doing so it removes the title card, copies its
 * text into title and renumbers cardId, so contentList changes after that call.
 */
package cn.com.syrerel.modern.module.trial.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrialReport {
    public String title = "";//标题
    public String trialID;//试用ID
    public String sex = "";//性别
    public String skin = "";//肤质

    public int totalScore; // 总评分
    public int productID;// 产品ID
    public int attitude;
    public int commentId;//点评ID
    public int fromApp;//点评来源

    /**
     * After initReport, index 0 holds the title card (cType -1) until contentToJSONArray removes
     * it.
     */
    public List<Content> contentList = new ArrayList();//试用报告内容集合
    public List<Score> scoreList = new ArrayList();//评分指标

    public static class Content extends ImageInfo {
        public int cType;//cType(0:文本,1:图片,2:视频, -1:标题)
        public int cardId;//排序id
        public String msg = "";
        public Content() {

        }

        public Content(int cType) {
            this.cType = cType;
        }

        /**
         * For image and video cards the message is also stored as src, the address field inherited
         * from ImageInfo. Text and title cards leave src untouched.
         */
        public Content(int cType,int cardId,String msg) {
            this.cType = cType;
            this.cardId = cardId;
            if (cType == 1 || cType == 2) {
                this.src = msg;
            }
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Content{" +
                    "cType=" + cType +
                    ", cardId=" + cardId +
                    ", msg='" + msg + '\'' +
                    '}';
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel source) {
                return new Content(source);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The inherited ImageInfo fields are written first and this class's fields after them. The
         * Parcel constructor below reads them in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int i) {
            super.writeToParcel(dest, i);
            dest.writeInt(this.cType);
            dest.writeInt(this.cardId);
            dest.writeString(this.msg);
        }
        protected Content(Parcel in) {
            super(in);
            this.cType = in.readInt();
            this.cardId = in.readInt();
            this.msg = in.readString();
        }
    }

    public static class Score {
        public int value; // 分数
        public String projectID;
        public String projectName = ""; // 分数名称
        public String projectType = "";
    }

    /**
     * Only reads the editable fields. trialID, productID and fromApp are not taken from the JSON
     * and must be set by the caller. Both lists are replaced with newly parsed ones.
     */
    public void initReport(JSONObject data) {
        if (data != null) {
            title = data.optString("title");
            attitude = data.optInt("attitude");
            commentId = data.optInt("commentId");
            sex = data.optString("sex");
            skin = data.optString("skin");
            totalScore = data.optInt("totalScore");
            JSONArray contentArray = data.optJSONArray("content");
            contentList = parseContentList(contentArray);
            // The title is turned into a card with cType -1 and cardId 0 at index 0, so it can be
            // edited like the others.
            contentList.add(0,new Content(-1,0,title));
            JSONArray scoreArray = data.optJSONArray("score");
            scoreList = parseScoreList(scoreArray);
        }

    }

    /**
     * Skips elements that are not objects. A missing "value" leaves the score at 0, which
     * isAllScoreHasValue treats as unscored.
     */
    private List<Score> parseScoreList(JSONArray array) {
        List<Score> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject scoreObj = array.optJSONObject(i);
                if (scoreObj != null) {
                    Score score = new Score();
                    score.projectID = scoreObj.optString("projectID");
                    score.projectName = scoreObj.optString("projectName");
                    score.projectType = scoreObj.optString("projectType");
                    score.value = scoreObj.optInt("value");
                    list.add(score);
                }
            }
        }
        return list;
    }

    private List<Content> parseContentList(JSONArray array) {
        List<Content> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject cObj = array.optJSONObject(i);
                if (cObj != null) {
                    // videoUrl is set separately because the constructor takes only type, id and
                    // message.
                    Content content = new Content(cObj.optInt("cType"),cObj.optInt("cardId"),cObj.optString("msg"));
                    content.videoUrl = cObj.optString("videoUrl");
                    list.add(content);
                }
            }
        }
        return list;
    }

    /**
     * 获取文本内容总长度
     */
    public int getContentTextLength() {
        // Counts only text cards (cType 0); title and media cards do not count. For example, cards
        // [-1 "abc", 0 "hello", 1 url, 0 "hi"] give 5 + 2 = 7.
        int length = 0;
        for (int i = 0; i < contentList.size(); i++) {
            if (getContentType(i) == 0) {
                length += getContent(i).msg.length();
            }
        }

        return length;
    }

    /**
     * 评论完整性检查
     */
    public boolean isCommentComplete(boolean isCoscmetics) {
        // The first failed check decides the result. Cosmetics need attitude > 0, a nonzero value
        // on every score and a non-empty skin. Other products need attitude > 0, totalScore > 0
        // and a non-empty sex.
        boolean isComment = true;
        if (isCoscmetics) {
            if (attitude <= 0 ) {
                isComment = false;
            } else if (!isAllScoreHasValue()) {
                isComment = false;
            } else if (StringUtils.isEmpty(skin)) {
                isComment = false;
            }
        } else {
            if (attitude <= 0 ) {
                isComment = false;
            } else if (totalScore <= 0) {
                isComment = false;
            } else if (StringUtils.isEmpty(sex)) {
                isComment = false;
            }
        }

        return isComment;
    }

    /**
     * A null or empty list counts as fully scored. Any item still at 0 fails the check, while a
     * negative value passes.
     */
    public boolean isAllScoreHasValue() {
        if (scoreList != null) {
            for (int i = 0; i < scoreList.size(); i++) {
                Score score = scoreList.get(i);
                if (score.value == 0) {
                    return false;
                }
            }
        }

        return true;
    }

    public Map<String,String> convertToBodyMap() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("trialID", trialID);
        bodyMap.put("attitude", String.valueOf(attitude));
        bodyMap.put("commentId", String.valueOf(commentId));
        bodyMap.put("fromApp", String.valueOf(fromApp));
        bodyMap.put("productID", String.valueOf(productID));
        bodyMap.put("totalScore", String.valueOf(totalScore));
        // contentToJSONArray must run before "title" is put below, because it moves the title
        // card's text into title and removes that card from contentList.
        bodyMap.put("content", contentToJSONArray(contentList));
        bodyMap.put("score", scoreToJSONArray(scoreList));
        bodyMap.put("sex", sex);
        bodyMap.put("skin", skin);
        bodyMap.put("title", title);
        return bodyMap;
    }

    /**
     * 过滤提交参数，得到含有图片或者视频路径上传的成员
     */
    public ArrayList<ImageInfo> filterImageContent() {
        ArrayList<ImageInfo> list = new ArrayList<>();
        if (contentList != null) {
            for (Content content : contentList) {
                if (isImage(content)) {
                    list.add(content);
                }
            }
        }
        return list;
    }

    //过滤需要上传的图片
    private boolean isImage(Content content) {
        boolean isImage = false;
        // Image and video cards whose msg is still empty, meaning no remote address yet, and which
        // have a local path are the ones still waiting to be uploaded.
        if (content.cType == 1 || content.cType == 2) {
            if (StringUtils.isEmpty(content.msg) && !StringUtils.isEmpty(content.path)) {
                isImage = true;
            }
        }
        return isImage;
    }

    /**
     * 过滤未上传视频
     */
    public ArrayList<ImageInfo> filterVideoUnUpload() {
        ArrayList<ImageInfo> list = new ArrayList<>();
        if (contentList != null) {
            for (Content content : contentList) {
                if (isVideo(content)) {
                    list.add(content);
                }
            }
        }
        return list;
    }

    private boolean isVideo(Content content) {
        boolean isVideo = false;
        // A video card needs its video file uploaded when it has a local videoPath but no videoUrl
        // yet.
        if (content.cType == 2) {
            if (StringUtils.isEmpty(content.videoUrl) && !StringUtils.isEmpty(content.videoPath)) {
                isVideo = true;
            }
        }
        return isVideo;
    }

    /**
     * 替换提交参数中msg为图片的地址和视频的地址
     */
    public void replaceMsgValue(List<ImageInfo> sucContent) {
        // Compares every card with every uploaded entry by local path. A matching image path with
        // a non-empty src sets msg, and a matching video path with a non-empty videoUrl sets
        // videoUrl. Cards with a null path or videoPath are never matched on that path.
        if (contentList != null && sucContent != null && sucContent.size() > 0) {
            for(Content c : contentList) {
                for (ImageInfo ii : sucContent) {
                    if (c.path != null && c.path.equals(ii.path) && !StringUtils.isEmpty(ii.src)) {
                        c.msg = ii.src;
                    }
                    if (c.videoPath != null && c.videoPath.equals(ii.videoPath) && !StringUtils.isEmpty(ii.videoPath) && !StringUtils.isEmpty(ii.videoUrl)) {
                        c.videoUrl = ii.videoUrl;
                        LogUtil.e("VideoUpload", "成功替换视频：" + ii.videoPath + " url:" + ii.videoUrl);
                    }
                }
            }
        }
    }

    public String contentToJSONArray(List<Content> contentList) {
        JSONArray array = new JSONArray();
        if (contentList != null) {
            // 标题卡片从内容中移出，单独作为 title 提交
            if (!contentList.isEmpty() && contentList.get(0).cType == -1) {
                title = contentList.remove(0).msg;
            }

            // Renumbers the remaining cards from 1 without gaps, so after the title card is
            // removed three cards get cardIds 1, 2 and 3 whatever their old ids were.
            for (int i=0;i < contentList.size();i++) {
                contentList.get(i).cardId = i+1;
            }

            for (Content content : contentList) {
                JSONObject object =  new JSONObject();
                try {
                    object.put("cType", content.cType);
                    object.put("cardId", content.cardId);

                    // Only video cards carry a videoUrl key. All other types send just cType,
                    // cardId and msg.
                    if (content.cType == 2) {
                        object.put("videoUrl",content.videoUrl);
                    }
                    object.put("msg", content.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
        }
        return array.toString();
    }

    /**
     * Rebuilds the score list from the product's score items with values at 0, dropping any values
     * set earlier.
     */
    public void initScore(List<ProductInfo.Score> psl) {
        scoreList.clear();
        if (psl != null) {
            for (int i = 0,size = psl.size(); i < size ; i++) {
                Score score = new Score();
                score.projectID = psl.get(i).projectID;
                score.projectType = psl.get(i).projectType;
                score.projectName = psl.get(i).projectName;
              scoreList.add(score);
            }
        }
    }

    /**
     * Sets only the first item whose projectID matches; an unknown pid changes nothing. pid must
     * not be null, since equals is called on it.
     */
    public void setScoreValueById(String pid, int value) {
        Score score = null;
        for (int i = 0; i < scoreList.size(); i++) {
            Score item = scoreList.get(i);
            if (pid.equals(item.projectID)) {
                score = item;
                break;
            }
        }
        if (score != null) {
            score.value = value;
        }
    }

    /**
     * Sends projectID, projectType and value; projectName is not included.
     */
    public String scoreToJSONArray(List<Score> scoreList) {
        JSONArray array = new JSONArray();
        if (scoreList != null) {
            for (Score score : scoreList) {
                JSONObject object =  new JSONObject();
                try {
                    object.put("projectID", score.projectID);
                    object.put("projectType", score.projectType);
                    object.put("value", score.value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
        }
        return array.toString();
    }

    public void addContent(Content content) {
        contentList.add(content);
    }

    public void addContent(int position,Content content) {
        contentList.add(position,content);
    }

    public Content getContent(int position) {
        return contentList.get(position);
    }

    public int getContentSize() {
        return contentList.size();
    }

    public void addAll(List<Content> list) {
        contentList.addAll(list);
    }

    public int getContentType(int position) {
        return contentList.get(position).cType;
    }

    public void addContentAll(int position, ArrayList<Content> dataList) {
        contentList.addAll(position, dataList);
    }

    public void addContentAll(ArrayList<Content> dataList) {
        contentList.addAll(dataList);
    }

    /**
     * Counts cards for which the inherited isVideo() returns true.
     */
    public int getVideoCount() {
        int count = 0;
        for (Content info : contentList) {
            if (info.isVideo())
                count ++;
        }
        return count;
    }

    public Score getScore(int position) {
        return scoreList.get(position);
    }

    public int getScoreSize() {
        return scoreList.size();
    }

    /**
     * An empty list gives 0, the same value a trailing text card would give.
     */
    public int getLastContentType() {
        return contentList.size() > 0 ? contentList.get(contentList.size() - 1).cType : 0;
    }

    /**
     * Unlike setScoreValueById, this updates every item with a matching projectID. Each item's
     * projectID must be non-null.
     */
    public void replaceScore(Score score){
        if(score != null){
            for(Score item:scoreList){
                if(item.projectID.equals(score.projectID)){
                    item.value=score.value;
                }
            }
        }
    }

    /**
     * Finds the longest projectName (the first one wins a tie) and measures it in a TextView that
     * is never shown, with 12sp text. The height is exactly dp15 and the width at most dp85, and
     * the measured width is returned. An empty score list measures an empty string.
     */
    public int getMaxScoreDescWidth(Context context) {
        TextView copyTv = new TextView(context);

        String maxString = "";
        int tempLength = 0;
        for (int i = 0;i < scoreList.size(); i ++ ) {
            Score score = scoreList.get(i);
            if (score.projectName.length() > tempLength) {
                tempLength = score.projectName.length();
                maxString = score.projectName;
            }
        }

        copyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        copyTv.setText(maxString);
        copyTv.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(7) });
        copyTv.setGravity(Gravity.LEFT);

        int originalHeight = (int) context.getResources().getDimension(R.dimen.dp15);
        int maxHeight = (int) context.getResources().getDimension(R.dimen.dp85);

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(originalHeight,View.MeasureSpec.EXACTLY);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,View.MeasureSpec.AT_MOST);
        copyTv.measure(widthMeasureSpec,heightMeasureSpec);

        return copyTv.getMeasuredWidth();
    }
}
