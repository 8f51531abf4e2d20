package cn.com.syrerel.modern.module.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.server.StandInServer;

/** What the account tests do as the user: wait for the server, solve the point captcha, type, be logged in. */
public class AccountFlow {
    private static final int[] BUTTONS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};

    /**
     * A fresh stand-in server. PCAVManager's save listener is dropped: it keeps the Application of the first test
     * in this JVM (init runs once), whose stored account is gone, and fails on every later save.
     */
    public static StandInServer server() {
        AccountUtils.setLoginStatusInterface(null);
        return StandInServer.start();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most fifteen seconds. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the point captcha's picture, then taps its three positions in the order the server drew. */
    public static void solveCaptcha(StandInServer server, View root) {
        View captcha = root.findViewById(R.id.captcha_view);
        await(() -> captcha.findViewById(R.id.btn1).getVisibility() == View.VISIBLE && code(server, "[0-5]{3}") != null);
        String order = code(server, "[0-5]{3}");
        for (char c : order.toCharArray()) UserViews.tap(captcha.findViewById(BUTTONS[c - '0']));
    }

    /** The code of a captcha the server holds, matching the pattern (point: "[0-5]{3}", picture: "\\d{4}"), or null. */
    public static String code(StandInServer server, String pattern) {
        return server.state.captchas.values().stream().filter(v -> v.matches(pattern)).findFirst().orElse(null);
    }

    /** Solves the captcha and waits for the SMS code the server then sends to the phone. */
    public static String smsCode(StandInServer server, View root, String phone) {
        server.state.sms.remove(phone);
        solveCaptcha(server, root);
        await(() -> server.state.sms.containsKey(phone));
        return server.state.sms.get(phone);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A session on the server for the seed user, saved on the device as its login would (see server()). */
    public static Account loginAs(StandInServer server, int userId) {
        JsonObject u = server.state.byId("users", userId);
        Account account = new Account();
        account.setType(AccountUtils.PASSPORT);
        account.setUserId(String.valueOf(userId));
        account.setUserName(u.get("userName").getAsString());
        account.setUserNickName(u.get("nickName").getAsString());
        account.setPhoneNum(u.get("phone").getAsString());
        account.setSessionId(server.login(u));
        AccountUtils.setLoginStatusInterface(null);
        AccountUtils.saveAccount(RuntimeEnvironment.getApplication(), account);
        return account;
    }

    public static Account saved() {
        return AccountUtils.getLoginAccount(RuntimeEnvironment.getApplication());
    }
}
