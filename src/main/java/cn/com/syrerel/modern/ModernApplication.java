/*
 * On process start, stores this instance and its application context in static fields, fills the
 * shared Env and CommonEnv values, and only then starts the other modules. It also keeps the
 * signed-in user object for the live module and hands out that module's controller.
 */
package cn.com.syrerel.modern;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import cn.com.brisarex.config.Env;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.common.yun.YunLogHelper;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.module.live.PCAVManager;
import cn.com.syrerel.modern.utils.InitUtils;

import com.imofan.android.basic.Mofang;

import java.io.File;

/**
 * Start-up work: the app and device values in Env and CommonEnv, then the HTTP client, link
 * routing, live manager and upload log helper, which read them.
 */
public class ModernApplication extends Application {
    public static Context mAppContext;
    private static ModernApplication instance;

    /**
     * Null until onCreate runs.
     */
    public static ModernApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mAppContext = getApplicationContext();
        // Order matters: initEnv fills Env and CommonEnv before the init calls below run.
        initEnv();
        InitUtils.init(this);
        URIUtils.init("pcladymodern");
        PCAVManager.getInstance().init(this);
        YunLogHelper.init(this);
    }

    private void initEnv() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Env.versionCode = info.versionCode;
            Env.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always found, so this is not expected; throwing stops
            // start-up rather than leaving the version fields unset.
            throw new IllegalStateException(e);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Env.screenWidth = metrics.widthPixels;
        Env.screenHeight = metrics.heightPixels;
        Env.devId = Mofang.getDevId(this);
        Env.appKey = Mofang.getAppKey(this);
        Env.userApp = getPackageName();

        // FLAG_DEBUGGABLE is set in debuggable builds, so isDebug follows the build rather than a
        // constant.
        CommonEnv.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        CommonEnv.versionCode = Env.versionCode;
        CommonEnv.packageName = getPackageName();
        // External cache storage may be unavailable, so the internal cache directory is used
        // instead.
        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        CommonEnv.userAvatar = new File(cacheDir, "avatar");
        // mkdirs creates missing parent folders too, and does nothing if the folder exists.
        CommonEnv.userAvatar.mkdirs();
    }

    /** The signed-in user as the older live wrapper keeps it. */
    private cn.com.syrerel.modern.module.live.qavsdk.UserInfo mSelfUserInfo = new cn.com.syrerel.modern.module.live.qavsdk.UserInfo();

    public cn.com.syrerel.modern.module.live.suixinbo.avcontrollers.QavsdkControl getQavsdkControl() {
        return cn.com.syrerel.modern.module.live.suixinbo.avcontrollers.QavsdkControl.getInstance();
    }

    public cn.com.syrerel.modern.module.live.qavsdk.UserInfo getMyselfUserInfo() {
        return mSelfUserInfo;
    }

    /**
     * Replaces the user object outright; a reference taken earlier from getMyselfUserInfo still
     * points at the old one.
     */
    public void setmSelfUserInfo(cn.com.syrerel.modern.module.live.qavsdk.UserInfo userInfo) {
        mSelfUserInfo = userInfo;
    }
}
