/*
 * Builds VideoActivity directly from an Intent carrying course 5's segment URLs and counters, then
 * drives its VideoView. Seeking moves the chat list on to the lines whose times have passed.
 * Completion with a set duration moves to the next segment and keeps the time already played. The
 * first test also opens the shop window and likes a product, then taps the like view and tears the
 * activity down before checking the server's roomLikes.
 */
package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static org.junit.Assert.assertEquals;
import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.server.StandInServer;
import cn.com.syrerel.modern.widgets.views.LikeView;

/** The replay: its chat by position, likes sent to the server, the shop and its product like, the end screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void viewerWatchesTheReplayLikesAndLikesAProduct() throws Exception {
        loginAs(server, 201);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("courseId", 5).putExtra("techId", 102)
                .putExtra(VideoActivity.VIDEO_URL, new String[]{server.url() + "/upload/live5-1.mp4"}).putExtra("techNickName", "Zhao Yan")
                .putExtra("watchTotal", 540).putExtra("supportTotal", 0).putExtra("isLive", true).putExtra("passportId", "102");
        // Keeping the controller lets the test pause, stop and destroy the activity later.
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, i).setup();
        VideoActivity a = c.get();
        // The end-screen total shows the watchTotal extra, 540.
        assertEquals("540", ((TextView) a.findViewById(R.id.tips_total_end)).getText().toString());

        ((VideoView) a.findViewById(R.id.video_view)).seekTo(15000);
        ListView chat = a.findViewById(R.id.lv_chat_msg);
        // At 15 s two of the replay's three chat lines are due, since the last one is at 30 s.
        await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);

        // The shop icon becomes visible only after the activity has loaded, so it is awaited.
        await(() -> a.findViewById(R.id.iv_shop).getVisibility() == View.VISIBLE);
        UserViews.shot(a, "replay");
        tap(a.findViewById(R.id.iv_shop));
        // The product list sits in a separate window and is found by id through UserViews.window.
        ListView products = (ListView) UserViews.window(R.id.lv_content);
        await(() -> products.getChildCount() == 1);
        tap(products.getChildAt(0).findViewById(R.id.iv_like));
        // Liking the product stores a collection of type 3 with targetId "3".
        await(() -> server.state.where("collections", o -> o.get("type").getAsInt() == 3 && o.get("targetId").getAsString().equals("3")).size() == 1);

        // A back press, down then up, dismisses the product window before the like view is tapped.
        UserViews.window(R.id.lv_content).getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        UserViews.window(R.id.lv_content).getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tap(((LikeView) a.findViewById(R.id.lv_like)).rootView);
        tap(((LikeView) a.findViewById(R.id.lv_like)).rootView);
        // After the activity is torn down, the server holds one roomLikes row whose total of 2
        // matches the two taps.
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

    @Test
    public void theChatCountsTheSegmentsAlreadyPlayed() {
        loginAs(server, 201);
        String[] urls = {server.url() + "/upload/live5-1.mp4", server.url() + "/upload/live5-2.mp4"};
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("courseId", 5).putExtra(VideoActivity.VIDEO_URL, urls);
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
        VideoView video = a.findViewById(R.id.video_view);
        ListView chat = a.findViewById(R.id.lv_chat_msg);
        await(() -> chat.getAdapter() != null);
        // With the first segment 20 s long, completion moves to urls[1] and counts 20 s as played.
        shadowOf(video).setDuration(20000);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer()); // the first 20 s segment ends
        await(() -> urls[1].equals(shadowOf(video).getVideoPath()));
        video.seekTo(11000); // 31 s into the course, past the last line at 30 s
        // 20 s plus the 11 s seek gives 31 s, so all three lines show.
        await(() -> chat.getAdapter().getCount() == 3);
    }
}
