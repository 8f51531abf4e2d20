package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.live.LiveViews.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.server.StandInServer;

/** The course application form: the order it sends and the payment page it opens. */
@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void aViewerWhoTurnsTheReminderOffOrdersWithoutIt() {
        loginAs(server, 201);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("courseId", 2).putExtra("courseTitle", "Winter moisture routine");
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class, i).setup().get();
        tap(a.findViewById(R.id.switchButton));
        tap(a.findViewById(R.id.tv_confirmApply));
        assertEquals(PayActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("0", server.state.find("orders", "courseId", 2).get("remind").getAsString());
    }
}
