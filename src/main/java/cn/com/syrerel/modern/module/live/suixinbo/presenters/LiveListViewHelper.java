/*
 * Keeps the LiveListView it is given; onDestory and getMoreData have empty bodies, so neither
 * touches the view nor loads any data.
 */
package cn.com.syrerel.modern.module.live.suixinbo.presenters;

import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LiveListView;

public class LiveListViewHelper extends Presenter {

    private LiveListView mLiveListView;

    public LiveListViewHelper(LiveListView liveListView) {
        this.mLiveListView = liveListView;
    }

    @Override
    public void onDestory() {

    }

    public void getMoreData() {

    }
}
