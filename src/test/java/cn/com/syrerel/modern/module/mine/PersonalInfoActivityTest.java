/*
 * Tests the profile screen and its editors for user 201, with a server started and a login done
 * before each test. Picks from list popups and pickers must reach the server as stored values for
 * sex, skin, city and birthday. The nickname and intro editors must apply their input rules and
 * store the text. Both the camera path and the album path must pass a picture through the crop
 * step and upload it as the avatar.
 */
package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.UserViews.tap;
import static cn.com.syrerel.modern.UserViews.text;
import static cn.com.syrerel.modern.UserViews.window;
import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static cn.com.syrerel.modern.module.account.AccountFlow.loginAs;
import static cn.com.syrerel.modern.module.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.server.StandInServer;

/** The profile's picks stored on the server, and the nickname and self-introduction editors. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        loginAs(server, 201);
    }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Reads user 201's property k as a string. A missing property makes Gson's get return null,
     * and the getAsString call then throws.
     */
    private String field(String k) { return server.state.byId("users", 201).get(k).getAsString(); }

    /** Taps the row with this label, then the item with this text in the list popup it opens. */
    private static void pick(PersonalInfoActivity a, String row, String item) {
        tap(text(a, row));
        // The list popup is a separate window, so its list is found through window and not through
        // the activity.
        await(() -> window(R.id.lv_data) != null);
        tap(text(window(R.id.lv_data), item));
    }

    @Test
    public void picksSexAndSkinAndOpensTheNicknameEditor() {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        pick(a, "性别", "男");
        // The server stores the choice as a code: "男" is stored as 1 here, and "干性" as 2 below.
        await(() -> "1".equals(field("sex")));
        await(() -> "男".equals(((TextView) a.findViewById(R.id.tv_gender)).getText().toString()));
        pick(a, "肤质", "干性");
        await(() -> "干性".equals(((TextView) a.findViewById(R.id.tv_skin)).getText().toString()));
        assertEquals("2", field("skin"));
        // Seeds a current location so the city picker opens on it. Accepting that location must
        // store the city code 310100.
        PreferencesUtils.setPreferences(a, "location", "current_location", "上海市,上海市");
        tap(text(a, "所在地"));
        await(() -> window(R.id.tv_ok) != null);
        tap(window(R.id.tv_ok));
        await(() -> server.state.byId("users", 201).has("city"));
        assertEquals("310100", field("city"));
        String[] city = {""};
        // Refreshes the saved account from the server. Waiting for a non-empty city ensures the
        // new screen built below reads the updated account.
        AccountUtils.getUserInfo(a, account -> city[0] = account.getCity());
        await(() -> !city[0].isEmpty());
        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The newly built screen must show the city name, not the code stored on the server.
        assertEquals("上海市", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());

        tap(text(a, "昵称"));
        // The editor is started asynchronously, so the test waits for the intent before taking it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Xiao Hua", edit.getStringExtra("userNickName"));
    }

    @Test
    public void aBirthdayOnThe31stMovedToAThirtyDayMonthIsSavedAsARealDate() {
        Account account = AccountFlow.saved();
        // Saves a birthday on day 31 into the local account before the screen is built, so the
        // date picker opens on it.
        account.setBirthday("1990-01-31");
        AccountUtils.saveAccount(RuntimeEnvironment.getApplication(), account);
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        tap(text(a, "生日"));
        await(() -> window(R.id.month) != null);
        View month = window(R.id.month);
        UserViews.drag(month, month.getHeight() * 7 / 10); // three and a half rows: January to April
        tap(window(R.id.btn_ok));
        await(() -> server.state.byId("users", 201).has("birthday"));
        // Only the month wheel was moved, and the test expects the result to be stored as the real
        // date 1990-04-01.
        assertEquals("1990-04-01", field("birthday"));
    }

    @Test
    public void savesANonEmptyNickname() {
        Intent in = new Intent().putExtra("userNickName", "Xiao Hua");
        ModifyActivity m = Robolectric.buildActivity(ModifyActivity.class, in).setup().get();
        // An empty nickname must be refused with a toast, and the editor stays open.
        type(m, R.id.edt_comment, "");
        tap(m.findViewById(R.id.btn_submit));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(m, R.id.edt_comment, "小花_2");
        tap(m.findViewById(R.id.btn_submit));
        await(m::isFinishing);
        assertEquals("小花_2", field("nickName"));
    }

    @Test
    public void opensTheNicknameEditorOnANameOverTheLengthLimit() {
        // An eleven-character nickname must open the editor and be shown whole, without the screen
        // closing.
        Intent in = new Intent().putExtra("userNickName", "一二三四五六七八九十十");
        ModifyActivity m = Robolectric.buildActivity(ModifyActivity.class, in).setup().get();
        assertEquals("一二三四五六七八九十十", ((TextView) m.findViewById(R.id.edt_comment)).getText().toString());
        assertFalse(m.isFinishing());
    }

    @Test
    public void opensTheIntroEditorOnAStoredIntroWithAnEmoji() {
        // Seeds an intro that contains one emoji, written as a surrogate pair, before the editor
        // opens.
        server.state.byId("users", 201).addProperty("desc", "Hi \uD83D\uDE00 glad to be here");
        MineIntroActivity m = Robolectric.buildActivity(MineIntroActivity.class).setup().get();
        String[] intro = {null};
        // Waits until the account fetch returns, so the empty field below is the loaded state and
        // not the starting one.
        AccountUtils.getUserInfo(m, account -> intro[0] = account.getContent());
        await(() -> intro[0] != null);
        // The field keeps out emoji, so the stored intro is not filled in.
        assertEquals("", ((TextView) m.findViewById(R.id.et_introContent)).getText().toString());
        assertFalse(m.isFinishing());
    }

    @Test
    public void savesAnIntroOfAtLeastFiveCharacters() {
        MineIntroActivity m = Robolectric.buildActivity(MineIntroActivity.class).setup().get();
        // Waits for the stored intro to fill the field before the test replaces it.
        await(() -> "Learning the basics.".equals(((TextView) m.findViewById(R.id.et_introContent)).getText().toString()));
        // "Hi!" has 3 characters, below the minimum of 5, so submit must show a toast and keep the
        // editor open.
        type(m, R.id.et_introContent, "Hi!");
        tap(m.findViewById(R.id.btn_submit));
        assertEquals("最少5个字！", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        type(m, R.id.et_introContent, "I love bold lips.");
        tap(m.findViewById(R.id.btn_submit));
        await(m::isFinishing);
        assertEquals("I love bold lips.", field("desc"));
    }

    @Test
    public void takesAPhotoWithTheCameraAndCropsItAsTheAvatar() throws Exception {
        // Each test has new app folders; FileProvider keeps the first one's in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Lays out the screen first so the avatar row has a size and the tap reaches it.
        UserViews.layout(a);
        UserViews.tap(a.findViewById(R.id.rlayout_avatar));
        Intent camera = UserViews.tap(UserViews.window(R.id.tv_takePhoto));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a PNG to the EXTRA_OUTPUT URI in place of a camera app, so the file is not empty
        // when the result arrives.
        try (OutputStream out = a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // After the camera result, the screen must start the CROP_MODERN action with the photo
        // file under image_uri.
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.CROP_MODERN", crop.getAction());
        Uri photo = crop.getParcelableExtra("image_uri");
        assertTrue(new File(photo.getPath()).length() > 0);

        // Returns the same photo as the cropped image, which the screen must then upload.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop_image_uri", photo));
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(field("headUrl").startsWith(server.url()));
    }

    @Test
    public void uploadsAnAlbumPictureAfterCroppingAsTheAvatar() throws Exception {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        tap(text(a, "头像"));
        Intent album = tap(window(R.id.tv_fromAlbum));
        File picture = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album result carries the file URI as its data, and the screen must pass that same
        // URI on to the crop step.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.CROP_MODERN", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getParcelableExtra("image_uri"));

        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(picture)));
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Takes the file name after the last '/' in headUrl and checks that the server kept a
        // non-empty upload under that name.
        assertTrue(server.state.uploads.get(field("headUrl").substring(field("headUrl").lastIndexOf('/') + 1)).length > 0);
    }
}
