package cn.com.syrerel.modern.common.yun;

import cn.com.brisarex.config.Config;

/**
 * 云相关参数Model
 */
public class Yun {

    public static final String QN_PATH = "images/upload/upc/tx/qn/syrerel_modern_app/";
    /**
     * Set by getToken and getTokenSyn. While it is null or empty, QiniuUploadService.upload uploads
     * nothing and reports ResponseInfo.InvalidToken to its callback.
     */
    public static String TOKEN;//token
    /**
     * Any deadTime of 1000 or less from the first parse of a token response is replaced by this
     * value.
     */
    public static long EXPRIE = 3500;//默认超时时间
    public static String ACCESSKEYID;
    public static String ACCESSKEYSECRET;
    public static int PLATFORM;
    public static int WId;
    public static final String IMG_HOST = "http://img.example/";
    /**
     * URL_TYPE 3 selects the test hosts for both token and upload.
     */
    public static final String QN_TOKEN = Config.URL_TYPE == 3 ? "http://upload-test.example/tx_cloud.jsp" : "https://upload.example/tx_cloud.jsp";
    public static final String QN_UPLOAD = Config.URL_TYPE == 3 ? "http://upload-test.example/upload_cloud.jsp" : "https://upload.example/upload_cloud.jsp";

}
