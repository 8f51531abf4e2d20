package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void logsOutAfterConfirming() {
        loginAs(server, 201);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = a.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertTrue(AccountUtils.isLogin(a));
        logout.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        assertFalse(AccountUtils.isLogin(a));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void clearsTheCacheAndOpensAboutAndFeedback() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.rlayout_cache).performClick();
        cn.com.syrerel.modern.module.account.AccountFlow.await(() -> "清除缓存成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.0M", ((TextView) a.findViewById(R.id.tv_cache)).getText().toString());
        a.findViewById(R.id.tv_aboutModern).performClick();
        assertEquals(AboutUsActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
