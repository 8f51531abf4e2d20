/*
 * Holds fixed template id strings, one for the topic style and three for the normal live and video
 * styles, as shared constants.
 */
package cn.com.syrerel.modern.utils;

public class WXMagicContant {
    //话题 模板 id
    public static final String MW_CUSTOM_STYLE_TOPIC_TERMINAL="7UECQM8Q";
    public static final String MW_NORMAL_STYLE_LIVE="KX175XSG";
    public static final String MW_NORMAL_STYLE_LIVE_TERMINAL="NRYI8DIJ";
    public static final String MW_NORMAL_STYLE_VIDEO_TERMINAL="A96YAPWA";

}
