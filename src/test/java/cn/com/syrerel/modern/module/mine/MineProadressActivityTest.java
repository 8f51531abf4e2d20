package cn.com.syrerel.modern.module.mine;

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

/** Job 51: the shipping address form, its field rules, and the address stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class MineProadressActivityTest {

    private static void fill(MineProadressActivity a, int id, String text) {
        ((TextView) ((MineAdressInfoView) a.findViewById(id)).getEt_content()).setText(text);
    }

    @Test
    public void savesAValidAddressAndRejectsAShortPhone() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        MineProadressActivity a = Robolectric.buildActivity(MineProadressActivity.class).setup().get();
        fill(a, R.id.aiName, "Xiao Hua");
        fill(a, R.id.aiPhoto, "1390000");
        fill(a, R.id.aiAdress, "广东 广州 天河");
        fill(a, R.id.aiAdressDetail, "1 Park Road");
        a.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.state.byId("users", 201).has("address"));

        fill(a, R.id.aiPhoto, "13900000201");
        a.findViewById(R.id.tv_add).performClick();
        await(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("广东 广州 天河#1 Park Road", server.state.byId("users", 201).get("address").getAsString());
        assertEquals("13900000201", server.state.byId("users", 201).get("receiverPhone").getAsString());
        assertEquals("Xiao Hua", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        server.stop();
    }
}
