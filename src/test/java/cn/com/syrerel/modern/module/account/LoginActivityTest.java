/*
 * Exercises LoginActivity against a fresh StandInServer for each test. It covers phone login with
 * the captcha and SMS code, QQ, Weibo and WeChat sign-ins, a server that cannot be reached, a new
 * phone, a wrong code, a twelve-digit phone, captcha taps in the wrong order, and a missing
 * agreement tick. The static login callback is set before each test and cleared after it. Checks
 * read the account saved on the device, the activity's result and toasts, and the users, captchas
 * and sms held in the server's state.
 */
package cn.com.syrerel.modern.module.account;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.saved;
import static cn.com.syrerel.modern.module.account.AccountFlow.smsCode;
import static cn.com.syrerel.modern.module.account.AccountFlow.solveCaptcha;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    /**
     * A one-element array so the callback lambda can set it; a new instance per test starts it at
     * false.
     */
    private final boolean[] called = {false};

    @Before
    public void setUp() {
        server = AccountFlow.server();
        // The callback is static, so tearDown clears it to keep it from reaching later tests.
        LoginActivity.setOnLoginCallback(() -> called[0] = true);
    }

    @After
    public void tearDown() {
        LoginActivity.setOnLoginCallback(null);
        server.stop();
    }

    private LoginActivity start(boolean agree) {
        // The key_web_callback extra, "cb", must come back unchanged in the result intent.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("key_web_callback", "cb")).setup().get();
        // The agreement is ticked with a real tap, which asserts that the box is shown and has a
        // size.
        if (agree) tap(a.findViewById(R.id.cb_agreement));
        return a;
    }

    private void sendCode(LoginActivity a, String phone) {
        type(a, R.id.et_phone, phone);
        tap(a.findViewById(R.id.tv_sendAuthCode));
        // smsCode clears any earlier code for the phone, solves the captcha, and waits for the
        // server to send a new one.
        type(a, R.id.et_authCode, smsCode(server, a.getWindow().getDecorView(), phone));
    }

    @Test
    public void phoneLoginWithPictureCaptchaAndSmsCode() {
        LoginActivity a = start(true);
        sendCode(a, "13900000201");
        tap(a.findViewById(R.id.btn_login));

        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("cb", shadowOf(a).getResultIntent().getStringExtra("key_web_callback"));
        assertTrue(called[0]);
        assertEquals("201", saved().getUserId());
        // A phone and SMS login is saved with the FREELOGIN type.
        assertEquals(AccountUtils.FREELOGIN, saved().getType());
        // The nickname comes from seed user 201 on the server.
        assertEquals("Xiao Hua", saved().getUserNickName());
        assertTrue(AccountUtils.isLogin(a));
        // Waits for the server to record exactly one startup report after login.
        await(() -> server.state.t("startupReports").size() == 1);
    }

    @Test
    public void qqSignInCreatesTheAccountAndAsksForAPhoneWhichTheUserMaySkip() {
        LoginActivity a = start(true);
        tap(a.findViewById(R.id.iv_qq));

        // Peeking leaves the intent in the queue; the next line takes it off.
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent bind = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhoneBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("login", bind.getStringExtra("key_bind_phone_from"));
        // The QQ sign-in creates a user on the server under this openId.
        JsonObject user = server.state.find("users", "openId", "qq_lady_mdkt_an:qq_openid");
        assertEquals("qq_user", user.get("nickName").getAsString());
        assertEquals(user.get("id").getAsString(), saved().getUserId());
        assertEquals(AccountUtils.TENCENT, saved().getType());
        // Without a bound phone the screen stays open and waits for the bind result.
        assertFalse(a.isFinishing());

        // Cancelling the bind still finishes the screen with RESULT_OK and runs the callback.
        shadowOf(a).receiveResult(bind, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(called[0]);
    }

    @Test
    public void aSignInThatCannotReachTheServerTakesDownTheSpinner() {
        LoginActivity a = start(true);
        // Stopping the server before the tap makes the sign-in request fail.
        server.stop();
        tap(a.findViewById(R.id.iv_sina));
        await(() -> "网络错误,登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the sign-in must be closed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void weChatSignInOfABoundAccountLogsItIn() {
        // Giving user 201 the WeChat openId makes the sign-in match that existing user, so no
        // phone bind is asked for.
        server.state.byId("users", 201).addProperty("openId", "weixin_lady_mdkt:weixin_openid");
        LoginActivity a = start(true);
        tap(a.findViewById(R.id.iv_wx));

        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("201", saved().getUserId());
        assertEquals(AccountUtils.WEIXIN, saved().getType());
        assertTrue(called[0]);
    }

    @Test
    public void aNewPhoneGetsAnAccountAndAWrongCodeKeepsTheScreen() {
        LoginActivity a = start(true);
        sendCode(a, "13700000001");
        // A code that was not sent; the server answers with an error, and the screen stays open.
        type(a, R.id.et_authCode, "000000x");
        tap(a.findViewById(R.id.btn_login));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());

        type(a, R.id.et_authCode, server.state.sms.get("13700000001")); // the code sent, typed right this time
        tap(a.findViewById(R.id.btn_login));
        await(a::isFinishing);
        // The new phone led the server to create a user, and that user's id is saved on the
        // device.
        JsonObject user = server.state.find("users", "phone", "13700000001");
        assertEquals(user.get("id").getAsString(), saved().getUserId());
    }

    @Test
    public void aTwelveDigitPhoneGetsNoCode() {
        LoginActivity a = start(true);
        // Twelve digits, one more than a mainland mobile number.
        type(a, R.id.et_phone, "138123456789");
        tap(a.findViewById(R.id.tv_sendAuthCode));
        // Read without waiting, because the check happens during the tap.
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.captcha_view).isShown());
        // No captcha was created, so nothing was asked of the server.
        assertTrue(server.state.captchas.isEmpty());
    }

    @Test
    public void noSmsWithoutTheRightTapsAndNoLoginWithoutTheAgreement() {
        // The agreement stays unticked, so the login tap below must be refused.
        LoginActivity a = start(false);
        type(a, R.id.et_phone, "13900000201");
        tap(a.findViewById(R.id.tv_sendAuthCode));
        await(() -> a.findViewById(R.id.btn1).isShown());
        // The one captcha the server holds; its characters give the order in which the buttons
        // must be tapped.
        String order = server.state.captchas.values().iterator().next();
        // Swaps the first two characters, for example "413" becomes "143".
        String wrong = "" + order.charAt(1) + order.charAt(0) + order.charAt(2);
        int[] ids = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};
        // Each character is an index into ids, so '0' taps btn1 and '4' taps btn5.
        for (char c : wrong.toCharArray()) tap(a.findViewById(ids[c - '0']));
        // The server drops the captcha after the wrong taps and sends no SMS.
        await(() -> server.state.captchas.isEmpty());
        assertTrue(server.state.sms.isEmpty());

        // solveCaptcha waits for the next captcha and taps it in the right order.
        solveCaptcha(server, a.getWindow().getDecorView());
        await(() -> server.state.sms.containsKey("13900000201"));
        type(a, R.id.et_authCode, server.state.sms.get("13900000201"));
        tap(a.findViewById(R.id.btn_login));
        // Read at once, because the missing agreement is reported during the tap.
        assertEquals("请先阅读协议并同意", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.iv_qq));
        // Runs anything the QQ tap posted, so the checks below see its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No user was created on the server, and nothing was saved on the device.
        assertNull(server.state.find("users", "openId", "qq_lady_mdkt_an:qq_openid"));
        assertNull(saved());
    }
}
