package cn.com.syrerel.modern.module.mine.module;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.answer;
import static cn.com.syrerel.modern.module.mine.MineViews.list;
import static cn.com.syrerel.modern.module.mine.MineViews.row;
import static cn.com.syrerel.modern.module.mine.MineViews.tap;
import static cn.com.syrerel.modern.module.mine.MineViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.mine.MineViews;
import cn.com.syrerel.modern.module.circle.CircleMainPageActivity;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** Jobs 61 and 62: joined circles (open, quit) and liked products (open, remove). */
@RunWith(RobolectricTestRunner.class)
public class MineCircleActivityTest {

    @Test
    public void opensAJoinedCircleAndQuitsIt() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        MineCircleActivity a = Robolectric.buildActivity(MineCircleActivity.class).setup().get();
        ListView l = list(a, R.id.lv_content, 1);
        View r = row(l, 0);
        assertTrue(texts(r).contains("Make-up talk|"));
        Intent circle = tap(r);
        assertEquals(CircleMainPageActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("1", circle.getStringExtra("circleId"));
        r.performLongClick();
        answer("是");
        await(() -> server.state.t("joins").isEmpty());
        await(() -> cn.com.syrerel.modern.module.mine.MineViews.rows(l) == 0);
        server.stop();
    }

    @Test
    public void opensALikedProductAndRemovesIt() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        server.state.add("collections", JsonParser.parseString("{\"userId\": 201, \"type\": 3, \"targetId\": \"1\"}").getAsJsonObject());
        MineLikeShopActivity a = Robolectric.buildActivity(MineLikeShopActivity.class).setup().get();
        View decor = a.getWindow().getDecorView(), list = a.findViewById(R.id.refresh);
        await(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 1600);
            return MineViews.withText(list, "Hair pins, 20 pcs") != null;
        });
        View r = MineViews.withText(list, "Hair pins, 20 pcs");
        while (r.getId() != R.id.llayout_root) r = (View) r.getParent();
        r.performClick();
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("productId"));
        r.performLongClick();
        answer("是");
        await(() -> server.state.where("collections", c -> c.get("type").getAsInt() == 3).isEmpty());
        server.stop();
    }
}
