/*
 * A lazily created, process-wide singleton holding one MFSnsSSOLogin and one WeChat IWXAPI, each
 * built once and then shared by all callers.
 */
package cn.com.brisarex.wxapi;

import android.content.Context;

import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登陆支持类
 */
public class LoginServer {
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile LoginServer loginServer;
	
	private MFSnsSSOLogin ssoLogin = new MFSnsSSOLogin();
	private IWXAPI api;
	
	private LoginServer(){
		
	}
	
	public static LoginServer getInstance(){
		if(loginServer == null){
			synchronized (LoginServer.class) {
				if(loginServer == null){
					loginServer = new LoginServer();
				}
			}
		}
		return loginServer;
	}
	
	public static MFSnsSSOLogin getSnsSSOLogin(){
		return getInstance().ssoLogin;
	}
	
	public static  IWXAPI getIWXAPI(Context context){
		if(getInstance().api == null){
			synchronized (LoginServer.class) {
				if(loginServer.api == null){
					// Built from the application context of whichever caller gets here first, so
					// later callers receive the same object whatever context they pass.
					loginServer.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), MFSnsConfig.CONSUMER_WEIXIN_APPID, true);
				}
			}
		}
		return loginServer.api;
	}
	
}
