/*
 * Fills the shipping address form of MineProadressActivity, where each field is a
 * MineAdressInfoView whose inner text field the helpers read and write. The test first submits a
 * seven-digit phone and expects a toast with no address stored for user 201. It then submits an
 * 11-digit phone, after which the server holds the area and the detail joined by '#', along with
 * the phone, and the screen shows the name.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.window;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.mine.view.MineAdressInfoView;
import cn.com.syrerel.modern.server.StandInServer;

/** The shipping address form, its field rules, and the address stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class MineProadressActivityTest {

    private static TextView field(MineProadressActivity a, int id) {
        // Casts the custom view's inner content to TextView, so the id must name a
        // MineAdressInfoView.
        return (TextView) ((MineAdressInfoView) a.findViewById(id)).getEt_content();
    }

    private static void fill(MineProadressActivity a, int id, String text) {
        field(a, id).setText(text);
    }

    @Test
    public void savesAValidAddressAndRejectsAShortPhone() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        MineProadressActivity a = Robolectric.buildActivity(MineProadressActivity.class).setup().get();
        fill(a, R.id.aiName, "Xiao Hua");
        fill(a, R.id.aiPhoto, "1390000");
        // Opens the area picker in a popup window and accepts its default with tv_ok. The chosen
        // text is read back on the next lines rather than assumed.
        tap(a.findViewById(R.id.aiAdress));
        await(() -> window(R.id.tv_ok) != null);
        tap(window(R.id.tv_ok));
        String area = field(a, R.id.aiAdress).getText().toString();
        fill(a, R.id.aiAdressDetail, "1 Park Road");
        tap(a.findViewById(R.id.tv_add));
        assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast());
        // The rejected submit must not reach the server.
        assertFalse(server.state.byId("users", 201).has("address"));

        fill(a, R.id.aiPhoto, "13900000201");
        tap(a.findViewById(R.id.tv_add));
        await(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The stored address is the picked area, then '#', then the detail line. For example, an
        // area of "A" gives "A#1 Park Road".
        assertEquals(area + "#1 Park Road", server.state.byId("users", 201).get("address").getAsString());
        assertEquals("13900000201", server.state.byId("users", 201).get("receiverPhone").getAsString());
        assertEquals("Xiao Hua", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        server.stop();
    }
}
