/*
 * Tests changing user 201's bound phone in PhoneModifyBindActivity. Its three steps are fragments
 * tagged "0", "1" and "2", and step waits until the tagged fragment exists and has a view. The
 * local type sets text inside a given step view. validateOldPhone checks the masked old number on
 * step 0, moves to step 1 and submits the old number's SMS code, with a suffix appended so a test
 * can make the code wrong. bindNew submits the new number's code on step 2 and checks the result
 * intent and the server record.
 */
package cn.com.syrerel.modern.module.account;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneModifyBindActivityTest {
    private StandInServer server;
    private PhoneModifyBindActivity a;

    @Before
    public void setUp() {
        server = AccountFlow.server();
        loginAs(server, 201);
        a = Robolectric.buildActivity(PhoneModifyBindActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The view of the step now shown (fragment tag "0" to "2"). */
    private View step(String tag) {
        // Both checks are needed because a fragment can be found by tag before its view has been
        // created.
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private void type(View step, int id, String text) {
        ((TextView) step.findViewById(id)).setText(text);
    }

    /** Step 0, then the old phone's SMS code on step 1, which gives step 2. */
    private View validateOldPhone(String codeSuffix) {
        // The old number 13900000201 shows with only its first three and last four digits.
        assertEquals("139****0201", ((TextView) step("0").findViewById(R.id.tv_phone)).getText().toString());
        tap(step("0").findViewById(R.id.tv_change_phone));
        View old = step("1");
        tap(old.findViewById(R.id.tv_send_capture));
        // An empty suffix keeps the code as sent; "9" adds a digit, so the code no longer matches.
        type(old, R.id.edt_capture, smsCode(server, old, "13900000201") + codeSuffix);
        tap(old.findViewById(R.id.tv_next));
        return old;
    }

    private void bindNew(View step, String phone) {
        type(step, R.id.edt_capture, smsCode(server, step, phone));
        tap(step.findViewById(R.id.tv_bind));
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(phone, shadowOf(a).getResultIntent().getStringExtra("phone"));
        assertEquals(phone, server.state.byId("users", 201).get("phone").getAsString());
    }

    @Test
    public void changesTheBoundPhoneAfterTheOldPhonesCode() {
        validateOldPhone("");
        // Step 2 exists only once the old number's code has been accepted.
        View step = step("2");
        type(step, R.id.edt_phone, "13700000002");
        tap(step.findViewById(R.id.tv_send_capture));
        bindNew(step, "13700000002");
    }

    @Test
    public void aWrongOldCodeStaysOnStepOne() {
        validateOldPhone("9");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong code, step 2 was never added, so the flow is still on step 1.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("2"));
    }
}
