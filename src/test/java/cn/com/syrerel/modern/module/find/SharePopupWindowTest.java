/*
 * Tests the share sheet and ShareUtil, each on a bare Activity. The first test opens the sheet
 * once for each of four platform buttons, taps that button, waits for the success toast and checks
 * that the sheet is closed. The second test gives the first share a success callback and then
 * shares again from a second activity without one. It checks that the first callback ran once and
 * did not run again for the later share.
 */
package cn.com.syrerel.modern.module.find;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ShareEntity;

/** The share sheet shares to WeChat, Moments, QQ and Sina through the share service, and a callback set by one screen fires only for its own share. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    @Test
    public void eachPlatformSharesAndClosesTheSheet() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShareEntity e = new ShareEntity();
        e.setTitle("Brown eyeliner");
        e.setUrl("http://127.0.0.1:1/page/product2.html");
        for (int id : new int[]{R.id.tv_wx_friend_share, R.id.tv_wx_friend_circle_share, R.id.tv_qq_share, R.id.tv_sina_share}) {
            // Clearing toasts each round makes the await below see this round's success toast, not
            // one left from the previous platform.
            ShadowToast.reset();
            SharePopupWindow.showSharePopupWindow(a, true, e);
            // The sheet is found as the latest popup the application shadow knows of, which is the
            // one opened just above.
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            tap(sheet.getContentView().findViewById(id));
            await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(sheet.isShowing());
        }
    }

    @Test
    public void aScreensShareCallbackDoesNotFireForALaterShare() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get(), second = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous callback can increment a counter the test then
        // reads.
        int[] calls = new int[1];
        ShareUtil.share(first, new ShareEntity(), new ShareUtil.Callback() {
            public void onSucceed() { calls[0]++; }
            public void onFailed() { }
        });
        await(() -> calls[0] == 1);
        ShadowToast.reset();
        // This share passes false and no callback; if the first callback were still attached,
        // calls would reach 2.
        ShareUtil.share(second, new ShareEntity(), false);
        await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, calls[0]);
    }
}
