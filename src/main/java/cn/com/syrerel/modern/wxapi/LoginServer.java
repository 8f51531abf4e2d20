/*
 * Keeps one shared holder of an SSO login helper and an IWXAPI object, handing both out through
 * static getters so every caller uses the same instances. The holder is built on first use, and
 * the IWXAPI object only when first requested with a context.
 */
package cn.com.syrerel.modern.wxapi;

import android.content.Context;

import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginServer {

    /**
     * Volatile so a thread passing the unlocked check at 91 sees a fully built instance.
     */
    private static volatile LoginServer loginServer = null;

    private MFSnsSSOLogin ssoLogin = new MFSnsSSOLogin();
    private IWXAPI api;

    private LoginServer() {

    }

    public static LoginServer getInstance() {
        if (loginServer == null) {

            synchronized (LoginServer.class) {
                // Checked again under the lock so two threads that both saw null at 91 create only
                // one instance.
                if (loginServer == null) {
                    loginServer = new LoginServer();
                }
            }
        }
        return loginServer;
    }


    public static MFSnsSSOLogin getSnsSSOLogin() {
        return getInstance().ssoLogin;
    }

    public static IWXAPI getIWXAPI(Context context) {
        if (getInstance().api == null) {
            synchronized (LoginServer.class) {
                // loginServer is non-null here because getInstance ran at 108.
                if (loginServer.api == null) {

                    // Built once from the first caller's application context; contexts passed
                    // later are ignored.
                    loginServer.api = WXAPIFactory.createWXAPI(
                            context.getApplicationContext(),
                            MFSnsConfig.CONSUMER_WEIXIN_APPID,
                            true
                    );
                }
            }
        }
        return loginServer.api;
    }

}
