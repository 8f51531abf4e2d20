/*
 * Gson data model for one response that carries the splash image and the carousel and banner ads
 * of several home pages. Each @SerializedName binds a field to the JSON key written in it, and
 * fields without one bind by their own names. ADInfo is the shared ad record. The nested
 * subclasses add an extra list or counters under their own keys.
 */
package cn.com.syrerel.modern.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 启动图，各首页轮播图
 */
public class ADList {
    /**
     * Stays null when the response lacks this key, because Gson leaves a missing field at its
     * default; the same holds for every field here.
     */
    @SerializedName("syrerel.mdkt.qdt.")
    public SplashADInfo splashADInfo;

    @SerializedName("syjdt")
    public ArrayList<ADInfo> homeFocusImgList;

    @SerializedName("syrtrk")
    public HomeHotAdInfo homeHotAdInfo;

    @SerializedName("zkymjdt")
    public ArrayList<ADInfo> findFocusImgList;

    @SerializedName("zxkct")
    public ArrayList<ADInfo> newCouseImgList;

    @SerializedName("qzsyhfgg")
    public ADInfo circleHomeLeaderAdInfo;

    @SerializedName("qzrmhtgg")
    public ADInfo circleHomeHotAdInfo;

    @SerializedName("qzsygg")
    public ArrayList<CircleTrialAdInfo> circleHomeTrialAdInfo;

    @SerializedName("sydbdh")//首页底部tab广告信息
    public BottomTabAdInfo bottomTabAdInfo;

    /**
     * Pairs a display Rule, read from the key rule, with the single ADInfo to show, read from the
     * key ad.
     */
    public static class SplashADInfo {
        @SerializedName("rule")
        public Rule rule;
        @SerializedName("ad")
        public ADInfo adInfo;

        @Override
        public String toString() {
            return "SplashADInfo{" +
                    "rule=" + rule +
                    ", adInfo=" + adInfo +
                    '}';
        }
    }

    /**
     * All three values are kept as strings exactly as sent, so any arithmetic on them needs
     * parsing first.
     */
    public static class Rule {
        public String delay;
        public String interval;
        public String age;

        @Override
        public String toString() {
            return "Rule{" +
                    "delay='" + delay + '\'' +
                    ", interval='" + interval + '\'' +
                    ", age='" + age + '\'' +
                    '}';
        }
    }

    /**
     * getType returns 1, so ad entries can be told apart from Data entries, which return 0, in a
     * list typed as IndexData.
     */
    public static class ADInfo implements IndexData{
        public int seq;
        public String image;
        @SerializedName("to-uri")
        public String toUri;
        @SerializedName("cc-uri")
        public String ccUri;
        @SerializedName("vc-uri")
        public String vcUri;
        @SerializedName("vc3d-uri")
        public String vc3dUri;
        @SerializedName("cc3d-uri")
        public String cc3dUri;
        public String title;

        @Override
        public int getType() {
            return 1;
        }

        /**
         * Prints seq inside quotes like the string fields, and leaves out title.
         */
        @Override
        public String toString() {
            return "ADInfo{" +
                    "seq='" + seq + '\'' +
                    ", image='" + image + '\'' +
                    ", toUri='" + toUri + '\'' +
                    ", ccUri='" + ccUri + '\'' +
                    ", vcUri='" + vcUri + '\'' +
                    ", vc3dUri='" + vc3dUri + '\'' +
                    ", cc3dUri='" + cc3dUri + '\'' +
                    '}';
        }
    }

    /**
     * Keeps every ADInfo field and reuses the key ad, here as a plain list of image URL strings.
     */
    public static class HomeHotAdInfo extends ADInfo {
        @SerializedName("ad")
        public List<String> imageUrls;
    }

    public static class CircleTrialAdInfo extends ADInfo {
        /**
         * Bound to the key trialNum; state has no annotation and binds by its own name.
         */
        @SerializedName("trialNum")
        public int num;
        public int state;
    }

    /**
     * Keeps every ADInfo field and reuses the key ad, this time as a list of TabImage pairs.
     */
    public static class BottomTabAdInfo extends ADInfo{
        @SerializedName("ad")
        public List<TabImage> tagImages;

        /**
         * Holds the normal and the selected image for one tab; the key image_select fills
         * imageSelected.
         */
        public static class TabImage{
            public String image;
            @SerializedName("image_select")
            public String imageSelected;
        }
    }
}
