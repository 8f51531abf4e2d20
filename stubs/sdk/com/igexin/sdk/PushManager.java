// Stand-in for the Getui push SDK: registration succeeds at once; a message is delivered only through transmit().
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private String clientId;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        // Calls onReceiveClientId at once on a plain new instance with no Service lifecycle; Getui
        // delivers the id later through its started service.
        newService().onReceiveClientId(context, clientId);
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /** For tests: the Getui server pushing a pass-through message to the registered intent service. */
    public static void transmit(Context context, String taskId, String messageId, byte[] payload) {
        instance.newService().onReceiveMessageData(context, new GTTransmitMessage(taskId, messageId, payload));
    }

    private GTIntentService newService() {
        try {
            return intentService.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
