/*
 * Tests the change-password screen for user 201. setUp gets a server from AccountFlow.server, logs
 * in and builds the activity. submit waits for the picture captcha, fills the three password
 * fields and the captcha code read from the server, and taps submit. A valid change must store the
 * new password, finish with RESULT_OK, start LoginActivity and log the user out. A short new
 * password or a wrong old one must leave both the password and the login as they were.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.code;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    private StandInServer server;
    /**
     * Built in setUp and shared by submit and both tests, so each test works on a freshly built
     * screen.
     */
    private ModifyPasswordActivity a;

    @Before
    public void setUp() {
        server = AccountFlow.server();
        loginAs(server, 201);
        a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fills the form with the picture captcha's code once the screen has its picture and cookie. */
    private void submit(String old, String password, String confirm) {
        // Waits for both a four-digit code on the server and a bitmap on the captcha image. Typing
        // before both exist could enter a null code or one the screen is not showing.
        await(() -> code(server, "\\d{4}") != null && ((ImageView) a.findViewById(R.id.iv_gainGraphCaptcha)).getDrawable() instanceof BitmapDrawable);
        type(a, R.id.et_originalPassword, old);
        type(a, R.id.et_newPassword, password);
        type(a, R.id.et_confirmNewPassword, confirm);
        // The code is looked up again here rather than reused from the wait.
        type(a, R.id.et_graphCaptcha, code(server, "\\d{4}"));
        tap(a.findViewById(R.id.btn_submit));
    }

    @Test
    public void changesThePasswordThenLogsOutToTheLoginScreen() {
        submit("pass201", "newpass201", "newpass201");

        await(a::isFinishing);
        assertEquals("newpass201", server.state.byId("users", 201).get("password").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountUtils.isLogin(a));
    }

    @Test
    public void aShortOrWrongOldPasswordChangesNothing() throws InterruptedException {
        // The new password must be 8 to 16 characters long, so "short", at 5 characters, is
        // refused with a toast.
        submit("pass201", "short", "short");
        assertEquals("密码至少8个字符，最多16个字符", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100); // the button ignores a second tap within a second
        submit("wrong201", "newpass201", "newpass201");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed attempt, the test waits for a captcha code to be present on the server
        // again before checking the results.
        await(() -> code(server, "\\d{4}") != null);
        assertEquals("pass201", server.state.byId("users", 201).get("password").getAsString());
        assertTrue(AccountUtils.isLogin(a));
    }
}
