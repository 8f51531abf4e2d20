/*
 * Exercises the event detail screen against a server from AccountFlow, signing in as user 201
 * where a test needs it and reading back the rows the server stored. open builds the activity with
 * an activityID extra and returns once the WebView has received HTML through loadDataWithBaseURL.
 * html reads that HTML, mine filters a server table to user 201's rows, and apply returns the
 * apply button once it shows a given label. Each test taps, awaits a change, then checks stored
 * rows or toasts.
 */
package cn.com.syrerel.modern.module.home;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.window;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.brisarex.config.Urls;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.avatar.SysAlbumDetailActivity;
import cn.com.syrerel.modern.server.StandInServer;
import cn.com.syrerel.modern.utils.ClickUtils;

/** The event page: read, comment with photos and emoji, reply, sign up with the form, vote, share. */
@RunWith(RobolectricTestRunner.class)
public class SpecialEventsDetailActivityTest {
    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AccountFlow.server();
        // The static click time outlives each test, so it is zeroed before every test to keep a
        // time left by an earlier test from carrying over.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() { server.stop(); }

    private SpecialEventsDetailActivity open(String id) {
        SpecialEventsDetailActivity a = Robolectric.buildActivity(SpecialEventsDetailActivity.class, new Intent().putExtra("activityID", id)).setup().get();
        // Returning only after the HTML has arrived lets callers call html(a) at once without a
        // null result.
        await(() -> shadowOf((WebView) a.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL() != null);
        return a;
    }

    private static String html(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Keeps only rows whose userId is 201, the user that loginAs signs in here; every row in the
     * table needs a userId, or get returns null and getAsInt throws.
     */
    private List<JsonObject> mine(String table) {
        return server.state.where(table, o -> o.get("userId").getAsInt() == 201);
    }

    /**
     * Waits for an exact match of the label, then returns the button so the test can tap it or
     * check whether it is enabled.
     */
    private static TextView apply(Activity a, String text) {
        TextView apply = a.findViewById(R.id.tv_apply);
        await(() -> text.equals(apply.getText().toString()));
        return apply;
    }

    @Test
    public void commentWithPhotoAndEmojiThenReplyToAComment() throws Exception {
        loginAs(server, 201);
        SpecialEventsDetailActivity a = open("4");
        assertTrue(html(a).contains("Which cream for dry cheeks?"));
        EditText box = a.findViewById(R.id.edt_comment);
        box.setText("Nice ");
        // The cursor goes to 5, the end of "Nice ", so the emoji lands after the space and the
        // stored message must match "Nice " plus one symbol character.
        box.setSelection(5);
        tap(a.findViewById(R.id.iv_emoji));
        await(() -> a.findViewById(R.id.rl_emoij).getVisibility() == View.VISIBLE);
        layout(a);
        GridView emoji = (GridView) ((ViewPager) a.findViewById(R.id.vp_emoijs)).getChildAt(0);
        tap(emoji.getChildAt(0));
        // A 40 by 30 RGB PNG in the cache directory serves as the picked photo, handed to the
        // screen through onActivityResult as the album picker's result.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        a.onActivityResult(SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedImages", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The send waits for the server to hold one upload and for the activity's private
        // uploading flag to be false, so it happens after the upload ended.
        await(() -> server.state.uploads.size() == 1 && !ReflectionHelpers.<Boolean>getField(a, "uploading"));
        tap(a.findViewById(R.id.tv_send));
        await(() -> mine("requests").size() == 1 && box.getText().length() == 0);
        JsonObject comment = mine("requests").get(0);
        assertTrue(comment.get("message").getAsString().matches("Nice \\p{So}"));
        assertTrue(comment.get("imageURL").getAsString().startsWith(server.url() + "/upload/"));
        // A plain comment carries neither messageId nor replyId.
        assertFalse(comment.has("messageId") || comment.has("replyId"));

        // The reply link is cut from the page HTML and passed to the WebViewClient as a tapped
        // link; the box's hint then names the comment's author.
        Matcher link = Pattern.compile("pcladymodern://messageReply/[^\"]+").matcher(html(a));
        assertTrue(link.find());
        WebView wv = a.findViewById(R.id.wv_content);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link.group());
        await(() -> "回复 Chen Li:".equals(box.getHint().toString()));
        box.setText("A thick night cream.");
        tap(a.findViewById(R.id.tv_send));
        await(() -> mine("requests").size() == 2);
        // The reply stores the linked comment's messageId and replyId, both "1" here.
        assertEquals("1", mine("requests").get(1).get("messageId").getAsString());
        assertEquals("1", mine("requests").get(1).get("replyId").getAsString());
    }

    @Test
    public void signUpWithTheFormAndRegionPicker() {
        loginAs(server, 201);
        SpecialEventsDetailActivity a = open("1");
        tap(apply(a, "我要报名"));
        // The sign-up form is looked up with window(...) rather than findViewById on the activity.
        await(() -> window(R.id.btn_confirm) != null);
        // Name and sex come prefilled for user 201.
        assertEquals("Xiao Hua", ((TextView) window(R.id.et_name)).getText().toString());
        assertEquals("女", ((TextView) window(R.id.et_sex)).getText().toString());
        ((TextView) window(R.id.et_address)).setText("1 Park Road");
        // Confirming with the area still empty only raises a toast; the region picker is then
        // opened and accepted untouched.
        tap(window(R.id.btn_confirm));
        assertEquals("请填写地区", ShadowToast.getTextOfLatestToast());
        tap(window(R.id.et_area));
        await(() -> window(R.id.tv_ok) != null);
        tap(window(R.id.tv_ok));
        assertEquals("北京市北京市", ((TextView) window(R.id.et_area)).getText().toString());
        tap(window(R.id.btn_confirm));
        // After a good confirm the button shows the signed-up label and is disabled.
        TextView applied = apply(a, "已报名");
        assertFalse(applied.isEnabled());
        JsonObject s = mine("signUps").get(0);
        // Joining with "|" checks all six stored fields in one comparison; the area is stored as
        // 110100 and the sex as "0", not as the texts shown in the form.
        assertEquals("1|Xiao Hua|13900000201|110100|1 Park Road|0", String.join("|", s.get("activityID").getAsString(), s.get("name").getAsString(),
                s.get("phoneNum").getAsString(), s.get("areaNo").getAsString(), s.get("address").getAsString(), s.get("sex").getAsString()));
    }

    @Test
    public void voteOnTheVotePageAndShareTheEvent() {
        loginAs(server, 201);
        SpecialEventsDetailActivity a = open("3");
        tap(apply(a, "去投票"));
        // The vote button starts another activity; the test waits for its intent in the
        // application's queue and then builds that page itself.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent vote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleTerminalActivity.class.getName(), vote.getComponent().getClassName());
        ArticleTerminalActivity page = Robolectric.buildActivity(ArticleTerminalActivity.class, vote).setup().get();
        assertTrue(ArticleTerminalActivityTest.page(page).contains("Berry <span class=\"count\">0</span>"));
        // Loading the cast address in the page records a vote, and the option's count rises from 0
        // to 1.
        page.loadUrl(server.url() + "/vote/cast?activityID=3&option=1");
        await(() -> ArticleTerminalActivityTest.page(page).contains("Berry <span class=\"count\">1</span>"));

        WebView wv = a.findViewById(R.id.wv_content);
        // The page-finished callback is invoked directly with the detail address before the share
        // tap.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, Urls.SPECAIL_EVENTS_DETAIL);
        tap(a.findViewById(R.id.btn_share));
        await(() -> mine("shares").size() == 1);
    }

    @Test
    public void endedUnknownAndSignedOutEvents() {
        // Event 99 does not exist, so the no-data view shows.
        assertEquals(View.VISIBLE, open("99").findViewById(R.id.no_data).getVisibility());
        SpecialEventsDetailActivity a = open("4");
        // Signed out, tapping send yields an intent for the login screen instead of a post.
        assertEquals(LoginActivity.class.getName(), tap(a.findViewById(R.id.tv_send)).getComponent().getClassName());
        loginAs(server, 201);
        // Event 5 shows the ended label with the button disabled.
        assertFalse(apply(open("5"), "已结束").isEnabled());
        // Sending an empty box only shows a toast, and no row is stored.
        tap(open("4").findViewById(R.id.tv_send));
        await(() -> "喵~还没有输入内容哦".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine("requests").isEmpty());
    }
}
