/*
 * Drives one live room for a LiveView: startEnterRoom asks for the AV room with CurLiveInfo's room
 * number, the result broadcast leads to joining the IM group, and only after the join does the
 * helper listen for messages. Text elements carry chat lines as "nick&type&text", custom elements
 * carry the praise and prize commands as UTF-8 bytes. Outgoing messages go to the same group, and
 * onDestory undoes the receiver, the listener, the group membership and the room.
 */
package cn.com.syrerel.modern.module.live.suixinbo.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.SurfaceHolder;
import android.widget.Toast;

import cn.com.syrerel.modern.module.live.suixinbo.avcontrollers.QavsdkControl;
import cn.com.syrerel.modern.module.live.suixinbo.model.ChatEntity;
import cn.com.syrerel.modern.module.live.suixinbo.model.CurLiveInfo;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LiveView;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVError;
import com.tencent.av.sdk.AVVideoCtrl;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The live room: enters the AV room CurLiveInfo names, then joins its IM group, whose messages carry the chat,
 * the likes, follows of the teacher and the host's lottery start between the room's members.
 */
public class LiveHelper extends Presenter implements TIMMessageListener {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CMD_PRAISE = "praise";
    private static final String CMD_PRIZE = "prize:";
    private static final String FOLLOW_TEXT = "关注了老师";

    private Context mContext;
    private LiveView mLiveView;
    private String mGroupId;

    private final BroadcastReceiver mRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as 0, the success code QavsdkControl documents; any
            // other code ends entering with failure.
            if (intent.getIntExtra(QavsdkControl.EXTRA_AV_ERROR_RESULT, 0) == AVError.AV_OK) {
                joinGroup();
            } else {
                mLiveView.enterRoomComplete(false);
            }
        }
    };

    public LiveHelper(Context context, LiveView liveView, String groupId) {
        mContext = context;
        mLiveView = liveView;
        mGroupId = groupId;
    }

    public void startEnterRoom() {
        // The receiver is registered before the room request so the completion broadcast has a
        // listener; it stays registered until onDestory.
        mContext.registerReceiver(mRoomReceiver, new IntentFilter(QavsdkControl.ACTION_ROOM_CREATE_COMPLETE));
        // A refused request, such as with no AV context yet, is reported at once, and no broadcast
        // follows it.
        if (QavsdkControl.getInstance().enterRoom(CurLiveInfo.getRoomNum()) != AVError.AV_OK) {
            mLiveView.enterRoomComplete(false);
        }
    }

    private void joinGroup() {
        TIMGroupManager.getInstance().applyJoinGroup(mGroupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                mLiveView.enterRoomComplete(false);
            }

            @Override
            public void onSuccess() {
                // The listener is added only once the join succeeds, so no group message is
                // handled before enterRoomComplete(true).
                TIMManager.getInstance().addMessageListener(LiveHelper.this);
                mLiveView.enterRoomComplete(true);
            }
        });
    }

    /**
     * The host's front camera, previewed in holder.
     */
    public void openCamera(SurfaceHolder holder) {
        // Needs the AV context started by the IM login; before that getAVContext() is null.
        AVVideoCtrl videoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        videoCtrl.setLocalPreviewDisplay(holder);
        videoCtrl.enableCamera(AVVideoCtrl.FRONT_CAMERA, true, new AVVideoCtrl.EnableCameraCompleteCallback() {
            @Override
            public void onComplete(boolean enable, int result) {
            }
        });
    }

    public void sendText(String text) {
        sendLine(0, text);
    }

    public void sendPraise() {
        // Commands pass no ChatEntity, so nothing is added to the local chat when they are
        // delivered.
        sendCmd(CMD_PRAISE, null);
    }

    public void sendPrize(int prizeID) {
        // Prize 7 goes out as "prize:7".
        sendCmd(CMD_PRIZE + prizeID, null);
    }

    public void sendFollow() {
        // Type 1 marks the follow line, while sendText uses type 0.
        sendLine(1, FOLLOW_TEXT);
    }

    /**
     * A chat line goes out as the app's message text, "nick&type&text" (as the replay's chat data
     * keeps it), so the other members show the sender's nickname.
     */
    private void sendLine(int type, String text) {
        TIMTextElem elem = new TIMTextElem();
        // Sent as "Amy&0&hello" for nickname Amy, type 0 and text hello; onNewMessages splits it
        // back the same way.
        elem.setText(MySelfInfo.getInstance().getNickName() + "&" + type + "&" + text);
        send(elem, mine(type, text));
    }

    private ChatEntity mine(int type, String text) {
        // Built from MySelfInfo so the local copy carries the same id and nickname the other
        // members see.
        return new ChatEntity(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getNickName(), type, text);
    }

    private void sendCmd(String cmd, ChatEntity shown) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(cmd.getBytes(UTF8));
        send(elem, shown);
    }

    /**
     * The group does not echo a member's own message, so a sent text or follow is shown here once it is delivered.
     */
    private void send(TIMElem elem, final ChatEntity shown) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, mGroupId).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Only the IM error text is shown; the message is not retried and nothing is added
                // to the chat.
                Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (shown != null) {
                    mLiveView.refreshText(shown);
                }
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // Messages whose conversation peer is not this group are skipped.
            if (!mGroupId.equals(msg.getConversation().getPeer())) {
                continue;
            }
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMTextElem) {
                    // A limit of 3 keeps any '&' inside the text: "Amy&0&a&b" splits into Amy, 0
                    // and "a&b".
                    String[] line = ((TIMTextElem) elem).getText().split("&", 3);
                    if (line.length == 3) {
                        try {
                            // The id comes from the message's sender, the nickname from the text
                            // itself.
                            mLiveView.refreshText(new ChatEntity(msg.getSender(), line[0], Integer.parseInt(line[1]), line[2]));
                        } catch (NumberFormatException e) {
                            // not a chat line in the app's format
                        }
                    }
                } else if (elem instanceof TIMCustomElem) {
                    String cmd = new String(((TIMCustomElem) elem).getData(), UTF8);
                    // Custom data is decoded with UTF-8, the charset sendCmd encodes with.
                    if (CMD_PRAISE.equals(cmd)) {
                        mLiveView.refreshPraise();
                    } else if (cmd.startsWith(CMD_PRIZE)) {
                        // "prize:7" becomes startPrize(7).
                        mLiveView.startPrize(Integer.parseInt(cmd.substring(CMD_PRIZE.length())));
                    }
                }
            }
        }
        return false;
    }

    /**
     * Leaves the group and the room.
     */
    @Override
    public void onDestory() {
        // Removing the receiver and the message listener first means no room result or group
        // message reaches the view after this.
        mContext.unregisterReceiver(mRoomReceiver);
        TIMManager.getInstance().removeMessageListener(this);
        // The quit result is ignored; exitRoom runs straight after without waiting for it.
        TIMGroupManager.getInstance().quitGroup(mGroupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // The room's exit is reported as QavsdkControl's close-room broadcast, which this helper
        // does not listen for.
        QavsdkControl.getInstance().exitRoom();
    }
}
