package cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface;

/**
 * Told how signing in to the live service ended.
 */
public interface LoginView {
    void loginSucc();

    void loginFail();
}
