/*
 * Seeds a product collection for user 201 on a StandInServer and waits for the liked-products
 * screen to show the item, then checks that a tap opens ProductDetailActivity for product "1". It
 * then long-presses the row, confirms with "是" and, once the success toast appears, checks that
 * the server keeps no collection of type 3.
 */
package cn.com.syrerel.modern.module.mine.module;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.mine.MineViews.answer;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.server.StandInServer;

/** A liked product opens its page; a long press and "是" removes the like on the server. */
@RunWith(RobolectricTestRunner.class)
public class MineLikeShopActivityTest {

    @Test
    public void opensAndRemovesALikedProduct() {
        StandInServer server = StandInServer.start();
        loginAs(server, 201);
        server.state.add("collections", JsonParser.parseString("{\"userId\": 201, \"type\": 3, \"targetId\": \"1\"}").getAsJsonObject());
        Activity a = Robolectric.buildActivity(MineLikeShopActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The list fills after setup, so the title is polled for before it is tapped.
        await(() -> text(root, "Hair pins, 20 pcs") != null);
        Intent product = tap(text(root, "Hair pins, 20 pcs"));
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("productId"));

        View row = text(root, "Hair pins, 20 pcs");
        while (row.getId() != R.id.llayout_root) row = (View) row.getParent();
        row.performLongClick();
        answer("是");
        // The toast marks the end of the removal, so the server table is checked only after it.
        await(() -> "取消收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state.where("collections", c -> c.get("type").getAsInt() == 3).size());
        server.stop();
    }
}
