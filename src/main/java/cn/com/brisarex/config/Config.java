/*
 * Builds every service URL once, at class load, from a host part and a fixed path. When the
 * modern.server property is set, host() puts that value in place of the scheme, host and port, so
 * every constant points at one server.
 */
package cn.com.brisarex.config;

/**
 * Host prefixes and fixed addresses. With the system property modern.server set
 * (e.g. http://127.0.0.1:PORT), every prefix points at that server instead of its own host.
 */
public class Config {

	/**
	 * Read once when the class loads, so setting the property afterwards changes none of the
	 * constants.
	 */
	private static final String SERVER = System.getProperty("modern.server");

	private static String host(String host) {
		return SERVER == null ? host : SERVER;
	}

	public static final String COMMON_SESSION_ID = "common_session_id";
	/** 1 = production, 3 = test. */
	public static final int URL_TYPE = 1;

	public static final String ACCOUNT_PASSPORT_PREFIX = host("http://passport.app.example") + "/passport3";
	public static final String ACCOUNT_PASSPORT_PREFIX_SECURE = host("https://passport.app.example") + "/passport3";
	public static final String CAPTCHA_PREFIX = host("https://captcha.app.example") + "/captcha/";
	/**
	 * Built on the already resolved prefix, so it follows the server setting too.
	 */
	public static final String GET_GRAPH_CAPTCHA = ACCOUNT_PASSPORT_PREFIX + "/captcha/captcha.jsp";

	public static final String MROBOT = host("http://mrobot.app.example") + "/modern";
	public static final String MROBOT_MODERN = host("https://mrobot.app.example") + "/modern";
	public static final String MROBOT_MODERN_CLASS = host("https://mrobot.app.example") + "/modern_class";
	public static final String MROBOT_S_PREFIX = host("https://mrobot.app.example") + "/s";
	public static final String MROBOT_S_PREFIX_HTTP = host("http://mrobot.app.example") + "/s";
	public static final String MROBOT_X_PREFIX = host("https://mrobot.app.example") + "/x";

	public static final String MODERN_BACK = host("https://modern.app.example") + "/";
	/**
	 * MODERN_BACK ends with a slash, so this is that address followed by app.
	 */
	public static final String MODERN_APP = MODERN_BACK + "app";
	public static final String MODERN_CLASS = host("https://modern.app.example") + "/modern_class";
	public static final String READ_MSG_PREFIX = host("https://msg.app.example") + "/msg";

	public static final String UPLOAD_TO_UPC = host("https://upc.app.example") + "/upc/upload.jsp";
	public static final String UPLOAD_TO_UPA = host("https://upa.app.example") + "/upa/upload.jsp";
	public static final String UPLOAD_HEAD_URL = host("https://upc.app.example") + "/upc/uploadHead.jsp";
	public static final String ACCOUNT_UPLOAD_HEAR_URL = UPLOAD_HEAD_URL;
	public static final String PRE_ACCOUNT_HEAR_URL = host("http://i8.static.example") + "/images/upload/upc/face/";

	public static final String about_us = host("https://www.app.example") + "/about/modern.html";
}
