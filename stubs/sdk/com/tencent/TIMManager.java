// Stand-in for the Tencent IM SDK's manager: login succeeds; a member's group message reaches the listeners the other
// members of this process added, and receive() pushes one from a member outside it.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Map<TIMMessageListener, String> listeners = new LinkedHashMap<>(); // to the user who added it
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
        listeners.putIfAbsent(listener, loginUser);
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
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.sender = sender;
        msg.conversation = new TIMConversation(TIMConversationType.Group, groupId);
        instance.deliver(msg);
    }

    void deliver(final TIMMessage msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<TIMMessageListener, String> e : new LinkedHashMap<>(listeners).entrySet()) {
                    if (!msg.sender.equals(e.getValue())) {
                        e.getKey().onNewMessages(Collections.singletonList(msg));
                    }
                }
            }
        });
    }
}
