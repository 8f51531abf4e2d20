/*
 * Drives the PC login screen against a StandInServer through Robolectric. setUp starts the server,
 * builds the activity and ticks the agreement box before any test logs in, and tearDown stops the
 * server. login fills both fields, gives the password field focus and taps commit. toast waits for
 * an exact text and then clears Robolectric's toast record, and drawn waits for a new captcha
 * picture. The shown field carries the last picture from one drawn call to the next, so each call
 * waits for a picture that has not been seen yet.
 */
package cn.com.syrerel.modern.module.account;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.code;
import static cn.com.syrerel.modern.module.account.AccountFlow.saved;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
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
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PcLoginActivityTest {
    private StandInServer server;
    private PcLoginActivity a;
    /**
     * Last captcha drawable that drawn returned; it starts null, so the first bitmap counts as
     * new.
     */
    private Object shown;

    @Before
    public void setUp() {
        server = AccountFlow.server();
        a = Robolectric.buildActivity(PcLoginActivity.class).setup().get();
        tap(a.findViewById(R.id.cb_agreement));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String name, String password) {
        type(a, R.id.et_userName, name);
        type(a, R.id.et_userPassword, password);
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.et_userPassword));
        tap(a.findViewById(R.id.btn_loginCommit));
    }

    private void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the record lets a later wait for the same text match only a new toast; the loop
        // of three wrong passwords depends on this.
        ShadowToast.reset();
    }

    private void captcha(Dialog dialog, String code) {
        ((TextView) dialog.findViewById(R.id.et_dialogCaptcha)).setText(code);
        tap(dialog.findViewById(R.id.tv_affirm));
    }

    /** The code of the next picture the dialog shows, once it shows it (its cookie is then the app's). */
    private String drawn(Dialog dialog) {
        ImageView picture = dialog.findViewById(R.id.iv_dialogCaptcha);
        // Three conditions must hold together: the server holds a code matching four digits, the
        // picture holds a bitmap, and that bitmap is not the one returned last time.
        await(() -> code(server, "\\d{4}") != null && picture.getDrawable() instanceof BitmapDrawable && picture.getDrawable() != shown);
        shown = picture.getDrawable();
        return code(server, "\\d{4}");
    }

    @Test
    public void passportLogin() {
        login("linmei", "teach101");
        // The activity finishing is the sign that login completed.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("101", saved().getUserId());
        assertEquals(AccountUtils.PASSPORT, saved().getType());
        assertEquals(1, saved().getUserType());
    }

    @Test
    public void wrongPasswordsThenThePictureCaptchaTheServerAsksFor() {
        // An unknown user gets its own toast before the wrong-password rounds begin.
        login("nobody", "x");
        toast("用户不存在,登录失败");
        // Three wrong passwords for user 101 come first; after them, even the right password
        // brings up the captcha dialog. The last assert checks that the server's fails counter is
        // back to 0.
        for (int i = 0; i < 3; i++) {
            login("linmei", "wrong");
            toast("账号或密码错误");
        }
        login("linmei", "teach101");
        // The dialog is matched by its affirm button and by showing, so only the captcha dialog
        // satisfies the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_affirm) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The code of the first picture is not used; this call only records that picture, so that
        // the next drawn waits for the one drawn after the wrong code.
        drawn(dialog);
        captcha(dialog, "zzzz");
        toast("验证码错误");
        String code = drawn(dialog);
        // Clearing the server's captchas makes the code just drawn unknown to the server, so
        // submitting it brings the expired-code toast instead of a login.
        server.state.captchas.clear();
        captcha(dialog, code);
        toast("验证码失效");
        // After expiry, a fresh picture's code completes the login.
        captcha(dialog, drawn(dialog));
        await(a::isFinishing);
        assertEquals("101", saved().getUserId());
        assertTrue(AccountUtils.isLogin(a));
        assertEquals(0, server.state.byId("users", 101).get("fails").getAsInt());
    }
}
