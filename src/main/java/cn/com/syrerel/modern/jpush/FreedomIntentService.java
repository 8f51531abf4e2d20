package cn.com.syrerel.modern.jpush;

import android.content.Context;

import cn.com.brisarex.config.Env;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Receives Getui's events. Each pass-through message goes to JPushService with its Getui task
 * and message ids, which the notification carries back for the click feedback.
 */
public class FreedomIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Env.GT_CLIENT_ID = clientid;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (msg.getPayload() == null) {
            return;
        }
        String msgJson = new String(msg.getPayload());
        JPushService.onNotificationReceive(msg.getTaskId(), msg.getMessageId(), context, JPushService.parseJson(msgJson), msgJson);
    }
}
