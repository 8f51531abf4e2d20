package cn.com.syrerel.modern.common;

public class Protocols {
    /**
     * Every address below starts with this text. Because all the fields are constant expressions,
     * javac copies their values into the classes that use them, so a change here reaches only
     * callers that are compiled again.
     */
    private static final String SCHEMA = "pcladymodern";
    // 点赞
    public static final String SUPPORT = SCHEMA + "://support/";
    public static final String FOLLOW = SCHEMA + "://follow/";
    public static final String USER_INFO = SCHEMA + "://userInfo/";
    public static final String REPLY = SCHEMA + "://reply/";
    public static final String REPLY_LIST = SCHEMA + "://replyList/";
    /**
     * Ends with no trailing "/", unlike SUPPORT through REPLY_LIST above, so text appended to it
     * does not start a new path segment.
     */
    public static final String SHOW_BIG_IMAGES = SCHEMA + "://showBigImage";
    public static final String APP_TOPIC = SCHEMA + "://topicPage/";
    public static final String SHARE = SCHEMA + "://share";
    public static final String SHARE_QQ = SCHEMA + "://share-qq";
    public static final String SHARE_WEIXIN = SCHEMA + "://share-weixin";
    public static final String SHARE_FRIEND = SCHEMA + "://share-friend";
    public static final String SHARE_SINA = SCHEMA + "://share-sina";
    public static final String PRODUCT_DETAIL = SCHEMA + "://productInfo/";
    public static final String PRODUCT_DETAIL_EVALUATION = SCHEMA + "://evaluating/";
    public static final String ALL_TRIAL_SUCCESS_NAMES = SCHEMA + "://allUserList";
    public static final String TOPIC_SUPPORT_CLICK_COUNTER = SCHEMA + "://commentSupportCounter";

    public static final String COLLECTION = SCHEMA + "://collection/";
    /**
     * This is not an extension of FOLLOW: after "follow" it has "-" where FOLLOW has "/", so
     * prefix tests on the two never match each other's addresses.
     */
    public static final String FOLLOW_GOODS = SCHEMA + "://follow-goods/";

    public static final String TECH_INFO = SCHEMA + "://techInfo/";
    /**
     * "techInfoPlayVoice" has no "/" after "techInfo", so TECH_INFO ("techInfo/") is not a prefix
     * of it or of STOP_TEACHER_VOICE.
     */
    public static final String TEACHER_VOICE = SCHEMA + "://techInfoPlayVoice";
    // 停止播放语音
    public static final String STOP_TEACHER_VOICE = SCHEMA + "://techInfoStopVoice";

    public static final String TAG_INFO = SCHEMA + "://tagInfo/";
    public static final String ANSWER_LIST = SCHEMA + "://answer-list";
    public static final String VIDEO_COURSE_INFO = SCHEMA + "://videoCourseInfo/";
    public static final String LIVE_COURSE_INFO = SCHEMA + "://liveCourseInfo/";
    public static final String LIVE_MSG_SUPPORT = SCHEMA + "://liveMsgSupport";
    public static final String VIDEO_TAB_CORRELATION_GOODS = SCHEMA + "://videoGoodsTabCounter";
    public static final String VIDEO_TAB_CORRELATION_COURSE = SCHEMA + "://videoCourseTabCounter";

    public static final String TAB_CORRELATION_GOODS = SCHEMA + "://liveGoodsTabCounter";
    public static final String TAB_CORRELATION_COURSE = SCHEMA + "://liveCourseTabCounter";
    public static final String TAB_WORKS = SCHEMA + "://techInfoOpusTabCounter";
    public static final String TAB_COURSE = SCHEMA + "://techInfoCourseTabCounter";
    //播放音频
    public static final String PLAY_VOICE = SCHEMA + "://play-voice/";
    public static final String REPLY_COMMENT = SCHEMA + "://replyComments/";

    // 直播、回看、精彩回看浏览图片详情
    public static final String PHOTO_BROWSE = SCHEMA + "://photo-browse";
    // 点击通知消息

    public static final String MESSAGE_REPLY = SCHEMA + "://messageReply";

    /**
     * MESSAGE_REPLY ("messageReply") is a prefix of this value ("messageReply/"), so a startsWith
     * test against MESSAGE_REPLY also accepts every ALL_COMMENT_REPLY address.
     */
    public static final String ALL_COMMENT_REPLY = SCHEMA + "://messageReply/";
    //本地化专题 点击标签

    public static final String TOPIC_TAG = SCHEMA + "://topicTag/";
    //本地化专题 点击详情  跳转h5

    public static final String WAP_TOPIC = SCHEMA + "://topicDetail/";
    //本地化专题 点击按钮  跳转h5

    public static final String TO_TRIAL = SCHEMA + "://trialInflo/";
    //本地化申请试用报告详情

    public static final String TRIAL_REPORT_TERMINAL = SCHEMA + "://trialReport/";
    //试用报告 修改
    public static final String TRIAL_REPORT_MODIFY = SCHEMA + "://trial_report/";
    //我的套装报告修改
    public static final String TRIAL_SUIT_REPORT_MODIFY = SCHEMA + "://trail_suit_report/";

    public static final String CREATE_REWARD = SCHEMA + "://create-reward/";
}
