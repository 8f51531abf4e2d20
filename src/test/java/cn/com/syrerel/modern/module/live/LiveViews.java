package cn.com.syrerel.modern.module.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.com.syrerel.modern.module.account.AccountFlow;

/** What the live tests do as the user: find shown text, and wait for the next screen a tap opens. */
class LiveViews {
    /** The first TextView under v whose trimmed text is the given one, or null. */
    static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static TextView text(Activity a, String text) { return text(a.getWindow().getDecorView(), text); }

    /** Waits for the next screen the app starts. */
    static Intent next() {
        AccountFlow.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
