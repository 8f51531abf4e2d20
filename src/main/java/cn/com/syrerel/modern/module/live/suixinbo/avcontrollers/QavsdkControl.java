package cn.com.syrerel.modern.module.live.suixinbo.avcontrollers;

import android.content.Intent;

import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.InitBusinessHelper;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVError;
import com.tencent.av.sdk.AVRoomMulti;

/**
 * The app's one AV SDK context, started after the IM login, and the room the user is in. The SDK's results go out
 * as the com.tencent.avsdk broadcasts, with the result code in av_error_result (0 is success).
 */
public class QavsdkControl {
    public static final String ACTION_START_CONTEXT_COMPLETE = "com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE";
    public static final String ACTION_CLOSE_CONTEXT_COMPLETE = "com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE";
    public static final String ACTION_ROOM_CREATE_COMPLETE = "com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE";
    public static final String ACTION_CLOSE_ROOM_COMPLETE = "com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE";
    public static final String EXTRA_AV_ERROR_RESULT = "av_error_result";
    /** Returned while a stop is in progress or with no context. */
    private static final int AV_ERR_FAILED = 1;

    private static QavsdkControl instance;

    private AVContext mAVContext;
    private boolean mIsInStopContext;

    public static QavsdkControl getInstance() {
        if (instance == null) {
            instance = new QavsdkControl();
        }
        return instance;
    }

    /**
     * Null until the IM login has started it.
     */
    public AVContext getAVContext() {
        return mAVContext;
    }

    public boolean hasAVContext() {
        return mAVContext != null;
    }

    public int startContext(String identifier, String userSig) {
        if (mIsInStopContext) {
            return AV_ERR_FAILED;
        }
        AVContext.StartParam param = new AVContext.StartParam();
        param.sdkAppId = InitBusinessHelper.SDK_APPID;
        param.identifier = identifier;
        mAVContext = AVContext.createInstance(ModernApplication.mAppContext);
        return mAVContext.start(param, new AVCallback() {
            @Override
            public void onComplete(int result, String errMsg) {
                send(ACTION_START_CONTEXT_COMPLETE, result);
            }
        });
    }

    /**
     * Stays in the stopping state until the caller clears it with setIsInStopContext(false).
     */
    public void stopContext() {
        if (mAVContext != null) {
            mIsInStopContext = true;
            mAVContext.stop();
            mAVContext = null;
            send(ACTION_CLOSE_CONTEXT_COMPLETE, AVError.AV_OK);
        }
    }

    public void setIsInStopContext(boolean isInStopContext) {
        mIsInStopContext = isInStopContext;
    }

    /**
     * Enters the room numbered by the course id; the result comes as ACTION_ROOM_CREATE_COMPLETE.
     */
    public int enterRoom(int roomNum) {
        if (mAVContext == null) {
            return AV_ERR_FAILED;
        }
        return mAVContext.enterRoom(new AVRoomMulti.EventListener() {
            @Override
            public void onEnterRoomComplete(int result) {
                send(ACTION_ROOM_CREATE_COMPLETE, result);
            }

            @Override
            public void onExitRoomComplete() {
                send(ACTION_CLOSE_ROOM_COMPLETE, AVError.AV_OK);
            }
        }, new AVRoomMulti.EnterParam(roomNum));
    }

    public void exitRoom() {
        if (mAVContext != null) {
            mAVContext.exitRoom();
        }
    }

    private void send(String action, int result) {
        ModernApplication.mAppContext.sendBroadcast(new Intent(action).putExtra(EXTRA_AV_ERROR_RESULT, result));
    }
}
