/*
 * Exposes app, device and login details to page scripts through @JavascriptInterface methods, and
 * starts shares for the page. share and shareWithoutSurface store the script's callBack and a new
 * ShareEntity in fields. The listener, built on first use, later posts a Message to the Handler
 * given at construction, with arg1 set to CODE_SHARE_SUCCESS or CODE_SHARE_FAIL and obj set to
 * that callBack. getHtml posts CODE_GET_HTML with the page text. login, commonSessionId,
 * mofanAppkey, devId and networkOK return "" or false when no Context was given.
 */
package cn.com.syrerel.modern.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.com.brisarex.config.Env;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.find.ShareUtil;

import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareListener;

public class WebViewJavaScriptSInterface {
    /**
     * Holds only the callback name from the latest share call, and each listener event reads it
     * when the event fires, so a later share call changes what an earlier share's result carries.
     */
    private String callBack;
    private Context context;
    /**
     * Share results travel in arg1 and leave what at 0. getHtml instead puts CODE_GET_HTML in what
     * and leaves arg1 at 0, the same value as CODE_SHARE_FAIL, so arg1 alone does not tell the two
     * kinds of message apart.
     */
    public  static final int CODE_SHARE_FAIL = 0;
    public  static final int CODE_SHARE_SUCCESS = 1;
    public static final int CODE_GET_HTML = 2;
    public static final int TOWEB = 3;
    private Handler mHandler;
    private MFSnsShareListener mfSnsShareListener;
    private ShareEntity shareEntity;
    private static final String TAG = "WebViewJavaScriptSInterface";


    /**
     * Leaves context and mHandler null; in that state the null checks below answer "" or false,
     * and listener events post nothing.
     */
    public WebViewJavaScriptSInterface(){

    }

    public WebViewJavaScriptSInterface(Context context,Handler mHandler) {
        this.context = context;
        this.mHandler=mHandler;
    }
    /**
     * Creates the listener on the first call and returns the same instance afterwards. Each
     * success or failure method builds a new Message from arg1 (the result code) and obj (the
     * current callBack), and sends it only when a Handler exists.
     */
    public MFSnsShareListener getMFSnsShareListener() {
        if (mfSnsShareListener == null) {
            mfSnsShareListener = new MFSnsShareListener() {

                @Override
                public void onFailed(Context context, String message) {
                    Log.i("choise", ">>>>>>>>>>>   onFailed   s==" + message + "   context==" + context);
                    if (mHandler!=null) {
                        Message msg = new Message();
                        msg.arg1 = CODE_SHARE_FAIL;
                        msg.obj = callBack;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onTencentFailed(Context context, Object error) {
                    Log.i("choise", ">>>>>>>>>>>   onTencentFailed   o==" + error.toString() + "   context==" + context);
                    if (mHandler!=null) {
                        Message msg = new Message();
                        msg.arg1 = CODE_SHARE_FAIL;
                        msg.obj = callBack;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onTencentQQSucceeded(Context context, Object response) {
                    super.onTencentQQSucceeded(context, response);
                    Log.i("choise", ">>>>>>>>>>>   onTencentQQSucceeded   response==" + response.toString() + "   context==" + context);
                    // Only the QQ success path records a share event; the Sina and WeChat success
                    // paths just post the message.
                    Mofang.onEvent(context,"share","qq好友");
                    if (mHandler!=null) {
                        Message msg = new Message();
                        msg.arg1 = CODE_SHARE_SUCCESS;
                        msg.obj = callBack;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onSinaSucceeded(Context context) {
                    Log.i("choise", ">>>>>>>>>>>   onSinaSucceeded   context==" + context);
                    super.onSinaSucceeded(context);
                    if (mHandler!=null) {
                        Message msg = new Message();
                        msg.arg1 = CODE_SHARE_SUCCESS;
                        msg.obj = callBack;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onWeiXinSucceeded(Context context) {
                    Log.i("choise", ">>>>>>>>>>>   onWeiXinSucceeded   context==" + context);
                    super.onWeiXinSucceeded(context);
                    if (mHandler!=null) {
                        Message msg = new Message();
                        msg.arg1 = CODE_SHARE_SUCCESS;
                        msg.obj = callBack;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onWeiXinFriendsSucceeded(Context context) {
                    Log.i("choise", ">>>>>>>>>>>   onWeiXinFriendsSucceeded   context==" + context);
                    super.onWeiXinFriendsSucceeded(context);
                    if (mHandler!=null) {
                        Message msg = new Message();
                        msg.arg1 = CODE_SHARE_SUCCESS;
                        msg.obj = callBack;
                        mHandler.sendMessage(msg);
                    }
                }
            };
        }
        return mfSnsShareListener;
    }

    // app的渠道
    @JavascriptInterface
    public String channelName() {
        // Reads the MOFANG_CHANNEL entry from the application's manifest meta-data. If the package
        // lookup throws NameNotFoundException, the stack trace is printed and null goes back to
        // the page.
        ApplicationInfo appInfo = null;
        String channelName = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("MOFANG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    // app的版本
    @JavascriptInterface
    public String appVer() {
        return String.valueOf(Env.versionCode);
    }

    // sdk的版本
    @JavascriptInterface
    public String sdkVer() {
        // Returns the API level as a number string, such as "19", while systemVer gives the
        // release name, such as "4.4".
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }


    @JavascriptInterface
    public boolean login() {
        if (context == null)
            return false;
        return AccountUtils.isLogin(context);
    }

    // 登录会话Id
    @JavascriptInterface
    public String commonSessionId() {
        if (context == null)
            return "";
        // Returns the session id only for a logged-in account; otherwise it returns an empty
        // string.
        return AccountUtils.isLogin(context) ? AccountUtils.getLoginAccount(context).getSessionId() : "";
    }

    /**
     * 返回appkey
     */
    @JavascriptInterface
    public String mofanAppkey() {
        if (context == null) {
            return "";
        }
        return Mofang.getAppKey(context);
    }

    @JavascriptInterface
    public String platform() {
        return "Android";
    }

    @JavascriptInterface
    public String devId() {
        return context == null ? "" : Mofang.getDevId(context);
    }

    @JavascriptInterface
    public String systemVer() {
        return android.os.Build.VERSION.RELEASE;
    }

    @JavascriptInterface
    public String appId() {
        return CommonEnv.packageName;
    }

    @JavascriptInterface
    public void getHtml(String html) {
        // WebView calls interface methods on its own background thread, so the page text is handed
        // over as a message. obtainMessage puts CODE_GET_HTML in what and the html in obj, and
        // sendToTarget queues it on mHandler's thread.
        mHandler.obtainMessage(CODE_GET_HTML, html).sendToTarget();
    }


    public String getCallBack() {
        return callBack;
    }



    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    //分享
    @JavascriptInterface
    public void share(String shareTitle,String shareMessage,String shareUrl,String shareImgUrl,String callBack){
        // The callback is stored before the share starts, so any listener event that follows
        // carries this name.
        this.callBack=callBack;
        shareEntity=new ShareEntity();
        shareEntity.setTitle(shareTitle);
        shareEntity.setShareMessage(shareMessage);
        shareEntity.setUrl(shareUrl);
        shareEntity.setShareImgUrl(shareImgUrl);
        shareEntity.setShareImgUrl(shareImgUrl);
        ShareUtil.share(context, shareEntity, false);
    }

    //不弹窗的分享
    @JavascriptInterface
    public  void shareWithoutSurface(String shareTitle,String shareMessage,String shareUrl,String shareImgUrl,String callBack,int type){
        this.callBack=callBack;
        shareEntity=new ShareEntity();
        shareEntity.setTitle(shareTitle);
        shareEntity.setShareMessage(shareMessage);
        shareEntity.setUrl(shareUrl);
        shareEntity.setShareImgUrl(shareImgUrl);
        shareEntity.setShareImgUrl(shareImgUrl);
        // Passes the shared listener so that results come back through mHandler, and type chooses
        // the network through getSType.
        ShareUtil.shareWithoutSurface(context,shareEntity,getMFSnsShareListener(),getSType(type));
    }

    //检测网络
    @JavascriptInterface
    public boolean networkOK(){
        return context!=null?NetworkUtils.IsNetWorkEnable(context):false;
    }

    //toast
    @JavascriptInterface
    public void showToast(String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps the page's type number to an MFSnsShare constant: 1 is WeChat, 2 is WeChat friends, 3
     * is Sina and 4 is Tencent. Any other value, such as 0 or 5, keeps the Sina default set before
     * the switch.
     */
    public int getSType(int type){
        int stype=MFSnsShare.SHARE_SINA;
        switch (type){
            case 1:
                stype=MFSnsShare.SHARE_WECHAT;
                break;
            case 2:
                stype=MFSnsShare.SHARE_WECHAT_FRIEND;
                break;
            case 3:
                stype=MFSnsShare.SHARE_SINA;
                break;
            case 4:
                stype=MFSnsShare.SHARE_TENCENT;
                break;
        }
        return stype;

    }


}
