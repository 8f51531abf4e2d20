/*
 * Registers the media ContentProvider declared in AlbumListActivityTest and opens
 * SystemAlbumListActivity with a limit of 3. It checks that the album list holds two albums and
 * that the screen starts SysAlbumDetailActivity for bucket "1" without any tap, and that this
 * screen then shows two photos. Idling the main looper lets queued loading finish before the
 * counts are read.
 */
package cn.com.syrerel.modern.module.avatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.photo.AlbumListActivityTest;

@RunWith(RobolectricTestRunner.class)
public class SystemAlbumListActivityTest {

    @Test
    public void opensTheNewestAlbumWithItsPhotos() {
        // "media" is the MediaStore authority, so the activities' media queries reach this
        // provider.
        Robolectric.buildContentProvider(AlbumListActivityTest.Media.class).create("media");
        SystemAlbumListActivity albums = Robolectric.buildActivity(SystemAlbumListActivity.class, new Intent().putExtra("limit", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) albums.findViewById(R.id.lv_album)).getAdapter().getCount());

        // No tap comes before this; the album screen starts the detail screen itself.
        Intent next = shadowOf(albums).getNextStartedActivity();
        assertEquals(SysAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("bucketId"));
        SysAlbumDetailActivity photos = Robolectric.buildActivity(SysAlbumDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridView) photos.findViewById(R.id.gv_album)).getAdapter().getCount());
    }
}
