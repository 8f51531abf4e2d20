/*
 * Signs the user in to the IM service and, once that succeeds, starts the shared AV context with
 * the same identifier and signature. Logging out covers only IM; stopping the AV context is the
 * separate call stopAVSDK.
 */
package cn.com.syrerel.modern.module.live.suixinbo.presenters;

import android.content.Context;

import cn.com.syrerel.modern.module.live.suixinbo.avcontrollers.QavsdkControl;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LoginView;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LogoutView;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.av.sdk.AVError;

/**
 * Signs the user in to the live service (IM first, then the AV context) and out again.
 */
public class LoginHelper {
    private LoginView mLoginView;
    private LogoutView mLogoutView;

    public LoginHelper(Context context, LoginView loginView, LogoutView logoutView) {
        mLoginView = loginView;
        mLogoutView = logoutView;
    }

    public void imLogin(final String identifier, final String userSig) {
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        TIMManager.getInstance().login(InitBusinessHelper.SDK_APPID, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                mLoginView.loginFail();
            }

            @Override
            public void onSuccess() {
                // AV_OK here means the start was accepted; its completion arrives later as
                // QavsdkControl's start-context broadcast. A start refused while a stop is in
                // progress reports loginFail even though IM is signed in.
                if (QavsdkControl.getInstance().startContext(identifier, userSig) == AVError.AV_OK) {
                    mLoginView.loginSucc();
                } else {
                    mLoginView.loginFail();
                }
            }
        });
    }

    public void imLogout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                mLogoutView.logoutFail();
            }

            @Override
            public void onSuccess() {
                mLogoutView.logoutSucc();
            }
        });
    }

    public void stopAVSDK() {
        // stopContext leaves the stopping flag set and startContext refuses while it is set, so
        // clearing it right after lets the next login start a context again.
        QavsdkControl.getInstance().stopContext();
        QavsdkControl.getInstance().setIsInStopContext(false);
    }
}
