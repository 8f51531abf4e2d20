package cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface;

import cn.com.syrerel.modern.module.live.suixinbo.model.ChatEntity;

/**
 * The live room as its presenter drives it.
 */
public interface LiveView {
    void enterRoomComplete(boolean isSucc);

    void refreshText(ChatEntity chat);

    void refreshPraise();

    /** The host started a lottery for this prize. */
    void startPrize(int prizeID);
}
