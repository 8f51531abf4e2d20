/*
 * Describes a product under trial, with its score items, and can be built from JSON or carried
 * between Android components in a Parcel. parse reads one object with opt getters and builds the
 * nested Score list by hand; parseList applies it to each array element. writeToParcel and the
 * Parcel constructor must keep the same field order, and Score follows the same rule for its three
 * strings.
 */
package cn.com.syrerel.modern.module.trial.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfo implements Parcelable {
    public String imageUrl;
    public int isCosmetics;
    public int editType;//编辑页面类型
    public int productID;
    public String title;
    public String trialID;
    public List<Score> scoreList;
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsCosmetics() {
        return isCosmetics;
    }

    public void setIsCosmetics(int isCosmetics) {
        this.isCosmetics = isCosmetics;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrialID() {
        return trialID;
    }

    public void setTrialID(String trialID) {
        this.trialID = trialID;
    }

    public List<Score> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<Score> scoreList) {
        this.scoreList = scoreList;
    }

    /**
     * Static accessor for the CREATOR field defined below.
     */
    public static Creator<ProductInfo> getCREATOR() {
        return CREATOR;
    }

    /**
     * Missing keys get 0 or an empty string. If the "score" key is absent or not an array,
     * scoreList stays null; elements of that array that are not objects are skipped.
     */
    public static ProductInfo parse(JSONObject object) {
        ProductInfo bean = new ProductInfo();
        if (object != null) {
            bean.imageUrl = object.optString("imageUrl");
            bean.isCosmetics = object.optInt("isCosmetics");
            bean.editType = object.optInt("editType");
            bean.productID = object.optInt("productID");
            bean.title = object.optString("title");
            bean.trialID = object.optString("trialID");
            // The JSON key is "score" while the field is scoreList. Each score item gets only
            // projectID, projectName and projectType from it.
            JSONArray scoreArray = object.optJSONArray("score");
            if (scoreArray != null) {
                List<Score> scoreList = new ArrayList<>();
                for (int i = 0; i < scoreArray.length(); i++) {
                    JSONObject scoreObj = scoreArray.optJSONObject(i);
                    if (scoreObj != null) {
                        Score score = new Score();
                        score.projectID = scoreObj.optString("projectID");
                        score.projectName = scoreObj.optString("projectName");
                        score.projectType = scoreObj.optString("projectType");
                        scoreList.add(score);
                    }
                }
                bean.scoreList = scoreList;
            }
        }
        return bean;
    }

    /**
     * Keeps one bean per index, so an element that is not an object becomes a bean with default
     * fields rather than being dropped.
     */
    public static List<ProductInfo> parseList(JSONArray array) {
        List<ProductInfo> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ProductInfo bean = parse(array.optJSONObject(i));
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeInt(this.isCosmetics);
        dest.writeInt(this.editType);
        dest.writeInt(this.productID);
        dest.writeString(this.title);
        dest.writeString(this.trialID);
        // The Score items are written through writeList as Parcelables, which is why Score
        // implements Parcelable.
        dest.writeList(this.scoreList);
    }

    public ProductInfo() {
    }

    /**
     * Used by CREATOR to rebuild an instance. It always allocates scoreList before reading, so a
     * parcelled bean never has a null list, even when parse left it null.
     */
    protected ProductInfo(Parcel in) {
        this.imageUrl = in.readString();
        this.isCosmetics = in.readInt();
        this.editType = in.readInt();
        this.productID = in.readInt();
        this.title = in.readString();
        this.trialID = in.readString();
        this.scoreList = new ArrayList<Score>();
        // Passes Score's class loader so readList can find the Score creator when it rebuilds the
        // items.
        in.readList(this.scoreList, Score.class.getClassLoader());
    }

    /**
     * Android calls this static CREATOR to rebuild instances from a Parcel, so it must stay
     * public, static and final with this name.
     */
    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel source) {
            return new ProductInfo(source);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ProductInfo{" +
                "imageUrl='" + imageUrl + '\'' +
                ", isCosmetics=" + isCosmetics +
                ", editType=" + editType +
                ", productID=" + productID +
                ", title='" + title + '\'' +
                ", trialID=" + trialID +
                ", scoreList=" + scoreList +
                '}';
    }

    /**
     * One scoring item of the product. Its parcel order is projectID, projectName, projectType,
     * which differs from the declaration order, and the Parcel constructor below follows the same
     * order.
     */
    public static class Score implements Parcelable {
        public String projectID;
        public String projectType;
        public String projectName;

        @Override
        public String toString() {
            return "Score{" +
                    "projectID='" + projectID + '\'' +
                    ", projectName='" + projectName + '\'' +
                    ", projectType='" + projectType + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.projectID);
            dest.writeString(this.projectName);
            dest.writeString(this.projectType);
        }

        public Score() {
        }

        /**
         * Reads the strings in the order writeToParcel writes them. Swapping either side would mix
         * up the fields.
         */
        protected Score(Parcel in) {
            this.projectID = in.readString();
            this.projectName = in.readString();
            this.projectType = in.readString();
        }

        public static final Parcelable.Creator<Score> CREATOR = new Parcelable.Creator<Score>() {
            @Override
            public Score createFromParcel(Parcel source) {
                return new Score(source);
            }

            @Override
            public Score[] newArray(int size) {
                return new Score[size];
            }
        };
    }
}
