package cn.com.syrerel.modern.module.circle;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.UserViews.window;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.circle.CircleViews.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.module.circle.service.PhotoYunUploadService;
import cn.com.syrerel.modern.server.StandInServer;

/** Posting a topic with photos, a product anchor and tags; the draft; the result page. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = StandInServer.start(); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Writes a blank 60x40 PNG into the app cache and returns its path, so a picked photo is a
     * real file the uploader can read; a second call with the same name overwrites the first file.
     */
    private static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /** Starts the screen that the last tap opened for a result, with the Intent it was given. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Peeks rather than takes the intent, so it stays queued until back() consumes it with
        // getNextStartedActivityForResult and hands the result back under the same request.
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Fails at once if the tap started some other screen, before that screen is built.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Waits for the screen to finish and hands its result back to the one that opened it. */
    private static void back(Activity from, Activity done) {
        // The result code and intent are read only after the screen has finished, so it cannot
        // hand back a result that was never set.
        await(done::isFinishing);
        // Takes the intent that open() left queued, so the result goes back to the request the
        // opener made.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Picks the item of the list popup, which shows 150 ms after the tap. */
    private static void pick(String item) {
        // Idles the main looper for 200 ms, past the popup's 150 ms delay, so its list window
        // exists before the item is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        tap(text(window(R.id.lv_data), item));
    }

    /**
     * Sends a down and then an up, 50 ms apart, at the view's centre, straight to the view itself,
     * so the coordinates are the view's own and the view's touch handling gets both events.
     */
    private static void tapAt(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** Runs each upload the screen starts, as the system would run the IntentService, until none is left. */
    private static void runUploads() {
        Intent upload;
        // Each getNextStartedService call removes the intent it returns, so the loop ends only
        // after every service started so far has run, including any started during an earlier
        // pass.
        while ((upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // handleIntent runs the service's work on the test thread, so the upload is done when
            // this returns.
            Robolectric.buildIntentService(PhotoYunUploadService.class, upload).create().handleIntent();
            // Idles the main looper so whatever the upload posted back is handled before the next
            // upload runs.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private PostTopicActivity start() {
        // The preselected tag has id "1"; the first test checks that the posted topic's tagIds
        // hold exactly this id.
        Tags makeUp = new Tags("Make-up");
        makeUp.tagId = "1";
        Intent intent = new Intent().putExtra("circleId", "1").putParcelableArrayListExtra("key_list", new ArrayList<>(Arrays.asList(makeUp)));
        return Robolectric.buildActivity(PostTopicActivity.class, intent).setup().get();
    }

    @Test
    public void postsPhotosWithAProductAnchorAndTagsToTheCircle() throws Exception {
        signIn(server, 201);
        // Reports external storage as mounted for the screens this test passes through.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        PostTopicActivity a = start();
        ((TextView) a.findViewById(R.id.edt_title)).setText("Winter look");
        ((TextView) a.findViewById(R.id.edt_content)).setText("Soft brown eyes with a warm berry lip.");

        // While no photo is picked, the first cell of the image list is the add cell, and tapping
        // it opens the list popup.
        tap(((RecyclerView) layout(a).findViewById(R.id.rv_images)).getChildAt(0).findViewById(R.id.iv_image));
        pick("选择照片上传");
        // Answers the album with two real photo files under the photoList key.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photoList", new ArrayList<>(Arrays.asList(photo("a.png"), photo("b.png")))));

        // Picking photos opens the image editor for a result.
        ImageEditActivity edit = open(a, ImageEditActivity.class);
        // tapAt touches the anchor layer at its centre to place an anchor there.
        tapAt(layout(edit).findViewById(R.id.anchor_layout));
        AnchorAddActivity anchor = open(edit, AnchorAddActivity.class);
        tap(anchor.findViewById(R.id.tv_name));
        ProductChooseListActivity choose = open(anchor, ProductChooseListActivity.class);
        ((TextView) choose.findViewById(R.id.edt_input)).setText("eyeliner");
        tap(choose.findViewById(R.id.tv_search));
        // The search is answered by the server off the main thread, so the test waits for the
        // product row before tapping it.
        await(() -> text(layout(choose), "Brown eyeliner") != null);
        tap(text(layout(choose), "Brown eyeliner"));
        // Hands the chosen product back to the anchor screen.
        back(anchor, choose);
        ((TextView) anchor.findViewById(R.id.tv_desc)).setText("Long wear");
        tap(anchor.findViewById(R.id.tv_ok));
        // The anchor with its description goes back to the editor.
        back(edit, anchor);
        layout(edit);
        // The back press finishes the editor with its result, which back() then hands to the post
        // screen.
        edit.onBackPressed();
        back(a, edit);

        // Selects the share option that arrives later as key_boolean1 on the result page.
        tap(a.findViewById(R.id.iv_share_wx));
        tap(text(layout(a), "发布"));
        // Runs the upload of each picked photo.
        runUploads();
        // The server writes the topic only after the uploads have run, so the test waits for it by
        // its title.
        await(() -> server.state.find("topics", "title", "Winter look") != null);
        JsonObject topic = server.state.find("topics", "title", "Winter look");
        assertEquals(1, topic.get("circleId").getAsInt());
        assertEquals("[1]", topic.get("tagIds").toString());
        JsonArray media = topic.getAsJsonArray("media");
        assertEquals(2, media.size());
        // Each media source must be an upload URL of this server, which shows that the local paths
        // were replaced.
        for (int i = 0; i < 2; i++) assertTrue(media.toString(), media.get(i).getAsJsonObject().get("src").getAsString().startsWith(server.url() + "/upload/"));
        // Only one of the two photos carries the anchor; whichever has a non-empty tagInfo is
        // taken, so the order of media does not matter.
        JsonObject anchored = media.get(0).getAsJsonObject().getAsJsonArray("tagInfo").size() > 0 ? media.get(0).getAsJsonObject() : media.get(1).getAsJsonObject();
        // String.valueOf of a JsonElement keeps its quotes, and a missing field gives "null", so
        // the expected prefix starts with a quote.
        assertTrue(media.toString(), String.valueOf(anchored.get("tagSrc")).startsWith("\"" + server.url() + "/upload/"));
        JsonObject tag = anchored.getAsJsonArray("tagInfo").get(0).getAsJsonObject();
        // Product "2" is the row the eyeliner search found, and its description is the one typed
        // on the anchor screen.
        assertEquals("2", tag.get("productId").getAsString());
        assertEquals("Long wear", tag.get("desc").getAsString());

        // Result code 113 is set once the post completes; the screens started by then include the
        // result page.
        await(() -> shadowOf(a).getResultCode() == 113);
        Intent result = shadowOf(a).getNextStartedActivity();
        while (!PostTopicResultActivity.class.getName().equals(result.getComponent().getClassName())) result = shadowOf(a).getNextStartedActivity();
        // The share option tapped before posting arrives on the result page as key_boolean1 =
        // true.
        assertTrue(result.getBooleanExtra("key_boolean1", false));
    }

    @Test
    public void aRefusedVideoUploadTakesTheOverlayDownAndPostsNothing() throws Exception {
        signIn(server, 201);
        PostTopicActivity a = start();
        ((TextView) a.findViewById(R.id.edt_title)).setText("Night clip");
        ((TextView) a.findViewById(R.id.edt_content)).setText("A short clip of the evening look, start to end.");
        tap(((RecyclerView) layout(a).findViewById(R.id.rv_images)).getChildAt(0).findViewById(R.id.iv_image));
        pick("拍视频");
        // Writes a small file under the clip's name, so the path handed back points at a file that
        // exists.
        java.nio.file.Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").toPath(), new byte[]{0, 0, 0, 24});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath()).putExtra("videoFrameFirstPath", photo("f.png")));
        // Clearing the server's sessions leaves the signed-in user's session unknown, so the
        // upload started by the post is refused.
        server.state.sessions.clear();

        tap(text(layout(a), "发布"));
        runUploads();
        // The upload overlay goes from visible to GONE once the failure has been handled.
        await(() -> a.findViewById(R.id.fl_uploading).getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.post_topic_has_picture_fail_upload), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused upload must leave no topic on the server.
        assertEquals(null, server.state.find("topics", "title", "Night clip"));
    }

    /** Picks these photos from the album through the add cell, and leaves the edit screen that follows unopened. */
    private static void pickPhotos(PostTopicActivity a, String... names) throws Exception {
        RecyclerView images = (RecyclerView) layout(a).findViewById(R.id.rv_images);
        // Once photos are picked, the add cell is the last cell of the list, so its last child is
        // tapped.
        tap(images.getChildAt(images.getChildCount() - 1).findViewById(R.id.iv_image));
        pick("选择照片上传");
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) paths.add(photo(name));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photoList", paths));
        // Drops the editor's start from the queue, so the test's next
        // getNextStartedActivityForResult sees only what it starts next.
        shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void editsThePhotoTappedAfterAnEarlierOneWasDeleted() throws Exception {
        signIn(server, 201);
        PostTopicActivity a = start();
        pickPhotos(a, "a.png", "b.png");
        // Tapping a picked photo, not the add cell, opens a popup with delete and edit items.
        tap(((RecyclerView) layout(a).findViewById(R.id.rv_images)).getChildAt(0).findViewById(R.id.iv_image));
        pick("删除");
        // The delete item asks for confirmation in a dialog.
        tap(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Idles a full second so the list has settled after the deletion before the next tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // With a.png deleted, cell 0 now holds b.png.
        tap(((RecyclerView) layout(a).findViewById(R.id.rv_images)).getChildAt(0).findViewById(R.id.iv_image));
        pick("编辑");
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        // The editor is given the whole list plus the index of the tapped photo, so the entry at
        // key_position must be b.png.
        ArrayList<cn.com.syrerel.modern.module.circle.model.ImageInfo> shown = edit.getParcelableArrayListExtra("imageList");
        assertTrue(shown.get(edit.getIntExtra("key_position", -1)).path.endsWith("b.png"));
    }

    /**
     * Runs with native graphics, so bitmaps are decoded from the real files instead of being
     * simulated.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoGoneBeforePostingFailsItsUploadAndPostsNothing() throws Exception {
        signIn(server, 201);
        PostTopicActivity a = start();
        ((TextView) a.findViewById(R.id.edt_title)).setText("Lost look");
        ((TextView) a.findViewById(R.id.edt_content)).setText("The photo went missing before this was posted.");
        pickPhotos(a, "gone.png");
        // The photo is deleted after it was picked but before posting, so its upload finds no
        // file.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").delete());

        tap(text(layout(a), "发布"));
        runUploads();
        await(() -> a.findViewById(R.id.fl_uploading).getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.post_topic_has_picture_fail_upload), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.state.find("topics", "title", "Lost look"));
    }

    @Test
    public void keepsADraftAndRefusesShortText() throws Exception {
        signIn(server, 201);
        PostTopicActivity a = start();
        ((TextView) a.findViewById(R.id.edt_title)).setText("Draft look");
        ((TextView) a.findViewById(R.id.edt_content)).setText("Too short");
        // "Too short" is below the minimum text length, so the post is refused with a toast and no
        // upload service starts.
        tap(text(layout(a), "发布"));
        assertEquals(a.getString(R.string.post_topic_content_less_min_text), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The back press on a screen with text in it offers a dialog, whose draft button saves the
        // draft.
        a.onBackPressed();
        tap(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "存草稿"));
        // A new instance of the screen finds the saved draft and offers to open it, which fills
        // its title back in.
        PostTopicActivity again = start();
        tap(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开草稿"));
        assertEquals("Draft look", ((TextView) again.findViewById(R.id.edt_title)).getText().toString());
    }
}
