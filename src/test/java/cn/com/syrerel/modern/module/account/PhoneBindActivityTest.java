/*
 * Tests binding a phone number for user 202, who is signed in before PhoneBindActivity is built.
 * sendCode types a number and taps send. bind types the SMS code that smsCode returns, submits it,
 * and checks that the result intent, the server's user record and the saved account all carry the
 * number. dialog waits for a showing dialog that is not the one passed in, so chained dialogs can
 * be stepped through in turn. The tests cover a new number, a number one other account holds (two
 * confirmations), a number two accounts hold (refused), a wrong code, and handing off to login
 * with a taken number.
 */
package cn.com.syrerel.modern.module.account;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.saved;
import static cn.com.syrerel.modern.module.account.AccountFlow.smsCode;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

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
public class PhoneBindActivityTest {
    private StandInServer server;
    private PhoneBindActivity a;

    @Before
    public void setUp() {
        server = AccountFlow.server();
        // The sign-in happens before the activity is built, so the screen opens for user 202.
        loginAs(server, 202);
        Intent intent = new Intent().putExtra("key_mf_type", 1).putExtra("key_bind_phone_from", "login");
        a = Robolectric.buildActivity(PhoneBindActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void sendCode(String phone) {
        type(a, R.id.edt_phone, phone);
        tap(a.findViewById(R.id.tv_send_capture));
    }

    private void bind(String phone) {
        // smsCode gets the window's decor view and the number, and returns the code to type.
        type(a, R.id.edt_capture, smsCode(server, a.getWindow().getDecorView(), phone));
        tap(a.findViewById(R.id.tv_bind));
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(phone, shadowOf(a).getResultIntent().getStringExtra("phone"));
        assertEquals(phone, server.state.byId("users", 202).get("phone").getAsString());
        assertEquals(phone, saved().getPhoneNum());
    }

    /** The next dialog, once it shows. */
    private static Dialog dialog(Dialog previous) {
        // Dialogs are compared by identity; with previous null, the first dialog that shows is
        // accepted.
        await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bindsANewPhoneWithCaptchaAndSmsCode() {
        sendCode("13700000001");
        bind("13700000001");
    }

    @Test
    public void overBindsANumberOneOtherAccountHolds() {
        // User 201 holds this number, and the last assert shows the server still lists it there
        // after user 202 binds it.
        sendCode("13900000201");
        Dialog warning = dialog(null);
        // Two dialogs in a row are each confirmed with btn_bind; the second is found as the first
        // one shown after the warning.
        tap(warning.findViewById(R.id.btn_bind));
        tap(dialog(warning).findViewById(R.id.btn_bind));
        bind("13900000201");
        assertEquals("13900000201", server.state.byId("users", 201).get("phone").getAsString());
    }

    @Test
    public void aNumberTwoAccountsHoldIsRefusedAndAWrongCodeBindsNothing() {
        // Giving user 102 the same number makes two accounts hold it, which the server refuses.
        server.state.byId("users", 102).addProperty("phone", "13800000101");
        sendCode("13800000101");
        await(() -> "该手机号码已注册。请绑定其他号码。".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves no captcha issued on the server.
        assertTrue(server.state.captchas.isEmpty());

        sendCode("13700000001");
        // The real code is fetched but not typed; "000" is submitted instead, so it must fail.
        smsCode(server, a.getWindow().getDecorView(), "13700000001");
        type(a, R.id.edt_capture, "000");
        tap(a.findViewById(R.id.tv_bind));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // User 202's phone stays empty and the screen stays open after the wrong code.
        assertEquals("", server.state.byId("users", 202).get("phone").getAsString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void logInWithTheTakenNumberHandsTheLoginResultToTheCaller() {
        sendCode("13900000201");
        // tap returns the intent the tap started.
        Intent login = tap(dialog(null).findViewById(R.id.tv_phone_login));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13900000201", login.getStringExtra("mobile"));
        // With FORWARD_RESULT, the login screen's result goes to this activity's caller rather
        // than back here.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(a.isFinishing());
        // User 202 was signed in at setUp but is signed out once the handoff finishes.
        assertFalse(AccountUtils.isLogin(a));
    }
}
