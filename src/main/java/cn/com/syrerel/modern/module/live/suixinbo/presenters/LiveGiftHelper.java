/*
 * Fetches the gift list for a live course and hands it to a view. showGiftList forwards to
 * requestLiveGiftList, which sends the course id and, when someone is logged in, their session id
 * as a Cookie header. On a non-null response the list is stored in giftInfos and passed to the
 * view together with the isHost flag. onDestory clears the context and view references.
 */
package cn.com.syrerel.modern.module.live.suixinbo.presenters;

import android.content.Context;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.LiveGiftList;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LiveGiftView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveGiftHelper extends Presenter {

    private String TAG = LiveGiftHelper.class.getSimpleName();

    private Context mContext;

    private LiveGiftView mLiveGiftView;

    /**
     * Latest fetched gift list; stays null until a non-null response arrives and is replaced on
     * each later success.
     */
    private List<LiveGiftList.GiftInfo> giftInfos;

    public LiveGiftHelper(Context context, LiveGiftView giftView) {
        mContext = context;
        mLiveGiftView = giftView;
    }

    @Override
    public void onDestory() {
        mContext = null;
        mLiveGiftView = null;
    }

    /**
     * isHost plays no part in the request; the callback captures it and hands it back to the view
     * with the result.
     */
    public void showGiftList(int mCourseId, final boolean isHost) {
        requestLiveGiftList(mCourseId, isHost);
    }

    /**
     * 获取礼物列表
     */
    private void requestLiveGiftList(int courseId, final boolean isHost) {
        Account account = AccountUtils.getLoginAccount(mContext);
        Map<String, String> headersMap = new HashMap<String, String>();
        // With no logged-in account no Cookie header is added, so the request goes out without a
        // session.
        if (account != null) {
            String sessionId = account.getSessionId();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("courseId", String.valueOf(courseId));
        HttpJsonToData.getT(Urls.PRIZE_LIST,
                LiveGiftList.class, HttpManager.RequestType.FORCE_NETWORK, "", headersMap, bodyMap, new HttpJsonToData.HttpCallBack<LiveGiftList>() {
                    @Override
                    public void onSuccess(LiveGiftList data) {
                        super.onSuccess(data);
                        // A null response leaves giftInfos as it was and sends nothing to the
                        // view.
                        if (data != null) {
                            giftInfos = data.getData();
                            // the view is released in onDestory and the response may arrive later
                            if (mLiveGiftView != null) {
                                mLiveGiftView.showGiftList(giftInfos, isHost);
                            }
                        }
                    }

                    // Both failure paths only call the base callback, so the view is not told and
                    // giftInfos keeps its previous value.
                    @Override
                    public void onFailure(String content) {
                        super.onFailure(content);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }
                }
        );
    }
}
