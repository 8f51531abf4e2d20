package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.live.LiveViews.next;
import static cn.com.syrerel.modern.module.live.LiveViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.live.module.LiveListActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** Job 42: the live list shows the live courses (not the video courses) and opens a course's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void userOpensALiveCourseFromTheList() {
        LiveListActivity a = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            return text(root, "Everyday eyeliner") != null;
        });
        assertNull(text(root, "Five-minute bun"));
        View row = text(root, "Everyday eyeliner");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent page = next();
        assertEquals(LiveTerminalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("courseId", 0));
    }
}
