package cn.com.brisarex.config;

/**
 * Values of the running app. Those nothing else writes are set when the application starts.
 */
public class Env {
	public static boolean IS_FROM_MINE = false;
	public static boolean HAS_LOGIN = false;
	public static boolean isUpdateAvatar = false;
	public static boolean isHaveProAddress = false;
	public static boolean isBackHome = false;

	public static String devId = "";
	public static String appKey = "";
	public static String versionName = "";
	public static int versionCode;
	public static String GT_CLIENT_ID = "";
	public static String SECRET_KEY = "";
	public static String userApp = "";

	public static int screenWidth;
	public static int screenHeight;
	/** Kinds of silence on the user, sorted ascending; 4 forbids posting. */
	public static int[] silenceType;
}
