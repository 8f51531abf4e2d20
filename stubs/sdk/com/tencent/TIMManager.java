// Stand-in for the Tencent IM SDK's manager: login succeeds; group messages from other members arrive through receive().
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callback) {
        loginUser = user.getIdentifier();
        TIMGroupManager.succeed(callback);
    }

    public void logout(TIMCallBack callback) {
        loginUser = null;
        TIMGroupManager.getInstance().joined.clear();
        TIMGroupManager.succeed(callback);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** For tests: another member's message to a group this user joined, pushed as the IM server would. */
    public static void receive(String groupId, String sender, TIMElem elem) {
        if (!TIMGroupManager.getInstance().joined.contains(groupId)) {
            return;
        }
        final TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.sender = sender;
        msg.conversation = new TIMConversation(TIMConversationType.Group, groupId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : new ArrayList<>(instance.listeners)) {
                    listener.onNewMessages(Collections.singletonList(msg));
                }
            }
        });
    }
}
