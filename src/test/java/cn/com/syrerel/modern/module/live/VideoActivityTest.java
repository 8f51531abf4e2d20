package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.server.StandInServer;
import cn.com.syrerel.modern.widgets.views.LikeView;

/** Job 39: the replay: its chat by position, likes sent to the server, the shop and its product like, the end screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void viewerWatchesTheReplayLikesAndLikesAProduct() {
        loginAs(server, 201);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("courseId", 5).putExtra("techId", 102)
                .putExtra(VideoActivity.VIDEO_URL, new String[]{server.url() + "/upload/live5-1.mp4"}).putExtra("techNickName", "Zhao Yan")
                .putExtra("watchTotal", 540).putExtra("supportTotal", 0).putExtra("isLive", true).putExtra("passportId", "102");
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, i).setup();
        VideoActivity a = c.get();
        assertEquals("540", ((TextView) a.findViewById(R.id.tips_total_end)).getText().toString());

        ((VideoView) a.findViewById(R.id.video_view)).seekTo(15000);
        ListView chat = a.findViewById(R.id.lv_chat_msg);
        await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);

        await(() -> a.findViewById(R.id.iv_shop).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.iv_shop).performClick();
        PopupWindow shop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView products = shop.getContentView().findViewById(R.id.lv_content);
        await(() -> products.getAdapter().getCount() == 1);
        products.getAdapter().getView(0, null, products).findViewById(R.id.iv_like).performClick();
        await(() -> server.state.where("collections", o -> o.get("type").getAsInt() == 3 && o.get("targetId").getAsString().equals("3")).size() == 1);

        ((LikeView) a.findViewById(R.id.lv_like)).rootView.performClick();
        ((LikeView) a.findViewById(R.id.lv_like)).rootView.performClick();
        c.pause().stop().destroy();
        await(() -> server.state.t("roomLikes").size() == 1);
        assertEquals(2, server.state.t("roomLikes").get(0).get("total").getAsInt());
    }

    @Test
    public void theReplaysLastChatLineShowsOnceItsTimeIsPlayed() {
        loginAs(server, 201);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("courseId", 5)
                .putExtra(VideoActivity.VIDEO_URL, new String[]{server.url() + "/upload/live5-1.mp4"});
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
        ((VideoView) a.findViewById(R.id.video_view)).seekTo(31000);
        ListView chat = a.findViewById(R.id.lv_chat_msg);
        await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 3);
        assertNotNull(UserViews.text(UserViews.layout(a), "Chen Li: Thanks"));
    }
}
