package cn.com.syrerel.modern.module.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.com.syrerel.modern.module.account.AccountFlow;

/** What the live tests wait for beyond UserViews: the next screen the app starts once the server has answered. */
class LiveViews {
    /** Waits for the next screen the app starts. */
    static Intent next() {
        AccountFlow.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
