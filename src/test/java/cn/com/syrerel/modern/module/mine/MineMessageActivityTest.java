/*
 * Checks the system message screen for user 201, with a server running around the test. A local
 * broadcast receiver on "Intent.action.readMsg" records the isUpdateSysMsg flag, and the test
 * waits for that flag. It then expects one data row holding the seeded text, and every "sys"
 * message of user 201 on the server marked read.
 */
package cn.com.syrerel.modern.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.SystemMessageList;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MineMessageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheSystemMessagesAndMarksThemRead() {
        AccountFlow.loginAs(server, 201);
        // A one-element array lets the anonymous receiver set the flag. It stays false until a
        // broadcast arrives with isUpdateSysMsg set to true.
        final boolean[] told = {false};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = intent.getBooleanExtra("isUpdateSysMsg", false);
            }
        }, new IntentFilter("Intent.action.readMsg"));

        MineMessageActivity activity = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_content);
        // Waits for the broadcast before reading the list or the server, so neither is checked
        // before the screen has reported the update.
        AccountFlow.await(() -> told[0]);
        // Counts only data rows, leaving out any header and footer views the list adds.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data item sits just after the headers, so the header count is its position.
        SystemMessageList.SystemMessage message = (SystemMessageList.SystemMessage) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("Welcome to the app.", message.messageContent);
        assertTrue(server.state.where("messages", m -> m.get("kind").getAsString().equals("sys") && m.get("userId").getAsInt() == 201)
                .stream().allMatch(m -> m.get("read").getAsBoolean()));
    }
}
