/*
 * Checks that tapping the agreement link on LoginActivity starts UserAgreementActivity, and that
 * this screen shows its title and loads the bundled user_agreement.html into a WebView. The intent
 * returned by the tap is reused to build the second activity, so it receives whatever the link put
 * in it.
 */
package cn.com.syrerel.modern.module.account;

import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import cn.com.syrerel.modern.R;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

    @Test
    public void theAgreementLinkOpensTheAgreementPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = tap(login.findViewById(R.id.tv_agreement));
        assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());

        UserAgreementActivity a = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());
        // The WebView is taken as the last child of the activity's root field.
        WebView page = (WebView) a.root.getChildAt(a.root.getChildCount() - 1);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream html = a.getAssets().open("user_agreement.html")) {
            // Reading one byte shows the asset exists and is not empty, which the loaded URL alone
            // does not prove.
            assertTrue(html.read() != -1);
        }
    }
}
