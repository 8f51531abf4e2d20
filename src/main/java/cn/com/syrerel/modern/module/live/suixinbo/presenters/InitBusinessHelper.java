package cn.com.syrerel.modern.module.live.suixinbo.presenters;

import android.content.Context;

import com.tencent.TIMManager;

/**
 * Starts the live service's IM SDK for the app.
 */
public class InitBusinessHelper {
    /** The app's id with the live service; its value is not in the sources. */
    public static final int SDK_APPID = 0;

    public static void initApp(Context context) {
        TIMManager.getInstance().init(context);
    }
}
