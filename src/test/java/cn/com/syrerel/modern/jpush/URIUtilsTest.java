/*
 * Calls URIUtils against a bare Activity and reads which screen it started and with which extras.
 * It covers app-scheme links, an https page, an apk link, type names with ids, and unknown or
 * missing links that must start nothing.
 */
package cn.com.syrerel.modern.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.home.ArticleTerminalActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;

/** Links inside the app: an address or a type name and id to the screen with that id. */
@RunWith(RobolectricTestRunner.class)
public class URIUtilsTest {
    /**
     * A fresh bare Activity for each test; URIUtils starts screens from it, and its shadow queues
     * them.
     */
    Activity page = Robolectric.buildActivity(Activity.class).setup().get();

    Intent opened(Class<?> screen) {
        // Consumes the next started screen; it throws if nothing was started, so each dispatch
        // must be read once.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anAddressOpensItsScreenWithItsId() {
        assertTrue(URIUtils.dispatchByUrl(page, null, "pcladymodern://techInfo/101"));
        // techId arrives as an int, while the tag id on the next line arrives as the string "2".
        assertEquals(101, opened(UserHomeActivity.class).getIntExtra("techId", 0));
        assertTrue(URIUtils.dispatchByUrl(page, null, "pcladymodern://tagList/2"));
        assertEquals("2", opened(TagListActivity.class).getStringExtra("tagId"));
        // A web address that is not an apk opens the in-app article page, with the address passed
        // in the url extra.
        assertTrue(URIUtils.dispatchByUrl(page, null, "https://www.app.example/guide.html"));
        assertEquals("https://www.app.example/guide.html", opened(ArticleTerminalActivity.class).getStringExtra("url"));
    }

    @Test
    public void anApkLinkGoesToTheSystemNotTheArticlePage() {
        // An address ending in .apk becomes an ACTION_VIEW intent carrying the address as its
        // data.
        assertTrue(URIUtils.dispatchByUrl(page, null, "https://www.app.example/modern.apk"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.app.example/modern.apk", next.getDataString());
    }

    @Test
    public void aTypeNameOpensItsScreenWithItsId() {
        // The id argument, 1 here, becomes the courseId int extra of the chosen screen.
        assertTrue(URIUtils.dispatchByName(page, "", "liveCourseInfo", "Everyday eyeliner", 1, false));
        assertEquals(1, opened(LiveTerminalActivity.class).getIntExtra("courseId", 0));
        assertTrue(URIUtils.dispatchByName(page, "", "videoCourseInfo", "Five-minute bun", 3, false));
        assertEquals(3, opened(VideoCourseTerminalActivity.class).getIntExtra("courseId", 0));
    }

    @Test
    public void unknownOrMissingLinksOpenNothing() {
        assertFalse(URIUtils.hasURI(null));
        assertFalse(URIUtils.dispatchByUrl(page, null, "pcladymodern://nowhere/1"));
        assertFalse(URIUtils.dispatchByName(page, "", "nowhere", null, 1, false));
        // Null here shows that none of the three failed calls started anything.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
