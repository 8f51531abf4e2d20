package cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface;

import cn.com.syrerel.modern.model.LiveGiftList;

import java.util.List;

/**
 * Shows the gifts of a live course; the host picks one to give out, viewers only look.
 */
public interface LiveGiftView {
    void showGiftList(List<LiveGiftList.GiftInfo> giftInfos, boolean isHost);
}
