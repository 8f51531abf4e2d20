/*
 * Keeps one shared object that links the app account to the live-video instant-messaging login.
 * init runs once; it starts the business helpers and registers a callback that AccountUtils calls
 * on save. On that callback, an account without a signature clears the cached identity and logs
 * out, while one with a signature copies id, signature, avatar and display name into MySelfInfo
 * and then logs in. isLogging is cleared by every login and logout callback and keeps
 * onMainActivityResume from starting a second login while one is pending.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.text.TextUtils;

import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.live.suixinbo.avcontrollers.QavsdkControl;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.InitBusinessHelper;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.LoginHelper;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.OKhttpHelper;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LoginView;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LogoutView;

public class PCAVManager {

  /**
   * Created lazily by getInstance and kept for the life of the process.
   */
  private static PCAVManager instance;

  private Context context;
  private boolean isLogging = false; // 是否正在登录中

  private LoginHelper loginHelper = new LoginHelper(context,
      new LoginView() {
        @Override
        public void loginSucc() {
          isLogging = false;
        }

        @Override
        public void loginFail() {
          isLogging = false;
        }
      }, new LogoutView() {
    @Override
    public void logoutSucc() {
      isLogging = false;
    }

    @Override
    public void logoutFail() {
      isLogging = false;
    }
  });

  public static PCAVManager getInstance(){
    if (instance == null) {
      instance = new PCAVManager();
    }
    return instance;
  }

  private PCAVManager() {

  }

  /**
   * Only the first call takes effect, because context is set on that call; later calls are
   * ignored.
   */
  public void init(Context context){
    if (this.context == null){
      this.context = context;
      InitBusinessHelper.initApp(context);
      AccountUtils.setLoginStatusInterface(new AccountUtils.LoginStatusInterface() {
        @Override
        public void onSave() {
          Account account = AccountUtils.getLoginAccount(context);
          if (TextUtils.isEmpty(account.getSig())) {
            //没有sig的直接清除缓存
            if (!TextUtils.isEmpty(MySelfInfo.getInstance().getUserSig())) {
              onMainActivityDestroy();
              //清除缓存
              MySelfInfo.getInstance().clearCache(context);
              // Reloads MySelfInfo from the cache that was just cleared, so the in-memory fields
              // match it.
              MySelfInfo.getInstance().getCache(context);
            }
          } else {
            //保存
            MySelfInfo.getInstance().setId(account.getUserId());
            MySelfInfo.getInstance().setUserSig(account.getSig());
            // The tech icon wins over the user avatar whenever it is non-empty.
            MySelfInfo.getInstance().setAvatar(TextUtils.isEmpty(account.getTechIconUrl()) ? account.getAvatarUrl() : account.getTechIconUrl());
            String name;
            // User type 0 always shows the nickname; any other type shows the tech name and falls
            // back to the nickname when that name is empty.
            if (account.getUserType() == 0) {
              name = account.getUserNickName();
            } else {
              name = account.getTechName();
              if (TextUtils.isEmpty(name)) {//达人名称
                name = account.getUserNickName();//昵称
              }
            }
            MySelfInfo.getInstance().setNickName(name);
            MySelfInfo.getInstance().writeToCache(context);
            // Logs in right away with the new id and signature, subject to the checks in
            // onMainActivityResume.
            onMainActivityResume();
          }
        }
      });
      OKhttpHelper.getMofangSetting(context);
    }
  }


  /**
   * 登录imsdk
   */
  public void onMainActivityResume() {
    if (isLogging){
      return;
    }
    // A login starts only when no AV context exists yet and both id and signature are present;
    // otherwise nothing happens and isLogging stays false.
    if (QavsdkControl.getInstance().getAVContext() == null
        && !TextUtils.isEmpty(MySelfInfo.getInstance().getId()) && !TextUtils.isEmpty(MySelfInfo.getInstance().getUserSig())){
      isLogging = true;
      InitBusinessHelper.initApp(context);
      loginHelper.imLogin(MySelfInfo.getInstance().getId(),MySelfInfo.getInstance().getUserSig());
    }


  }

  /**
   * 登出imsdk
   */
  public void onMainActivityDestroy(){
    // Logs out of messaging first, then stops the AV SDK.
    loginHelper.imLogout();
    loginHelper.stopAVSDK();
  }
}
