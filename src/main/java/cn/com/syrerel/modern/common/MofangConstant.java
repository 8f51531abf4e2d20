/*
 * Holds the constants an analytics counting client needs: one String naming the remote counting
 * endpoint, and many long IDs, each an event or page identifier whose meaning is given by its
 * trailing comment. There are no methods and no mutable state, so callers simply read the static
 * fields. Every field is a static final primitive or String set from a constant expression, which
 * makes it a compile-time constant: javac copies the value into each class that uses it, so
 * changing a value here takes effect only once those classes are recompiled too. Banner comments
 * group the IDs loosely by feature, values are not kept in numeric order, and some values appear
 * under two names.
 */
package cn.com.syrerel.modern.common;

/**
 * @ClassName: MofangConstant
 * @Description: 魔方提供的常量值
 */
public class MofangConstant
{
    /**
     * Base address of the counting service, kept as a String constant so it is inlined like the
     * numeric IDs; any request URL built from it starts from this exact text.
     */
    public static final String MOFANG_COUNT = "https://count.imofan.com/count";

    
    /**************************************
     * 新增需求常量
     ********************************/
    public static final long CUSTOM_USER_HOME_PAGE_SHARE = 6897;// 分享
    /**
     * Share, follow and unfollow of a user home page take three consecutive values, 6897 to 6899,
     * and following and unfollowing are two separate IDs rather than one ID with a flag.
     */
    public static final long CUSTOM_USER_HOME_PAGE_CONCERN = 6898;// 关注
    public static final long CUSTOM_USER_HOME_PAGE_UNCONCERN = 6899;// 取消关注


    /**************************************
     * 新增需求常量
     ********************************/
    public static final long CIRCLE_HOME_MORE_ENTER = 6870;// 更多话题点击次数
    /**
     * This block is declared in descending order (6870, 6869, 6868, then 6864), and the order
     * carries no meaning because each field is an independent constant.
     */
    public static final long CIRCLE_HOME_MORE_FREE = 6869;// 更多话题免单提示点击
    public static final long CIRCLE_HOME_TRAIL_FREE = 6868;// 圈子首页试用免单活动点击
    public static final long CIRCLE_HOME_FOCUS_POSTION = 6864;// 首页焦点图

    /**
     * Circle main-page events use 6872 to 6876, interleaved with the circle-home values above, so
     * the prefix in the name, not the numeric range, tells which page an ID belongs to.
     */
    public static final long CIRCLE_MAIN_CIRCLE_CLICK = 6873;// 进入圈子点击
    public static final long CIRCLE_MAIN_CIRCLE_OPEN = 6872;// 打开《圈子首页》点击
    public static final long CIRCLE_MAIN_TAG_CLICK = 6875;// 圈子首页标签点击
    public static final long CIRCLE_MAIN_TAG_MOVE = 6876;// 标签切换点击（左右）

    /**
     * Trial-report IDs run downward from 6862 to 6856 as listed, with the two terminal-page events
     * (6862, 6861) kept apart from the list-page tabs by their TERMINAL prefix.
     */
    public static final long TRIAL_REPORT_TERMINAL_REPORT_CLICK = 6862;// 报告点击点击
    public static final long TRIAL_REPORT_TERMINAL_PRODUCT_CLICK = 6861;// 产品点击点击
    public static final long TRIAL_REPORT_CLICK = 6859;// 全部报告点击点击
    public static final long TRIAL_REPORT_PRODUCT_TAB = 6858;// 产品tab点击点击
    public static final long TRIAL_REPORT_NEW_TAB = 6857;// 最新tab点击点击
    public static final long TRIAL_REPORT_GOOD_TAB = 6856;// 好评tab点击点击点击

    // 话题页面
    public static final long PRODUCT_DETAIL_TOPIC_CLICK = 6853;// 查看全部话题的点击
    /**
     * 6852 and 6853 are adjacent values tied to the product detail page even though they sit under
     * the topic-page heading, so go by the name prefix rather than the heading.
     */
    public static final long PRODUCT_DETAIL_TEST_CLICK = 6852;// 更多试用报告的点击

    // 产品页
    public static final long VIDEO_PRODUCT_LIKE = 6851;// 猜你喜欢点击
    /**
     * 6849 to 6851 all belong to the video product area, and 6849 is split out from 6850 so that
     * clicks from the review video can be counted apart from ordinary related-product clicks.
     */
    public static final long VIDEO_PRODUCT_CLICK = 6850;// 相关产品点击
    public static final long VIDEO_REVIEW_PRODUCT_CLICK = 6849;// 视频回顾的相关产品点击
    /**
     * Despite sitting in the product-page group, this field has the LIVE_TERMINAL prefix and its
     * own value 6848, so callers should pick constants by name, not by where they appear in this
     * class.
     */
    public static final long LIVE_TERMINAL_CIRCLE_ADD_CLICK = 6848;// + 号创建话题点击

    // 预约页
    public static final long POST_TOPIC_CLICK = 6847;// 预约成功后发帖点击

    /**************************************
     * 新增需求常量
     *************************************/
    public static final long WATCH_REPORT_CLICK = 6854;// 观看试用报告的点击




    /**************************************
     * UI分享埋点 新增需求常量
     *************************************/
    public static final long VIEW_REPORT = 6905;// 查看报告
    /**
     * 7025 is also the value of TOPIC_TERMINAL_CLICK_HEADER further down, so an event sent under
     * either name carries the same ID and the value alone cannot tell them apart.
     */
    public static final long WAP_TOPIC_TERMINAL_CLICK_HEADER = 7025;// 话题终端页头像点击
    public static final long TRIAL_REPORT_TERMINAL_CLICK_HEADER = 7024;// 试用报告页终端头像点击
    public static final long VIDEO_TERMINAL_CLICK_HEADER = 7022;// 视频页头像点击
    /**
     * The four header-click IDs use 7022 to 7025, but are declared in the order 7025, 7024, 7022,
     * 7023, so the declaration order does not match the numeric order.
     */
    public static final long SPECIAL_TERMINAL_CLICK_HEADER = 7023;// 专题终端页头像点击
    /**
     * 6906 pairs numerically with VIEW_REPORT (6905) even though the two describe unrelated
     * actions.
     */
    public static final long MODIFY_RECEIVING_ADDRESS = 6906;// 修改收货地址


    /**************************************
     * UI分享埋点 新增需求常量
     *************************************/
    public static final long MINE_VIDEO_CLICK = 6903;// 视频点击
    public static final long POST_TOPIC_ANCHOR_SEARCH_CLICK = 6894;// 搜索结果点击
    /**
     * 6372 belongs to the older 63xx circle-home range even though it is declared under a newer
     * banner.
     */
    public static final long CIRCLE_HOME_POST_TOPIC_ENTER = 6372;// 首页发帖子入口点击

    /**************************************
     * UI分享埋点 新增需求常量
     *************************************/
    public static final long MINE_PUBLISH_TOPIC_EDIT = 6904;// 话题页编辑入口点击
    public static final long POST_TOPIC_ANCHOR_LIKE_CLICK = 6893;// 关注点击
    public static final long POST_TOPIC_ANCHOR_SEARCH = 6892;// 搜索主播
    public static final long POST_TOPIC_ANCHOR_DESC = 6891;// 主播介绍
    public static final long POST_TOPIC_ANCHOR_NAME = 6890;// 主播姓名
    /**
     * 6888 to 6894 cover every anchor interaction on the post-topic page in this class, one value
     * per action, so an image swipe and an image tap are separate IDs.
     */
    public static final long POST_TOPIC_ANCHOR_IMG_MOVE = 6889;// 主播左右滑动轮播图
    public static final long POST_TOPIC_ANCHOR_IMG_CLICK = 6888;// 主播头像点击
    public static final long TOPIC_TERMINAL_ANCHOR_CLICK = 6881;// 关联主播点击
    public static final long TOPIC_TERMINAL_ANCHOR_IMG_CLICK = 6880;// 关联主播头像点击
    public static final long TOPIC_TERMINAL_PLAY_VIDEO = 6878;// 视频播放
    /**
     * 6883 to 6886 are declared newest-first, and 6886 (save) is listed before 6884 and 6883,
     * again with no ordering rule.
     */
    public static final long POST_TOPIC_SAVE = 6886;// 暂存
    public static final long POST_TOPIC_ADD_IMG = 6884;// 未上传图片
    public static final long POST_TOPIC_ADD_VIDEO = 6883;// 未上传视频
    /**************************************
     * UI分享埋点 新增需求常量
     *************************************/

    // topic_terminal =话题终端页
    public static final long TOPIC_TERMINAL_CLICK_HEADER = 7025;// 点击头像
    /**
     * 7706 and 7707 lie outside every other range used in this class.
     */
    public static final long TRIAL_REPORT_SEND_PHOTO = 7706;// 点击发图
    public static final long TRIAL_REPORT_SEND_VIDEO = 7707;// 点击发视频
    public static final long PRODUCT_INTRODUCE_EXPAND = 6345;// 点击产品介绍展开按钮
    /**
     * The LIVE_TERMINLA spelling is the actual identifier, and callers must reference it exactly
     * as written; the fields using it here take 6339 to 6343.
     */
    public static final long LIVE_TERMINLA_EXPAND = 6339;// 点击简介展开按钮
    public static final long PRODUCT_GRADE = 6346;// 点击到专业技术评分在线答疑
    public static final long HOME_COURSE_FOCUS = 6347;// 点击关注
    public static final long HOME_COURSE_TAG_CLICK = 6348;// 标签点击次数
    public static final long HOME_COURSE_LIVE = 6349;// live直播点击
    public static final long HOME_COURSE_VIDEO = 6350;// 回顾点击
    public static final long VIDEO_TOPIC_CLICK = 6351;// 标签点击次数
    public static final long VIDEO_EXTENSION_CLICK = 6352;// 拓展阅读栏位点击次数
    /**
     * 6353, 6355 and 6356 are tag-page IDs; 6354 is not assigned in this class.
     */
    public static final long TAG_COURSE_TAB_CLICK = 6353;// 标签页课程类型点击
    public static final long TAG_TOPIC_CLICK = 6355;// 话题点击
    public static final long TAG_TOPIC_TAB_CLICK = 6356;// 立即分享点击次数
    public static final long LIVE_TERMINLA_COVER = 6340;// 章节目录封面点击
    public static final long LIVE_TERMINLA_CIRLCE = 6341;// 圈子点击
    public static final long LIVE_TERMINLA_TOPIC = 6342;// 课堂话题点击
    public static final long ALL_CIRCLE_ENTER = 6360;// 圈子入口点击
    public static final long TOPIC_TERMINAL_TOPIC_CLICK = 6401;// 话题点击
    public static final long TOPIC_TERMINAL_RELATIVE_TAGS = 6400;// 话题标签点击
    /**
     * 6390 to 6401 hold the topic-terminal and comment actions, declared from high to low.
     */
    public static final long TOPIC_TERMINAL_ALL_COMMENT = 6399;// 全部评论点击
    public static final long COMMENT_PIC_CLICK = 6398;// 评论图片点击
    public static final long COMMENT_SUPPORT = 6397;// 评论点赞
    public static final long COMMENT_REPLY_SCU = 6396;// 回复成功
    public static final long COMMENT_SCU = 6395;// 评论成功
    public static final long TOPIC_TERMINAL_BOTTOM_REPLY = 6393;// 评一评
    /**
     * Collect (6391) and uncollect (6392) are separate IDs, like the other toggle pairs here, so a
     * toggle handler chooses the constant by the new state.
     */
    public static final long TOPIC_TERMINAL_BOTTOM_UNCOLLECT = 6392;// 取消收藏
    public static final long TOPIC_TERMINAL_BOTTOM_COLLECT = 6391;// 收藏
    public static final long TOPIC_TERMINAL_BOTTOM_SUPPORT = 6390;// 赞
    public static final long MINE_PUBLISH_TOPIC_DELETE = 6387;// 话题点击删除
    public static final long HOME_HOT_TOPIC = 6337;// 点击热门话题
    public static final long TOPIC_TERMINAL_SHARE_SUC = 6386;// 分享成功
    /**
     * Like every other field, this is only a numeric ID; it runs no check on whether comments
     * exist.
     */
    public static final long MINE_COMMEND_MESSAGE_CLICK = 6432;// 判断是否有评论
    public static final long MINE_COMMEND_PUBLISH_TAB_CLICK = 6431;// 点击我发出去的评论
    public static final long MINE_COMMEND_RECEIVE_TAB_CLICK = 6430;// 点击我收到的评论
    public static final long TOPIC_TERMINAL_POST_USER_CLICK = 6388;// 头像点击
    /**
     * 6426 and 6427 are the favourite-goods pair; the text after the Chinese in the trailing
     * comment is not tied to any field.
     */
    public static final long MINE_SHOP_REMOVE = 6427;// 点击移除收藏 cricle_entrance
    public static final long MINE_SHOP_CLICK = 6426;// 点击商品 cricle_entrance
    public static final long MINE_COMMEND_CLICK = 6429;// 评论点击
    public static final long MINE_TOPIC_UNCOLLECTION = 6424;// 点击取消收藏
    public static final long MINE_TOPIC_COLLECTION_TAB_CLICK = 6423;// 点击收藏的话题
    public static final long MINE_TOPIC__CLICK = 6422;// 点击话题
    public static final long MINE_TOPIC_PUBLISH_TAB_CLICK = 6421;// 点击已发布的话题
    public static final long POST_RESULT_SHARE = 6416;// 分享
    public static final long MINE_CIRCLE_EXIT = 6419;// 点击退出圈子
    /**
     * 6418 to 6432 are the "mine" centre list actions; removing or exiting uses the value one
     * above the matching click (6419 after 6418, 6424 after 6423).
     */
    public static final long MINE_CIRCLE_CLICK = 6418;// 点击已参圈子
    // 入口点击
    public static final long MINE_CIRCLE = 6323;// 圈子
    /**
     * 6323 to 6328 are one value per entry point on the "mine" page, in declaration order.
     */
    public static final long MINE_TOPIC_PUBLIC = 6324;// 话题发布
    public static final long MINE_TOPIC_COLLECTION = 6325;// 话题收藏
    public static final long MINE_LIKE_SHOP = 6326;// 喜欢商品
    public static final long MINE_COMMEND = 6327;// 评论
    public static final long MINE_RECIEVE_PRAISE = 6328;// 收获的赞
    /**
     * 5640 is a different ID from MINE_MESSAGE_SYSTEM (5580); one is a click and the other is a
     * separate system-message constant.
     */
    public static final long MINE_MSG_SYS_CLICK = 5640;// 查看系统消息
    public static final long ADD_TAG_HOT_CLICK = 6413;// 话题点击
    public static final long TOPIC_TAG_LIST = 6312;// 首页标签列表
    public static final long ALL_TAG = 6311;// 点击全部标签
    // 帖子发布
    public static final long POST_TOPIC = 6321;// 发布话题
    public static final long POST_TOPIC_TAG_ADD = 6404;// 点击添加标签按钮
    public static final long POST_TOPIC_TAG_CLICK = 6405;// 点击标签
    public static final long POST_TOPIC_BACK = 6414;// 放弃
    /**
     * Shares 6414 with POST_TOPIC_BACK on the line above, as its comment notes, so both names send
     * the same ID.
     */
    public static final long POST_TOPIC_ABANDON = 6414;// 放弃（和退出率重复）
    public static final long POST_TOPIC_IMG_CLICK = 6410;// 点击图片"+"
    public static final long POST_TOPIC_IMG_DRAG = 6411;// 拖动

    /**
     * 6314 to 6320 are page-level IDs for the circle and topic pages, not for individual clicks.
     */
    public static final long ALL_COMMENT = 6320;// 全部评论
    public static final long PRODUCT_DETAIL = 6314;// 产品详情页
    public static final long TOPIC_TERMINAL = 6319;// 话题详情
    public static final long CIRCLE_ALL = 6317;// 显示所有圈子
    public static final long CIRCLE_MAIN = 6318;// 圈子主页

    public static final long LIVE_TERMINLA_EXTENSION = 6343;// 拓展阅读点击次数
    public static final long CIRCLE_HOME = 6315;// 圈子首页

    /**
     * Circle home (6368, 6369) and circle main (6380, 6381) have separate IDs for the same hot and
     * new tabs, so the page prefix decides which value to use.
     */
    public static final long CIRCLE_HOME_HOT_TAB = 6368;// /热门tab点击
    public static final long CIRCLE_HOME_NEW_TAB = 6369;// 最新tab点击
    public static final long CIRCLE_MAIN_HOT_TAB = 6380;// 热门tab点击
    public static final long CIRCLE_MAIN_NEW_TAB = 6381;// 最新tab点击
    public static final long CIRCLE_HOME_TOPIC_CLICK = 6370;// 话题太点击
    public static final long CIRCLE_MAIN_TOPIC_CLICK = 6382;// 话题太点击

    /**
     * The ad-click IDs sit one above the matching topic-click IDs on each page: 6370 to 6371 and
     * 6382 to 6383.
     */
    public static final long CIRCLE_HOME_TOPIC_AD_CLICK = 6371;// 话题广告点击
    public static final long CIRCLE_MAIN_TOPIC_AD_CLICK = 6383;// 话题广告点击

    public static final long CIRCLE_HOME_HOT_ACTIVITY = 6867;// 热门活动点击
    public static final long CIRCLE_MAIN_POST_TOPIC_ENTER = 6384;// 发帖子点击
    public static final long HOT_CIRCLE_CLICK = 6359;// 热门圈子点击
    public static final long ALL_CIRCLE_CLICK = 6374;// 进入全部圈子点击
    public static final long CIRCLE_PAGE_ADD = 6376;// 圈子页内+号按钮入口点击次数
    public static final long CIRCLE_PAGE_REMOVE = 6377;// 圈子页内-号按钮入口点击次数
    /**
     * Both top-right fields carry the same comment text but different values, 6378 for the add
     * button and 6379 for the remove button, matching the ADD and REMOVE in their names.
     */
    public static final long CIRCLE_TOP_RIGHT_ADD = 6378;// "+"号标签入口点击
    public static final long CIRCLE_TOP_RIGHT_REMOVE = 6379;// "+"号标签入口点击
    public static final long VIDEO_COURSE_ALL_COMMEND = 6313;// 点击视频推荐的全部推荐点击（对应视频页、回顾页
    /**
     * 6338 is the circle tab in the bottom bar; the other bottom-bar tabs use 3742 to 3745 further
     * down.
     */
    public static final long HOME_BOOTOM_CIRCLE_TAB = 6338;// 底部圈子入口点击
    public static final long MINE_RECEIVE_PRAISE_MESSAGE_CLICK = 6434;// 判断是否有赞
    // PV
    public static final long CHOSEN_SHOP_CLICK = 6336;// 精选商品点击
    /**
     * The first three recommendation slots each get their own constant, 6333 to 6335, rather than
     * an array, so slot one maps to TODAY_RECOMMEND_1 = 6333 and slot three to 6335.
     */
    public static final long TODAY_RECOMMEND_1 = 6333;// 今日推荐响应点击(前3条）
    public static final long TODAY_RECOMMEND_2 = 6334;// 今日推荐响应点击(前3条）
    public static final long TODAY_RECOMMEND_3 = 6335;// 今日推荐响应点击(前3条）
    /**
     * 5589 and 5590 follow directly after HOME_QUICK_ENTRY_6 (5588), even though the two groups
     * are unrelated.
     */
    public static final long LIVE_TERMINLA_SHOP = 5589; // 实况终端推荐点击
    public static final long LIVE_TERMINLA_TRIAL = 5590;// 实况终端试用点击
    // 直播自定义常量值
    public static final long LIVE_MSG_SURPPORT = 5592;// 点赞按钮点击数
    // 视频直播终端事件相关常量值
    public static final long VIDEO_SHOP_CLICK = 5595;// 推荐商品0
    public static final long VIDEO_TRIAL_CLICK = 5596;// 申请高清试用
    public static final long VIDEO_COMMEND_CLICK = 5598;// 评论
    public static final long VIDEO_MSG_SURPPORT = 5600;// 点赞
    // 首页
    public static final long HOME_CHOICENESS_COURSE_VIDEO = 3734;// 精选点击视频
    public static final long HOME_CHOICENESS_COURSE_LIVE = 3733;// 精选点击直播
    public static final long HOME_HOT_TEACHER_TOP_DESC = 3736;// 名师置顶点击
    public static final long MINE_COURSE_COLLECTION = 3838;// 收藏点击
    public static final long MINE_TECHARE_CONCERN = 3840;// 关注点击
    /**
     * The assistant pair uses 5639 and 5642; 5640 is MINE_MSG_SYS_CLICK.
     */
    public static final long ASSISTANT_SEND_SUCCESS = 5642; // 底部“发送”文本点击的次数
    public static final long ASSISTANT_TAB = 5639; // 开始聊天（进入详情页）点击
    public static final long ACTIVITY_ITEM_CLICK = 5604;// 详情点击次数
    public static final long ACTIVIE_COMMENT_SUCCESS = 5613;// 评论
    public static final long ACTIVIE_REPLY_SUCCESS = 5614;// 回复
    public static final long ACTIVIE_MSG_SURPPORT = 5615;// 点赞
    public static final long ACTIVITY_DETAIL_COURSE_TAB_CLICK = 5611; // 更多课程点击
    public static final long ACTIVITY_DETAIL_VIDEO_PLAY = 5609; // 回顾视频播放次数
    /**
     * Phone binding uses 6643 to 6650: two entry actions and two success events, each its own ID.
     */
    public static final long LOGINING_BIND = 6645;// 登录绑定
    public static final long PHONE_MODIFY_BIND = 6643;// 手机改绑
    public static final long SUC_MODIFY_PHONE_BIND = 6648;// 成功改绑手机号
    public static final long SUC_PHONE_BIND = 6650;// 成功绑定手机号
    /**
     * These two fields have no trailing comment; their values, 5580 and 5581, sit just below
     * ACTIVITY_LIST and ACTIVITY_DETAIL (5570, 5571).
     */
    public static final long MINE_MESSAGE_SYSTEM = 5580;
    public static final long MINE_MESSAGE_ASSISTANT = 5581;
    public static final long ACTIVITY_LIST = 5570;// 进入活动页
    public static final long ACTIVITY_DETAIL = 5571;// 进入活动详情页
    public static final long ACTIVITY_DETAIL_VOTE = 5607; // 产品投票
    public static final long HOME_PUSH_IMG = 3719; // 首页轮播图
    public static final long FIND_COURSE_TABE_LIST_VIDEO = 3812; // 课程点击
    public static final long FIND_COURSE_TABE_LIST_LIVE = 3811; // 课程点击
    /**
     * Quick entries 1 and 2 are 3730 and 3731, while entries 3 to 6 jump to 5585 to 5588, so a
     * quick-entry ID cannot be computed from its position.
     */
    public static final long HOME_QUICK_ENTRY_1 = 3730;// 1.报告点击次数
    public static final long HOME_QUICK_ENTRY_2 = 3731;// 2.今日直播点击
    public static final long HOME_QUICK_ENTRY_3 = 5585;// 3.优惠点击量
    public static final long HOME_QUICK_ENTRY_4 = 5586;// 4.圈子点击量
    public static final long HOME_QUICK_ENTRY_5 = 5587;// 5.品牌日点击量
    public static final long HOME_QUICK_ENTRY_6 = 5588;// 6.新增试用点击量
    public static final long HOME_BOOTOM_HOME_TAB = 3742;// 底部首页点击
    public static final long HOME_BOOTOM_FIND_TAB = 3744;// 底部发现点击
    public static final long HOME_BOOTOM_MINE_TAB = 3745;// 底部我的点击
    public static final long HOME_HOT_TEACHER_PERSON_AREA = 3737;// 热门名师头像点击
    /**
     * 3789 is also FIND_HOME_HOT_LABEL, so these two names resolve to the same ID.
     */
    public static final long HOME_COURSE_All_TAG = 3789;// 全部标签点击
    // 课程列表
    public static final long FIND_HOME_HOT_TEACHER = 3790; // 热门名师点击
    public static final long FIND_HOME_MORE_TEACHER = 3791; // 更多名师点击
    /**
     * These reuse the comment text of 3790 and 3791 above, but the values 3814 and 3815 belong to
     * the teacher-list tabs, as the names show.
     */
    public static final long TEACHER_LIST_ALL_TEACHER_TAB = 3814; // 热门名师点击
    public static final long TEACHER_LIST_OTHER_TAB = 3815; // 更多名师点击
    public static final long TEACHER_LIST_CONCERN = 3817; // 关注点击
    public static final long TEACHER_LIST_CONCERN_CANCLE = 3818; // 关注取消
    // 视频
    public static final long FIND_VIDEO_TERMIANL_LABEL = 3793; // 视频点击
    public static final long FIND_VIDEO_TERMIANL_BASIC_CONCERN = 3803; // 视频点击
    public static final long FIND_VIDEO_TERMIANL_BASIC_CONCERN_CANCLE = 3804; // 视频点击取消
    // 直播
    public static final long FIND_VIDEO_TERMIANL_PLAYVIDEO_PLAY = 3795; // 播放
    public static final long FIND_VIDEO_TERMIANL_PLAYVIDEO_PAUSE = 3796; // 暂停
    public static final long FIND_VIDEO_TERMIANL_PLAYVIDEO_COLLECTION = 3798; // 收藏点击
    public static final long FIND_VIDEO_TERMIANL_PLAYVIDEO_COLLECTION_CANCLE = 3799; // 收藏取消
    public static final long FIND_VIDEO_TERMIANL_PLAYVIDEO_SHARE = 3800; // 分享
    public static final long FIND_VIDEO_TERMINAL_VIDEO_AREA_COURSE_CLICK = 3807; // 视频区课程点击
    public static final long FIND_VIDEO_TERMINAL_VIDEO_AREA_SHOP_CLICK = 3808; // 视频区商品点击
    public static final long FIND_VIDEO_TERMINAL_VIDEO_COMMENT = 3809; // 直播评论点击
    public static final long FIND_VIDEO_TERMIANL_PLAYVIDEO_PRAISE = 3801; // 直播点赞
    public static final long FIND_VIDEO_TERMINAL_VIDEO_REPLY = 5599; // 视频回复点击
    // 实况
    public static final long LIVE_TERMINAL_SHARE = 3783; // 分享点击
    public static final long LIVE_TERMINAL_LABEL = 3752; // 实况终端标签点击
    public static final long LIVE_TERMINAL_COLLECTION = 3781; // 收藏点击
    public static final long LIVE_TERMINAL_COLLECTION_CANCLE = 3782; // 取消收藏点击
    /**
     * Same value, 3789, as HOME_COURSE_All_TAG.
     */
    public static final long FIND_HOME_HOT_LABEL = 3789; // 热门标签点击
    public static final long LIVE_TERMINAL_TEACHER_CONCERN = 3759;// 直播页关注
    public static final long LIVE_TERMINAL_TEACHER_CONCERN_CONCLE = 3760;// 直播页取消关注
    public static final long LIVE_TERMINAL_VIDEO_AREA_COURSE_CLICK = 3756; // 直播页视频区课程点击
    public static final long LIVE_TERMINAL_VIDEO_AREA_SHOP_CLICK = 3757; // 直播页视频区商品点击
    public static final long LIVE_TERMINAL_BOTTOM_ATTEND_CLASS = 3767;// 直播底部预约课程
    public static final long ACTIVITY_DETAIL_APPLY = 5606;// 产品申请
    /**
     * The prize-flow IDs are split between 3542, 3797 and 3831 and the block 5273 to 5277, so they
     * have no single range.
     */
    public static final long SMOKE_PRIZE_LIST_SMOOTH = 3542;// 查看/关闭大奖名单
    public static final long SMOKE_PRIZE_DETAILED_LIST_STUDENT = 3797;// 获得大奖名单
    public static final long SMOKE_PRIZE_DETAILED_LIST_TEACHER = 5277;// 获得大奖名单（老师）
    public static final long SMOKE_PRIZE_TIP = 3831;// 点赞弹出领奖消息框
    public static final long SMOKE_PRIZE_USER_INFO_COMMIT = 5273;// 领奖信息提交
    public static final long SMOKE_PRIZE_USER_INFO_CANCEL = 5274;// 领奖信息取消
    public static final long SMOKE_PRIZE_USER_INFO_TIP_GIVE_UP = 5275;// 领奖提示放弃
    public static final long SMOKE_PRIZE_USER_INFO_TIP_CANCEL = 5276;// 领奖提示取消
    public static final long MINE_HOME_USER_LOGIN_TAB = 3829;// 未登录状态，点击“登录/注册”的次数
    public static final long MINE_HOME_MY_COURSE_TAB = 3830;// 用户个人中心选项卡我的课程
    /**
     * 3849 and 3850 split one app-open event by login state, so the caller picks a value according
     * to whether a user is logged in.
     */
    public static final long OPEN_USER_STATE_LOGIN_ACCOUNT = 3849;// 用户登录状态，用户打开App
    public static final long OPEN_USER_STATE_NOT_LOGIN_ACCOUNT = 3850;// 用户未登录状态，用户打开App
    public static final long MINE_SETTING_ADVICE_FEEDBACK = 3842; // 意见反馈
    public static final long MINE_SETTING_RECOMMEND = 3843; // 回答我有问题
    public static final long MINE_LIVE_ROOM_ENTER_LIVE = 3833; // 我的直播--进入直播/回顾
    public static final long MINE_MY_COURSE_LIVE = 3835; // 我的课程---直播
    public static final long MINE_MY_COURSE_VIDEO = 3836; // 我的课程---视频
    public static final long MINE_GO_CLASS_HINT = 3845; // “马上去上课”的文本被点击的次数
    // 用户首页
    public static final long USER_HOME_SHARE = 3820; // 分享
    public static final long USER_HOME_CONCERN = 3821; // 关注
    public static final long USER_HOME_CONCERN_CANCLE = 3822; // 取消关注
    public static final long USER_HOME_VOICE_CLICK = 3823; // 语音点击
    public static final long USER_HOME_COURSE_TAB = 3824; // 课程tab
    public static final long USER_HOME_PRODUCTION_TAB = 3825; // 作品tab
    public static final long USER_HOME_PRODUCTION_IMG_CLICK = 3826; // 作品图片点击
    // 页面ID
    public static final long PAGER_ID_HOME = 3687;// 首页
    public static final long PAGER_ID_ARTICLE_TERMINAL = 3688;// 文章终端页
    public static final long PAGER_ID_LIVE = 3689;// 直播/回顾频道
    public static final long PAGER_ID_LIVE_TERMINAL = 3690;// 直播/回顾终端页面
    public static final long PAGER_ID_LIVE_STUDENT = 3691;// 学生直播页面
    public static final long PAGER_ID_LIVE_TEACHER = 3893;// 老师直播页面
    public static final long PAGER_ID_ALL_COMMENT = 3692;// 全部评论页面
    public static final long PAGER_ID_ANSWER = 3693;// 立即回答页面
    public static final long PAGER_ID_FIND = 3694;// 发现频道
    public static final long PAGER_ID_COURSE_LIST = 3695;// 课程列表页面
    public static final long PAGER_ID_VIDEO_TERMINAL = 3696;// 视频终端页面
    public static final long PAGER_ID_TEACHER_LIST = 3697;// 名师列表
    public static final long PAGER_ID_USER_HOME = 3698;// 用户首页
    public static final long PAGER_ID_MINE = 3699;// 我的频道
    public static final long PAGER_ID_MINE_LIVE_ROOM = 3700;// 我的直播
    public static final long PAGER_ID_MINE_COURSE_LIVE = 3701;// 我的课程---直播
    public static final long PAGER_ID_MINE_COURSE_VIDEO = 3702;// 我的课程----视频
    public static final long PAGER_ID_MINE_COURSE_COLLECT = 3703;// 我的课程---收藏
    public static final long PAGER_ID_MINE_TEACHER_CONCERN = 3704;// 老师关注
    public static final long PAGER_ID_MINE_SETTING = 3705;// 设置页面
    public static final long PAGER_ID_MINE_SETTING_MODIFY_INFO = 3706;// 信息修改页面
    public static final long PAGER_ID_MINE_SETTING_MODIFY_PWD = 3707;// 密码修改页面
    public static final long PAGER_ID_MINE_SETTING_FEEDBACK = 3708;// 意见反馈页面
    public static final long PAGER_ID_MINE_SETTING_ABOUT_US = 3712;// 关于我们页面
    // 自定义参数
    // 萤石直播按钮事件
    public static final long AV_CLEAR = 3771; // 清屏点击
    public static final long AV_CLEAR_CANCLE = 3772; // 清屏取消
    public static final long AV_PUBLISH = 3773; // 直播小喇叭
    public static final long AV_CLOSE = 3774; // 关闭直播
    public static final long AV_EXIT_LIVE_STUDENT = 3775; // 退出直播学员
    public static final long AV_EXIT_LIVE_TEACHER = 3776; // 退出直播老师
    public static final long AV_SPEAK = 3777; // 喇叭
    public static final long AV_PRAISE = 3778; // 小心心
    public static final long AV_START_LIVE_TEACHER = 3779; // 开始直播老师

    // 直播间按钮事件
    public static final long LIVE_FOLLOW_TOP = 4470; // 关注顶部
    public static final long LIVE_FOLLOW_BOTTOM = 4471; // 关注底部
    public static final long LIVE_DANMU_UP = 4472; // 弹幕上拉
    public static final long LIVE_BEAUTY_SLIDE = 4474; // 美颜滑动条
    public static final long LIVE_WHITE_SLIDE = 4475; // 美白滑动条
    public static final long LIVE_BEAUTY_DEFAULT = 4476; // 美颜美白默认
    /**
     * Shares its comment with LIVE_DANMU_UP, but the values differ: 4472 there, 4477 here.
     */
    public static final long LIVE_DANMU_SLIDE = 4477; // 弹幕上拉
    public static final long LIVE_HUIGU_DANMU_SLIDE = 4479; // 弹幕下拉
    public static final long LIVE_HUIGU_JINDU_SLIDE = 4480; // 进度条拖动
    public static final long LIVE_FINISH_FOLLOW = 4482; // 结束关注

    // 我的优惠券
    public static final long RIGHT_CAT = 5584;// 我的优惠券
    /**
     * The name suffix is one more than the slot index in the comment: OPTION1 is slot 0 with value
     * 3724, and OPTION5 is slot 4 with value 3728.
     */
    public static final long HOME_LABEL_PUSH_OPTION1 = 3724;// 轮播图0
    public static final long HOME_LABEL_PUSH_OPTION2 = 3725;// 1
    public static final long HOME_LABEL_PUSH_OPTION3 = 3726;// 2
    public static final long HOME_LABEL_PUSH_OPTION4 = 3727;// 3
    public static final long HOME_LABEL_PUSH_OPTION5 = 3728;// 4
    /**
     * 3721 and 3722 sit just below the carousel IDs 3724 to 3728; 3723 is not used here.
     */
    public static final long HOME_FLOAT_CAT = 3721;// 首页浮动
    public static final long HOME_FOCUS_IMG = 3722;// 首页小轮播图点击
}
