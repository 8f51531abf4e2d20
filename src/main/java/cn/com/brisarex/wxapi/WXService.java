package cn.com.brisarex.wxapi;

import android.content.Context;

import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXService {




    private static WXService wXService;

    private MFSnsSSOLogin ssoAuth = new MFSnsSSOLogin();
    private IWXAPI api;
    private WXService(){

    }

    public static WXService getWXInstance(){
        if(wXService == null){
            wXService = new WXService();
        }
        return wXService;
    }

    public static  IWXAPI getWXAPI(Context context){
        if(getWXInstance().api == null){
            // wXService is non-null here because getWXInstance() ran in the condition. The context
            // passed by the first caller supplies the application context the cached API is built with. Later calls
            // reuse it.
            wXService.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), MFSnsConfig.CONSUMER_WEIXIN_APPID, true);
        }
        return wXService.api;
    }

    public static MFSnsSSOLogin getSsoAuth(){
        return getWXInstance().ssoAuth;
    }
}
