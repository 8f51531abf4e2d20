/*
 * Holds one lazily created instance that provides a shared SSO login helper and an IWXAPI object
 * through static getters. ShareActivity takes its login helper from here.
 */
package cn.com.syrerel.modern.wxapi;

import android.content.Context;

import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXService {
    private static WXService wXService ;
    private MFSnsSSOLogin ssoAuth = new MFSnsSSOLogin();
    private IWXAPI api;

    private WXService() {

    }

    public static WXService getWXInstance(){
        // Creates the holder on the first call; later calls return the same one.
        if (wXService == null )wXService = new WXService();
        return wXService;
    }

    public static IWXAPI getWXAPI(Context context){
        // Created once from the application context of the first caller's context; contexts
        // passed later are ignored.
        if (getWXInstance().api==null) wXService.api= WXAPIFactory.createWXAPI(context.getApplicationContext(),
                MFSnsConfig.CONSUMER_WEIXIN_APPID, true);
        // Reads wXService directly because getWXInstance above has already set it.
        return wXService.api ;
    }

    public static MFSnsSSOLogin getSsoAuth(){
        // Every caller receives the same login helper.
        return getWXInstance().ssoAuth;
    }
}
