/*
 * Checks the concern screen's fans and follows lists against a StandInServer whose follows table
 * is seeded and then read back. The test logs in user 201, adds user 102 as a follower, follows
 * 102 back from the fans list and waits for that row's state to reach 2. It then switches tabs,
 * opens the first follow's user page and unfollows it after the dialog. focus reads a row's state
 * from the adapter and follows checks the server table, so each step is verified both on screen
 * and on the server.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.answer;
import static cn.com.syrerel.modern.module.mine.MineViews.list;
import static cn.com.syrerel.modern.module.mine.MineViews.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.mine.modle.MineConcern;
import cn.com.syrerel.modern.server.StandInServer;

/** Fans followed back become mutual; follows open the teacher's page and can be dropped. */
@RunWith(RobolectricTestRunner.class)
public class TeacherConcernActivity510Test {

    /**
     * getItemAtPosition counts header views, so the header count is added to turn the data index i
     * into a list position; with one header, i = 0 reads position 1.
     */
    private static int focus(ListView l, int i) { return ((MineConcern.Concern) l.getItemAtPosition(l.getHeaderViewsCount() + i)).getIsFocus(); }

    private static boolean follows(StandInServer server, int user, int target) {
        // True when at least one row in the follows table links user to target.
        return !server.state.where("follows", f -> f.get("userId").getAsInt() == user && f.get("targetId").getAsInt() == target).isEmpty();
    }

    @Test
    public void followsAFanBackThenUnfollowsATeacher() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        server.state.add("follows", JsonParser.parseString("{\"userId\": 102, \"targetId\": 201}").getAsJsonObject());
        // The activity is opened with key_position 2, and the fans list is then looked up under
        // fl_content.
        TeacherConcernActivity510 a = Robolectric.buildActivity(TeacherConcernActivity510.class, new Intent().putExtra("key_position", 2)).setup().get();
        ListView fans = list(a.findViewById(R.id.fl_content), R.id.plv_teacherConcern, 1);
        assertEquals(0, focus(fans, 0));
        tap(row(fans, 0).findViewById(R.id.iv_concern));
        // Polled rather than asserted, since the row changes some time after the tap; only then is
        // the server checked for the 201 → 102 follow.
        await(() -> focus(fans, 0) == 2);
        assertEquals(true, follows(server, 201, 102));

        tap(a.findViewById(R.id.rb_title_mine));
        // Idling the main looper runs the work queued by the tab switch, so the follows list
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView mine = list(a.findViewById(R.id.fl_content), R.id.plv_teacherConcern, 2);
        Intent home = tap(row(mine, 0));
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        // techId defaults to 0 here, so a missing extra fails as 0 rather than passing.
        assertEquals(101, home.getIntExtra("techId", 0));
        tap(row(mine, 0).findViewById(R.id.iv_concern));
        // Unfollowing goes through a confirm dialog; "是" accepts it, after which the row's state
        // drops to 0 and the server loses the 201 → 101 follow.
        answer("是");
        await(() -> focus(mine, 0) == 0);
        assertEquals(false, follows(server, 201, 101));
        server.stop();
    }
}
