package cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface;

/**
 * Told how signing out of the live service ended.
 */
public interface LogoutView {
    void logoutSucc();

    void logoutFail();
}
