/*
 * Walks the password reset as a user: type the phone, solve the point captcha, receive the SMS
 * code, then type the new password twice. Each test gets its own StandInServer from
 * AccountFlow.server(), and the server is stopped after the test. Success must finish the screen,
 * store the new password on the server and log the device out. An unregistered phone or two
 * passwords that differ must leave the server's password as it was.
 */
package cn.com.syrerel.modern.module.account;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.smsCode;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private StandInServer server;
    private ForgetPasswordActivity a;

    @Before
    public void setUp() {
        server = AccountFlow.server();
        a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns only once the reset panel is visible, so reset can type into fields that are shown.
     */
    private String sendCode(String phone) {
        type(a, R.id.et_phoneNumber, phone);
        tap(a.findViewById(R.id.tv_commit));
        String code = smsCode(server, a.getWindow().getDecorView(), phone);
        await(() -> a.findViewById(R.id.rlayout_resetPassword).getVisibility() == View.VISIBLE);
        return code;
    }

    private void reset(String code, String password, String confirm) {
        type(a, R.id.et_dialogCaptcha, code);
        type(a, R.id.et_newPassword, password);
        type(a, R.id.et_confimPassword, confirm);
        tap(a.findViewById(R.id.tv_afreshCommit));
    }

    @Test
    public void resetsThePasswordBySmsAndLogsOut() {
        // Logs in first, so the logout after the reset can be observed.
        loginAs(server, 201);
        reset(sendCode("13900000201"), "newpass201", "newpass201");

        // The screen finishing marks the end of the asynchronous reset, so the checks below wait
        // for it.
        await(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass201", server.state.byId("users", 201).get("password").getAsString());
        assertFalse(AccountUtils.isLogin(a));
    }

    @Test
    public void unregisteredPhoneAndUnequalPasswordsChangeNothing() {
        type(a, R.id.et_phoneNumber, "13700000009");
        tap(a.findViewById(R.id.tv_commit));
        await(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // An unregistered phone stops before the server creates any captcha.
        assertTrue(server.state.captchas.isEmpty());

        String code = sendCode("13900000201");
        reset(code, "newpass201", "newpass202");
        // Read without waiting, because the mismatch toast appears during the tap itself, before
        // anything is sent.
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // The seed password of user 201 is kept.
        assertEquals("pass201", server.state.byId("users", 201).get("password").getAsString());
        assertFalse(a.isFinishing());
    }
}
