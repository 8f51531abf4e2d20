// Stand-in for the Tencent IM SDK's conversation: sending always succeeds, and the group's other members receive it.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

public class TIMConversation {
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        msg.sender = TIMManager.getInstance().getLoginUser();
        msg.conversation = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(msg);
            }
        });
        TIMManager.getInstance().deliver(msg);
    }
}
