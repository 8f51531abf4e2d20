/*
 * Writes trial reports as user 201 in three cases. The first is a full report with text, one
 * photo, one video and scores, which is submitted and uploaded. The second is refused first for
 * short text and then for missing scores. The third is a rejected draft of a set, opened from a
 * ProductInfo, then edited and sent again. The helpers follow the order a user would: start waits
 * for the fields, write fills them, pick chooses from the list popup, and rate opens the score
 * panel and scores. After submit, the dialog is confirmed before runUploads runs the queued
 * uploads.
 */
package cn.com.syrerel.modern.module.trial;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.server;
import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.module.trial.TrialFlow.runUploads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.trial.model.ProductInfo;
import cn.com.syrerel.modern.module.trial.videopicker.MediaPickerListActivity;
import cn.com.syrerel.modern.module.trial.videopicker.pojo.MediaVideo;
import cn.com.syrerel.modern.server.StandInServer;
import cn.com.syrerel.modern.widgets.views.ScoreView;

/** Writing a report with text, photo and video cards, scores, upload and submit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialReportActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = server(); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * The title and content fields only appear after loading, so start waits until both exist in
     * the laid-out view.
     */
    static TrialReportActivity start(Intent i) {
        TrialReportActivity a = Robolectric.buildActivity(TrialReportActivity.class, i).setup().get();
        await(() -> layout(a).findViewById(R.id.edt_title) != null && layout(a).findViewById(R.id.edt_content) != null);
        return a;
    }

    /**
     * Writes a real file into the cache dir and returns its path: a 40 by 30 PNG when image is
     * true, otherwise a short fixed byte sequence.
     */
    static String file(String name, boolean image) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (image) javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        else java.nio.file.Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return f.getPath();
    }

    /** Picks the item of the list popup, which shows 150 ms after the tap. */
    static void pick(String item) {
        // Idling 200 ms covers the 150 ms delay before the popup shows.
        UserViews.idle(200);
        tap(text(UserViews.window(R.id.lv_data), item));
    }

    static void write(TrialReportActivity a, String title, String text) {
        ((TextView) layout(a).findViewById(R.id.edt_title)).setText(title);
        ((TextView) layout(a).findViewById(R.id.edt_content)).setText(text);
    }

    /** Opens the score panel from its bar, likes the product and scores it. */
    static void rate(TrialReportActivity a, int score) {
        tap(a.findViewById(R.id.iv_real_toggle_smooth_comment));
        // The 1100 ms idle lets the panel finish opening before its like button is tapped.
        UserViews.idle(1100);
        tap(a.findViewById(R.id.rb_whole_like));
        ((ScoreView) a.findViewById(R.id.scoreView)).setScore(score);
    }

    @Test
    public void writesAReportWithTextPhotoAndVideoAndSubmitsIt() throws Exception {
        loginAs(server, 201);
        TrialReportActivity a = start(new Intent().putExtra("trialID", "3"));
        // Writing waits until the product name shows, which means the product for trial 3 has
        // loaded.
        await(() -> "Night cream".equals(((TextView) layout(a).findViewById(R.id.tv_product_name)).getText().toString()));
        write(a, "Good night cream", "Rich texture that soaks in overnight and leaves skin soft.");
        UserViews.shot(a, "trial-report");
        tap(a.findViewById(R.id.tv_takePhoto));
        pick("选择照片上传");
        // Answers the photo request with one PNG path under photoList, as if the user had picked
        // it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photoList", new ArrayList<>(Collections.singletonList(file("p.png", true)))));
        tap(a.findViewById(R.id.tv_takeVideo));
        pick("上传视频(不超过1分钟)");
        // The video item opens the video picker list; its answer is one MediaVideo carrying a
        // file, a cover image and a 40 by 30 size.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerListActivity.class.getName(), picker.getComponent().getClassName());
        MediaVideo v = new MediaVideo();
        v.data = file("v.mp4", false);
        v.imagePath = file("v.png", true);
        v.width = 40;
        v.height = 30;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_video_picker", new ArrayList<>(Collections.singletonList(v))));
        rate(a, 8);
        UserViews.shot(a, "trial-report-scores");

        tap(a.findViewById(R.id.tv_submit));
        await(() -> UserViews.window(R.id.tv_right) != null);
        // tv_right belongs to the dialog that submit opens; it is confirmed before the uploads are
        // run.
        tap(UserViews.window(R.id.tv_right));
        // Robolectric does not run the started PhotoYunUploadService by itself, so runUploads
        // handles each queued upload in turn.
        runUploads();
        // the stand-in adds the report before it fills it in, so wait for its last field
        await(() -> server.state.where("trialReports", r -> r.has("best") && r.get("userId").getAsInt() == 201 && r.get("productID").getAsInt() == 31).size() == 1);
        // The wait above ensures that exactly one report for this user and product 31 has all its
        // fields.
        JsonObject report = server.state.where("trialReports", r -> r.get("userId").getAsInt() == 201 && r.get("productID").getAsInt() == 31).get(0);
        // The expected values are the title, the attitude, the score 8 set through rate, the sex
        // and the submitted state.
        assertEquals("Good night cream|3|8|女|submitted", String.join("|", report.get("title").getAsString(), report.get("attitude").getAsString(),
                report.get("totalScore").getAsString(), report.get("sex").getAsString(), report.get("state").getAsString()));
        JsonArray cards = report.getAsJsonArray("content");
        StringBuilder types = new StringBuilder();
        // Appends each card's cType in order; for example, types 0, 1, 2 give 012.
        for (int i = 0; i < cards.size(); i++) types.append(cards.get(i).getAsJsonObject().get("cType").getAsInt());
        // Exactly one type-1 card then one type-2 card, with any number of type-0 cards around
        // them: 00102 matches, but 0201 does not.
        assertTrue(types.toString(), types.toString().matches("0*10*20*"));
        // At least one card must hold an address under the server's /upload/ path, which shows the
        // uploads reached the content.
        assertTrue(cards.toString(), cards.toString().contains(server.url() + "/upload/"));
        await(a::isFinishing);
        // The default of false means a missing extra fails the check.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("key_result_ok", false));
    }

    @Test
    public void tooShortTextAndMissingScoresAreRefused() {
        loginAs(server, 201);
        TrialReportActivity a = start(new Intent().putExtra("trialID", "3"));
        await(() -> "Night cream".equals(((TextView) layout(a).findViewById(R.id.tv_product_name)).getText().toString()));
        // Short text is refused first. With longer text, submit is refused next for the scores,
        // since rate is never called.
        write(a, "Short", "Too short.");
        tap(a.findViewById(R.id.tv_submit));
        assertEquals(a.getString(R.string.trial_report_less_min_text), ShadowToast.getTextOfLatestToast());
        write(a, "Long enough", "Rich texture that soaks in overnight and leaves skin soft.");
        tap(a.findViewById(R.id.tv_submit));
        assertEquals(a.getString(R.string.trial_report_score_no_complete), ShadowToast.getTextOfLatestToast());
        // Neither refusal may leave a report for user 201 and product 31 on the server.
        assertTrue(server.state.where("trialReports", r -> r.get("userId").getAsInt() == 201 && r.get("productID").getAsInt() == 31).isEmpty());
    }

    @Test
    public void editsARejectedDraftOfASetAndSendsItAgain() throws Exception {
        loginAs(server, 201);
        // The product arrives as a parsed ProductInfo under key_bean instead of a trialID. With
        // key_boolean1 and key_position true, the screen shows the saved draft, whose title, Soft
        // brush, the wait below expects.
        ProductInfo brush = ProductInfo.parse(new org.json.JSONObject("{\"productID\":41,\"title\":\"Powder brush\",\"trialID\":\"4\",\"isCosmetics\":0,\"editType\":3,\"score\":[]}"));
        TrialReportActivity a = start(new Intent().putExtra("key_bean", brush).putExtra("key_boolean1", true).putExtra("key_position", true));
        TextView title = layout(a).findViewById(R.id.edt_title);
        await(() -> "Soft brush".equals(title.getText().toString()));
        title.setText("Soft brush, with photos");
        tap(a.findViewById(R.id.tv_submit));
        await(() -> UserViews.window(R.id.tv_right) != null);
        tap(UserViews.window(R.id.tv_right));
        // Resending must turn report 2 to submitted and store the edited title on it.
        await(() -> "submitted".equals(server.state.byId("trialReports", 2).get("state").getAsString()));
        assertEquals("Soft brush, with photos", server.state.byId("trialReports", 2).get("title").getAsString());
        // Success across all uploads is reported only through a toast.
        await(() -> a.getString(R.string.trial_report_all_suc_upload).equals(ShadowToast.getTextOfLatestToast()));
    }
}
