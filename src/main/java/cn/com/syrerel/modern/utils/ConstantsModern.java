/*
 * Holds shared constants used across the app: int codes, intent or bundle key strings,
 * shared-preference file and key names, a broadcast action string, and one mutable static counter.
 */
package cn.com.syrerel.modern.utils;

public class ConstantsModern {

    public static final String SP_NAME_WX_SNAPSHOT = "wxSnapshot";
    /**
     * These int codes are matched by value, and the values are not all unique. 34, 35, 36 and 37
     * each belong to two names, so code checking equality cannot tell those pairs apart.
     */
    public static final int REQ_LOGIN_CODE = 10;//登陆请求
    public static final int REQ_CAMERA_CODE = 11;//拍照请求
    public static final int REQ_CROP_CODE = 12;//裁剪请求
    public static final int REQ_ALBUM_CODE = 13;//相册请求
    public static final int REQ_BACK_REFRESH = 14;// 返回刷新
    public static final int REQ_INDEX_TAB = 15;//首页
    public static final int REQ_CIRCLE_TAB = 16;//圈子

    public static final int REQ_CURSOR_COLLECTION = 17;
    public static final int REQ_TEACHER_FOLLOW = 18;
    public static final int REQ_CURSOR_LEARNED = 19;

    public static final int REQ_MY_MSG = 20;// 消息
    public static final int REQ_MY_TRIAL_LIST = 21;
    public static final int REQ_MY_CIRCLE = 22;// 我的圈子

    public static final int REQ_MY_TOPIC = 23;// 我的话题
    public static final int REQ_LIKE_PRODUCT = 24;

    public static final int REQ_SET_PHONE_BIND = 25;// 设置-绑定手机

    public static final int REQ_MODIFY_PHONE_BIND = 26;// 更换手机
    /**
     * Same value 35 as REQ_MINE_COOL.
     */
    public static final int REQ_NICKNAME_PHONE_BIND = 35;// 昵称-绑定手机
    /**
     * Same value 36 as REQ_MINE_PL.
     */
    public static final int REQ_SELF_INTRODUCTION_PHONE_BIND = 36;// 个人简介-绑定手机
    /**
     * Lies between 26 and 28 in value, although it is declared after 35 and 36.
     */
    public static final int REQ_CODE_CIRCLE_HOME_LOGING = 27;

    public static final int REQ_LOGINED_BIND = 28;//绑定手机
    public static final int REQ_IMAGE_EDIT = 29;//图片编辑
    public static final int REQ_GET_PRODUCT = 30;//获取产品
    public static final int REQ_ADD_ANCHOR = 31;//新增锚点
    public static final int REQ_EDIT_ANCHOR = 32;//修改锚点
    public static final int MEDIA_RECORDER_RESPONSE = 34;
    public static final int REQ_VIDEO_RECORDER = 33;//拍摄视频
    /**
     * Same value 34 as MEDIA_RECORDER_RESPONSE.
     */
    public static final int REQ_MINE_FANS = 34;//我的粉丝
    public static final int REQ_MINE_COOL = 35;//我的酷吧
    public static final int REQ_MINE_PL = 36;//我的评论
    public static final int REQ_BACK_JUMP = 37;
    public static final int REQ_CODE_HOME_LOGING = 38;//首页登录
    public static final int REQ_CODE_HOME_CICLE_JOIN_LOGIN = 39;//登录加入圈子
    public static final int REQ_HOME_LOGINED_BIND = 40;//手机号码绑定
    public static final int RESULT_CODE_BACK = 41;//返回首页
    /**
     * Same value 37 as REQ_BACK_JUMP.
     */
    public static final int REQ_CODE_VIDEO_PICKER = 37;//视频选择
    /**
     * 100, 101 and 200 sit apart from the 10 to 41 block, so they do not collide with it.
     */
    public static final int REQ_PC_LOGIN = 100;//从PC端登录
    public static final int REQ_WEB_LOGIN = 200;//从web中登录
    public static final int REQ_PHONE_BIND = 101;//绑定手机号
    /**
     * Key strings; every key_ value in this class differs from every other, so each one names a
     * distinct entry.
     */
    public static final String KEY_URL = "key_url";
    public static final String KEY_IMG_URL = "key_img_url";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_ID = "key_id";
    public static final String KEY_POSITION = "key_position";

    public static final String KEY_TYPE = "key_type";
    public static final String KEY_TIME = "key_time";
    public static final String KEY_LIST = "key_list";
    public static final String KEY_BEAN = "key_bean";
    public static final String KEY_STATE1 = "key_state1";
    public static final String KEY_STATE2 = "key_state2";
    public static final String KEY_STRING1 = "key_string1";
    public static final String KEY_STRING2 = "key_string2";
    public static final String KEY_VIDEO_PICKER = "key_video_picker";
    public static final String KEY_BOOLEAN1 = "key_boolean1";
    public static final String KEY_BOOLEAN2 = "key_boolean2";
    public static final String KEY_JSON = "key_json";
    public static final String KEY_PATH = "key_path";
    public static final String KEY_BUCKET_DATA = "key_bucket_data";


    /**
     * Preference file names, kept separate from the key names below.
     */
    public static final String SP_NAME_SHARE_STATE = "sp_name_share_state";
    public static final String SP_NAME_CLICK_STATE = "sp_name_click_state";
    public static final String SP_NAME_SHARE_CLICK_COUNT = "sp_name_share_click_count";

    /**
     * Not final: a process-wide mutable value starting at 0, with no synchronization around it.
     */
    public static int mPopularTopicClickCount = 0;//热门话题联动
    public static final String SP_KEY_IS_FIRST = "isFirst";
    public static final String IS_UPDATE_SYS_MSG = "isUpdateSysMsg";
    public static final String IS_UPDATE_PRAISE_MSG = "isUpdatePraiseMsg";
    public static final String IS_UPDATE_COMMEND_MSG = "isUpdateCommendMsg";
    public static final String IS_UPDATE_USER_MSG = "isUpdateUserMsg";

    public static final String INTENT_ACTION_READ_MSG = "Intent.action.readMsg";//接收到新消息
    /**
     * Negative, so it cannot equal any of the positive codes above.
     */
    public static final int READ_SYS_MSG = -10000;//系统消息

    public static final String KEY_LAST = "key_last";
    public static final String KEY_MF_TYPE = "key_mf_type";
    public static final String KEY_WEB_CALLBACK = "key_web_callback";
    public static final String KEY_BIND_PHONE_FROM = "key_bind_phone_from";
    public static final String KEY_RESULT_OK = "key_result_ok";

    /**
     * Action string built from the package name, a colon and an event name.
     */
    public static final String ACTION_CIRLCE_JOINED = "cn.com.syrerel.modern:cirlceJoined";
}
