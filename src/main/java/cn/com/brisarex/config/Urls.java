/*
 * Holds the request addresses the app calls, as static String fields that are built once, when the
 * class is initialized, by appending fixed paths to base prefixes read from Config. Callers read
 * the fields directly; nothing here sends requests or checks the values. Each field takes the
 * prefix value Config holds at initialization, so a later change to a Config field does not reach
 * an address already joined here. Most fields are final, but a few are plain static, so any code
 * can reassign them, and every later reader then sees the new string.
 */
package cn.com.brisarex.config;

public class Urls{

	public static final String BIND_MOBILE_URL = "";
	/**
	 * A complete literal rather than a Config prefix plus a path, so changing the Config base
	 * prefixes leaves this address as it is.
	 */
	public static final String GET_STREAM = "https://modern.app.example/wap/course/getUrlOfLiveAndVideo.do";
	public static final String REGISTER_BY_PHONE = "";
	
	/**
	 * Login, reset, bind and password-change addresses are joined to
	 * ACCOUNT_PASSPORT_PREFIX_SECURE, while the captcha and mobile checks use
	 * ACCOUNT_PASSPORT_PREFIX; each address follows only its own prefix, so for a prefix value P
	 * the login address is exactly P + "/rest/login.jsp".
	 */
	public static final String LOGIN_URL = Config.ACCOUNT_PASSPORT_PREFIX_SECURE+"/rest/login.jsp";//登录接口
	public static final String GET_PHONE_CAPTCHA = Config.ACCOUNT_PASSPORT_PREFIX+"/api/sendVerificationCode.jsp";		//获取手机验证码
	/**
	 * Same prefix and path as GET_FREE_LOGIN_PHONE_CAPTCHA, so the two fields hold equal strings,
	 * yet they are separate fields and changing one here leaves the other as it was.
	 */
	public static final String GET_PHONE_CAPTCHA2 = Config.ACCOUNT_PASSPORT_PREFIX+"/api/sendVerificationCode2.jsp";		//获取手机验证码
	public static final String RESET_PASSWORD = Config.ACCOUNT_PASSPORT_PREFIX_SECURE+"/api/reset_password.jsp";//忘记密码中的重置密码接口
	public static final String GET_FREE_LOGIN_PHONE_CAPTCHA = Config.ACCOUNT_PASSPORT_PREFIX+"/api/sendVerificationCode2.jsp";	// 请求发送手机验证码
	/**
	 * Same path as CHECK_PHONE_ACCOUNT but joined to the non-secure prefix, so the two addresses
	 * differ whenever the two account prefixes differ.
	 */
	public static final String VALIDATE_MOBILE = Config.ACCOUNT_PASSPORT_PREFIX+"/api/validate_mobile.jsp";
	public static final String FREE_LOGIN_URL = Config.ACCOUNT_PASSPORT_PREFIX_SECURE+"/passport/mobile_login.jsp";		// 一键登录
	public static final String CHECK_BIND_URL = Config.ACCOUNT_PASSPORT_PREFIX_SECURE+"/api/login_xauth.jsp"; 			// 检查是否被快速绑定
	public static final String QUICK_BIND_URL = Config.ACCOUNT_PASSPORT_PREFIX_SECURE+"/api/registerOpen4App.jsp";		// 快速绑定
	public static final String MODIFY_PASSWORD = Config.ACCOUNT_PASSPORT_PREFIX_SECURE+"/api/change_password.jsp";	// 修改密码
	public static final String MOBILE_OVER_BIND = Config.ACCOUNT_PASSPORT_PREFIX+"/api/mobile_over_bind.jsp";
	public static final String IS_FAST_LOGIN_AND_NOT_RESET_PASSWORD = Config.ACCOUNT_PASSPORT_PREFIX+"/api/isFastLoginAndNotResetPwd.jsp";
	
	
	/**
	 * Paths joined to MROBOT_X_PREFIX and the other slash-led prefixes begin with "/", so those
	 * prefixes are expected to lack a trailing slash; otherwise the joined address gains a doubled
	 * "//".
	 */
	public static final String ADD_USER_URL = Config.MROBOT_X_PREFIX+"/common/addUser.do";
	public static final String REPORT_STARTUP_URL = Config.MROBOT_X_PREFIX+"/common/reportStartUp.do";
	public static final String GET_USER_INFO_URL = Config.MROBOT_X_PREFIX+"/account/getUserInfo.do";
	public static final String COURSE_LIST_URL = Config.MROBOT_X_PREFIX+"/course/courseList.do";
	/**
	 * Built on Config.MROBOT, not MROBOT_X_PREFIX, so it is a different address from MY_LIVE_LIST
	 * even though both paths end in myLiveList.do.
	 */
	public static final String MY_LIVE_LIST_URL = Config.MROBOT+"/myLiveList.do"; 			//试讲列表
	public static final String UPDATE_USER_INFO_URL = Config.MROBOT_X_PREFIX+"/account/updateUserInfo.do";			//更新用户信息接口
	public static final String MY_COURSE_LIST_URL = Config.MROBOT_X_PREFIX+"/account/myCourseList.do";				//我的课程
	public static final String COURSE_COLLECTION_LIST_URL = Config.MROBOT_X_PREFIX+"/account/courseCollectionList.do";									//我的课程--课程收藏
	public static final String TECH_FOLLOW_LIST_URL = Config.MROBOT_X_PREFIX+"/account/techFollowList.do";			//我的课程--老师关注
	
	public static final String ENTER_ROOM_URL = Config.MROBOT_X_PREFIX+"/live/enterRoom.do";			//进入直播间
	public static final String LEAVE_ROOM_URL = Config.MROBOT_X_PREFIX+"/live/leaveRoom.do";			//离开直播间
	
	public static final String LIVE_SUPPORT = Config.MROBOT_X_PREFIX+"/course/support.do";						//点赞
	public static final String START_LIVE_URL = Config.MROBOT_X_PREFIX+"/live/startLive.do";					//开始直播
		
	public static final String CREATE_ORDER_URL = Config.MROBOT_X_PREFIX+"/course/createOrder.do";										//创建订单
	public static final String TEACHER_LIST_URL = Config.MROBOT_X_PREFIX+"/teacher/teacherList.do";										//老师列表
	public static final String COLLECTION_URL = Config.MROBOT_X_PREFIX+"/course/collection.do";											//收藏/取消操作
	public static final String FOLLOW_TECH_URL = Config.MROBOT_X_PREFIX+"/teacher/followTech.do";										//关注/取消操作
	public static final String FIND_LIST_URL = Config.MROBOT_X_PREFIX+"/course/findList.do";												//搜索
	public static final String COURSE_LIST_WITH_TAG = Config.MROBOT_X_PREFIX+"/course/courseListWithTag.do";										//根据标签获取列表
	public static final String MY_LIVE_LIST = Config.MROBOT_X_PREFIX+"/account/myLiveList.do";	//获取我的直播列表
	public static final String INDEX_URL = Config.MROBOT_X_PREFIX+"/common/index.do";//统计
	
	public static final String SEND_REQUEST = Config.MODERN_APP+"/course/v2/sendRequest.do";//发送请求
	
	public static final String LIVE_TERMINAL = Config.MROBOT+"/live/liveCourse.xsp";				//直播老师的终端 
	
	public static final String LIVE_TERMINAL_DATA = Config.MROBOT+"/live/videoDetail.xsp";		//直播数据
	
	public static final String VIDEO_TERMINAL = Config.MROBOT+"/course/videoCourseInfo.xsp";		//视频课程终端
		
	public static final String ALL_COMMENT = Config.MROBOT+"/live/liveComment.xsp";
	
	public static final String ANSWER_LIST =  Config.MROBOT+"/live/classAnswer.xsp";
	
	public static final String USER_HOME = Config.MROBOT_S_PREFIX+"/teacher/techInfo2.xsp";		//获取个人主页
	
	public static final String TECH_INFO = Config.MROBOT_X_PREFIX+"/teacher/techInfo.do";		//获取老师详情页
	
	public static final String ALL_BARRAGE = Config.MROBOT_X_PREFIX+"/live/liveBarrage.do";		//获取全部弹幕

	/**
	 * Not final, and copied from Config.UPLOAD_TO_UPC at class initialization; reassigning it
	 * changes only this field, because UPC_POST is built from Config.UPLOAD_TO_UPC directly.
	 */
	public static String UPLOAD_TO_UPC = Config.UPLOAD_TO_UPC;
	
	/**
	 * Not final, so any code can replace this address at runtime; a caller that kept the old
	 * string keeps using it.
	 */
	public static String LAUNCH_AD = Config.MROBOT_X_PREFIX+"/common/launch.do";		//获取启动页广告
	
	public static final String UPLOAD_HEAD_URL = Config.UPLOAD_HEAD_URL;											// 更换头像功能：上传到upc地址
	
	public static final String TEACHING_ASSISTANT_MSG_LIST = Config.MROBOT_S_PREFIX+"/my/interactionMessageList.xsp";						//作业/点赞/评论信息列表
	public static final String MINE_MESSAGE_ACCOUNT = Config.MROBOT_S_PREFIX+"/my/messageCount.xsp";			//获取我的未读消息条数
	/**
	 * Paths joined to MODERN_BACK start without a slash, unlike most prefixes here, so MODERN_BACK
	 * has to end with its own separator; with a base B the result is B +
	 * "app/account/sendMessage.do".
	 */
	public static final String SEND_MESSAGE = Config.MODERN_BACK+"app/account/sendMessage.do";						//发送消息
	
	public static final String SYSTEM_MESSAGE_LISTS = Config.MROBOT_S_PREFIX+"/my/getSysMessage.xsp";//系统消息列表
	public static final String READ_SYSTEM_MESSAGE = Config.READ_MSG_PREFIX+"/intf/sysnotice.jsp";//读取系统消息
	public static final String READ_ASSISTANT_MESSAGE = Config.MODERN_BACK+"app/account/readMessage.do";//读取助教消息
	public static final String SUBMIT_APPLY_MESSAGE = Config.MODERN_BACK+"app/activity/submitSignUpInfo.do";//提交申请信息
	public static final String GET_ACTIVITY_STATUS  = Config.MODERN_BACK+"app/activity/getActivityStatus.do";//查询活动状态
	public static final String SPECAIL_EVENTS_DETAIL = Config.MROBOT_S_PREFIX+"/activity/activityDetail.xsp";//特殊活动详情接口
	public static final String SHARE_RECORD = Config.MODERN_BACK+"app/account/shareRecord.do";//分享记录
	public static final String AD_INFO = Config.MROBOT_S_PREFIX+"/ad/ad.xsp";//广告请求接口
	public static final String ACTIVITY_LIST = Config.MROBOT_X_PREFIX+"/activity/activityList.do";		//查询活动列表
	
	public static final String PRIZE_LIST = Config.MROBOT_X_PREFIX+"/prize/prizeList.do";		//奖品列表
	public static final String START_SMOKE_PRIZE = Config.MROBOT_X_PREFIX+"/prize/startPrize.do"; //开始抽奖
	public static final String PRIZE_DRAW = Config.MROBOT_X_PREFIX+"/prize/prizeDraw.do"; //领取奖品
	public static final String COMMIT_TAKE_PRIZE_INFO = Config.MROBOT_X_PREFIX+"/prize/commitTakePrizeInfo.do"; //提交领取信息
		
	
	public static final String POST_STREAM = Config.MODERN_BACK+"app/live/submitLiveUrl.do"; //上传主播传过来的流地址
	
	//试用
	public static final String  TRIAL_LIST = Config.MROBOT_MODERN_CLASS+"/try/tryList.jsp";  //试用列表
	public static final String  TRIAL_TERMINAL = Config.MROBOT_S_PREFIX+"/try/tryDetail2.xsp";//试用终端
	
	/**
	 * Trial status, trial apply and report writing use Config.MODERN_CLASS, while the trial list,
	 * winners, suits and report queries use MROBOT_MODERN_CLASS, so the two groups can resolve to
	 * different bases.
	 */
	public static final String  TRIAL_STATE_QUERY = Config.MODERN_CLASS+"/try/getTrialInfo.jsp";		//试用状态查询
	public static final String  APPLY_TRIAL = Config.MODERN_CLASS+"/try/submitTryApply.jsp";	//申请试用
	public static final String  WINNER_LIST = Config.MROBOT_MODERN_CLASS+"/try/getSuccessApplyAccount.jsp"; //试用中奖名单
	public static final String  COSMETIC_SET = Config.MROBOT_MODERN_CLASS+"/try/getSuitList.jsp"; //化妆套装
	
	public static final String QUERY_TRIAL_REPORT = Config.MROBOT_MODERN_CLASS+"/try/appTryReportDetail.jsp";		//查询试用报告
	public static final String MY_TRIAL_LIST = Config.MROBOT_MODERN_CLASS+"/try/getMyTrial.jsp";	//我的试用列表
	/**
	 * The query string is fixed into the address here, so Config.UPLOAD_TO_UPC must carry none of
	 * its own, and a caller adding a parameter joins it with "&", as in UPC_POST + "&name=v".
	 */
	public static final String UPC_POST=Config.UPLOAD_TO_UPC+"?keepSrc=yes&application=syrerel_modern_app";	//上传图片到upc
	/**
	 * Follows the same pattern as UPC_POST on UPLOAD_TO_UPA: its three query parameters are fixed
	 * in the string, so extra parameters are appended with "&".
	 */
	public static final String VIDEO_POST=Config.UPLOAD_TO_UPA+"?upWay=0&application=mdkt_small_video&command=131";//将视频上传到upa
	
	public static final String WRITE_TRIAL_REPORT = Config.MODERN_CLASS+"/try/submitTryReport.jsp";	//写试用报告
	
	/**
	 * The only field built on MROBOT_S_PREFIX_HTTP rather than MROBOT_S_PREFIX, so it changes with
	 * that prefix alone.
	 */
	public static final String TRIAL_REPORT_SHARE_DETAIL = Config.MROBOT_S_PREFIX_HTTP+"/try/shareTryReportDetail.xsp";//试用分享链接
	//检测手机是否已经绑定接口
	public static final String CHECK_PHONE_ACCOUNT = Config.ACCOUNT_PASSPORT_PREFIX_SECURE+"/api/validate_mobile.jsp";
	
	public static final String CHECK_EMAIL_ACCOUNT = Config.ACCOUNT_PASSPORT_PREFIX_SECURE+"/api/validate_email.jsp";
	
	
//社区
	public static final String CIRCLE_HOME = Config.MROBOT_S_PREFIX+"/bbs/circleHome2.xsp";								//圈子主页
	public static final String ALL_CIRCLE_LIST = Config.MROBOT_S_PREFIX+"/bbs/circleList.xsp";							//获取圈子列表
	public static final String CIRCLE_MAIN = Config.MROBOT_S_PREFIX+"/bbs/circleIndex2.xsp";								//子圈主页
	public static final String APP_TOPIC_TERMINAL = Config.MROBOT_S_PREFIX+"/bbs/topicDetailforApp2.xsp";						//APP话题终端
	public static final String WAP_TOPIC_TERMINAL = Config.MROBOT_S_PREFIX+"/bbs/topicDetail2.xsp";					//wap话题终端
	
	public static final String HOT_TAG = Config.MROBOT_X_PREFIX+"/subjecttag/hotSubjectTag.do";							//热门标签
	/**
	 * Not final, like TOPIC_TERMINAL_SUPPORT and TOPIC_TERMINAL_COLLECT below, so it can be
	 * reassigned at runtime while the final fields around it cannot.
	 */
	public  static String TAG_SEARCH = Config.MROBOT_X_PREFIX+"/subjecttag/subjectTagSearch.do";							//标签搜索
	
	public static final String CIRCLE_JOIN_OPERATION = Config.MODERN_APP+"/circle/v2/circleJoin.do";//加入圈子
	public static String TOPIC_TERMINAL_SUPPORT = Config.MODERN_APP+"/topic/v2/topicSupport.do";//点赞
	public static String TOPIC_TERMINAL_COLLECT = Config.MODERN_APP+"/topic/v2/topicCollection.do";//收藏
	
	public static final String TOPIC_REPLY_SUPPORT = Config.MODERN_APP+"/course/commentSupport.do";//点赞
	
	public static final String POST_TOPIC = Config.MODERN_APP+"/topic/v2/1/publishSubject.do";//发表话题
	
	public static final String CHECK_SLIENCE = Config.MODERN_APP+"/account/v2/silenceQuery.do";//检测禁言用户
	
	/**
	 * Already carries a query string setting request and response encoding, so further parameters
	 * must be joined with "&" rather than "?".
	 */
	public static final String CHECK_ACCOUNT_EXPIRE = Config.ACCOUNT_PASSPORT_PREFIX+"/passport/session.jsp?req_enc=utf-8&resp_enc=utf-8";	// 检查指定账号是否过期
	
	//主页
	public static final String HOME = Config.MROBOT_S_PREFIX+"/home/home.xsp";
	
	public static final String LIVE_CLASS_TERMINAL = Config.MROBOT_S_PREFIX + "/course/liveCourseInfov2.xsp";
	
	public static final String VIDEO_CLASS_TERMINAL = Config.MROBOT_S_PREFIX + "/course/videoCourseInfov2.xsp";
	
	public static final String COURSE_PAGE =  Config.MROBOT_X_PREFIX+"/course/v2/courseTab.do";
	
	public static final String TAG_LIST = Config.MROBOT_X_PREFIX+"/course/v2/tagList.do";
	
	public static final String MINE_CIRCLE = Config.MROBOT_X_PREFIX+"/account/v2/circleList.do";
	public static final String MINE_TOPIC = Config.MROBOT_X_PREFIX+"/account/v2/mySubjectList.do";
	
	public static final String MINE_COMMEND = Config.MROBOT_S_PREFIX+"/my/getMyComments.xsp";
	public static final String MINE_RECEIVED_PRAISE = Config.MROBOT_S_PREFIX+"/my/getMyPraise.xsp";
	
	public static final String All_TAG = Config.MROBOT_X_PREFIX+"/course/v2/allTag.do";
	
	public static final String LIKE_SHOP = Config.MROBOT_S_PREFIX+"/my/favorCommodityList.xsp";
	
	public static final String PRODUCT_DETAIL = Config.MROBOT_S_PREFIX+"/live/productDetail.xsp";
	
	public static final String PHONE_BIND2 = Config.ACCOUNT_PASSPORT_PREFIX+"/api/mobile_bind2.jsp";
	public static final String PHONE_BIND_NEW = Config.ACCOUNT_PASSPORT_PREFIX+"/api/mobile_bind_new.jsp";
	/**
	 * Equal to GET_PHONE_CAPTCHA, with the same prefix and path; the two are still separate
	 * fields, so an edit to one does not carry over to the other.
	 */
	public static final String PHONE_MODIFY_BIND_CAPTURE = Config.ACCOUNT_PASSPORT_PREFIX+"/api/sendVerificationCode.jsp";
	
	public static final String SEARCH_PRODUCT_LIST = Config.MROBOT_S_PREFIX+"/bbs/searchProducts.xsp";
	public static final String LIKE_PRODUCT_LIST = Config.MODERN_APP+"/account/v2/favorCommodityList.do";
	
	/**
	 * USER_CONCERN below holds the same prefix and path; changing either field leaves the other
	 * pointing at the old address.
	 */
	public static final String USER_FOLLOW = Config.MODERN_APP+"/account/v2/1/followAccount.do";
	
	public static final String REFRESH_WONDERFUL_REPLY = Config.MROBOT_X_PREFIX+"/topic/v2/1/subjectWonderfulComment.do";//精彩讨论接口--话题
	public static final String REFRESH_VIDEO_COURSE_WONDERFUL_REPLY = Config.MODERN_APP+"/course/v2/1/courseWonderfulComment.do";//精彩讨论接口--视频课程
	
	public static final String LIVE_SHOP_LIST = Config.MROBOT_S_PREFIX+"/live/liveGoodsList.xsp";	//直播购物车
	
	public static final String GET_GOODS_STATUS = Config.MROBOT_S_PREFIX+"/live/getGoodsStatus.xsp";

	public static final String DELETE_TOPIC	 = Config.MODERN_APP+"/topic/v2/1/deleteSubject.do";
	
	/**
	 * The only field joined to Config.MROBOT_MODERN, so it follows that prefix and not MODERN_APP
	 * like the other topic actions.
	 */
	public static final String GET_TOPIC_CONTENT_BY_ID = Config.MROBOT_MODERN+"/topic/v2/1/getSubject.do";
	
	public static final  String CONCERNED_LIST =  Config.MROBOT_S_PREFIX + "/bbs/userFollowList.xsp";
	public static final  String USER_CONCERN =  Config.MODERN_APP + "/account/v2/1/followAccount.do";
	
	public static final String COMMON_USER_HOME = Config.MROBOT_S_PREFIX + "/teacher/userInfo.xsp"; // 个人主页
	public static final String MINE_VIDEO_LIST = Config.MROBOT_S_PREFIX + "/user/userVideoCourseList.xsp";
	
	public static final String UPLOAD_PRO_ADDRESS = Config.MODERN_APP+"/account/v2/1/editTakeGoodsInfo.do" ;
	public static final String UPLOAD_MY_INTRO = Config.MODERN_APP+"/account/v2/1/editContent.do" ;
//试用报告
	public static final String TRIAL_REPORT_LIST = Config.MROBOT_S_PREFIX + "/bbs/tryReportList.xsp";
	public static final String TRIAL_REPORT_DTAIL = Config.MROBOT_S_PREFIX + "/try/tryReportDetail.xsp";
	public static final String PRODUCT_DETAIL_EVALUATION = Config.MROBOT_S_PREFIX + "/live/pinceDetail.xsp";		//获取直播中产品详情

	/**
	 * The four captcha fields are not final and append names with no leading slash, so
	 * CAPTCHA_PREFIX has to end with a separator; each field is set once, at class initialization,
	 * from whatever CAPTCHA_PREFIX holds then.
	 */
	public static String CAPTCHA_THUMB = Config.CAPTCHA_PREFIX + "captchaThumb";
	public static String CAPTCHA_IMG   = Config.CAPTCHA_PREFIX + "captchaImg";
	public static String CAPTCHA_URL   = Config.CAPTCHA_PREFIX + "captcha_flush.jsp";
	public static String CAPTCHA_CHECK = Config.CAPTCHA_PREFIX + "captcha_check.jsp";
}
