/*
 * Fills in and submits the trial application form as user 201, then follows the result screen and
 * its share. It also checks that an empty name and a second application for the same trial are
 * both refused. form starts the activity with the extras the trial page passes, including a JSON
 * holding the last address, which prefills the fields. The submission lands in server.state under
 * trialApplies, and the joined address is written back to the user.
 */
package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.trial.TrialFlow.open;
import static cn.com.syrerel.modern.UserViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.server.StandInServer;

/** Applying for a trial, the result and its shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialApplyActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    /** The form as the trial page opens it, with the user's last address from the server. */
    private static TrialApplyActivity form(String trialId) {
        // key_json carries name, phone, area and address; area has three comma-separated parts and
        // is compared verbatim below.
        Intent i = new Intent().putExtra("key_id", trialId).putExtra("key_title", "Hydrating serum, 30 ml").putExtra("key_url", "http://share/1")
                .putExtra("key_json", "{\"name\":\"Xiao Hua\",\"phoneNum\":\"13900000201\",\"area\":\"北京市,北京市,东城区\",\"address\":\"1 Park Road\"}");
        return Robolectric.buildActivity(TrialApplyActivity.class, i).setup().get();
    }

    @Test
    public void appliesWithTheFormFilledFromTheServerThenShares() throws Exception {
        loginAs(server, 201);
        TrialApplyActivity a = form("1");
        assertEquals("Xiao Hua", ((TextView) a.findViewById(R.id.edt_name)).getText().toString());
        type(a, R.id.edt_thx, "Dry skin, keen to try");
        UserViews.shot(a, "trial-apply");
        tap(text(layout(a), "提交"));
        // The count of 3 includes applications this user already has in the server's data; this
        // submission makes the third.
        await(() -> server.state.where("trialApplies", o -> o.get("userId").getAsInt() == 201).size() == 3);
        JsonObject apply = server.state.where("trialApplies", o -> o.get("trialId").getAsInt() == 1).get(0);
        // Joining all stored fields into one string lets a failure show them together; the final 1
        // is the stored state.
        assertEquals("Xiao Hua|13900000201|北京市,北京市,东城区|1 Park Road|Dry skin, keen to try|1", String.join("|", apply.get("name").getAsString(),
                apply.get("phoneNum").getAsString(), apply.get("area").getAsString(), apply.get("address").getAsString(), apply.get("desc").getAsString(),
                apply.get("state").getAsString()));
        // The user's address is stored as area and street joined by #. String.valueOf on the
        // JsonElement keeps its quotes, hence the quoted expected text.
        await(() -> "\"北京市,北京市,东城区#1 Park Road\"".equals(String.valueOf(server.state.byId("users", 201).get("address"))));

        // The result screen may only start after the server replies, so the test waits for it and
        // then builds it from that Intent.
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        TrialApplyResultActivity result = open(a, TrialApplyResultActivity.class);
        UserViews.shot(result, "trial-apply-result");
        tap(result.findViewById(R.id.iv_wechat));
        // The share reports success only through a toast, so the test polls the latest toast.
        await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        tap(text(layout(result), "完成"));
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }

    @Test
    public void aMissingNameOrASecondApplicationIsRefused() {
        loginAs(server, 201);
        TrialApplyActivity a = form("1");
        // With the name emptied, the app blocks submit itself: a toast appears and no screen is
        // started.
        type(a, R.id.edt_name, "");
        tap(text(layout(a), "提交"));
        assertEquals("请填写您的姓名，快递小哥才能呼叫你哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());

        type(a, R.id.edt_name, "Xiao Hua");
        tap(text(layout(a), "提交"));
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Taking the started result screen off the queue means the null check below only sees what
        // the second submit starts.
        shadowOf(a).getNextStartedActivityForResult();
        tap(text(layout(a), "提交"));
        // The repeat submit is refused with a toast, and the server still holds a single
        // application for trial 1.
        await(() -> "您已申请过该试用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        assertEquals(1, server.state.where("trialApplies", o -> o.get("trialId").getAsInt() == 1).size());
    }
}
