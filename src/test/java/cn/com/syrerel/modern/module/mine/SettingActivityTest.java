/*
 * Drives the settings screen under Robolectric against a StandInServer that each test takes from
 * AccountFlow.server() in setUp and stops in tearDown. One test logs user 201 in, cancels and then
 * confirms the log-out dialog, and checks the login state, the toast and that the activity
 * finishes. The other clears the cache, writes a file into Glide's photo cache and checks the size
 * label, then follows the about and feedback entries.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = AccountFlow.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsOutAfterConfirming() {
        loginAs(server, 201);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(text(a, "退出登录"));
        answer("取消");
        // Cancelling must leave the login in place; the same button is then tapped again for the
        // confirming pass.
        assertTrue(AccountUtils.isLogin(a));
        tap(text(a, "退出登录"));
        answer("确定");

        assertFalse(AccountUtils.isLogin(a));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // After "确定" all three effects must hold together: no login, the success toast, and the
        // screen closing.
        assertTrue(a.isFinishing());
    }

    @Test
    public void clearsTheCacheAndOpensAboutAndFeedback() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(text(a, "清除缓存"));
        cn.com.syrerel.modern.module.account.AccountFlow.await(() -> "清除缓存成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The label is read only after the success toast has been awaited, so it reflects the
        // emptied cache.
        assertEquals("0.0M", ((TextView) a.findViewById(R.id.tv_cache)).getText().toString());
        // 5 * 512 * 1024 = 2,621,440 bytes, which is 2.5 MiB, so the screen should read "2.5M".
        Files.write(new File(Glide.getPhotoCacheDir(a), "picture").toPath(), new byte[5 * 512 * 1024]);
        // The size is checked on a freshly set up activity, since the first one showed its label
        // before this file existed.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.5M", ((TextView) again.findViewById(R.id.tv_cache)).getText().toString());
        // tap returns the Intent the tap started, and its component names the screen that was
        // opened.
        assertEquals(AboutUsActivity.class.getName(), tap(text(a, "关于我们")).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), tap(text(a, "意见反馈")).getComponent().getClassName());
    }
}
